/*
 * Article list answer: the inherited code and msg, with the articles in data, an empty list until
 * setData replaces it.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class ArticleResponse extends BaseResponse {

    private List<ArticleBean> data = new ArrayList<>();

    public List<ArticleBean> getData() {
        return data;
    }

    public void setData(List<ArticleBean> data) {
        this.data = data;
    }
}

/*
 * Banner answer: the inherited code and msg, with the banner pages in data, an empty list until
 * setData replaces it.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerResponse extends BaseResponse {

    private List<BannerBean> data = new ArrayList<>();

    public List<BannerBean> getData() {
        return data;
    }

    public void setData(List<BannerBean> data) {
        this.data = data;
    }
}

/*
 * Wraps a list of DeclarationBean. data begins as an empty ArrayList, and setData replaces the
 * reference outright.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class DeclarationResponse extends BaseResponse {

    private List<DeclarationBean> data = new ArrayList<>();

    public List<DeclarationBean> getData() {
        return data;
    }

    public void setData(List<DeclarationBean> data) {
        this.data = data;
    }
}

/*
 * Wraps a list of AuthMenuBean; data starts as an empty list, so it is non-null unless setData is
 * given null.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class AuthMenuResponse extends BaseResponse {

    private List<AuthMenuBean> data = new ArrayList<>();

    public List<AuthMenuBean> getData() {
        return data;
    }

    public void setData(List<AuthMenuBean> data) {
        this.data = data;
    }
}

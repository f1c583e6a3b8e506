/*
 * Wraps a list of GrantFaqBean; data starts as an empty list and is replaced as a whole by
 * setData.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class GrantFaqResponse extends BaseResponse {

    private List<GrantFaqBean> data = new ArrayList<>();

    public List<GrantFaqBean> getData() {
        return data;
    }

    public void setData(List<GrantFaqBean> data) {
        this.data = data;
    }
}

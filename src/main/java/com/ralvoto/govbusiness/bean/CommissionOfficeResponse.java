/*
 * Wraps a list of CommissionOfficeBean; data starts empty rather than null, so iterating it does
 * not throw unless setData stores null.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class CommissionOfficeResponse extends BaseResponse {

    private List<CommissionOfficeBean> data = new ArrayList<>();

    public List<CommissionOfficeBean> getData() {
        return data;
    }

    public void setData(List<CommissionOfficeBean> data) {
        this.data = data;
    }
}

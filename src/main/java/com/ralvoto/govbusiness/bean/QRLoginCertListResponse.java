/*
 * Wraps a list of QRLoginCertListBean; data starts as an empty list.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class QRLoginCertListResponse extends BaseResponse {

    private List<QRLoginCertListBean> data = new ArrayList<>();

    public List<QRLoginCertListBean> getData() {
        return data;
    }

    public void setData(List<QRLoginCertListBean> data) {
        this.data = data;
    }
}

/*
 * Carries one QRLoginBean as data, which is null until set.
 */
package com.ralvoto.govbusiness.bean;

public class QRLoginResponse extends BaseResponse {

    private QRLoginBean data;

    public QRLoginBean getData() {
        return data;
    }

    public void setData(QRLoginBean data) {
        this.data = data;
    }
}

/*
 * Carries one CertificateStatusBean as data, which is null until set.
 */
package com.ralvoto.govbusiness.bean;

public class CertificateStatusResponse extends BaseResponse {

    private CertificateStatusBean data;

    public CertificateStatusBean getData() {
        return data;
    }

    public void setData(CertificateStatusBean data) {
        this.data = data;
    }
}

/*
 * A response whose data holds the certToken; data stays null until set, so read it only after
 * checking for null.
 */
package com.ralvoto.govbusiness.bean;

public class CertificateCreateResponse extends BaseResponse {

    private CertificateCreateBean data;

    public CertificateCreateBean getData() {
        return data;
    }

    public void setData(CertificateCreateBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing response instance.
     */
    public static class CertificateCreateBean extends BaseResponse {

        private String certToken;

        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }
    }
}

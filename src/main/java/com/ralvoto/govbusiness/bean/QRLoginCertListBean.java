package com.ralvoto.govbusiness.bean;

/**
 * One certificate the user may log in with. certType "1" is a personal certificate, which needs
 * the PIN; did identifies the holder.
 */
public class QRLoginCertListBean extends BaseResponse {

    private String name;
    private String certType;
    private String did;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}

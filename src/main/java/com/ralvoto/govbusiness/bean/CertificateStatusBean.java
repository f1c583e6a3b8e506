/*
 * Describes a certificate and an operation on it: optStatus, certOpt, certStatus, certSn, issuer,
 * algorithm, validity, and start and end times. Every field, including the times, is a String, so
 * no date parsing, ordering or range check happens here. Callers must parse or compare the text
 * themselves.
 */
package com.ralvoto.govbusiness.bean;

public class CertificateStatusBean extends BaseResponse {

    private String optStatus;
    private String certOpt;
    private String certStatus;
    /**
     * Kept as text, so leading zeros and values longer than any numeric type survive unchanged.
     */
    private String certSn;
    /**
     * Stored in whatever format it arrives in, with no check that it comes after startTime.
     */
    private String endTime;
    private String certIssuer;
    private String startTime;
    /**
     * A string, not a number or duration, so its unit and format depend on the source.
     */
    private String validity;
    private String certAlg;

    public String getOptStatus() {
        return optStatus;
    }

    public void setOptStatus(String optStatus) {
        this.optStatus = optStatus;
    }

    public String getCertOpt() {
        return certOpt;
    }

    public void setCertOpt(String certOpt) {
        this.certOpt = certOpt;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCertIssuer() {
        return certIssuer;
    }

    public void setCertIssuer(String certIssuer) {
        this.certIssuer = certIssuer;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getCertAlg() {
        return certAlg;
    }

    public void setCertAlg(String certAlg) {
        this.certAlg = certAlg;
    }
}

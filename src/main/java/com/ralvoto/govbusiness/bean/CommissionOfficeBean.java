/*
 * Holds one commission entry: an int id, a name, a description and serviceNum, with plain getters
 * and setters and no validation.
 */
package com.ralvoto.govbusiness.bean;

public class CommissionOfficeBean extends BaseResponse {

    private int id;
    private String commissionName;
    private String commissionDesc;
    /**
     * A String, so it is never parsed as a number or range-checked here.
     */
    private String serviceNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommissionName() {
        return commissionName;
    }

    public void setCommissionName(String commissionName) {
        this.commissionName = commissionName;
    }

    public String getCommissionDesc() {
        return commissionDesc;
    }

    public void setCommissionDesc(String commissionDesc) {
        this.commissionDesc = commissionDesc;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }
}

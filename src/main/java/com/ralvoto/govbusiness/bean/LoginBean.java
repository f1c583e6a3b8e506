/*
 * Holds userDid, status and opcode as plain strings, each null until set, with no checks.
 */
package com.ralvoto.govbusiness.bean;

public class LoginBean extends BaseResponse {

    private String userDid;
    private String status;
    private String opcode;

    public String getUserDid() {
        return userDid;
    }

    public void setUserDid(String userDid) {
        this.userDid = userDid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }
}

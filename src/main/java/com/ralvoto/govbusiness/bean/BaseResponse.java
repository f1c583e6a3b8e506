package com.ralvoto.govbusiness.bean;

/**
 * Fields every answer and every data bean carries: the result code (1001 success, 1002 failure
 * with the reason in data) and its message. code stays 0 and msg null when the server leaves them
 * out.
 */
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * Plain holder for an error body's numeric code, message and error text; each field stays 0 or
 * null until set.
 */
package com.minevex.znhttputils;

/**
 * Fields of an HTTP error body, parsed by HttpErrorHandler.
 */
public class HttpErrorBean {

    private int code;
    private String msg;
    private String error;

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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}

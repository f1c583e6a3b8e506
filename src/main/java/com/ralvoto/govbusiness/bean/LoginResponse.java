/*
 * Login answer: the inherited code and msg, with data null until setData stores one.
 */
package com.ralvoto.govbusiness.bean;

public class LoginResponse extends BaseResponse {

    private LoginBean data;

    public LoginBean getData() {
        return data;
    }

    public void setData(LoginBean data) {
        this.data = data;
    }
}

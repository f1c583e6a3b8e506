/*
 * User answer: the inherited code and msg, with the UserBean in data, null until set.
 */
package com.ralvoto.govbusiness.bean;

public class UserResponse extends BaseResponse {

    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }
}

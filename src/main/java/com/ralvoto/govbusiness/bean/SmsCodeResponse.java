/*
 * Carries one SmsCodeBean as data, which is null until set.
 */
package com.ralvoto.govbusiness.bean;

public class SmsCodeResponse extends BaseResponse {

    private SmsCodeBean data;

    public SmsCodeBean getData() {
        return data;
    }

    public void setData(SmsCodeBean data) {
        this.data = data;
    }
}

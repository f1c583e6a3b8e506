package com.ralvoto.govbusiness.bean;

public class CountUnGrantedByMeResponse extends BaseResponse {

    /**
     * The number of authorizations waiting for this user; 0 when never set.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}

package com.ralvoto.govbusiness.bean;

/**
 * The data part of the send-SMS answer. Only the inherited code and msg are read.
 */
public class SmsCodeBean extends BaseResponse {
}

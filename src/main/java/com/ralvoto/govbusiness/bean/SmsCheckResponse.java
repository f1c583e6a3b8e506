/*
 * A response whose data holds one opcode string; data is null until set.
 */
package com.ralvoto.govbusiness.bean;

public class SmsCheckResponse extends BaseResponse {

    private SmsCheckBean data;

    public SmsCheckBean getData() {
        return data;
    }

    public void setData(SmsCheckBean data) {
        this.data = data;
    }

    /**
     * Inner and not static, so creating a SmsCheckBean needs an enclosing SmsCheckResponse
     * instance.
     */
    public class SmsCheckBean extends BaseResponse {
        private String opcode;

        public String getOpcode() {
            return opcode;
        }

        public void setOpcode(String opcode) {
            this.opcode = opcode;
        }
    }
}

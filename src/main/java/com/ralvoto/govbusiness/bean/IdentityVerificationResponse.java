/*
 * A response whose data carries one opcode string; data is null until set.
 */
package com.ralvoto.govbusiness.bean;

public class IdentityVerificationResponse extends BaseResponse {

    private IdentityVerificationBean data;

    public IdentityVerificationBean getData() {
        return data;
    }

    public void setData(IdentityVerificationBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer instance.
     */
    public static class IdentityVerificationBean extends BaseResponse {

        private String opcode;

        public String getOpcode() {
            return opcode;
        }

        public void setOpcode(String opcode) {
            this.opcode = opcode;
        }
    }
}

/*
 * A response whose data holds isSetPassword; data is null until set.
 */
package com.ralvoto.govbusiness.bean;

public class PwdSetResponse extends BaseResponse {

    private PwdSetBean data;

    public PwdSetBean getData() {
        return data;
    }

    public void setData(PwdSetBean data) {
        this.data = data;
    }

    public static class PwdSetBean extends BaseResponse {

        /**
         * A String rather than a boolean, so callers test its text.
         */
        private String isSetPassword;

        public String getIsSetPassword() {
            return isSetPassword;
        }

        public void setIsSetPassword(String isSetPassword) {
            this.isSetPassword = isSetPassword;
        }
    }
}

/*
 * A response whose data, a nested FingerLoginBean, holds userDid and status as strings; data is
 * null until set.
 */
package com.ralvoto.govbusiness.bean;

public class FingerLoginResponse extends BaseResponse {

    private FingerLoginBean data;

    public FingerLoginBean getData() {
        return data;
    }

    public void setData(FingerLoginBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built on its own. status is free text, not an enum, so callers
     * compare strings.
     */
    public static class FingerLoginBean extends BaseResponse {

        private String userDid;
        private String status;

        public String getUserDid() {
            return userDid;
        }

        public void setUserDid(String userDid) {
            this.userDid = userDid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

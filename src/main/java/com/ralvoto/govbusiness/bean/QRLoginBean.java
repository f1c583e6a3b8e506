/*
 * Holds a Biz with opt and bizName, plus a salt string; all of them stay null until set.
 */
package com.ralvoto.govbusiness.bean;

public class QRLoginBean extends BaseResponse {

    private Biz biz;
    private String salt;

    public Biz getBiz() {
        return biz;
    }

    public void setBiz(Biz biz) {
        this.biz = biz;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    /**
     * An inner, non-static class, so each Biz instance needs an enclosing QRLoginBean to be
     * created.
     */
    public class Biz{
        private String opt;
        private String bizName;

        public String getOpt() {
            return opt;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }

        public String getBizName() {
            return bizName;
        }

        public void setBizName(String bizName) {
            this.bizName = bizName;
        }
    }

}

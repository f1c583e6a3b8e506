package com.ralvoto.govbusiness.bean;

/**
 * The user's identity and profile: ID number, real name, nickname, phone number and avatar URL,
 * all plain strings. Unset fields stay null.
 */
public class UserBean extends BaseResponse {

    private String idcardNum;
    private String name;
    private String nickName;
    private String phoneNum;
    private String headIconUrl;

    public String getIdcardNum() {
        return idcardNum;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }
}

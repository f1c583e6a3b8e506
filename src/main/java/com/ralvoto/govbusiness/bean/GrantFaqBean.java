package com.ralvoto.govbusiness.bean;

/**
 * One question of the authorization FAQ: its title and answer text.
 */
public class GrantFaqBean extends BaseResponse {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

package com.ralvoto.govbusiness.bean;

/**
 * One banner page: the image URL, stored as given.
 */
public class BannerBean extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

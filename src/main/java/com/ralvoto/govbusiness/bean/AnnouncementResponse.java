/*
 * Announcement list answer: the inherited code and msg, with the announcements in data, an empty
 * list until setData replaces it.
 */
package com.ralvoto.govbusiness.bean;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementResponse extends BaseResponse {

    private List<AnnouncementBean> data = new ArrayList<>();

    public List<AnnouncementBean> getData() {
        return data;
    }

    public void setData(List<AnnouncementBean> data) {
        this.data = data;
    }
}

package com.ralvoto.govbusiness.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One announcement. Serializable because the list hands it to the detail screen as an extra.
 * createdTime is the publishing time in epoch milliseconds, as the server sends it.
 */
public class AnnouncementBean extends BaseResponse implements Serializable {

    private String announcementTitle;
    private String announcementContent;
    private long createdTime;

    public String getAnnouncementTitle() {
        return announcementTitle;
    }

    public void setAnnouncementTitle(String announcementTitle) {
        this.announcementTitle = announcementTitle;
    }

    public String getAnnouncementContent() {
        return announcementContent;
    }

    public void setAnnouncementContent(String announcementContent) {
        this.announcementContent = announcementContent;
    }

    /**
     * The publishing time in the device's time zone, e.g. "yyyy-MM-dd HH:mm" gives "2024-05-01 09:30".
     */
    public String getCreatedTimeByFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(createdTime));
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}

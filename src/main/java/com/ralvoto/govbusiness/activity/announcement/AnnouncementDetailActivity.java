/*
 * Shows the title, formatted publish time and body of one announcement. setUpView finds the three
 * text views and setUpData fills them from the AnnouncementBean that AnnouncementActivity passes
 * under the "bean" extra.
 */
package com.ralvoto.govbusiness.activity.announcement;

import android.widget.TextView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.bean.AnnouncementBean;

public class AnnouncementDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    @Override
    protected void setUpView() {
        setNavigationTitle("公告详情");
        setNavigationBack(view -> finish());

        tvTitle = findViewById(R.id.tv_announcement_title);
        tvTime = findViewById(R.id.tv_announcement_time);
        tvContent = findViewById(R.id.tv_announcement_content);
    }

    @Override
    protected void setUpData() {
        // Requires that extra to hold an AnnouncementBean; the time is formatted by the bean to
        // minute precision on a 24-hour clock.
        AnnouncementBean bean = (AnnouncementBean) getIntent().getSerializableExtra("bean");
        tvTitle.setText(bean.getAnnouncementTitle());
        tvTime.setText("发布时间: " + bean.getCreatedTimeByFormat("yyyy-MM-dd HH:mm"));
        tvContent.setText(bean.getAnnouncementContent());
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_announce_detail;
    }
}

/*
 * Checks that the announcement list loads three rows from the server, and that tapping the third
 * row opens a detail screen. That screen is built from the intent the list started and shows
 * title, publish time and content.
 */
package com.ralvoto.govbusiness.activity.announcement;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Announcement list from the server, a tap opens its detail. */
public class AnnouncementActivityTest extends AppTestBase {

    @Test
    public void listFromServerOpensDetailWithTitleTimeAndContent() {
        AnnouncementActivity list = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.listview);
        // Rows arrive asynchronously, so the test waits for all three.
        waitUntil(() -> recycler.getChildCount() == 3);
        assertEquals("系统维护通知", text(recycler.getChildAt(0), R.id.tv_announcement_title));
        recycler.getChildAt(2).findViewById(R.id.layout_container).performClick();

        View detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        // The expected time is formatted with the same pattern in the default locale and time
        // zone, so it matches however the test machine is set.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(1710029700000L));
        assertEquals("数字证书有效期说明|发布时间: " + time + "|个人数字证书有效期为 365 天，到期前可续期。",
                text(detail, R.id.tv_announcement_title) + "|" + text(detail, R.id.tv_announcement_time) + "|" + text(detail, R.id.tv_announcement_content));
    }
}

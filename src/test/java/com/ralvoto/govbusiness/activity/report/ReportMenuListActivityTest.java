/*
 * Opens the menu list and the office list with pid, serviceGoal and title extras and checks the
 * layout each builds from server data in layout_report_container. Items sit two per row, and each
 * section adds a header, its rows and a spacer. Tapping a row's right cell starts a web page with
 * that item's title and URL. Both screens finish at once when any of the three extras is missing.
 */
package com.ralvoto.govbusiness.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The menu list (ReportMenuListActivity) and the office list (ReportOfficeListActivity). */
public class ReportMenuListActivityTest extends AppTestBase {

    /**
     * A null value still puts the key into the intent, and the screens treat it as missing.
     */
    private static Activity open(Class<? extends Activity> screen, String pid, String serviceGoal, String title) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("pid", pid).putExtra("serviceGoal", serviceGoal).putExtra("title", title)).setup().get();
    }

    /** Taps the right cell of the row and checks the web page it opens. */
    private static void assertOpens(Activity screen, View row, String title, String url) {
        // layout2 is the right-hand cell of the row.
        row.findViewById(R.id.layout2).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(title + " " + url, page.getStringExtra("k_view_title") + " " + page.getStringExtra("k_url"));
    }

    @Test
    public void gridsFromServerTwoARowOpenTheirWebPage() {
        Activity menu = open(ReportMenuListActivity.class, "100", "1", "个人主题");
        ViewGroup list = menu.findViewById(R.id.layout_report_container);
        // The seven children are, for example, header, one row and spacer (0–2), then header, two
        // rows and spacer (3–6) for a section of three items.
        waitUntil(() -> list.getChildCount() == 7); // per section: header, ceil(n/2) rows, spacer
        assertEquals("个人主题", text(menu.getWindow().getDecorView(), R.id.tv_navigation_title));
        assertEquals("社保就业", text(list.getChildAt(3), R.id.tv_title));
        assertEquals("就业补贴", text(list.getChildAt(5), R.id.tv_name1));
        // The second section has an odd count, so the right cell of its last row (child 5) is
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(5).findViewById(R.id.layout2).getVisibility());
        assertOpens(menu, list.getChildAt(4), "失业登记", "http://api.portal.example:2009/declare/122");

        Activity office = open(ReportOfficeListActivity.class, "303", "2", "市场监督管理局");
        ViewGroup templates = office.findViewById(R.id.layout_report_container);
        // Three children: a header, one row and a spacer.
        waitUntil(() -> templates.getChildCount() == 3);
        assertEquals("企业服务", text(templates.getChildAt(0), R.id.tv_title));
        assertEquals("企业设立登记", text(templates.getChildAt(1), R.id.tv_name1));
        assertOpens(office, templates.getChildAt(1), "食品经营许可", "http://api.portal.example:2009/template/303-2");
    }

    @Test
    public void bothListsCloseWhenAnExtraIsMissing() {
        for (Class<? extends Activity> screen : new Class[]{ReportMenuListActivity.class, ReportOfficeListActivity.class}) {
            // Each extra is set to null in turn, and every one of these cases must finish the
            // screen.
            assertTrue(open(screen, null, "1", "t").isFinishing());
            assertTrue(open(screen, "301", null, "t").isFinishing());
            assertTrue(open(screen, "301", "1", null).isFinishing());
        }
    }
}

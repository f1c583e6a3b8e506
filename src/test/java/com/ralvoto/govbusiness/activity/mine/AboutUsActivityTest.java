/*
 * Opens the about screen and taps its two link rows in turn. Each row should start WebviewActivity
 * with k_url pointing at the matching page under the helpList path of the app host.
 */
package com.ralvoto.govbusiness.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The about screen's agreement and privacy links. */
public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // links and pages are paired by index, so both arrays must keep the same order and a
        // length of two.
        int[] links = {R.id.layout_html_user, R.id.layout_html_privacy};
        String[] pages = {"useragreement", "privacypolicy"};
        for (int i = 0; i < 2; i++) {
            about.findViewById(links[i]).performClick();
            // getNextStartedActivity consumes the intent, so each loop pass reads the one its own
            // click started.
            android.content.Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), className(page));
            assertEquals("https://api.app-host.example:8015/helpList/" + pages[i] + ".html", page.getStringExtra("k_url"));
        }
    }
}

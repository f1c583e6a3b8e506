/*
 * Checks the main screen: tab switching, leaving by back press, logout broadcast or unknown user,
 * and the helper methods that open other screens. Each test signs up first, since a stored user
 * the server does not know sends the screen to login. Web helpers are checked through the
 * WebviewActivity intent's title and URL extras; other helpers are checked by the started class.
 * assertTab idles the main looper before reading the navigation host's child fragment and the four
 * marker views.
 */
package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.ralvoto.govbusiness.activity.announcement.AnnouncementActivity;
import com.ralvoto.govbusiness.activity.certificate.CertificateCreateLicencesActivity;
import com.ralvoto.govbusiness.activity.certificate.PinVerificationViewActivity;
import com.ralvoto.govbusiness.activity.recorder.MediaRecorderActivity;
import com.ralvoto.govbusiness.activity.scan.QRScanActivity;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.bean.AuthMenuBean;
import com.ralvoto.govbusiness.ui.AuthorizationFragment;
import com.ralvoto.govbusiness.ui.HomeFragment;
import com.ralvoto.govbusiness.ui.MineFragment;
import com.ralvoto.govbusiness.ui.ReportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The main screen's tabs, ways out, and page helpers. */
public class MainActivityTest extends AppTestBase {

    /**
     * The three arrays are parallel by tab index: clicking TABS[i] should show FRAGMENTS[i] and
     * make only MARKERS[i] visible.
     */
    private static final int[] TABS = {R.id.layout_tabbar_1, R.id.layout_tabbar_2, R.id.layout_tabbar_3, R.id.layout_tabbar_4};
    private static final int[] MARKERS = {R.id.iv_tabbar_top_1, R.id.iv_tabbar_top_2, R.id.iv_tabbar_top_3, R.id.iv_tabbar_top_4};
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, ReportFragment.class, AuthorizationFragment.class, MineFragment.class};

    @Test
    public void tabsSwitchFragmentsAndMarkersAndBackTwiceExits() {
        signUp(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTab(main, 0);
        // Visits every other tab and ends on the first, so switching back to the start tab is
        // checked too.
        for (int tab : new int[]{1, 2, 3, 0}) {
            click(main, TABS[tab]);
            assertTab(main, tab);
        }

        // The first back press only toasts and keeps the screen; the second one finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutBroadcastAndUnknownStoredUserOpenLogin() {
        signUp(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.sendBroadcast(new Intent("act_logout"));
        // The broadcast is handled asynchronously, hence waiting for the started login intent.
        assertEquals(LoginActivity.class.getName(), className(waitForStarted(main)));
        assertTrue(main.isFinishing());

        // A did the server does not recognise sends a freshly built main screen to login as well.
        UserDefaultUtils.saveValue(RuntimeEnvironment.getApplication(), "userDid", "did:gov:unknown");
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), className(waitForStarted(stale)));
        assertTrue(stale.isFinishing());
    }

    @Test
    public void pageHelpersOpenTheirScreens() {
        // The query suffix every portal page below ends with; the userDid part comes from the
        // account just signed up.
        String keys = "appKey=YOUR_APP_KEY&userDid=" + signUp(newPhone());
        String portal = "http://api.portal.example:2009/#/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthMenuBean menu = new AuthMenuBean();
        menu.setTemplateName("委托书");
        menu.setTemplateTargetUrl("/#/auth/template");
        menu.setTemplateCode("T01");
        menu.setTemplateType("2");

        assertOpens(main, main::btnCertificateHtml, "个人证书", portal + "cert?" + keys);
        assertOpens(main, main::btnEnterpriseHtml, "企业管理", portal + "enterprise?" + keys);
        assertOpens(main, main::btnStampUserHtml, "我的印章", portal + "stamp?" + keys);
        assertOpens(main, main::pageToArticle, "政务资讯", portal + "article?" + keys);
        // The test page is the one web helper whose URL carries no key suffix.
        assertOpens(main, main::pageToWebTest, "测试页面", "http://203.0.113.10:9001/jstest.html");
        assertOpens(main, () -> main.pageToAuthMenuTop(1), "印章授权", portal + "auth/yinzhang?" + keys);
        // The menu's target path starts with the same separator the portal base ends with, and the
        // expected URL contains it once. The template code and type come before the keys.
        assertOpens(main, () -> main.pageToAuthMenuTop(menu), "委托书",
                portal + "auth/template?templateCode=T01&templateType=2&" + keys);
        // Passing 3 yields type=4 in the URL.
        assertOpens(main, () -> main.pageToAuthHistory(3), "已失效", portal + "auth/history?type=4&" + keys);

        assertOpens(main, main::btnGroupUserCertificateCreate, CertificateCreateLicencesActivity.class);
        assertOpens(main, main::pageToAnnouncement, AnnouncementActivity.class);
        assertOpens(main, main::pageToWebViewActivity, PinVerificationViewActivity.class);
        assertOpens(main, main::btnMediaRecorderClick, MediaRecorderActivity.class);
        // The QR scanner is started for a result with the request code passed in, so it is read
        // from the for-result queue.
        main.btnQRScanClick(MainActivity.ACTIVITY_REQUEST_QRCODE);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRScanActivity.class.getName(), className(scan.intent));
        assertEquals(MainActivity.ACTIVITY_REQUEST_QRCODE, scan.requestCode);

        // These two helpers switch tabs in place rather than start an activity.
        main.pageToReport();
        assertTab(main, 1);
        main.pageToAuthorization();
        assertTab(main, 2);
    }

    /**
     * Returns the started intent so the web overload can check its extras.
     */
    private static Intent assertOpens(MainActivity main, Runnable helper, Class<?> screen) {
        helper.run();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), className(intent));
        return intent;
    }

    private static void assertOpens(MainActivity main, Runnable helper, String title, String url) {
        Intent intent = assertOpens(main, helper, WebviewActivity.class);
        assertEquals(title, intent.getStringExtra("k_view_title"));
        assertEquals(url, intent.getStringExtra("k_url"));
    }

    /** The fragment shown is the tab's, and only that tab's marker is visible. */
    private static void assertTab(MainActivity main, int tab) {
        // Runs pending main-thread work, such as fragment transactions from a tab click, before
        // the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation host's child manager holds the current destination; index 0 is taken as
        // the one on show.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        assertEquals(FRAGMENTS[tab], shown.getClass());
        for (int i = 0; i < MARKERS.length; i++) {
            // Markers of the other tabs are expected INVISIBLE, not GONE.
            assertEquals(i == tab ? View.VISIBLE : View.INVISIBLE, main.findViewById(MARKERS[i]).getVisibility());
        }
    }
}

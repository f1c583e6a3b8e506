/*
 * Robolectric tests for the authorization tab of MainActivity. openTab builds the activity, taps a
 * tab and waits until the tab's fragment is shown and holds its certificate status answer.
 * noCertDialog then taps an entry and checks which way the guard went: either the no-certificate
 * dialog appears and nothing starts, or no dialog appears and WebviewActivity starts. The first
 * test covers the menu, FAQ expansion, pending-grant badge, history pages and QR scan. The second
 * feeds onCheckCertStatusResult a table of answers to see which ones make the guard ask for a
 * certificate. MineFragmentTest reuses both helpers.
 */
package com.ralvoto.govbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.certificate.CertificateCreateLicencesActivity;
import com.ralvoto.govbusiness.activity.scan.QRScanActivity;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The authorization tab of MainActivity. */
public class AuthorizationFragmentTest extends AppTestBase {

    /** MainActivity on a tab, once the tab holds the status answer a guarded tap reads (showNoCertDialog). */
    static MainActivity openTab(int tab, Class<?> fragment) {
        // setup() runs the activity through create, start and resume, so the tab bar views exist
        // and can take the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        // The status field is read by reflection because a tap made before the answer arrives
        // takes the no-dialog path, as the null cases at the end of both tests show. Asserting a
        // dialog before the answer arrives would therefore fail.
        waitUntil(() -> fragment.isInstance(currentFragment(main))
                && ReflectionHelpers.getField(currentFragment(main), "certificateStatusResponse") != null);
        return main;
    }

    /** Taps the entry: the no-certificate dialog shows, or a web page (returned) opens. */
    static Intent noCertDialog(MainActivity main, View entry, boolean dialog) {
        // Clearing earlier dialogs makes getLatestDialog reflect only this tap; a dialog left by a
        // previous call would otherwise pass or fail the checks below.
        ShadowDialog.reset();
        entry.performClick();
        // getNextStartedActivity takes the next intent off the started queue and returns null if
        // this tap started nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (!dialog) {
            // Web path: no dialog at all, and the started intent names WebviewActivity; the intent
            // is returned so callers can check its extras.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(WebviewActivity.class.getName(), className(next));
            return next;
        }
        // Dialog path: nothing may have started, and the dialog's message view must carry the
        // apply-for-a-certificate prompt.
        assertNull(next);
        assertEquals("您还没有领取数字证书，是否现在进行申领。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        return null;
    }

    @Test
    public void menuFaqHistoryBadgeAndScan() {
        signUp(newPhone());
        requestCertificate("11010519491231002X", "张三", "123456", false); // two pending grants in the server data are for 张三
        MainActivity main = openTab(R.id.layout_tabbar_3, AuthorizationFragment.class);
        ViewGroup menu = main.findViewById(R.id.layout_menu_container);
        ViewGroup faq = main.findViewById(R.id.layout_auth_qa);
        View badge = main.findViewById(R.id.tv_auth_number_1);
        // The menu, the FAQ list and the badge fill asynchronously, so the test waits for two menu
        // rows, three FAQ items and a visible badge before asserting.
        waitUntil(() -> menu.getChildCount() == 2 && faq.getChildCount() == 3 && badge.getVisibility() == View.VISIBLE);
        // The badge count of 2 matches the two pending grants mentioned above.
        assertEquals("2", text(badge, R.id.tv_auth_number_1));
        assertEquals("代办授权", text(menu.getChildAt(1), R.id.tv_auth_1));
        assertEquals(View.INVISIBLE, menu.getChildAt(1).findViewById(R.id.layout_auth_menu2).getVisibility());
        // With a certificate requested above, this entry goes straight to its web page. The page
        // URL is built from the template path, code T003 and "2".
        Intent page = noCertDialog(main, menu.getChildAt(0).findViewById(R.id.layout_auth_menu3), false);
        assertEquals("文件授权", page.getStringExtra("k_view_title"));
        assertEquals(Constants.WEB.getAuthMenuUrl(main, "/auth/template", "T003", "2"), page.getStringExtra("k_url"));

        View item = faq.getChildAt(1);
        // The first tap expands the answer and turns the arrow to 270 degrees; the second tap
        // collapses the answer to GONE.
        item.findViewById(R.id.layout_qa_item).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_qa_body).getVisibility());
        assertEquals(270f, item.findViewById(R.id.iv_qa_arrow).getRotation(), 0f);
        item.findViewById(R.id.layout_qa_item).performClick();
        assertEquals(View.GONE, item.findViewById(R.id.tv_qa_body).getVisibility());

        ShadowActivity shadow = shadowOf(main);
        int[] history = {R.id.layout_auth_history_1, R.id.layout_auth_history_2, R.id.layout_auth_history_3, R.id.layout_auth_history_4};
        // The loop index is zero-based, while the history pages are numbered from one: entry i
        // opens getAuthHistory with "1" to "4".
        for (int i = 0; i < 4; i++) {
            main.findViewById(history[i]).performClick();
            assertEquals(Constants.WEB.getAuthHistory(main, "" + (i + 1)), shadow.getNextStartedActivity().getStringExtra("k_url"));
        }
        main.findViewById(R.id.layout_qrcode_auth).performClick();
        // The scanner is started for a result with ACTIVITY_REQUEST_QRCODE, the code MainActivity
        // uses to recognise the scan result.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(QRScanActivity.class.getName(), className(scan.intent));
        assertEquals(MainActivity.ACTIVITY_REQUEST_QRCODE, scan.requestCode);
    }

    @Test
    public void menuAsksForACertificateOnlyWithoutOne() {
        // No certificate is requested here, so the first status answer makes the guarded entry
        // show the dialog.
        signUp(newPhone());
        MainActivity main = openTab(R.id.layout_tabbar_3, AuthorizationFragment.class);
        ViewGroup menu = main.findViewById(R.id.layout_menu_container);
        waitUntil(() -> menu.getChildCount() == 2);
        View entry = menu.getChildAt(0).findViewById(R.id.layout_auth_menu1);
        noCertDialog(main, entry, true); // the server's answer before real-name verification: 1002, data code 2005
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button is the accept action and leads to the certificate application screen;
        // the test waits because the start may not happen at once.
        assertEquals(CertificateCreateLicencesActivity.class.getName(), className(waitForStarted(main)));
        AuthorizationFragment fragment = (AuthorizationFragment) currentFragment(main);
        // code, certStatus, data code, dialog expected
        Object[][] cases = {{1002, "3", 0, false}, {1001, "1", 0, true}, {1001, "2", 0, false},
                {1001, "4", 0, true}, {1001, "3", 2005, false}, {1002, null, 2005, true}};
        // Each row is handed straight to onCheckCertStatusResult, bypassing the server. For
        // example, 1001 with "1" or "4" asks for a certificate while 1001 with "2" does not. Code
        // 1002 asks only in the 1002/null/2005 row, not with status "3".
        for (Object[] c : cases) {
            fragment.onCheckCertStatusResult(HomeFragmentTest.status((int) c[0], (String) c[1], (int) c[2]));
            noCertDialog(main, entry, (boolean) c[3]);
        }
        ReflectionHelpers.setField(fragment, "certificateStatusResponse", null); // tapped before the status answer
        // A missing answer never blocks the tap: the web page opens without a dialog.
        noCertDialog(main, entry, false);
    }
}

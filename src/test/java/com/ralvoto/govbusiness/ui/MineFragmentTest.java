/*
 * Robolectric test of the mine tab, opened through AuthorizationFragmentTest.openTab so the status
 * answer is already present. It checks the profile name, phone and avatar, then the settings,
 * about and user-info entries. The enterprise entry first asks for a certificate, opens directly
 * when the answer is missing, and opens directly once the answer 1001/"2" is supplied. With that
 * answer the enterprise, stamp-user and certificate rows each open their web page, and the scan
 * button starts the QR scanner for a result.
 */
package com.ralvoto.govbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.mine.AboutUsActivity;
import com.ralvoto.govbusiness.activity.mine.SettingsActivity;
import com.ralvoto.govbusiness.activity.scan.QRScanActivity;
import com.ralvoto.govbusiness.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The mine tab of MainActivity. */
public class MineFragmentTest extends AppTestBase {

    @Test
    public void profileEntriesAndCertificatePages() {
        String phone = newPhone();
        signUp(phone);
        MainActivity main = AuthorizationFragmentTest.openTab(R.id.layout_tabbar_4, MineFragment.class);
        View root = main.getWindow().getDecorView();
        // The profile text loads asynchronously, so the test waits until the name is non-empty.
        waitUntil(() -> text(root, R.id.tv_mine_name).length() > 0);
        // The default name is "用户_" followed by the phone from the eighth character on; for an
        // 11-digit phone such as 13900001234 it reads 用户_1234.
        assertEquals("用户_" + phone.substring(7) + " " + phone, text(root, R.id.tv_mine_name) + " " + text(root, R.id.tv_mine_phone));
        assertEquals(R.mipmap.icon_touxiang, shadowOf(((ImageView) main.findViewById(R.id.iv_mine_profile)).getDrawable()).getCreatedFromResId());

        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.layout_mine_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), className(shadow.getNextStartedActivity()));
        main.findViewById(R.id.layout_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), className(shadow.getNextStartedActivity()));
        main.findViewById(R.id.layout_mine_user).performClick();
        assertEquals(Constants.WEB.getUserInfo(main), shadow.getNextStartedActivity().getStringExtra("k_url"));
        // A fresh account without a certificate gets the dialog here.
        AuthorizationFragmentTest.noCertDialog(main, main.findViewById(R.id.layout_mine_enterprise), true);
        // Clearing the answer makes the same entry open its page without a dialog.
        ReflectionHelpers.setField(currentFragment(main), "certificateStatusResponse", null); // tapped before the status answer
        AuthorizationFragmentTest.noCertDialog(main, main.findViewById(R.id.layout_mine_enterprise), false);
        ((MineFragment) currentFragment(main)).onCheckCertStatusResult(HomeFragmentTest.status(1001, "2", 0));
        int[] rows = {R.id.layout_mine_enterprise, R.id.layout_mine_stamp_user, R.id.layout_mine_cert};
        String[] urls = {Constants.WEB.getEnterprise(main), Constants.WEB.getStampUser(main), Constants.WEB.getCertHtml(main)};
        for (int i = 0; i < 3; i++) {
            assertEquals(urls[i], AuthorizationFragmentTest.noCertDialog(main, main.findViewById(rows[i]), false).getStringExtra("k_url"));
        }
        main.findViewById(R.id.btn_mine_scan).performClick();
        assertEquals(QRScanActivity.class.getName(), className(shadow.getNextStartedActivityForResult().intent));
    }
}

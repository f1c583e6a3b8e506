/*
 * Covers the settings screen for three kinds of account. An account with a password sees 修改密码 and
 * the update page, and is refused a phone change without real-name verification. Logging out
 * through the dialog sends MainActivity to LoginActivity, finishes both screens and removes
 * userDid. A real-name account without a password gets the phone change page and the set-password
 * page instead. The fingerprint row shows only with detected hardware and opens FingerSetActivity
 * only once a fingerprint is enrolled.
 */
package com.ralvoto.govbusiness.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.LoginActivity;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The settings screen. */
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void passwordPageChangePhoneCancellationAndLogout() {
        String phone = newPhone();
        signUp(phone);
        Application app = RuntimeEnvironment.getApplication();
        // Sets a password through the API in the SMS flow's order: send a code, exchange the code
        // for an opcode, then set the password with that opcode.
        ApiHttp.http.sendSms(ApiParameter.sendSms(app, phone)).toBlocking().first();
        String opcode = ApiHttp.http.chkSms(ApiParameter.chkSms(app, phone, smsCode(phone))).toBlocking().first().getData().getOpcode();
        ApiHttp.http.setPassword(ApiParameter.setPassword(app, phone, "abc123", opcode)).toBlocking().first();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View pwd = settings.findViewById(R.id.tv_settings_pwd);
        // The password state arrives after the screen opens, so the test waits for the row's label
        // to change.
        waitUntil(() -> "修改密码".equals(text(pwd, R.id.tv_settings_pwd)));
        pwd.performClick();
        assertEquals(Constants.WEB.getPwdUpdate(settings), shadowOf(settings).getNextStartedActivity().getStringExtra("k_url"));
        settings.findViewById(R.id.tv_settings_phone).performClick();
        // This account has no real-name verification, so the phone change is refused with a toast.
        waitForToast("您未实名制认证");
        settings.findViewById(R.id.layout_settings_zhuxiao).performClick();
        Intent zhuXiao = shadowOf(settings).getNextStartedActivity();
        // The cancellation screen is built from the started intent only to read its title.
        assertEquals("注销用户", text(Robolectric.buildActivity(ZhuXiaoActivity.class, zhuXiao).setup().get()
                .getWindow().getDecorView(), R.id.tv_navigation_title));

        // Logout asks for confirmation in a dialog, and its neutral button is the one that
        // confirms.
        settings.findViewById(R.id.tv_settings_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // MainActivity, not the settings screen, starts the login screen, so the test waits on
        // main.
        assertEquals(LoginActivity.class.getName(), className(waitForStarted(main)));
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertNull(UserDefaultUtils.getValue(settings, "userDid"));
    }

    @Test
    public void withoutPasswordAndWithRealNameTheOtherPagesOpen() {
        signUp(newPhone());
        // Real-name verification through the API helper makes the phone row open a page instead of
        // a toast.
        verifyIdentity("11010519491231002X", "王五");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_settings_phone).performClick();
        // The phone page starts only after an asynchronous check, so the test waits for it.
        assertEquals(Constants.WEB.getPhoneChange(settings), waitForStarted(settings).getStringExtra("k_url"));
        settings.findViewById(R.id.tv_settings_pwd).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        // No password was set, so the password row opens the set page titled 设置密码 rather than the
        // update page.
        assertEquals("设置密码 " + Constants.WEB.getPwdSet(settings), page.getStringExtra("k_view_title") + " " + page.getStringExtra("k_url"));
    }

    @Test
    public void fingerprintRowFollowsTheDevice() {
        signUp(newPhone());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without detected hardware, the row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_settings_finger).getVisibility());
        ShadowFingerprintManager sensor = Shadow.extract(settings.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // The screen is rebuilt after the change because the row's visibility is decided during
        // setup.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.layout_settings_finger);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Hardware alone is not enough: with no enrolled fingerprint, the tap shows a toast and
        // starts nothing.
        assertEquals("请先在手机上录入指纹信息", lastToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        sensor.setDefaultFingerprints(1);
        row.performClick();
        assertEquals(FingerSetActivity.class.getName(), className(shadowOf(settings).getNextStartedActivity()));
    }
}

/*
 * Exercises the login screen against the test API server, reading SMS codes from the server's
 * printed output the way a user reads the SMS. The first test follows a new user through SMS login
 * to the password screen. Once a password is set, the same phone's next login reaches
 * MainActivity. The second test checks the order of the input checks and that none of them start a
 * screen. The third checks the privacy popup: its timing, its two links, and that agreeing stores
 * the flag, starts the X5 setup and keeps the popup from showing again.
 */
package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** The privacy popup and SMS-code login against the stand-in server, the code read from its output. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void smsLoginOfNewUserAsksForPasswordThenReturningUserReachesMain() {
        String phone = newPhone();
        Intent next = smsLogin(phone);
        assertEquals(PasswordResetActivity.class.getName(), className(next));

        // The user sets a password there; the next SMS login goes straight to the main screen.
        ApiHttp.http.setPassword(ApiParameter.setPassword(RuntimeEnvironment.getApplication(), phone, "abc123",
                next.getStringExtra("opcode"))).toBlocking().first();
        // smsCode takes the last code printed for the phone, so this second login uses the newly
        // sent code and not the first one.
        assertEquals(MainActivity.class.getName(), className(smsLogin(phone)));
    }

    @Test
    public void loginChecksAgreementThenPhoneThenCodeAndSendingNeedsPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without a phone number the send is refused with a toast, and the button stays enabled,
        // so no countdown has begun.
        click(login, R.id.tv_get_code);
        assertEquals("请输入手机号", lastToast());
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());

        // These checks answer at once, so each toast is read without waiting: agreement comes
        // first, then phone, then code.
        click(login, R.id.tv_login_login);
        assertEquals("请阅读并同意平台协议内容", lastToast());
        click(login, R.id.layout_login_check);
        click(login, R.id.tv_login_login);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.et_login_phone, newPhone());
        click(login, R.id.tv_login_login);
        assertEquals("请输入验证码", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void privacyPopupAfterDelayOpensLinksAndAgreeingStartsApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The popup is not up 1100 ms after setup, but it is by 1200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowApp.getLatestPopupWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowApp.getLatestPopupWindow();
        assertTrue(popup.isShowing());

        TextView text = popup.getContentView().findViewById(R.id.tv_link);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"useragreement.html", "privacypolicy.html"};
        assertEquals(pages.length, links.length);
        for (int i = 0; i < pages.length; i++) {
            // getNextStartedActivity takes the intent off the queue, so each pass reads the one
            // its own link just started.
            links[i].onClick(text);
            Intent web = shadowOf(login).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), className(web));
            assertEquals("https://api.portal.example:8015/helpList/" + pages[i], web.getStringExtra("k_url"));
        }

        String before = output();
        // Agreeing dismisses the popup, stores isAgreement as "1" and runs the X5 setup. Its log
        // line is looked for only in output printed after the snapshot.
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("1", UserDefaultUtils.getValue(app, "isAgreement"));
        assertTrue(output().substring(before.length()).contains("启动程序"));

        Robolectric.buildActivity(LoginActivity.class).setup();
        // Past the popup delay, the latest popup is still the first one, so with the flag stored a
        // new login screen shows none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertSame(popup, shadowApp.getLatestPopupWindow());
    }

    /** Logs in on a new login screen with the code the server sends; returns the screen it opens. */
    private static Intent smsLogin(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.tv_get_code);
        type(login, R.id.et_login_phone, phone);
        getCode.performClick();
        // Waits for the countdown text, because the send's answer arrives from the io thread. By
        // then the sent toast must be showing.
        waitUntil(() -> "60s".equals(getCode.getText().toString()));
        assertEquals("验证码已发送", lastToast());

        type(login, R.id.et_login_code, smsCode(phone));
        click(login, R.id.layout_login_check);
        click(login, R.id.tv_login_login);
        Intent next = waitForStarted(login);
        assertTrue(login.isFinishing());
        return next;
    }
}

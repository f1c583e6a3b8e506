/*
 * Runs the forgotten-password flow against the test API server. signUp makes an account, the
 * check-phone screen accepts the SMS code read from the server output, and the reset screen
 * rejects bad input before it takes a new password. The password login screen then reaches
 * MainActivity with that password. Each later screen is built from the Intent the one before it
 * started.
 */
package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A forgotten password is replaced after the SMS check, and the new one logs in. */
public class ForgetCheckPhoneActivityTest extends AppTestBase {

    @Test
    public void codeCheckedThenNewPasswordSetTwiceAndItLogsIn() {
        String phone = newPhone();
        signUp(phone);
        ForgetCheckPhoneActivity forget = Robolectric.buildActivity(ForgetCheckPhoneActivity.class).setup().get();
        type(forget, R.id.et_forget_phone, phone);
        click(forget, R.id.tv_get_code);
        waitForToast("验证码已发送");
        type(forget, R.id.et_forget_code, smsCode(phone));
        click(forget, R.id.tv_forget_next);
        Intent next = waitForStarted(forget);
        assertEquals(PasswordResetActivity.class.getName(), className(next));
        assertTrue(forget.isFinishing());

        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, next).setup().get();
        // Each row is password, confirmation and expected toast: too short and without a digit,
        // then well formed but different, then a valid matching pair. The three toasts differ, so
        // a stale toast cannot satisfy the next wait.
        String[][] tries = {{"abc", "abc", "密码格式不正确"}, {"abc123", "abc124", "密码不一致"}, {"new789", "new789", "密码设置成功"}};
        for (String[] attempt : tries) {
            type(reset, R.id.et_pwd, attempt[0]);
            type(reset, R.id.et_pwd_confirm, attempt[1]);
            click(reset, R.id.tv_password_finish);
            waitForToast(attempt[2]);
        }
        assertTrue(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());

        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, "new789");
        click(login, R.id.layout_login_check);
        click(login, R.id.tv_login_login);
        assertEquals(MainActivity.class.getName(), className(waitForStarted(login)));
    }
}

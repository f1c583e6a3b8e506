/*
 * Checks the password screen opened right after a first SMS login: back hidden, skip shown, eye
 * toggle, and both skip and set leading to the main screen. The SMS registration supplies the
 * opcode and phone the screen needs, and both activities share one intent. The test ends by
 * checking the app's default base URL.
 */
package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.minevex.znhttputils.ZNHttpUtils;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The password screen after a first SMS login (k_from "scent_login"). */
public class PasswordResetActivityTest extends AppTestBase {

    @Test
    public void afterFirstSmsLoginBackHiddenEyeTogglesAndSkipOrSetOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        String phone = newPhone();
        // registBySmsCode with the sent code registers the phone and returns the opcode passed in
        // the intent.
        ApiHttp.http.sendSms(ApiParameter.sendSms(app, phone)).toBlocking().first();
        String opcode = ApiHttp.http.registBySmsCode(ApiParameter.loginBySmsCode(app, phone, smsCode(phone)))
                .toBlocking().first().getData().getOpcode();
        Intent intent = new Intent(app, PasswordResetActivity.class).putExtra("k_from", "scent_login")
                .putExtra("opcode", opcode).putExtra("phoneNum", phone);

        PasswordResetActivity skip = Robolectric.buildActivity(PasswordResetActivity.class, intent).setup().get();
        assertEquals(View.GONE, skip.findViewById(R.id.layout_back).getVisibility());
        assertEquals(View.VISIBLE, skip.findViewById(R.id.tv_password_back).getVisibility());
        // The first eye click shows both fields in plain text; the second masks them again. Both
        // fields switch together.
        for (Class<?> shown : new Class<?>[]{HideReturnsTransformationMethod.class, PasswordTransformationMethod.class}) {
            click(skip, R.id.layout_pwd_eye);
            for (int field : new int[]{R.id.et_pwd, R.id.et_pwd_confirm}) {
                assertTrue(shown.isInstance(((TextView) skip.findViewById(field)).getTransformationMethod()));
            }
        }
        click(skip, R.id.tv_password_back);
        assertEquals(MainActivity.class.getName(), className(waitForStarted(skip)));
        assertTrue(skip.isFinishing());

        // A second screen from the same intent sets the password instead of skipping.
        PasswordResetActivity set = Robolectric.buildActivity(PasswordResetActivity.class, intent).setup().get();
        type(set, R.id.et_pwd, "abc123");
        type(set, R.id.et_pwd_confirm, "abc123");
        click(set, R.id.tv_password_finish);
        assertEquals(MainActivity.class.getName(), className(waitForStarted(set)));
        assertEquals("密码设置成功", lastToast());

        // The served base URL is put back in finally, so later tests still talk to the test server
        // even if the check fails.
        String served = System.clearProperty(ZNHttpUtils.URL_BASE_PROPERTY); // the app's own server, not the test's
        try {
            assertTrue(ZNHttpUtils.getUrl_base().startsWith("https://"));
        } finally {
            System.setProperty(ZNHttpUtils.URL_BASE_PROPERTY, served);
        }
    }
}

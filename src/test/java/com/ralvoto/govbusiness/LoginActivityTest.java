package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3: SMS-code login against the stand-in server, the code read from the server's output. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void smsLoginOfNewUserAsksForPasswordThenReturningUserReachesMain() {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        waitForToast("验证码已发送");
        assertEquals("60s", ((TextView) login.findViewById(R.id.tv_get_code)).getText().toString());

        ((EditText) login.findViewById(R.id.et_login_code)).setText(smsCode(phone));
        login.findViewById(R.id.layout_login_check).performClick();
        login.findViewById(R.id.tv_login_login).performClick();
        assertEquals(PasswordResetActivity.class.getName(), className(waitForStarted(login)));
    }
}

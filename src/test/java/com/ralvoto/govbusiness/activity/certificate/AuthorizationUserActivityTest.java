/*
 * Drives the real-name screen under Robolectric with an empty, a malformed and then a valid ID
 * number. It checks that the toasts come in order, number first and name second, and that nothing
 * starts while a field fails. A second account is then created through signUpWithCert and opens
 * the same screen. The test waits for that screen's name and number fields to fill with the
 * account's identity.
 */
package com.ralvoto.govbusiness.activity.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The real-name step checks the ID number before the name and is prefilled once verified. */
public class AuthorizationUserActivityTest extends AppTestBase {

    @Test
    public void numberThenNameAreCheckedAndVerifiedUserIsPrefilled() {
        signUp(newPhone());
        AuthorizationUserActivity user = Robolectric.buildActivity(AuthorizationUserActivity.class).setup().get();
        EditText number = user.findViewById(R.id.et_authorization_number);
        user.findViewById(R.id.tv_cert_next).performClick();
        assertEquals("请输入证件号码", lastToast());
        // This is an 18-character value that is still refused as malformed, while ID_NUMBER passes
        // on the next try.
        number.setText("110101199003071234");
        user.findViewById(R.id.tv_cert_next).performClick();
        assertEquals("证件号码格式不正确", lastToast());
        number.setText(ID_NUMBER);
        user.findViewById(R.id.tv_cert_next).performClick();
        assertEquals("请输入姓名", lastToast());
        // The name is still empty, so the next step must not have started.
        assertNull(shadowOf(user).getNextStartedActivity());

        signUpWithCert(newPhone(), "112233");
        AuthorizationUserActivity verified = Robolectric.buildActivity(AuthorizationUserActivity.class).setup().get();
        // The prefill arrives asynchronously, so the test waits on the name before it reads the
        // number field.
        waitUntil(() -> ID_NAME.equals(((EditText) verified.findViewById(R.id.et_authorization_name)).getText().toString()));
        assertEquals(ID_NUMBER, ((EditText) verified.findViewById(R.id.et_authorization_number)).getText().toString());
    }
}

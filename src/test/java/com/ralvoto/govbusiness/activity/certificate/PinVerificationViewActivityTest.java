/*
 * Checks the PIN verification screen for an account whose certificate PIN is 135790. The forgot
 * link starts the recorder in reset_pin mode with the stored ID number and name. A correct PIN
 * finishes the screen with RESULT_OK and the PIN in k_pin, while a short or wrong PIN leaves it
 * open.
 */
package com.ralvoto.govbusiness.activity.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.recorder.MediaRecorderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The PIN check screen against the certificate's PIN on the server. */
public class PinVerificationViewActivityTest extends AppTestBase {

    /**
     * Assigned in each test before enter uses it.
     */
    private PinVerificationViewActivity screen;

    private void enter(String pin) {
        ((EditText) screen.findViewById(R.id.et_number_input)).setText(pin);
        screen.findViewById(R.id.tv_button).performClick();
    }

    @Test
    public void forgotOpensRecorderForResetAndRightPinIsReturned() {
        signUpWithCert(newPhone(), "135790");
        screen = Robolectric.buildActivity(PinVerificationViewActivity.class).setup().get();

        screen.findViewById(R.id.tv_pwd_forget).performClick();
        // The forgot link starts its intent asynchronously, so the test waits for it instead of
        // reading it at once.
        Intent recorder = waitForStarted(screen);
        assertEquals(MediaRecorderActivity.class.getName(), className(recorder));
        assertEquals("reset_pin", recorder.getStringExtra("k_from"));
        assertEquals(ID_NUMBER, recorder.getStringExtra("k_number"));
        assertEquals(ID_NAME, recorder.getStringExtra("k_name"));

        enter("135790");
        // The screen finishes only after the server's answer, so the test waits before checking
        // the result.
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("135790", shadowOf(screen).getResultIntent().getStringExtra("k_pin"));
    }

    @Test
    public void shortPinIsRefusedAndWrongPinShowsServerMessage() {
        signUpWithCert(newPhone(), "135790");
        screen = Robolectric.buildActivity(PinVerificationViewActivity.class).setup().get();

        // Five digits are refused on the screen with a toast, while six wrong digits reach the
        // server, whose message 口令错误 is shown.
        enter("13579");
        assertEquals("请输入您的口令", lastToast());
        enter("135791");
        waitForToast("口令错误");
        assertFalse(screen.isFinishing());
    }
}

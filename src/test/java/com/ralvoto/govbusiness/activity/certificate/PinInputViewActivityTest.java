/*
 * Exercises the PIN entry screen, which is opened by an intent carrying k_from (reset_pin or
 * create_cert) and an optional old PIN in k_pin. Each open call replaces the screen field, so
 * enter and text always act on the screen opened last. The reset tests check the outcome against
 * the server by calling checkPin directly and expecting code 1001 for the new PIN. The first test
 * also checks that a PinVerificationViewActivity paused behind the reset finishes when it is
 * resumed.
 */
package com.ralvoto.govbusiness.activity.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** PIN reset, and the two-step PIN entry it shares with the certificate application. */
public class PinInputViewActivityTest extends AppTestBase {

    /**
     * Assigned by open; every helper reads it, so open must run first.
     */
    private PinInputViewActivity screen;

    private PinInputViewActivity open(String from, String oldPin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinInputViewActivity.class)
                .putExtra("k_from", from).putExtra("k_pin", oldPin);
        return screen = Robolectric.buildActivity(PinInputViewActivity.class, intent).setup().get();
    }

    private void enter(String pin) {
        ((EditText) screen.findViewById(R.id.et_number_input)).setText(pin);
        screen.findViewById(R.id.tv_button).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int checkPin(String pin) {
        // Blocks on the first emission of the API call, so the test sees which PIN the server now
        // accepts without going through the UI.
        return ApiHttp.http.checkPin(ApiParameter.checkPin(RuntimeEnvironment.getApplication(), pin)).toBlocking().first().getCode();
    }

    @Test
    public void resetAfterIdentityCheckSetsNewPinAndClosesVerification() {
        signUpWithCert(newPhone(), "111111");
        ActivityController<PinVerificationViewActivity> verification =
                Robolectric.buildActivity(PinVerificationViewActivity.class).setup().pause();

        // With a null k_pin, the reset goes through without comparing an old PIN.
        open("reset_pin", null);
        enter("222222");
        enter("222222");
        waitForToast("重置成功");
        assertTrue(screen.isFinishing());
        assertEquals(1001, checkPin("222222"));

        // The verification screen was paused before the reset and finishes as soon as it resumes.
        verification.resume();
        assertTrue(verification.get().isFinishing());
    }

    @Test
    public void withOldPinTheChangeChecksIt() {
        signUpWithCert(newPhone(), "111111");
        // A wrong old PIN is refused and the screen stays open; the second open passes the real
        // PIN 111111, and the change succeeds.
        open("reset_pin", "999999");
        enter("333333");
        enter("333333");
        waitForToast("原口令错误");
        assertFalse(screen.isFinishing());

        open("reset_pin", "111111");
        enter("333333");
        enter("333333");
        waitForToast("重置成功");
        assertEquals(1001, checkPin("333333"));

        // No check screen was behind this change, so the next one opened stays open.
        assertFalse(Robolectric.buildActivity(PinVerificationViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void pinIsAskedTwiceAndBackReturnsToFirstEntry() {
        // No account is created here; everything asserted below is decided by the screen itself.
        open("create_cert", null);
        // Five digits are refused: the first-step prompt shows as a toast and the screen stays on
        // step one.
        enter("12345");
        assertEquals("请输入您的口令", lastToast());
        assertEquals("请输入您的口令", text(R.id.tv_msg_tip));

        // Six digits move to the second step, with a new tip, the button text 完成 and the field
        // cleared for the repeat.
        enter("123456");
        assertEquals("请再次输入您的口令", text(R.id.tv_msg_tip));
        assertEquals("完成", text(R.id.tv_button));
        assertEquals("", text(R.id.et_number_input));

        // A mismatch keeps the second step and clears the input again.
        enter("123457");
        assertEquals("两次输入口令不一致", lastToast());
        assertEquals("请再次输入您的口令", text(R.id.tv_msg_tip));
        assertEquals("", text(R.id.et_number_input));

        // Back on the second step returns to step one instead of closing; only back on step one
        // finishes the screen.
        screen.findViewById(R.id.btn_navigation_back).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("请输入您的口令", text(R.id.tv_msg_tip));
        assertEquals("下一步", text(R.id.tv_button));
        screen.findViewById(R.id.btn_navigation_back).performClick();
        assertTrue(screen.isFinishing());
    }
}

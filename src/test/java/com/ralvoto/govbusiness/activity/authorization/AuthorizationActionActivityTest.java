/*
 * Covers QR-code login authorization, plus the helper that reads socketKey from a scanned code.
 * The main test signs up with a certificate and opens the screen with a scanned code. It then
 * picks the personal certificate in the role popup and completes the PIN screen. That screen's
 * result is fed back by hand, and the finish screen must follow. The second test checks
 * getParamByUrl directly, then shows that a code whose key it rejects toasts and closes the
 * screen.
 */
package com.ralvoto.govbusiness.activity.authorization;

import static com.ralvoto.govbusiness.activity.authorization.AuthorizationActionActivity.getParamByUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.certificate.PinVerificationViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** QR login authorization with a personal certificate and its PIN. */
public class AuthorizationActionActivityTest extends AppTestBase {

    @Test
    public void personalCertificateConfirmsWithPinAndShowsFinish() {
        // The PIN given here is the one typed on the PIN screen below.
        signUpWithCert(newPhone(), "246810");
        // The code extra is the scanned text; its opt and socketKey parameters drive the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizationActionActivity.class)
                .putExtra("code", "http://api.portal.example:2009/qr?opt=qrCodeLogin&socketKey=skLogin001");
        AuthorizationActionActivity action = Robolectric.buildActivity(AuthorizationActionActivity.class, intent).setup().get();
        // The authorization panel becomes visible only after an asynchronous load.
        waitUntil(() -> action.findViewById(R.id.layout_auth).getVisibility() == View.VISIBLE);
        assertEquals("网上办事大厅", ((TextView) action.findViewById(R.id.tv_auth_title)).getText().toString());

        action.findViewById(R.id.tv_auth_role_pick).performClick();
        // The role list opens in a popup window, read through the application shadow.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_role_action_container);
        assertEquals("个人证书\n" + ID_NAME, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_action_title)).getText().toString());
        rows.getChildAt(0).performClick();

        // The PIN screen is started for a result with request code 999, which the activity matches
        // when the result returns.
        ShadowActivity.IntentForResult pinRequest = shadowOf(action).getNextStartedActivityForResult();
        assertEquals(999, pinRequest.requestCode);
        // Clears the queue so the next started intent awaited below is the finish screen, not the
        // PIN request.
        shadowOf(action).clearNextStartedActivities();
        PinVerificationViewActivity pin = Robolectric.buildActivity(PinVerificationViewActivity.class, pinRequest.intent).setup().get();
        ((EditText) pin.findViewById(R.id.et_number_input)).setText("246810");
        pin.findViewById(R.id.tv_button).performClick();
        waitUntil(pin::isFinishing);
        // The PIN screen was built separately, so its result code and data are delivered to the
        // authorization screen by hand.
        shadowOf(action).receiveResult(pinRequest.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());

        Intent finish = waitForStarted(action);
        assertEquals(AuthorizationFinishActivity.class.getName(), className(finish));
        AuthorizationFinishActivity done = Robolectric.buildActivity(AuthorizationFinishActivity.class, finish).setup().get();
        assertEquals("网上办事大厅\n授权登录成功", ((TextView) done.findViewById(R.id.tv_auth_title)).getText().toString());
    }

    @Test
    public void socketKeyIsReadFromTheCodeAndABadCodeIsRejected() {
        // The key is found whether it comes first or after another parameter.
        assertEquals("Ab12", getParamByUrl("a?socketKey=Ab12&opt=x", "socketKey"));
        assertEquals("Ab12", getParamByUrl("a?x=1&socketKey=Ab12", "socketKey"));
        // A missing key yields null.
        assertNull(getParamByUrl("a?x=1&opt=qrCodeLogin", "socketKey"));
        // A value containing a hyphen also yields null, which is why sk-1 is refused below.
        assertNull(getParamByUrl("a?socketKey=Ab-12", "socketKey"));

        signUp(newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizationActionActivity.class)
                .putExtra("code", "http://api.portal.example:2009/qr?opt=qrCodeLogin&socketKey=sk-1");
        AuthorizationActionActivity action = Robolectric.buildActivity(AuthorizationActionActivity.class, intent).setup().get();
        // The refused key shows a parse-failure toast and the screen finishes at once.
        assertEquals("二维码解析失败", lastToast());
        assertTrue(action.isFinishing());
    }
}

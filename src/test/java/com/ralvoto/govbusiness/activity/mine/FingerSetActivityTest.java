/*
 * Turns fingerprint login on through the shadowed sensor and then off again. After a successful
 * scan, the screen stores fingerControl "1" and a fingerId through UserDefaultUtils. The test
 * proves the id was registered by logging in with it through the API and getting back the
 * signed-up userDid. A second tap clears both keys, and the button's background resource follows
 * each state.
 */
package com.ralvoto.govbusiness.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Switching fingerprint login on (sensor, then server) and off. */
public class FingerSetActivityTest extends AppTestBase {

    @Test
    public void sensorSuccessSavesTheServersFingerIdAndOffClearsIt() {
        String userDid = signUp(newPhone());
        FingerSetActivity screen = Robolectric.buildActivity(FingerSetActivity.class).setup().get();
        ShadowFingerprintManager sensor = Shadow.extract(screen.getSystemService(FingerprintManager.class));
        // Set before the tap so the screen sees detected hardware with one enrolled fingerprint.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        View button = screen.findViewById(R.id.btn_finger_control);
        button.performClick();
        // Completes the authentication the tap started; the server registration that follows is
        // asynchronous, so the test waits for the toast.
        sensor.authenticationSucceeds();
        waitForToast("指纹识别已开启");
        assertEquals("1", UserDefaultUtils.getValue(screen, "fingerControl"));
        String fingerId = UserDefaultUtils.getValue(screen, "fingerId");
        assertEquals(userDid, ApiHttp.http.loginByFinger(ApiParameter.loginByFinger(screen, fingerId)).toBlocking().first().getData().getUserDid());
        assertEquals(R.mipmap.btn_fg_open, shadowOf(button.getBackground()).getCreatedFromResId());

        // Turning it off needs no sensor or server round trip to be observed: both keys are
        // already gone when the click returns.
        button.performClick();
        assertNull(UserDefaultUtils.getValue(screen, "fingerControl"));
        assertNull(UserDefaultUtils.getValue(screen, "fingerId"));
        assertEquals(R.mipmap.btn_fg_closed, shadowOf(button.getBackground()).getCreatedFromResId());
    }
}

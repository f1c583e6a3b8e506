/*
 * Tests the scanner screen and how MainActivity routes the text it returns. The first test goes
 * through the scanner itself: the flashlight toggles its label, and a decoded login code finishes
 * it with RESULT_OK. Main then turns that result into AuthorizationActionActivity, passing the
 * text in "code". The second test feeds main a result directly through routed. There,
 * opt=qrCodeLogin goes to authorization, and opt=sign or a bare socketKey becomes a portal signing
 * URL with appKey and userDid. Any other text opens unchanged in a web view titled 扫一扫授权.
 */
package com.ralvoto.govbusiness.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.authorization.AuthorizationActionActivity;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** The scanner screen and the routing of its result in MainActivity. */
public class QRScanActivityTest extends AppTestBase {

    /**
     * opt=qrCodeLogin is the part of this text that sends it to authorization.
     */
    private static final String LOGIN_QR = "http://api.portal.example:2009/qr?opt=qrCodeLogin&socketKey=skLogin003";

    /**
     * Set by startMain, which routed depends on.
     */
    private MainActivity main;

    /** MainActivity's answer to a scan of this text, as the scanner hands it back for request 999. */
    private Intent routed(String text) {
        // A scan must first be started for a result, so receiveResult has a matching request to
        // answer.
        main.btnQRScanClick(MainActivity.ACTIVITY_REQUEST_QRCODE);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner's answer carries the decoded text in the "result" extra.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
        return shadowOf(main).getNextStartedActivity();
    }

    private String startMain() {
        String userDid = signUp(newPhone());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return userDid;
    }

    @Test
    public void flashlightToggleAndScanOpensLoginAuthorization() {
        startMain();
        main.btnQRScanClick(MainActivity.ACTIVITY_REQUEST_QRCODE);
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRScanActivity.class.getName(), className(scanIntent));

        // Granted before the scanner is built, since setup follows straight after.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, scanIntent).setup().get();
        TextView flash = scan.findViewById(R.id.activity_qrscan_flash_tv);
        scan.findViewById(R.id.activity_qrscan_flash).performClick();
        assertEquals("关闭闪光灯", flash.getText().toString());
        scan.findViewById(R.id.activity_qrscan_flash).performClick();
        assertEquals("打开闪光灯", flash.getText().toString());

        ((QRCodeView) scan.findViewById(R.id.zbarview)).onScanResult(LOGIN_QR);
        // Feeding the decoded text to the zbar view finishes the scanner at once with RESULT_OK.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // Hands the scanner's own result code and intent back to main, as the app would receive
        // them.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthorizationActionActivity.class.getName(), className(next));
        assertEquals(LOGIN_QR, next.getStringExtra("code"));
    }

    @Test
    public void scanResultIsRoutedByItsText() {
        String userDid = startMain();
        Intent login = routed(LOGIN_QR);
        assertEquals(AuthorizationActionActivity.class.getName(), className(login));

        Intent sign = routed("http://api.portal.example:2009/qr?opt=sign&socketKey=Ab12");
        assertEquals(WebviewActivity.class.getName(), className(sign));
        assertEquals("http://api.portal.example:2009/#/qrcode/sign?socketKey=Ab12&appKey=YOUR_APP_KEY&userDid="
                + userDid, sign.getStringExtra("k_url"));

        // A socketKey with no opt is still treated as signing, even from another host; only the
        // socketKey value is carried into the portal URL.
        Intent noOpt = routed("https://portal.gov.example/qr?socketKey=Sign5K8");
        assertEquals("http://api.portal.example:2009/#/qrcode/sign?socketKey=Sign5K8&appKey=YOUR_APP_KEY&userDid="
                + userDid, noOpt.getStringExtra("k_url"));

        // Without a socketKey or a known opt, the text is opened in the web view unchanged.
        Intent other = routed("http://gov.example/auth/grant?id=7");
        assertEquals(WebviewActivity.class.getName(), className(other));
        assertEquals("扫一扫授权", other.getStringExtra("k_view_title"));
        assertEquals("http://gov.example/auth/grant?id=7", other.getStringExtra("k_url"));
    }
}

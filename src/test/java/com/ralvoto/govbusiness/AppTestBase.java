package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.ralvoto.govbusiness.bean.LoginResponse;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubApiServer;

/**
 * Starts the stand-in API server once per run and points the app at it with the
 * znhttputils.url_base setting. The server's output (where it prints SMS codes) is kept so tests
 * can read codes the way a user reads the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("znhttputils.url_base") != null) return;
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                OUTPUT.write(b);
            }

            /** Whole runs, so the console decodes multi-byte characters together. */
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                OUTPUT.write(b, off, len);
            }
        }, true, "UTF-8"));
        System.setProperty("stubserver.certReviewMillis", "300");
        System.setProperty("znhttputils.url_base", StubApiServer.start(0).getUrl());
    }

    /** Everything printed so far (server output, app log lines). */
    protected static String output() {
        try {
            return OUTPUT.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the server sent to this phone. */
    protected static String smsCode(String phone) {
        Matcher m = Pattern.compile("\\[SMS] " + phone + " 验证码 (\\d{6})").matcher(output());
        String code = null;
        while (m.find()) code = m.group(1);
        assertTrue("no SMS for " + phone, code != null);
        return code;
    }

    /** A phone number no other test has used in this run. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds (answers arrive from the io thread). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Text of the latest toast, the app's own toast view or a plain one. */
    protected static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : view.findViewById(R.id.tv_toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    /** The activity started next by this one, waiting for it to be started. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Creates a user through the SMS login the app uses and stores its userDid as logged in. */
    protected static String signUp(String phone) {
        ApiHttp.http.sendSms(ApiParameter.sendSms(RuntimeEnvironment.getApplication(), phone)).toBlocking().first();
        LoginResponse login = ApiHttp.http.registBySmsCode(ApiParameter.loginBySmsCode(
                RuntimeEnvironment.getApplication(), phone, smsCode(phone))).toBlocking().first();
        String userDid = login.getData().getUserDid();
        UserDefaultUtils.saveValue(RuntimeEnvironment.getApplication(), "userDid", userDid);
        return userDid;
    }

    protected static final String ID_NUMBER = "110101199003071233";
    protected static final String ID_NAME = "王小明";

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The tab fragment MainActivity shows now (as MainActivity finds it). */
    protected static androidx.fragment.app.Fragment currentFragment(MainActivity main) {
        return main.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0);
    }

    /** The certificate status the server reports for the logged-in user ("1", "2", "3"; null before real name). */
    protected static String certStatus() {
        return ApiHttp.http.getCertStatusV3(ApiParameter.emptyParameters(RuntimeEnvironment.getApplication()))
                .toBlocking().first().getData().getCertStatus();
    }

    /** Real-name verification of the logged-in user through ApiHttp (18-char ID number, MOD 11-2 check). */
    protected static void verifyIdentity(String idcard, String name) {
        assertEquals(1001, ApiHttp.http.identityVerification(ApiParameter.identityVerification(
                RuntimeEnvironment.getApplication(), idcard, name, "dmlkZW8=")).toBlocking().first().getCode());
    }

    /** Verifies the logged-in user and requests a certificate with the PIN; waitIssued waits out the review ("3"). */
    protected static void requestCertificate(String idcard, String name, String pin, boolean waitIssued) {
        verifyIdentity(idcard, name);
        assertEquals(1001, ApiHttp.http.certReq(ApiParameter.certReq(RuntimeEnvironment.getApplication(), pin))
                .toBlocking().first().getCode());
        if (waitIssued) waitUntil(() -> "3".equals(certStatus()));
    }

    /** signUp, identity verification and certificate request with this PIN, then waits for the review. */
    protected static String signUpWithCert(String phone, String pin) {
        String userDid = signUp(phone);
        requestCertificate(ID_NUMBER, ID_NAME, pin, true);
        return userDid;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

/*
 * Drives the password and fingerprint login screens end to end and checks which screen each path
 * opens and what gets stored. Each test builds real activities, taps their views, and reads the
 * toast or the next started intent. Where the API must answer in a set way, the shared
 * ApiHttp.http client is swapped for one built by answering. The client captured in server is put
 * back after every test, so the next test reaches the usual server again. Fingerprint cases use
 * the preference keys fingerControl and fingerId together with a shadowed sensor.
 */
package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Password login and fingerprint login on both login screens. */
public class LoginPasswordActivityTest extends AppTestBase {

    /**
     * Taken when the test instance is built, before any test body runs. The third test overwrites
     * the static ApiHttp.http, so this is the value restoreServer puts back.
     */
    private final ApiHttp.Http server = ApiHttp.http;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreServer() {
        ApiHttp.http = server;
    }

    @Test
    public void passwordLoginShowsServerMessageThenOpensMainAndLinksOpenForgotAndSmsLogin() {
        // Builds an account whose password is abc123: sign up, prove the SMS code to get an
        // opcode, then set the password with that opcode.
        String phone = newPhone();
        String userDid = signUp(phone);
        ApiHttp.http.sendSms(ApiParameter.sendSms(app, phone)).toBlocking().first();
        String opcode = ApiHttp.http.chkSms(ApiParameter.chkSms(app, phone, smsCode(phone))).toBlocking().first().getData().getOpcode();
        ApiHttp.http.setPassword(ApiParameter.setPassword(app, phone, "abc123", opcode)).toBlocking().first();
        UserDefaultUtils.clearValue(app, "userDid");

        LoginActivity sms = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(sms, R.id.tv_login_method_change);
        // The password screen is built from the intent the SMS screen started, so it opens the way
        // a user reaches it.
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class,
                shadowOf(sms).getNextStartedActivity()).setup().get();
        click(login, R.id.tv_login_forget);
        assertEquals(ForgetCheckPhoneActivity.class.getName(), className(shadowOf(login).getNextStartedActivity()));

        fill(login, phone, "abc999");
        // Ticks the agreement once; the later fill calls only retype the fields and leave it
        // ticked. Left unticked, the last check in the next test shows instead and no request is
        // sent.
        click(login, R.id.layout_login_check);
        click(login, R.id.tv_login_login);
        // The server's answer comes back asynchronously, so this waits for the toast instead of
        // reading the last one.
        waitForToast("手机号或密码错误");
        fill(login, phone, "abc123");
        click(login, R.id.tv_login_login);
        assertEquals(MainActivity.class.getName(), className(waitForStarted(login)));
        assertEquals(userDid, UserDefaultUtils.getValue(app, "userDid"));

        // Built without an intent, unlike the screen above. Its switch link still opens the SMS
        // screen and finishes itself.
        LoginPasswordActivity other = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(other, R.id.tv_login_method_change);
        assertEquals(LoginActivity.class.getName(), className(shadowOf(other).getNextStartedActivity()));
        assertTrue(other.isFinishing());
    }

    @Test
    public void loginChecksPhoneThenPasswordThenItsRuleThenAgreement() {
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // Each row is phone, password, expected toast, and the rows show the order of checks. For
        // example, row three has phone "x" and password "abc" and gets the password-format
        // message, so a short phone does not stop the checks before the password rule does.
        String[][] steps = {{"", "", "请输入手机号"}, {newPhone(), "", "请输入密码"},
                {"x", "abc", "密码格式不正确"}, {"x", "abc123", "请阅读并同意平台协议内容"}};
        for (String[] step : steps) {
            fill(login, step[0], step[1]);
            click(login, R.id.tv_login_login);
            // lastToast is read right after the click, so these checks run synchronously, before
            // any request.
            assertEquals(step[2], lastToast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** 1001 and a real 1002 are above; here data.msg and msg differ, which the stand-in server never does. */
    @Test
    public void loginShowsInnerMessageOn1002TopMessageOnOtherCodesAndFailureToast() {
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        fill(login, newPhone(), "abc123");
        click(login, R.id.layout_login_check);
        // The 1002 row expects data.msg and the 1009 row expects the top-level msg. A null body
        // means answering adds no interceptor, the call fails, and the failure toast shows.
        String[][] answers = {{"{\"code\":1002,\"msg\":\"失败\",\"data\":{\"msg\":\"账号已冻结\"}}", "账号已冻结"},
                {"{\"code\":1009,\"msg\":\"登录已失效\",\"data\":{\"msg\":\"内部信息\"}}", "登录已失效"}, {null, "请求失败"}};
        for (String[] answer : answers) {
            // Replaces the global client for this click only; restoreServer undoes it after the
            // test.
            ApiHttp.http = answering(answer[0]);
            click(login, R.id.tv_login_login);
            waitForToast(answer[1]);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fingerButtonShownOnlyWhenEnabledSensorLogsInAndEnrolmentChangeSwitchesOff() {
        String userDid = signUp(newPhone());
        String fingerId = ApiHttp.http.setUserFinger(ApiParameter.emptyParameters(app)).toBlocking().first().getData().getFingerId();
        UserDefaultUtils.clearValue(app, "userDid");
        UserDefaultUtils.saveValue(app, "fingerControl", "1");
        // With fingerControl "1" but no stored fingerId, the button stays hidden.
        assertEquals(View.GONE, fingerButton(LoginActivity.class).getVisibility());
        UserDefaultUtils.saveValue(app, "fingerId", fingerId);

        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Enrols one fingerprint after fingerId is stored; authenticationSucceeds then stands in
        // for a matching finger.
        sensor.setDefaultFingerprints(1);
        View finger = fingerButton(LoginActivity.class);
        assertEquals(View.VISIBLE, finger.getVisibility());
        finger.performClick();
        sensor.authenticationSucceeds();
        // The button's context is the activity fingerButton built, so it is the one whose next
        // start is awaited.
        assertEquals(MainActivity.class.getName(), className(waitForStarted((Activity) finger.getContext())));
        assertEquals(userDid, UserDefaultUtils.getValue(app, "userDid"));

        // A second enrolment counts as a changed set. Clicking the button then toasts instead of
        // asking the sensor, hides the button, and removes fingerId. This is checked on the
        // password screen, so both login screens are covered.
        sensor.setDefaultFingerprints(2);
        finger = fingerButton(LoginPasswordActivity.class);
        assertEquals(View.VISIBLE, finger.getVisibility());
        finger.performClick();
        assertEquals("指纹数据发生了变化,指纹已关闭,请尝试其他方式登录", lastToast());
        assertEquals(View.GONE, finger.getVisibility());
        assertNull(UserDefaultUtils.getValue(app, "fingerId"));
    }

    private static View fingerButton(Class<? extends Activity> screen) {
        // Builds a new activity each time, so visibility reflects the preferences and sensor state
        // at creation.
        return Robolectric.buildActivity(screen).setup().get().findViewById(R.id.btn_login_finger);
    }

    private static void fill(Activity login, String phone, String pwd) {
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, pwd);
    }

    /** The app's API with one fixed answer, or with no server at all when json is null. */
    private static ApiHttp.Http answering(String json) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (json != null) {
            // This application interceptor never calls proceed, so every request gets a 200 with
            // the given JSON and no network is used.
            client.addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(MediaType.parse("application/json"), json)).build());
        }
        // Port 1 on the loopback address is only reached when no interceptor was added, and the
        // test expects that call to fail. The Gson converter and RxJava adapter let the interface
        // return the same observables as the app's client.
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:1/").client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(ApiHttp.Http.class);
    }
}

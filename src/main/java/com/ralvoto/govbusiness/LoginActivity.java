/*
 * Runs the SMS-code login screen. setUpView binds the views and uses two stored preferences to
 * decide whether the fingerprint button shows. setUpData reads those bound fields, so it must run
 * after setUpView, and it attaches every click handler. The three server calls follow one pattern:
 * show LoadDialog, send the request through AppObservable.bindActivity, dismiss the dialog in both
 * the result and error branches, then branch on the response code. A successful login stores
 * userDid and finishes this screen, and a delayed handler message later opens the privacy-policy
 * guide unless consent is already stored.
 */
package com.ralvoto.govbusiness;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.ralvoto.govbusiness.bean.FingerLoginResponse;
import com.ralvoto.govbusiness.bean.LoginResponse;
import com.ralvoto.govbusiness.bean.SmsCodeResponse;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;
import com.ralvoto.govbusiness.view.AppPrivacyPolicyViewLogic;
import com.ralvoto.govbusiness.view.VerifyCodeButtonLogic;
import com.minevex.zncommonutils.UserDefaultUtils;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

// 登录页
public class LoginActivity extends BaseActivity {

    /**
     * Starts false, so login is refused until the user taps the check area once; only that area's
     * click handler flips it.
     */
    private boolean isCheck = false;                // 点击状态
    private TextView tvLink;                        // 登录协议链接

    private EditText etPhone;                       // 手机号码编辑框
    private EditText etCode;                        // 验证码编辑框

    private ImageView ivLoginCheck;                 // 点击按钮

    ImageButton btnFinger;

    /**
     * Handed to AppPrivacyPolicyViewLogic as the view the privacy guide is built on.
     */
    private View vContainer;
    private AppPrivacyPolicyViewLogic viewLogic;                    // 协议引导页

    /**
     * The only message the handler acts on; it is sent with a 1200 ms delay at the end of
     * setUpData and removed in onDestroy.
     */
    private final int MSG_SHOW_PRIVACY_POLICY = 301;

    private Handler myPrivacyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_SHOW_PRIVACY_POLICY) {
                String isShowAgreeMethod = UserDefaultUtils.getValue(LoginActivity.this, "isAgreement");
                // The guide shows when the stored isAgreement value is missing or is anything but
                // "1": null or "0" both build and show a new AppPrivacyPolicyViewLogic, while "1"
                // skips it.
                if (isShowAgreeMethod == null || !isShowAgreeMethod.equals("1")) {
                    viewLogic = new AppPrivacyPolicyViewLogic(LoginActivity.this, vContainer);
                    viewLogic.show();
                }
            }
        }
    };

    /**
     * Created in setUpView. The SMS request starts it only after a send that returns code 1001,
     * and onDestroy stops it.
     */
    private VerifyCodeButtonLogic verifyCodeButtonLogic;            // 验证码按钮逻辑处理

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login;
    }

    @Override
    protected void setUpView() {
        ivLoginCheck = findViewById(R.id.iv_login_check);
        tvLink = findViewById(R.id.tv_login_link);

        etPhone = findViewById(R.id.et_login_phone);
        etCode = findViewById(R.id.et_login_code);

        vContainer = findViewById(R.id.layout_container);

        verifyCodeButtonLogic = new VerifyCodeButtonLogic(this);

        btnFinger = findViewById(R.id.btn_login_finger);

        String fingerControl = UserDefaultUtils.getValue(mContext, "fingerControl");
        String fingerId = UserDefaultUtils.getValue(mContext, "fingerId");

        // The button shows only when fingerControl is exactly "1" and a fingerId is stored. For
        // example, fingerControl "1" with an empty fingerId still hides it, because
        // fetchFingerLogin sends that id.
        if (TextUtils.isEmpty(fingerControl) || !fingerControl.equals("1") || TextUtils.isEmpty(fingerId)) {
            btnFinger.setVisibility(View.GONE);
        } else {
            btnFinger.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setUpData() {
        // Builds the agreement sentence with two links, and textHtmlClick then makes those links
        // react to taps.
        tvLink.setText(Html.fromHtml("阅读并同意一下协议 " + "<a href=\"" + "https://api.portal.example:8015/" + "helpList/useragreement.html" + "\">" +
                "《用户注册及服务条款》" + "</a>" + "和" + "<a href=\"" + "https://api.portal.example:8015/" + "helpList/privacypolicy.html" + "\">" +
                "《隐私权政策》" + "</a>"));
        AppPrivacyPolicyViewLogic.textHtmlClick(mContext, tvLink);

        btnFinger.setOnClickListener((v) -> {
            // Each tap builds a new fingerprint prompt; only a successful check leads to a
            // request, through fetchFingerLogin.
            FingerManager.build()
                    .setApplication(getApplication())
                    .setTitle("指纹验证") //指纹解锁激活显示的标题
                    .setDes("请按下指纹") //指纹解锁激活显示的描述
                    .setNegativeText("取消") //指纹解锁激活显示的按钮名字
                    .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                        @Override
                        public void onSucceed() {
                            fetchFingerLogin();
                        }

                        @Override
                        public void onError(String errorCode) {

                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .setFingerChangeCallback(new AonFingerChangeCallback() {
                        @Override
                        protected void onFingerDataChange() {
                            // When the enrolled fingerprints change, the stored fingerprint data
                            // is refreshed and both preferences are cleared. That matches the rule
                            // in setUpView, so the button also stays hidden on later launches, not
                            // just now.
                            FingerManager.updateFingerData(mContext);
                            ((MyApplication) getApplication()).showMyToast("指纹数据发生了变化,指纹已关闭,请尝试其他方式登录");
                            UserDefaultUtils.clearValue(mContext, "fingerControl");
                            UserDefaultUtils.clearValue(mContext, "fingerId");
                            btnFinger.setVisibility(View.GONE);
                        }
                    })
                    .create()
                    .startListener(LoginActivity.this);
        });

        findViewById(R.id.layout_login_check).setOnClickListener((v) -> {
            // Each tap flips the state and swaps the check image to match it.
            isCheck = !isCheck;
            if (isCheck) {
                ivLoginCheck.setImageResource(R.mipmap.login_check_o);
            } else {
                ivLoginCheck.setImageResource(R.mipmap.login_check);
            }
        });

        // 切换登录方式
        findViewById(R.id.tv_login_method_change).setOnClickListener((v) -> {
            // Opens password login and finishes this screen, so the two login screens replace each
            // other instead of stacking.
            startActivity(new Intent(LoginActivity.this, LoginPasswordActivity.class));
            finish();
        });

        findViewById(R.id.tv_login_login).setOnClickListener((v) -> {
            hideInputKeyboard();

            String phone = etPhone.getText().toString();
            String code = etCode.getText().toString();

            // Checks run in order (agreement, phone, code), and the first one that fails shows a
            // toast and stops before any request is sent.
            if (!isCheck) {
                ((MyApplication) getApplication()).showMyToast("请阅读并同意平台协议内容");
                return;
            }

            if (TextUtils.isEmpty(phone)) {
                ((MyApplication) getApplication()).showMyToast("请输入手机号");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                ((MyApplication) getApplication()).showMyToast("请输入验证码");
                return;
            }

            // Every outcome clears the dialog, because both the result and error branches dismiss
            // it.
            LoadDialog.show(mContext);
            AppObservable.bindActivity(this, ApiHttp.http.registBySmsCode(ApiParameter.loginBySmsCode(mContext, phone, code)))
                    .subscribe((LoginResponse loginResponse) -> {
                        LoadDialog.dismiss(mContext);
                        // Code 1001 takes the success path, 1002 reads its message from data, and
                        // any other code shows the top-level message.
                        if (loginResponse.getCode() == 1001) {
                            // Stored before the next screen starts, so it is in place whichever
                            // screen opens.
                            UserDefaultUtils.saveValue(mContext, "userDid", loginResponse.getData().getUserDid());
                            // An empty opcode goes straight to MainActivity, while a non-empty one
                            // first opens PasswordResetActivity with the opcode and the entered
                            // phone number; both paths then finish this screen.
                            if (TextUtils.isEmpty(loginResponse.getData().getOpcode())) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else {
                                Intent intent = new Intent(LoginActivity.this, PasswordResetActivity.class);
                                intent.putExtra("k_from", "scent_login");
                                intent.putExtra("opcode", loginResponse.getData().getOpcode());
                                intent.putExtra("phoneNum", phone);
                                startActivity(intent);
                            }
                            finish();
                        } else if (loginResponse.getCode() == 1002) {
                            ((MyApplication) getApplication()).showMyToast(loginResponse.getData().getMsg());
                        } else {
                            ((MyApplication) getApplication()).showMyToast(loginResponse.getMsg());
                        }
                    }, (Throwable throwable) -> {
                        LoadDialog.dismiss(mContext);
                        ((MyApplication) getApplication()).showMyToast("请求失败");
                    });
        });

        verifyCodeButtonLogic.setOnVerifyCodeButtonLogicListener(new VerifyCodeButtonLogic.OnVerifyCodeButtonLogicListener() {
            @Override
            public void onSendSmsClick() {
                hideInputKeyboard();
                String phone = etPhone.getText().toString();
                // Only the phone is needed to request a code. The countdown starts only on code
                // 1001, so a rejected or failed send does not start it.
                if (TextUtils.isEmpty(phone)) {
                    ((MyApplication) getApplication()).showMyToast("请输入手机号");
                    return;
                }

                LoadDialog.show(mContext);
                AppObservable.bindActivity(LoginActivity.this, ApiHttp.http.sendSms(ApiParameter.sendSms(mContext, phone)))
                        .subscribe((SmsCodeResponse smsCodeResponse) -> {
                            LoadDialog.dismiss(mContext);
                            if (smsCodeResponse.getCode() == 1001) {
                                ((MyApplication) getApplication()).showMyToast(smsCodeResponse.getData().getMsg());
                                verifyCodeButtonLogic.start();
                            } else if (smsCodeResponse.getCode() == 1002) {
                                ((MyApplication) getApplication()).showMyToast(smsCodeResponse.getData().getMsg());
                            } else {
                                ((MyApplication) getApplication()).showMyToast(smsCodeResponse.getMsg());
                            }
                        }, (Throwable throwable) -> {
                            LoadDialog.dismiss(mContext);
                            ((MyApplication) getApplication()).showMyToast("请求失败");
                        });
            }
        });
        // Posted after every listener is set, so the consent check runs 1200 ms after setup.
        myPrivacyHandler.sendEmptyMessageDelayed(MSG_SHOW_PRIVACY_POLICY, 1200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a still-pending guide message so the handler cannot build the guide after the
        // activity is destroyed.
        myPrivacyHandler.removeMessages(MSG_SHOW_PRIVACY_POLICY);
        // The field is assigned only in setUpView, hence the null check.
        if (verifyCodeButtonLogic != null) {
            verifyCodeButtonLogic.stop();
        }
    }

    /**
     * Sends the stored fingerId and is reached only from the fingerprint success callback. It
     * branches on the code like the SMS login, but on success it always opens MainActivity.
     */
    private void fetchFingerLogin() {

        String fingerId = UserDefaultUtils.getValue(mContext, "fingerId");

        LoadDialog.show(mContext);
        AppObservable.bindActivity(this, ApiHttp.http.loginByFinger(ApiParameter.loginByFinger(mContext, fingerId)))
                .subscribe((FingerLoginResponse loginResponse) -> {
                    LoadDialog.dismiss(mContext);
                    if (loginResponse.getCode() == 1001) {
                        UserDefaultUtils.saveValue(mContext, "userDid", loginResponse.getData().getUserDid());
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else if (loginResponse.getCode() == 1002) {
                        ((MyApplication) getApplication()).showMyToast(loginResponse.getData().getMsg());
                    } else {
                        ((MyApplication) getApplication()).showMyToast(loginResponse.getMsg());
                    }
                }, (Throwable throwable) -> {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                });
    }
}

/*
 * Runs the password login screen, which is built the same way as the SMS screen. setUpView binds
 * the views and shows the fingerprint button only for a stored, enabled fingerprint id, and
 * setUpData, which uses those fields, attaches the click handlers. Password login validates its
 * input locally and then posts phone and password, while fingerprint login posts the stored
 * fingerId. Both requests dismiss LoadDialog on every outcome and, on success, store userDid, open
 * MainActivity and finish; no privacy-guide message is scheduled here.
 */
package com.ralvoto.govbusiness;

import android.content.Intent;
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
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;
import com.ralvoto.govbusiness.view.AppPrivacyPolicyViewLogic;
import com.minevex.zncommonutils.UserDefaultUtils;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

// 密码登录页
public class LoginPasswordActivity extends BaseActivity {

    /**
     * Starts false, so login is refused until the check area has been tapped once.
     */
    private boolean isCheck = false;                // 点击状态
    private TextView tvLink;                        // 登录协议链接

    private EditText etPhone;                       // 手机号码编辑框
    private EditText etPwd;                         // 密码编辑框

    private ImageView ivLoginCheck;                 // 点击按钮

    private View vContainer;

    ImageButton btnFinger;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login_password;
    }

    @Override
    protected void setUpView() {
        ivLoginCheck = findViewById(R.id.iv_login_check);
        tvLink = findViewById(R.id.tv_login_link);

        etPhone = findViewById(R.id.et_login_phone);
        etPwd = findViewById(R.id.et_login_pwd);

        vContainer = findViewById(R.id.layout_container);

        btnFinger = findViewById(R.id.btn_login_finger);

        String fingerControl = UserDefaultUtils.getValue(mContext, "fingerControl");
        String fingerId = UserDefaultUtils.getValue(mContext, "fingerId");

        // The button is visible only when fingerControl is exactly "1" and fingerId is non-empty.
        // For example, a missing fingerControl hides it even when an id is stored.
        if (TextUtils.isEmpty(fingerControl) || !fingerControl.equals("1") || TextUtils.isEmpty(fingerId)) {
            btnFinger.setVisibility(View.GONE);
        } else {
            btnFinger.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setUpData() {
        tvLink.setText(Html.fromHtml("阅读并同意一下协议 " + "<a href=\"" + "https://api.portal.example:8015/" + "helpList/useragreement.html" + "\">" +
                "《用户注册及服务条款》" + "</a>" + "和" + "<a href=\"" + "https://api.portal.example:8015/" + "helpList/privacypolicy.html" + "\">" +
                "《隐私权政策》" + "</a>"));
        AppPrivacyPolicyViewLogic.textHtmlClick(mContext, tvLink);

        // Each tap builds a new prompt, and only onSucceed sends a request.
        btnFinger.setOnClickListener((v) -> {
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
                            // Clears both preferences to match the visibility rule in setUpView,
                            // so the button stays hidden on later launches.
                            FingerManager.updateFingerData(mContext);
                            ((MyApplication) getApplication()).showMyToast("指纹数据发生了变化,指纹已关闭,请尝试其他方式登录");
                            UserDefaultUtils.clearValue(mContext, "fingerControl");
                            UserDefaultUtils.clearValue(mContext, "fingerId");
                            btnFinger.setVisibility(View.GONE);
                        }
                    })
                    .create()
                    .startListener(LoginPasswordActivity.this);
        });

        // Each tap flips the state and shows the matching check image.
        findViewById(R.id.layout_login_check).setOnClickListener((v) -> {
            isCheck = !isCheck;
            if (isCheck) {
                ivLoginCheck.setImageResource(R.mipmap.login_check_o);
            } else {
                ivLoginCheck.setImageResource(R.mipmap.login_check);
            }
        });

        // 切换登录方式
        findViewById(R.id.tv_login_method_change).setOnClickListener((v) -> {
            // Finishing here keeps the two login screens from stacking as the user switches
            // between them.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });

        findViewById(R.id.tv_login_forget).setOnClickListener((v) -> {
            // Password recovery opens without finishing this screen, so going back returns to it.
            startActivity(new Intent(LoginPasswordActivity.this, ForgetCheckPhoneActivity.class));
        });

        findViewById(R.id.tv_login_login).setOnClickListener((v) -> {
            hideInputKeyboard();
            String phone = etPhone.getText().toString();
            String pwd = etPwd.getText().toString();
            // Checks run in order (phone, password, format, agreement), so here the agreement is
            // checked last, unlike the SMS screen.
            if (TextUtils.isEmpty(phone)) {
                ((MyApplication) getApplication()).showMyToast("请输入手机号");
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                ((MyApplication) getApplication()).showMyToast("请输入密码");
                return;
            }

            // A password that Constants.checkPwdValid rejects stops here, before any request is
            // sent.
            if (!Constants.checkPwdValid(pwd)) {
                ((MyApplication) getApplication()).showMyToast("密码格式不正确");
                return;
            }

            if (!isCheck) {
                ((MyApplication) getApplication()).showMyToast("请阅读并同意平台协议内容");
                return;
            }

            // The dialog is dismissed in both the result and error branches.
            LoadDialog.show(mContext);
            AppObservable.bindActivity(this, ApiHttp.http.loginByPwd(ApiParameter.loginByPwd(mContext, phone, pwd)))
                    .subscribe((LoginResponse loginResponse) -> {
                        LoadDialog.dismiss(mContext);
                        // Code 1001 stores userDid and opens MainActivity, 1002 shows data's
                        // message, and any other code shows the top-level message.
                        if (loginResponse.getCode() == 1001) {
                            UserDefaultUtils.saveValue(mContext, "userDid", loginResponse.getData().getUserDid());
                            startActivity(new Intent(LoginPasswordActivity.this, MainActivity.class));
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
    }

    /**
     * Called only after a successful fingerprint check, and the button is visible only when
     * fingerId is non-empty. The result is handled the same way as the password login.
     */
    private void fetchFingerLogin() {

        String fingerId = UserDefaultUtils.getValue(mContext, "fingerId");

        LoadDialog.show(mContext);
        AppObservable.bindActivity(this, ApiHttp.http.loginByFinger(ApiParameter.loginByFinger(mContext, fingerId)))
                .subscribe((FingerLoginResponse loginResponse) -> {
                    LoadDialog.dismiss(mContext);
                    if (loginResponse.getCode() == 1001) {
                        UserDefaultUtils.saveValue(mContext, "userDid", loginResponse.getData().getUserDid());
                        startActivity(new Intent(LoginPasswordActivity.this, MainActivity.class));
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

/*
 * Asks for a new six-digit PIN twice, then sends it either to create a certificate or to reset the
 * PIN, depending on the "k_from" extra. inputTimes holds the stage: 0 for the first entry, 1 for
 * the confirmation. Pressing back in stage 1 returns to stage 0 instead of closing. A successful
 * reset raises the verification screen's finish flag; a successful creation opens
 * FinishViewActivity with a pending-review message.
 */
package com.ralvoto.govbusiness.activity.certificate;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.common.FinishViewActivity;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.zncommonutils.view.PasswordInputView;
import com.minevex.znhttputils.operators.AppObservable;

public class PinInputViewActivity extends BaseActivity {

    private String TAG = PinInputViewActivity.class.getName();
    private View vContainer;
    private PasswordInputView etPassword;
    private TextView tvTips;
    private TextView tvPwdForget;
    private TextView tvButton;
    /**
     * Stage counter that only takes the values 0 and 1: the click handler raises it once and
     * resetInput clears it.
     */
    private int inputTimes = 0;
    /**
     * The first entry, kept so the confirmation can be compared against it.
     */
    private String lastPwd;
    /**
     * Old PIN from the caller, or null when the extra is absent; null sends a reset through the
     * request that carries no old PIN.
     */
    private String oldPin;

    /**
     * Source tag compared in fetchRemoteData against "create_cert" and "reset_pin"; any other
     * value sends no request at all.
     */
    private String userSceneFrom;

    @Override
    protected void setUpView() {
        String labName = getIntent().getStringExtra("k_view_title");
        if (TextUtils.isEmpty(labName)) labName = "数字证书";
        userSceneFrom = getIntent().getStringExtra("k_from");
        oldPin = getIntent().getStringExtra("k_pin");
        Log.d(TAG, "aaa bbb ccc");
        setNavigationTitle(labName);

        this.vContainer = findViewById(R.id.layout_container);
        this.etPassword = findViewById(R.id.et_number_input);
        this.tvTips = findViewById(R.id.tv_msg_tip);
        this.tvPwdForget = findViewById(R.id.tv_pwd_forget);
        this.tvButton = findViewById(R.id.tv_button);
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> {
            if (inputTimes == 0)
                finish();
            else resetInput();
        });

        this.tvButton.setOnClickListener(v -> {
            String pwd = this.etPassword.getText().toString();
            Log.e(TAG, "pwd length:" + pwd.length());
            // Both stages need exactly six characters; for example "12345" gets the prompt and the
            // stage stays the same.
            if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                ((MyApplication) getApplication()).showMyToast("请输入您的口令");
                return;
            }

            // Stage 0 stores the PIN, clears the field, and relabels the tip and the button for
            // the confirmation.
            if (inputTimes == 0) {
                lastPwd = pwd;
                this.etPassword.setText("");
                inputTimes++;
                tvTips.setText("请再次输入您的口令");
                tvButton.setText("完成");
            } else {
                // In stage 1 a mismatch clears only the field and stays in stage 1, so the user
                // retypes the confirmation, not the first PIN.
                if (lastPwd.equals(pwd)) {
                    hideInputKeyboard();
                    fetchRemoteData(pwd);
                } else {
                    ((MyApplication) getApplication()).showMyToast("两次输入口令不一致");
                    this.etPassword.setText("");
                }
            }
        });
    }

    /**
     * Returns to stage 0 with the original texts. lastPwd is left as it is, but the next stage-0
     * entry overwrites it before any comparison.
     */
    private void resetInput() {
        inputTimes = 0;
        tvTips.setText("请输入您的口令");
        tvButton.setText("下一步");
        this.etPassword.setText("");
    }

    private void fetchRemoteData(String pin) {
        if (userSceneFrom.equals("create_cert")) {
            fetchCreateCert(pin);
        } else if (userSceneFrom.equals("reset_pin")) {
            fetchResetPin(pin);
        }
    }

    /**
     * Both branches handle the reply the same way and dismiss the loading dialog on every outcome.
     * Code 1001 reports success, raises the verification screen's flag and closes; 1002 shows the
     * message held inside the data; any other code shows the top-level message.
     */
    private void fetchResetPin(String pin) {
        LoadDialog.show(mContext);
        // With an old PIN, the change request carries both the new and the old value; without one,
        // only the new PIN is sent.
        if (oldPin != null) {
            AppObservable.bindActivity(this, ApiHttp.http.certChangePin(ApiParameter.certChangePin(mContext, pin, oldPin)))
                    .subscribe(certificateCreateResponse -> {
                        LoadDialog.dismiss(mContext);
                        if (certificateCreateResponse.getCode() == 1001) {
                            ((MyApplication) getApplication()).showMyToast("重置成功");
                            // If a PinVerificationViewActivity is open beneath, it closes itself
                            // on its next onResume, after this screen finishes.
                            PinVerificationViewActivity.isNeedFinish = true;
                            finish();
                        } else if (certificateCreateResponse.getCode() == 1002) {
                            ((MyApplication) getApplication()).showMyToast(certificateCreateResponse.getData().getMsg());
                        } else
                            ((MyApplication) getApplication()).showMyToast(certificateCreateResponse.getMsg());
                    }, throwable -> {
                        LoadDialog.dismiss(mContext);
                        ((MyApplication) getApplication()).showMyToast("请求失败");
                    });
        } else {
            AppObservable.bindActivity(this, ApiHttp.http.certReSetPin(ApiParameter.certReq(mContext, pin)))
                    .subscribe(certificateCreateResponse -> {
                        LoadDialog.dismiss(mContext);
                        if (certificateCreateResponse.getCode() == 1001) {
                            ((MyApplication) getApplication()).showMyToast("重置成功");
                            PinVerificationViewActivity.isNeedFinish = true;
                            finish();
                        } else if (certificateCreateResponse.getCode() == 1002) {
                            ((MyApplication) getApplication()).showMyToast(certificateCreateResponse.getData().getMsg());
                        } else
                            ((MyApplication) getApplication()).showMyToast(certificateCreateResponse.getMsg());
                    }, throwable -> {
                        LoadDialog.dismiss(mContext);
                        ((MyApplication) getApplication()).showMyToast("请求失败");
                    });
        }
    }


    /**
     * Only code 1001 moves on. Any other code shows the server message and leaves the user in the
     * confirmation stage to try again.
     */
    private void fetchCreateCert(String pin) {
        LoadDialog.show(mContext);
        AppObservable.bindActivity(this, ApiHttp.http.certReq(ApiParameter.certReq(mContext, pin)))
                .subscribe(baseResponse -> {
                    LoadDialog.dismiss(mContext);
                    if (baseResponse.getCode() == 1001) {
                        pageToFinishView();
                    } else
                        ((MyApplication) getApplication()).showMyToast(baseResponse.getMsg());
                }, throwable -> {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                });
    }

    /**
     * Passes the source tag on to the finish screen, then finishes so that back cannot return to
     * PIN entry.
     */
    private void pageToFinishView() {
        Intent intent = new Intent(this, FinishViewActivity.class);
        intent.putExtra("k_view_title", "数字证书");
        intent.putExtra("k_body", "数字证书领取审核中，2小时内反馈结果， 审核期间数字证书无法应用，请耐心等待！");
        intent.putExtra("k_from", userSceneFrom);
        startActivity(intent);
        finish();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_pin_input_view;
    }
}

/*
 * Checks the current six-digit PIN with the server and returns it to the caller as an activity
 * result. For code 1001 the result is RESULT_OK carrying the PIN and the unchanged "k_pin_scene"
 * tag; back returns RESULT_CANCELED. The forgot link fetches the user's stored ID number and name
 * and starts the recorder tagged "reset_pin". This screen stays open underneath until the static
 * flag closes it.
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
import com.ralvoto.govbusiness.activity.recorder.MediaRecorderActivity;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.zncommonutils.view.PasswordInputView;
import com.minevex.znhttputils.operators.AppObservable;

public class PinVerificationViewActivity extends BaseActivity {
    private String TAG = PinVerificationViewActivity.class.getName();
    private View vContainer;
    private PasswordInputView etPassword;
    private TextView tvTips;
    private TextView tvPwdForget;
    private TextView tvButton;

    private String userSceneFrom;
    /**
     * Tag from the caller, sent back unchanged in the result intent.
     */
    private String pinScene;
    /**
     * Package-visible and static, so PinInputViewActivity can set it on a successful reset. The
     * next onResume of an instance already open then consumes it; a new instance clears it.
     */
    static boolean isNeedFinish = false;

    @Override
    protected void setUpView() {
        // Clears any flag left over from an earlier reset, so a new instance is not closed by its
        // first onResume.
        isNeedFinish = false;
        String labName = getIntent().getStringExtra("k_view_title");
        if (TextUtils.isEmpty(labName)) labName = "口令验证";
        userSceneFrom = getIntent().getStringExtra("k_from");
        pinScene = getIntent().getStringExtra("k_pin_scene");

        setNavigationTitle(labName);

        this.vContainer = findViewById(R.id.layout_container);
        this.etPassword = findViewById(R.id.et_number_input);
        this.tvTips = findViewById(R.id.tv_msg_tip);
        this.tvPwdForget = findViewById(R.id.tv_pwd_forget);
        // Uses the same layout as PinInputViewActivity. Here the forgot link is made visible, and
        // the tip and button get single-entry texts.
        this.tvPwdForget.setVisibility(View.VISIBLE);
        this.tvButton = findViewById(R.id.tv_button);

        tvTips.setText("请输入您的口令");
        tvButton.setText("确定");
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        this.tvButton.setOnClickListener(v -> {
            String pwd = this.etPassword.getText().toString();
            Log.e(TAG, "pwd length:" + pwd.length());
            // Same six-character rule as PIN entry; input of any other length never reaches the
            // server.
            if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                ((MyApplication) getApplication()).showMyToast("请输入您的口令");
                return;
            }

            hideInputKeyboard();
            LoadDialog.show(mContext);
            AppObservable.bindActivity(this, ApiHttp.http.checkPin(ApiParameter.checkPin(mContext, pwd)))
                    .subscribe(baseResponse -> {
                        LoadDialog.dismiss(mContext);
                        // The accepted PIN goes back under "k_pin", the same key
                        // PinInputViewActivity reads as the old PIN.
                        if (baseResponse.getCode() == 1001) {
                            Intent intent = new Intent();
                            intent.putExtra("k_pin", pwd);
                            intent.putExtra("k_pin_scene", pinScene);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ((MyApplication) getApplication()).showMyToast(baseResponse.getMsg());
                        }
                    }, throwable -> {
                        LoadDialog.dismiss(mContext);
                        ((MyApplication) getApplication()).showMyToast("请求失败");
                    });
        });

        this.tvPwdForget.setOnClickListener(v -> {
            LoadDialog.show(mContext);
            AppObservable.bindActivity(this, ApiHttp.http.getAuth3ByDidForAuthApp(ApiParameter.emptyParameters(mContext)))
                    .subscribe(userResponse -> {
                        LoadDialog.dismiss(mContext);
                        // Only code 1001 starts the recorder. This activity is not finished here,
                        // so it remains beneath the reset flow.
                        if (userResponse.getCode() == 1001) {
                            Intent intent = new Intent(this, MediaRecorderActivity.class);
                            intent.putExtra("k_from", "reset_pin");
                            intent.putExtra("k_number", userResponse.getData().getIdcardNum());
                            intent.putExtra("k_name", userResponse.getData().getName());
                            startActivity(intent);
                        } else {
                            ((MyApplication) getApplication()).showMyToast(userResponse.getMsg());
                        }
                    }, throwable -> {
                        LoadDialog.dismiss(mContext);
                        ((MyApplication) getApplication()).showMyToast("获取用户信息失败");
                    });

        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_pin_input_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before finishing makes it act only once.
        if (isNeedFinish) {
            isNeedFinish = false;
            finish();
        }
    }
}

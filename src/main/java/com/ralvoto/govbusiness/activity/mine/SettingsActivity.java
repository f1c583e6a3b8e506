/*
 * Builds the settings screen: password setup or change, the fingerprint entry, phone-number
 * change, account cancellation and logout. The password row's label also serves as state.
 * fetchPwdSetStatus rewrites it from the server on every onResume, and the click handler picks the
 * web page by comparing against that label. The fingerprint and phone actions check device support
 * or real-name status before opening their screens. Logout clears local data and broadcasts
 * act_logout once the user confirms.
 */
package com.ralvoto.govbusiness.activity.mine;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.codersun.fingerprintcompat.FingerManager;
import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;
import com.minevex.znhttputils.operators.AppObservable;

public class SettingsActivity extends BaseActivity {

    private TextView tvPwdTip;

    private LinearLayout layoutFinger;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void setUpView() {

        setNavigationTitle("设置");

        tvPwdTip = findViewById(R.id.tv_settings_pwd);
        // This is the default label until fetchPwdSetStatus answers. If that request fails, the
        // row keeps offering password setup.
        tvPwdTip.setText("设置密码");

        tvPwdTip.setOnClickListener(v -> {
            String tipText = tvPwdTip.getText().toString();
            Intent intent = new Intent(this, WebviewActivity.class);
            // Only the exact label 修改密码, which fetchPwdSetStatus writes when the server reports a
            // password, opens the change page. Any other label opens the setup page.
            if (tipText.equals("修改密码")) {
                intent.putExtra("k_view_title", "修改密码");
                intent.putExtra("k_url", Constants.WEB.getPwdUpdate(mContext));
            } else {
                intent.putExtra("k_view_title", "设置密码");
                intent.putExtra("k_url", Constants.WEB.getPwdSet(mContext));
            }
            startActivity(intent);

        });

        layoutFinger = findViewById(R.id.layout_settings_finger);
        // Below API level 23 (M), the row is hidden without querying fingerprint support. From M
        // upward, the row is also shown when no fingerprint is enrolled, so that the click handler
        // can tell the user to enrol one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (FingerManager.checkSupport(mContext)) {
                case DEVICE_UNSUPPORTED:
                    layoutFinger.setVisibility(View.GONE);
                    break;
                case SUPPORT_WITHOUT_DATA:
                    layoutFinger.setVisibility(View.VISIBLE);
                    break;
                case SUPPORT:
                    layoutFinger.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            layoutFinger.setVisibility(View.GONE);
        }
        layoutFinger.setOnClickListener(v -> {
            // Support is checked again on each tap instead of reusing the earlier result, so an
            // enrolment made after this screen opened is seen. Only SUPPORT opens
            // FingerSetActivity.
            switch (FingerManager.checkSupport(mContext)) {
                case DEVICE_UNSUPPORTED:
                    ((MyApplication)getApplication()).showMyToast("本机不支持指纹");
                    break;
                case SUPPORT_WITHOUT_DATA:
                    ((MyApplication)getApplication()).showMyToast("请先在手机上录入指纹信息");
                    break;
                case SUPPORT:
                    Intent intent = new Intent(this, FingerSetActivity.class);
                    startActivity(intent);
                    break;
            }
        });

        findViewById(R.id.tv_settings_phone).setOnClickListener(v -> {
            // Changing the phone number requires a verified real-name identity
            AppObservable.bindActivity(this,
                    ApiHttp.http.getAuth3ByDidForAuthApp(
                            ApiParameter.emptyParameters(mContext))
            ).subscribe(userResponse -> {
                // On code 1001, an empty ID-card number means the user is not real-name verified
                // and blocks the change. Code 1002 shows the message inside data, other codes show
                // the top-level message, and a failed request shows a generic failure toast.
                if (userResponse.getCode() == 1001) {
                    if (TextUtils.isEmpty(userResponse.getData().getIdcardNum())) {
                        ((MyApplication) getApplication()).showMyToast("您未实名制认证");
                    } else {
                        Intent intent = new Intent(this, WebviewActivity.class);
                        intent.putExtra("k_view_title", "修改手机号");
                        intent.putExtra("k_url", Constants.WEB.getPhoneChange(mContext));
                        startActivity(intent);
                    }
                } else if (userResponse.getCode() == 1002) {
                    ((MyApplication) getApplication()).showMyToast(userResponse.getData().getMsg());
                } else {
                    ((MyApplication) getApplication()).showMyToast(userResponse.getMsg());
                }
            }, throwable -> {
                ((MyApplication) getApplication()).showMyToast("请求失败");
            });
        });

        findViewById(R.id.layout_settings_zhuxiao).setOnClickListener(v -> {
            Intent intent = new Intent(this, ZhuXiaoActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> finish());

        findViewById(R.id.tv_settings_logout).setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("是否确认退出登录");
            // Confirming uses the neutral button, while the negative button closes the dialog
            // without doing anything. Local data is cleared before the act_logout broadcast is
            // sent and before this screen finishes.
            builder.setNeutralButton("确定", (dialog, which) -> {
                ((MyApplication)getApplication()).clearLocalData();
                Intent intent = new Intent();
                intent.setAction("act_logout");
                sendBroadcast(intent);
                finish();
            });
            builder.setNegativeButton("取消", (dialog, which) -> {});
            builder.create().show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchPwdSetStatus();
    }

    private void fetchPwdSetStatus() {
        AppObservable.bindActivity(this,
                ApiHttp.http.isSetPassword(
                        ApiParameter.emptyParameters(mContext))
        ).subscribe(pwdSetResponse -> {
            if (pwdSetResponse.getCode() == 1001) {
                // Only the string "1" selects the change label, and any other value resets the
                // label to setup. Non-1001 replies and request errors leave the label as it is.
                if (pwdSetResponse.getData().getIsSetPassword().equals("1")) {
                    tvPwdTip.setText("修改密码");
                } else {
                    tvPwdTip.setText("设置密码");
                }
            }
        }, throwable -> {});
    }
}

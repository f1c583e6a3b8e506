/*
 * Collects an ID number and a name, checks them, and passes both to the video recording screen
 * tagged "create_cert". When it opens, it also requests the user's stored identity record and
 * fills both fields if the reply holds an ID number, so the user may only need to confirm. The
 * checks run in a fixed order: empty number, number format, then empty name. The first check that
 * fails shows a toast and stops.
 */
package com.ralvoto.govbusiness.activity.certificate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.recorder.MediaRecorderActivity;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.AppManager;
import com.minevex.zncommonutils.StringUtils;
import com.minevex.znhttputils.operators.AppObservable;

public class AuthorizationUserActivity extends BaseActivity {

    private View vContainer;
    private EditText etNumber;
    private EditText etName;

    @Override
    protected void setUpView() {
        this.vContainer = findViewById(R.id.layout_container);
        this.etNumber = findViewById(R.id.et_authorization_number);
        this.etName = findViewById(R.id.et_authorization_name);
    }

    @Override
    protected void setUpData() {
        setNavigationTitle("实名认证");
        setNavigationBack(v -> finish());

        findViewById(R.id.tv_cert_next).setOnClickListener(v ->
        {
            String number = this.etNumber.getText().toString();
            String name = this.etName.getText().toString();
            if (TextUtils.isEmpty(number)) {
                ((MyApplication) getApplication()).showMyToast("请输入证件号码");
                return;
            }
            if (!StringUtils.checkPeopleCardNum(number)) {
                ((MyApplication) getApplication()).showMyToast("证件号码格式不正确");
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ((MyApplication) getApplication()).showMyToast("请输入姓名");
                return;
            }

            // Registers this activity with AppManager before navigating. Unlike the two earlier
            // screens, this one does not finish itself, so coming back from the recorder lands
            // here with the typed values kept.
            AppManager.getAppManager().addActivity(this);
            Intent intent = new Intent(this, MediaRecorderActivity.class);
            // The recorder receives these three extras. PinInputViewActivity compares its "k_from"
            // extra against this same "create_cert" tag to choose the certificate request.
            intent.putExtra("k_from", "create_cert");
            intent.putExtra("k_number", number);
            intent.putExtra("k_name", name);
            startActivity(intent);
        });

        fetchUser3Info();
    }

    public void fetchUser3Info() {
        AppObservable.bindActivity(this, ApiHttp.http.getAuth3ByDidForAuthApp(ApiParameter.emptyParameters(mContext)))
                .subscribe(userResponse -> {
                    // Prefill happens only for code 1001 with a non-empty ID number; the name is
                    // then written as received. Errors are swallowed, so the fields stay blank for
                    // manual entry.
                    if (userResponse.getCode() != 1001 || TextUtils.isEmpty(userResponse.getData().getIdcardNum()))
                        return;
                    this.etName.setText(userResponse.getData().getName());
                    this.etNumber.setText(userResponse.getData().getIdcardNum());
                }, throwable -> {
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_authorization_user;
    }
}

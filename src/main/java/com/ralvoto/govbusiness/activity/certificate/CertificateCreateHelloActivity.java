/*
 * First screen of the certificate flow: it sets a title and a next button. Next registers this
 * activity with AppManager, opens the agreement screen and finishes this one, so pressing back on
 * the agreement does not return here.
 */
package com.ralvoto.govbusiness.activity.certificate;

import android.content.Intent;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;
import com.minevex.zncommonutils.AppManager;

public class CertificateCreateHelloActivity extends BaseActivity {

    @Override
    protected void setUpView() {
        setNavigationTitle("数字证书");
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> finish());

        findViewById(R.id.tv_cert_next).setOnClickListener(v -> {
            AppManager.getAppManager().addActivity(this);
            startActivity(new Intent(this, CertificateCreateLicencesActivity.class));
            finish();
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_certificate_create_hello;
    }
}

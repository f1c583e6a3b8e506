/*
 * Shows the certificate agreement in a WebView. Next registers this activity with AppManager,
 * opens the real-name screen and finishes this one, so back from that screen skips the agreement.
 */
package com.ralvoto.govbusiness.activity.certificate;

import android.content.Intent;
import android.webkit.WebView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;
import com.minevex.zncommonutils.AppManager;

public class CertificateCreateLicencesActivity extends BaseActivity {

    @Override
    protected void setUpView() {
        setNavigationTitle("数字证书");
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> {
            finish();
        });

        findViewById(R.id.tv_cert_next).setOnClickListener(v -> {
            AppManager.getAppManager().addActivity(this);
            startActivity(new Intent(this, AuthorizationUserActivity.class));
            finish();
        });

        // The agreement comes from a fixed remote address each time the screen opens. The next
        // button works whether or not the page has finished loading.
        WebView webView = findViewById(R.id.webview);
        //加载url
        webView.loadUrl("https://api.cert-service.example:8015/helpList/certagreement.html");
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_certificate_create_licences;
    }
}

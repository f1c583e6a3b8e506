/*
 * Shows a result page whose title and body come from intent extras, with fixed certificate-review
 * text used when either extra is empty. The back arrow and the bottom button both go through
 * pageToBack. When the page was opened from the certificate-creation flow, pageToBack clears the
 * whole activity stack instead of closing only this screen.
 */
package com.ralvoto.govbusiness.activity.common;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;
import com.minevex.zncommonutils.AppManager;

public class FinishViewActivity extends BaseActivity {

    private TextView tvBody;

    /**
     * Holds the k_from extra. Only the exact string create_cert changes how leaving the page
     * behaves, and a null value is handled because the comparison is called on the literal.
     */
    private String userSceneFrom;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_finish_view;
    }

    @Override
    protected void setUpView() {
        userSceneFrom = getIntent().getStringExtra("k_from");

        String kViewTitle = getIntent().getStringExtra("k_view_title");
        setNavigationTitle(TextUtils.isEmpty(kViewTitle) ? "数字证书" : kViewTitle);
        String kBody = getIntent().getStringExtra("k_body");
        kBody = TextUtils.isEmpty(kBody) ?
                "数字证书领取审核中，2小时内反馈结果， 审核期间数字证书无法应用，请耐心等待！" : kBody;
        tvBody = findViewById(R.id.tv_body);
        tvBody.setText(kBody);
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> pageToBack());
        findViewById(R.id.tv_button).setOnClickListener(v -> {
            pageToBack();
        });
    }

    private void pageToBack() {
        if ("create_cert".equals(userSceneFrom)) {
            AppManager.getAppManager().finishAllActivity();
        }
        finish();

    }

}

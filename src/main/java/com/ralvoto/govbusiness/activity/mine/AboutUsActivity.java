/*
 * Shows the about page, where two rows open the user agreement and the privacy policy in
 * WebviewActivity.
 */
package com.ralvoto.govbusiness.activity.mine;

import android.content.Intent;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void setUpView() {
        setNavigationTitle("关于");
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> finish());
        // Both handlers build the same kind of intent. k_url picks the document, and k_view_title
        // carries a fixed loading caption rather than the document's name. The new-task flag is
        // added because the activity is started through mContext instead of this activity. Apart
        // from the URL, the two handlers are identical, so a change to one should usually be made
        // in both.
        findViewById(R.id.layout_html_user).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("k_url", "https://api.app-host.example:8015/helpList/useragreement.html");
                intent.putExtra("k_view_title", "正在加载");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
        });
        findViewById(R.id.layout_html_privacy).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("k_url", "https://api.app-host.example:8015/helpList/privacypolicy.html");
            intent.putExtra("k_view_title", "正在加载");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
    }
}

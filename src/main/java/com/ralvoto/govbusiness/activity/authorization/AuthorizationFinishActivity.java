/*
 * Shows the end of a QR authorization, with the business name passed as "title" above a success
 * line, and closes when its button is tapped.
 */
package com.ralvoto.govbusiness.activity.authorization;

import android.widget.TextView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;

public class AuthorizationFinishActivity extends BaseActivity {

    private TextView tvTitle;

    @Override
    protected void setUpView() {
        String title = getIntent().getStringExtra("title");
        // Example: title X becomes X, a newline, then the success text; a missing or empty title
        // gives the success text alone.
        if (title == null || title.isEmpty()) title = "授权登录成功";
        else title += "\n授权登录成功";
        tvTitle = findViewById(R.id.tv_auth_title);
        tvTitle.setText(title);

        findViewById(R.id.tv_auth_role_finish).setOnClickListener(view -> finish());
    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_authorization_finish;
    }
}

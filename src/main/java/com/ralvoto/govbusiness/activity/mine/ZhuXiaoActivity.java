/*
 * Shows the account cancellation screen from its layout, with a title and a back arrow that
 * finishes it. It sends no requests.
 */
package com.ralvoto.govbusiness.activity.mine;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;

public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_zhu_xiao;
    }

    @Override
    protected void setUpView() {
        setNavigationTitle("注销用户");
    }

    @Override
    protected void setUpData() {
        setNavigationBack(v -> finish());
    }
}

/*
 * Shown when there is no network. The reload button checks the connection; if connected it starts
 * MainActivity and closes itself, otherwise it shows a long toast and stays.
 */
package com.ralvoto.govbusiness;

import android.content.Intent;
import android.widget.Toast;

import com.ralvoto.govbusiness.util.NetStatusUtil;

/**
 * 未连接的页面
 */
public class UnconnectedActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_unconnected;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void setUpData() {
        findViewById(R.id.btn_reload).setOnClickListener(v -> {
            checkNetWork();
        });

    }

    /**
     * 检查网络情况
     */
    private void checkNetWork() {
        // Checked only when the button is pressed, not when the screen opens.
        boolean connection = NetStatusUtil.isConnected(mContext);

        if (connection) {
            //连接成功
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();

        } else {
            Toast.makeText(mContext, "无网络连接，请检查您的网络!", Toast.LENGTH_LONG).show();
        }
    }

}

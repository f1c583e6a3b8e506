/*
 * Finishes the activity when back is pressed twice within two seconds; a lone press only records
 * its uptime and shows a toast asking for one more press.
 */
package com.minevex.zncommonutils;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * 双击返回键退出：第一次提示，2 秒内再按一次关闭页面。
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private long mLastPressTime;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public void onBackPressed() {
        long now = SystemClock.uptimeMillis();
        // Zero means no pending first press; presses at 5000 and 6500 ms differ by 1500, so the
        // activity finishes.
        if (mLastPressTime > 0 && now - mLastPressTime <= EXIT_INTERVAL) {
            mLastPressTime = 0;
            mActivity.finish();
        } else {
            mLastPressTime = now;
            Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }
}

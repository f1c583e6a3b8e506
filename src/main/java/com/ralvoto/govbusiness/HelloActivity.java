/*
 * Shows a splash screen with the app version, then waits two seconds and routes the user onward.
 * With no network it opens UnconnectedActivity. When connected, an empty stored userDid leads to
 * LoginActivity and any other value leads to MainActivity. The splash then finishes.
 */
package com.ralvoto.govbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvoto.govbusiness.util.AppUtils;
import com.ralvoto.govbusiness.util.NetStatusUtil;
import com.minevex.zncommonutils.UserDefaultUtils;

public class HelloActivity extends AppCompatActivity {

    private TextView tvVersion;

    /**
     * onFinish fires after 2000 ms; the 1000 ms ticks are ignored because onTick is empty.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2000,1000) {
        @Override
        public void onTick(long millisUntilFinished) { }

        @Override
        public void onFinish() {
            // Connectivity is checked when the delay ends, not when the screen opens.
            if (NetStatusUtil.isConnected(HelloActivity.this)){
                // An empty or missing userDid sends the user to log in.
                if (TextUtils.isEmpty(UserDefaultUtils.getValue(HelloActivity.this,"userDid"))){
                    startActivity(new Intent(HelloActivity.this,LoginActivity.class));
                }else {
                    startActivity(new Intent(HelloActivity.this,MainActivity.class));
                }
            }else {
                startActivity(new Intent(HelloActivity.this,UnconnectedActivity.class));
            }
            // Finishing removes the splash, so going back from the next screen does not show it
            // again.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        // These window settings come before setContentView, which requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   //去掉信息栏

        setContentView(R.layout.activity_hello);

        //版本
        tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("V:"+ AppUtils.getVerName(HelloActivity.this));

        // The timer starts only after the layout and version text are in place.
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the timer ends opens no next screen.
        countDownTimer.cancel();
        super.onDestroy();
    }
}

/*
 * Runs a camera QR scanning screen that hands the first non-empty decoded text back to the caller
 * as the "result" extra with RESULT_OK. onStart either starts scanning at once or asks for camera
 * permission first. Both routes post a message to a main-looper handler, which starts the camera,
 * shows the scan frame and begins spotting. onStop stops the camera and resets the flash toggle,
 * so coming back to the screen starts again with the light off. Results arrive through the
 * QRCodeView.Delegate callbacks.
 */
package com.ralvoto.govbusiness.activity.scan;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * 二维码扫描
 */
public class QRScanActivity extends BaseActivity implements QRCodeView.Delegate
{
    private String TAG = "QRScanActivity";

    protected QRCodeView qrCodeView;

    // 闪光灯打开的状态
    private boolean openFlash = false;
    // 需要显示的标题
    private String title = null;

    // 闪光灯开关的文本
    private TextView tvFlash;

    /**
     * The handler below does the same thing for any message, whatever its what value.
     */
    private final int MSG_HANDLER_QRCODE = 100;

    @Override
    protected int setLayoutResourceID()
    {
        return R.layout.activity_qrscan;
    }

    @Override
    protected void setUpView()
    {
        title = getIntent().getStringExtra("title");
        // Falls back to a fixed title when the caller passes none.
        if (title == null) title = "扫一扫";

        qrCodeView = findViewById(R.id.zbarview);
        qrCodeView.setDelegate(this);

        tvFlash = findViewById(R.id.activity_qrscan_flash_tv);


        findViewById(R.id.activity_qrscan_flash).setOnClickListener(v -> {
            // openFlash tracks the light so one button toggles it; the label always names the
            // action the next tap will take.
            if (!openFlash)
            {
                tvFlash.setText("关闭闪光灯");
                qrCodeView.openFlashlight(); // 打开闪光灯
                openFlash = true;
            } else
            {
                tvFlash.setText("打开闪光灯");
                qrCodeView.closeFlashlight(); // 关闭闪光灯
                openFlash = false;
            }
        });
    }

    @Override
    protected void setUpData()
    {
        // Uses the title resolved in setUpView.
        setNavigationTitle(title);
        // 返回
        setNavigationBack(v -> {
            finish();
        });
    }

    /**
     * Bound to the main looper, so camera start-up runs on the UI thread whichever thread posts
     * the message.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            qrCodeView.startCamera();
            qrCodeView.showScanRect();
            qrCodeView.startSpot();
        }
    };


    @Override
    protected void onStart()
    {
        super.onStart();
        // With permission already held, scanning starts without a prompt; otherwise the runtime
        // request below decides.
        if (AndPermission.hasPermissions(this, Permission.Group.CAMERA))
            myHandler.sendEmptyMessage(MSG_HANDLER_QRCODE);
        else
            askCameraPermission();
    }

    @Override
    protected void onStop()
    {
        // Pairs with the start in onStart; the camera is released whenever the screen is not
        // visible, and the light goes off with it.
        qrCodeView.stopCamera();
        qrCodeView.stopSpot();
        openFlash = false;
        tvFlash.setText("打开闪光灯");
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    protected void vibrate()
    {
        // 手机震动
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result)
    {
        Log.e(TAG, "onScanQRCodeSuccess: " + result);
        // Null or empty results are ignored here and the screen stays open.
        if (result != null && !result.equals(""))
        {
            vibrate();
            qrCodeView.stopSpot();

            // The caller reads the decoded text from the "result" extra.
            Intent intent = new Intent().putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Brightness changes are not acted on.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark)
    {

    }

    /**
     * Camera open errors are not acted on.
     */
    @Override
    public void onScanQRCodeOpenCameraError()
    {

    }

    /**
     * Restarts spotting only; the camera must already be running.
     */
    public void startSpot()
    {
        qrCodeView.startSpot();
    }


    public void askCameraPermission()
    {
        AndPermission.with(QRScanActivity.this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted((permissions) -> {
                    // Granting the permission takes the same handler path as onStart.
                    myHandler.sendEmptyMessage(MSG_HANDLER_QRCODE);

                })
                .onDenied((permissions) -> {
                    // Denying the permission shows a toast and closes the screen without setting a
                    // result.
                    Toast.makeText(mContext, "您禁止了相机使用权限，请前往手机【设置】开启相机使用权限。", Toast.LENGTH_SHORT).show();
                    finish();
                })
                .start();
    }
}

/*
 * Runs process-wide setup: each process start sets the HTTP base URL, then starts the web core
 * only if the stored "isAgreement" value is "1". Otherwise setup waits for the
 * "com.ralvoto.govbusiness.appstart" broadcast, whose receiver calls the same setupApp. Activities
 * also use this class for the custom toast and the email helper.
 */
package com.ralvoto.govbusiness;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.minevex.zncommonutils.UserDefaultUtils;
import com.minevex.zncommonutils.mytoast.MyToast;
import com.minevex.znhttputils.ZNHttpUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 程序
 */
public class MyApplication extends Application {
    /**
     * 广播
     */
    private BroadcastReceiver myBroadcast  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast calls setupApp again, so initX5Web can run more than once
            // per process.
            setupApp();
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so every later request uses this base address.
        ZNHttpUtils.setUrl_base("https://api.service-host.example:8016");

        //检查是否已经显示了协议界面,
        //已经显示了, 就启动App.
        String isAgreement = UserDefaultUtils.getValue(this, "isAgreement");
        // A missing value (null) counts as not agreed, so the web core waits for the start
        // broadcast.
        if (isAgreement != null && isAgreement.equals("1")){
            setupApp();
        }

        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.ralvoto.govbusiness.appstart");
        registerReceiver(myBroadcast, myIntentFilter);
    }

    public void clearLocalData(){
        //清空个人信息
        UserDefaultUtils.clearValue(this, "userDid");
    }


    public void showMyToast(String alertText) {
        // Inflated with no parent because the view is handed to the toast, not attached to a
        // layout.
        View mView = LayoutInflater.from(this).inflate(R.layout.layout_custom_toast, null);
        TextView textView = mView.findViewById(R.id.tv_toast_text);
        textView.setText(alertText);
        MyToast.putBottomDiyToastShort(this, mView, 250, 0, 230);
    }

    public void sendEmail(String title, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));//设置邮件格式
            intent.putExtra(Intent.EXTRA_SUBJECT, title); // 主题
            intent.putExtra(Intent.EXTRA_TEXT, text); // 正文
            // Needed because this starts an activity from the Application context, which has no
            // task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            // Reached, for example, when no installed app handles "mailto:" and startActivity
            // throws.
            showMyToast("调用邮箱失败，请使用其他途径分享");
        }
    }

    //----------------------------- x5内核的web -----------------------------
    private void initX5Web(){
        //x5內核初始化接口
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }


            @Override
            public void onViewInitFinished(boolean b) {
                //x5加载是否成功
                Log.e("print", "加载内核是否成功:" + b);
            }
        });
        // Allows the web core to download over non-Wi-Fi networks.
        QbSdk.setDownloadWithoutWifi(true);
    }


    /**
     * 启动程序
     */
    private void setupApp() {
        System.out.println("启动程序");

        initX5Web();
    }
}

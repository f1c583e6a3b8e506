// A small stand-in written for this project for com.codersun.fingerprintcompat, with only the members the app calls.
package com.codersun.fingerprintcompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 指纹验证：基于系统 FingerprintManager。
 * 验证前先比对已录入指纹的 id 签名（保存在 SharedPreferences），变化则回调 onFingerDataChange。
 */
public class FingerManager {

    public enum SupportResult {
        DEVICE_UNSUPPORTED, SUPPORT_WITHOUT_DATA, SUPPORT
    }

    private static final String PREFS_NAME = "finger_manager";
    private static final String KEY_FINGER_DATA = "finger_data";

    private Application mApplication;
    private String mTitle;
    private String mDes;
    private String mNegativeText;
    private SimpleFingerCheckCallback mFingerCheckCallback;
    private AonFingerChangeCallback mFingerChangeCallback;

    public static Builder build() {
        return new Builder();
    }

    public static SupportResult checkSupport(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            return SupportResult.DEVICE_UNSUPPORTED;
        }
        return manager.hasEnrolledFingerprints() ? SupportResult.SUPPORT : SupportResult.SUPPORT_WITHOUT_DATA;
    }

    // 记录当前录入指纹的签名
    public static void updateFingerData(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_FINGER_DATA, fingerData(context)).apply();
    }

    private static String fingerData(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (Fingerprint fingerprint : context.getSystemService(FingerprintManager.class).getEnrolledFingerprints()) {
            ids.add(fingerprint.getBiometricId());
        }
        Collections.sort(ids);
        return ids.toString();
    }

    public void startListener(Activity activity) {
        String saved = mApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_FINGER_DATA, null);
        if (saved == null) {
            updateFingerData(mApplication);
        } else if (!saved.equals(fingerData(mApplication))) {
            mFingerChangeCallback.onFingerDataChange();
            return;
        }

        CancellationSignal cancellationSignal = new CancellationSignal();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mDes)
                .setCancelable(false)
                .setNegativeButton(mNegativeText, (d, which) -> {
                    cancellationSignal.cancel();
                    mFingerCheckCallback.onCancel();
                })
                .show();
        activity.getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        dialog.dismiss();
                        mFingerCheckCallback.onSucceed();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        dialog.setMessage("指纹不匹配，请重试");
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        if (cancellationSignal.isCanceled()) {
                            return;
                        }
                        dialog.dismiss();
                        mFingerCheckCallback.onError(String.valueOf(errString));
                    }
                }, null);
    }

    public static class Builder {

        private final FingerManager mFingerManager = new FingerManager();

        public Builder setApplication(Application application) {
            mFingerManager.mApplication = application;
            return this;
        }

        public Builder setTitle(String title) {
            mFingerManager.mTitle = title;
            return this;
        }

        public Builder setDes(String des) {
            mFingerManager.mDes = des;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            mFingerManager.mNegativeText = negativeText;
            return this;
        }

        public Builder setFingerCheckCallback(SimpleFingerCheckCallback fingerCheckCallback) {
            mFingerManager.mFingerCheckCallback = fingerCheckCallback;
            return this;
        }

        public Builder setFingerChangeCallback(AonFingerChangeCallback fingerChangeCallback) {
            mFingerManager.mFingerChangeCallback = fingerChangeCallback;
            return this;
        }

        public FingerManager create() {
            return mFingerManager;
        }
    }
}

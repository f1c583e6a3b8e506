/*
 * Records a face video with MediaRecorder into a file in app storage, Base64-encodes it and posts
 * it with the ID number and name for identity verification. A tap on the record label starts
 * recording; a second tap or the ten-second timer stops it, and stopping always goes on to the
 * upload. On code 1001 it opens the PIN page with the same k_from and closes itself; other codes
 * show a server message. Camera and audio permission is requested during setup, and a denial
 * closes the page.
 */
package com.ralvoto.govbusiness.activity.recorder;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.certificate.PinInputViewActivity;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.Base64;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

/**
 * 人脸视频核验：录制一段人脸视频（files/face_video.mp4），连同 k_number（证件号码）和 k_name（姓名）
 * 提交身份核验；通过后带着同一个 k_from 进入口令设置页。
 */
public class MediaRecorderActivity extends BaseActivity {

    // 最长录制时间，到时自动停止并提交
    private static final int MAX_RECORD_MILLIS = 10000;

    private SurfaceView mSurfaceView;
    private TextView mTvRecord;

    /**
     * Non-null exactly while recording; the label's click handler uses it to choose between start
     * and stop.
     */
    private MediaRecorder mMediaRecorder;
    private File mVideoFile;

    private String mFrom;
    private String mNumber;
    private String mName;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so removeCallbacks in releaseRecorder can cancel the pending
     * auto-stop.
     */
    private final Runnable mAutoStop = this::stopRecord;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_media_recorder;
    }

    @Override
    protected void setUpView() {
        mFrom = getIntent().getStringExtra("k_from");
        mNumber = getIntent().getStringExtra("k_number");
        mName = getIntent().getStringExtra("k_name");
        mVideoFile = new File(getFilesDir(), "face_video.mp4");

        mSurfaceView = findViewById(R.id.sv_recorder_preview);
        mTvRecord = findViewById(R.id.tv_record);
    }

    @Override
    protected void setUpData() {
        setNavigationTitle("人脸识别");
        setNavigationBack(v -> finish());

        // 第一次点击开始录制，再次点击停止并提交
        mTvRecord.setOnClickListener(v -> {
            if (mMediaRecorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        });

        // When both permissions are already granted nothing is asked, and the grant callback is
        // empty, so in either case recording waits for a tap on the label.
        if (!AndPermission.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            askPermission();
        }
    }

    private void askPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                })
                .onDenied(permissions -> {
                    Toast.makeText(mContext, "您禁止了相机或录音权限，请前往手机【设置】开启相关权限。", Toast.LENGTH_SHORT).show();
                    finish();
                })
                .start();
    }

    private void startRecord() {
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: sources, then output format, then encoders, size and
        // output file, all before prepare.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoSize(640, 480);
        mMediaRecorder.setOutputFile(mVideoFile.getAbsolutePath());
        mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            // Releasing sets the recorder back to null, so the next tap tries to start again
            // instead of calling stop.
            releaseRecorder();
            ((MyApplication) getApplication()).showMyToast("录制失败");
            return;
        }
        mTvRecord.setText("停止录制");
        // Stops automatically after 10000 ms; releaseRecorder removes this callback when recording
        // ends sooner.
        mHandler.postDelayed(mAutoStop, MAX_RECORD_MILLIS);
    }

    private void stopRecord() {
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() 在没有录到有效数据时抛出，这时的文件不可用
            mVideoFile.delete();
        }
        releaseRecorder();
        // sendVideo runs after release, so a deleted or missing file makes encodeBase64File throw
        // and only the failure toast is shown.
        sendVideo();
    }

    private void releaseRecorder() {
        mHandler.removeCallbacks(mAutoStop);
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mTvRecord.setText("开始录制");
    }

    private void sendVideo() {
        String video;
        try {
            video = Base64.encodeBase64File(mVideoFile.getPath());
        } catch (Exception e) {
            // 没有录到视频文件
            ((MyApplication) getApplication()).showMyToast("录制失败");
            return;
        }

        // Both the result and the error callbacks dismiss this dialog, which is keyed by mContext.
        LoadDialog.show(mContext);
        AppObservable.bindActivity(this, ApiHttp.http.identityVerification(ApiParameter.identityVerification(mContext, mNumber, mName, video)))
                .subscribe(identityVerificationResponse -> {
                    LoadDialog.dismiss(mContext);
                    // 1002 carries the reason in the msg of data; any other code shows the
                    // top-level msg.
                    if (identityVerificationResponse.getCode() == 1001) {
                        Intent intent = new Intent(this, PinInputViewActivity.class);
                        intent.putExtra("k_from", mFrom);
                        intent.putExtra("k_view_title", "数字证书");
                        startActivity(intent);
                        // Finishing after startActivity takes this page off the back stack, so
                        // back on the PIN page does not return here.
                        finish();
                    } else if (identityVerificationResponse.getCode() == 1002) {
                        ((MyApplication) getApplication()).showMyToast(identityVerificationResponse.getData().getMsg());
                    } else {
                        ((MyApplication) getApplication()).showMyToast(identityVerificationResponse.getMsg());
                    }
                }, throwable -> {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                });
    }

    @Override
    protected void onPause() {
        // 离开页面时放弃正在进行的录制，释放相机
        if (mMediaRecorder != null) {
            // Releasing also cancels the auto-stop and skips the upload, so a recording cut short
            // by leaving the page is discarded.
            releaseRecorder();
        }
        super.onPause();
    }
}

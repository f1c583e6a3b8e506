/*
 * Lets the user switch fingerprint unlock on or off. The on state lives in two preference keys,
 * fingerControl and fingerId, and is mirrored on the button's tag as a Boolean so onClick can read
 * it directly. Switching off only clears the keys locally. Switching on first runs a local
 * fingerprint check, then calls the server through fetchSetFingerData, and stores the keys only
 * when the reply code is 1001. If the enrolled fingerprints change during the check, the switch is
 * forced back off.
 */
package com.ralvoto.govbusiness.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.UserDefaultUtils;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

public class FingerSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its tag holds the current on/off state as a Boolean. Every branch that changes the
     * background image also sets the tag, so a new branch must update both together.
     */
    private ImageButton btnFingerControl;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_finger_set;
    }

    @Override
    protected void setUpView() {

        btnFingerControl = findViewById(R.id.btn_finger_control);
        btnFingerControl.setOnClickListener(this::onClick);
    }

    @Override
    protected void setUpData() {
        setNavigationTitle("指纹开关");

        setNavigationBack(v -> finish());

        // The switch reads as on only when fingerControl is exactly "1" and a fingerId is stored.
        // For example, fingerControl "1" with no fingerId still shows the closed image. This
        // relies on setUpView having already assigned btnFingerControl.
        String fingerControl = UserDefaultUtils.getValue(mContext, "fingerControl");
        String fingerId = UserDefaultUtils.getValue(mContext, "fingerId");
        if (TextUtils.isEmpty(fingerControl) || !fingerControl.equals("1") ||
                TextUtils.isEmpty(fingerId)) {
            btnFingerControl.setTag(false);
            btnFingerControl.setBackgroundResource(R.mipmap.btn_fg_closed);
        } else {
            btnFingerControl.setTag(true);
            btnFingerControl.setBackgroundResource(R.mipmap.btn_fg_open);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is true when the switch is currently on, so the user is turning it off. That
        // path needs no fingerprint check and no server call.
        if ((boolean) view.getTag()) {
            UserDefaultUtils.clearValue(mContext, "fingerControl");
            UserDefaultUtils.clearValue(mContext, "fingerId");
            btnFingerControl.setTag(false);
            btnFingerControl.setBackgroundResource(R.mipmap.btn_fg_closed);
        } else {
            // Enabling happens in two stages: the local fingerprint check must succeed before the
            // server is contacted. The cancel and error callbacks do nothing, which leaves the
            // switch off with nothing saved.
            FingerManager.build()
                    .setApplication(getApplication())
                    .setTitle("指纹验证")
                    .setDes("请按下指纹")
                    .setNegativeText("取消")
                    .setFingerCheckCallback(new SimpleFingerCheckCallback() {

                        @Override
                        public void onSucceed() {
                            fetchSetFingerData();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String errString) {

                        }
                    })
                    .setFingerChangeCallback(new AonFingerChangeCallback() {
                        @Override
                        protected void onFingerDataChange() {
                            // Records the new fingerprint data with FingerManager, then turns the
                            // feature off the same way a manual switch-off does.
                            FingerManager.updateFingerData(FingerSetActivity.this.mContext);
                            ((MyApplication) getApplication())
                                    .showMyToast("指纹数据发生了变化,指纹已关闭,需要重新设置");
                            UserDefaultUtils.clearValue(FingerSetActivity.this.mContext, "fingerControl");
                            UserDefaultUtils.clearValue(FingerSetActivity.this.mContext, "fingerId");
                            btnFingerControl.setTag(false);
                            btnFingerControl.setBackgroundResource(R.mipmap.btn_fg_closed);
                        }
                    })
                    .create().startListener(this);
        }

    }

    private void fetchSetFingerData() {
        LoadDialog.show(mContext);

        // The request is bound to this activity through AppObservable. The loading dialog is
        // dismissed first on both the success and the error path. Code 1002 shows the message
        // nested in data, any other code shows the top-level message, and neither of these changes
        // the switch.
        AppObservable.bindActivity(this,
                ApiHttp.http.setUserFinger(
                        ApiParameter.emptyParameters(mContext))
        ).subscribe(fingerResponse -> {
            LoadDialog.dismiss(mContext);
            if (fingerResponse.getCode() == 1001) {
                UserDefaultUtils.saveValue(mContext, "fingerControl", "1");
                // fingerId comes from the server reply, so the switch reads as on only after a
                // successful round trip.
                UserDefaultUtils.saveValue(mContext, "fingerId",
                        fingerResponse.getData().getFingerId());
                btnFingerControl.setTag(true);
                btnFingerControl.setBackgroundResource(R.mipmap.btn_fg_open);
                ((MyApplication) getApplication()).showMyToast("指纹识别已开启");
            } else if (fingerResponse.getCode() == 1002) {
                ((MyApplication) getApplication()).showMyToast(fingerResponse.getData().getMsg());
            } else {
                ((MyApplication) getApplication()).showMyToast(fingerResponse.getMsg());
            }
        }, throwable -> {
            LoadDialog.dismiss(mContext);
            ((MyApplication)getApplication()).showMyToast("请求失败");
        });
    }
}

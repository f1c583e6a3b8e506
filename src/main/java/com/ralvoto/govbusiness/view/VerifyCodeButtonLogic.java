package com.ralvoto.govbusiness.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralvoto.govbusiness.R;

/**
 * The "get code" button (R.id.tv_get_code) of the login and forgot screens. A tap asks the
 * listener to send the SMS; start() then disables the button for a 60 s countdown ("60s", "59s",
 * ...), after which it reads "重新获取" and can be tapped again.
 */
public class VerifyCodeButtonLogic {

    public interface OnVerifyCodeButtonLogicListener {
        void onSendSmsClick();
    }

    private TextView mTvGetCode;
    private CountDownTimer mCountDownTimer;
    private OnVerifyCodeButtonLogicListener mListener;

    public VerifyCodeButtonLogic(Activity activity) {
        mTvGetCode = (TextView) activity.findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSendSmsClick();
            }
        });
    }

    public void setOnVerifyCodeButtonLogicListener(OnVerifyCodeButtonLogicListener listener) {
        mListener = listener;
    }

    public void start() {
        stop();
        mTvGetCode.setEnabled(false);
        mTvGetCode.setText("60s");
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick still reads "60s".
                mTvGetCode.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText("重新获取");
            }
        }.start();
    }

    /**
     * Cancels a countdown under way; the button keeps its current text and state.
     */
    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}

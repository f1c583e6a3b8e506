package com.ralvoto.govbusiness.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made by its Builder. While it shows, the activity window behind it is dimmed to
 * the background level; dismissing restores full opacity.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context mContext;
    private final float mBackGroundLevel;

    private CommonPopupWindow(Builder builder) {
        super(builder.mView, builder.mWidth, builder.mHeight);
        mContext = builder.mContext;
        mBackGroundLevel = builder.mBackGroundLevel;
        setOutsideTouchable(builder.mOutsideTouchable);
        setOnDismissListener(() -> setWindowAlpha(1.0f));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setWindowAlpha(mBackGroundLevel);
        super.showAtLocation(parent, gravity, x, y);
    }

    private void setWindowAlpha(float alpha) {
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }

    public static class Builder {

        private final Context mContext;
        private View mView;
        private int mWidth;
        private int mHeight;
        private float mBackGroundLevel = 1.0f;
        private boolean mOutsideTouchable;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The popup shows view; layoutResId only names the layout it was inflated from.
         */
        public Builder setView(View view, int layoutResId) {
            mView = view;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * Alpha of the activity window while the popup shows, from 0 (hidden) to 1 (no dimming).
         */
        public Builder setBackGroundLevel(float level) {
            mBackGroundLevel = level;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}

package com.ralvoto.govbusiness.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels, rounded: 10dp is 30px at density 3.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

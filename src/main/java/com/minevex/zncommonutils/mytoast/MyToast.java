package com.minevex.zncommonutils.mytoast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 自定义视图的 Toast，显示在屏幕底部。
 */
public class MyToast {

    /**
     * Short toast showing the given view at the bottom.
     *
     * @param minWidthDp minimum width of the view, in dp
     * @param xOffset    horizontal offset from the bottom centre, in px
     * @param yOffset    distance from the bottom edge, in px
     */
    public static void putBottomDiyToastShort(Context context, View view, int minWidthDp, int xOffset, int yOffset) {
        view.setMinimumWidth((int) (minWidthDp * context.getResources().getDisplayMetrics().density + 0.5f));
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, xOffset, yOffset);
        toast.show();
    }
}

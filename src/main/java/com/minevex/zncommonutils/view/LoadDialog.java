/*
 * Shows at most one modal loading dialog per Context, a progress spinner beside a text label, and
 * keeps it in a static map so dismiss can find and close the same dialog. A second show for a
 * context is ignored until dismiss removes its entry, so each show must be paired with a dismiss.
 */
package com.minevex.zncommonutils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载对话框，每个 Context 最多一个。
 */
public class LoadDialog {

    private static final Map<Context, Dialog> sDialogs = new HashMap<>();

    /**
     * Does nothing when this context already shows a loading dialog.
     */
    public static void show(Context context) {
        if (sDialogs.containsKey(context)) {
            return;
        }
        // 16 dp converted to pixels; at density 2.0 this gives 32 px of padding on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        sDialogs.put(context, dialog);
        dialog.show();
    }

    public static void dismiss(Context context) {
        Dialog dialog = sDialogs.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

/*
 * Drives a four-tab bar in an activity. Tapping a tab layout shows that tab's top indicator, hides
 * the other three and reports the tapped layout's id to the listener. Selection is tracked by view
 * id and starts on tab 1. Tapping or paging to the tab already selected does nothing and sends no
 * callback. pageToView runs the same path from code.
 */
package com.ralvoto.govbusiness.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ralvoto.govbusiness.R;

public class GBTabbarViewLogic {

    public interface OnGBTabBarViewLogicListener {
        void onClick(int viewId);
    }

    private Activity activity;
    /**
     * Starts as tab 1 without touching the indicators, so the layout's initial visibility must
     * already match.
     */
    private int selectedId = R.id.layout_tabbar_1;

    private ImageView ivTop1;
    private ImageView ivTop2;
    private ImageView ivTop3;
    private ImageView ivTop4;

    private OnGBTabBarViewLogicListener onGBTabBarViewLogicListener;

    public GBTabbarViewLogic(Activity activity) {
        this.activity = activity;

        ivTop1 = activity.findViewById(R.id.iv_tabbar_top_1);
        ivTop2 = activity.findViewById(R.id.iv_tabbar_top_2);
        ivTop3 = activity.findViewById(R.id.iv_tabbar_top_3);
        ivTop4 = activity.findViewById(R.id.iv_tabbar_top_4);

        activity.findViewById(R.id.layout_tabbar_1).setOnClickListener(v -> onClick(v));
        activity.findViewById(R.id.layout_tabbar_2).setOnClickListener(v -> onClick(v));
        activity.findViewById(R.id.layout_tabbar_3).setOnClickListener(v -> onClick(v));
        activity.findViewById(R.id.layout_tabbar_4).setOnClickListener(v -> onClick(v));
    }

    /**
     * Tags 1 to 3 choose those tabs; any other value, such as 0, 5 or a negative, falls through to
     * tab 4.
     */
    public void pageToView(int tag) {
        if (tag == 1) {
            onClick(activity.findViewById(R.id.layout_tabbar_1));
        } else if (tag == 2) {
            onClick(activity.findViewById(R.id.layout_tabbar_2));
        } else if (tag == 3) {
            onClick(activity.findViewById(R.id.layout_tabbar_3));
        } else {
            onClick(activity.findViewById(R.id.layout_tabbar_4));
        }
    }

    private void onClick(View v) {
        // The early return means the listener hears only real changes of tab.
        if (selectedId == v.getId()) {
            return;
        }

        selectedId = v.getId();
        switch (selectedId) {
            case R.id.layout_tabbar_1:
                ivTop1.setVisibility(View.VISIBLE);
                ivTop2.setVisibility(View.INVISIBLE);
                ivTop3.setVisibility(View.INVISIBLE);
                ivTop4.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_tabbar_2:
                ivTop1.setVisibility(View.INVISIBLE);
                ivTop2.setVisibility(View.VISIBLE);
                ivTop3.setVisibility(View.INVISIBLE);
                ivTop4.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_tabbar_3:
                ivTop1.setVisibility(View.INVISIBLE);
                ivTop2.setVisibility(View.INVISIBLE);
                ivTop3.setVisibility(View.VISIBLE);
                ivTop4.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_tabbar_4:
                ivTop1.setVisibility(View.INVISIBLE);
                ivTop2.setVisibility(View.INVISIBLE);
                ivTop3.setVisibility(View.INVISIBLE);
                ivTop4.setVisibility(View.VISIBLE);
                break;
        }

        // The listener may be unset, and it gets the layout id, not the tab number.
        if (onGBTabBarViewLogicListener != null) {
            onGBTabBarViewLogicListener.onClick(selectedId);
        }
    }

    public void setOnGBTabBarViewLogicListener(OnGBTabBarViewLogicListener onGBTabBarViewLogicListener) {
        this.onGBTabBarViewLogicListener = onGBTabBarViewLogicListener;
    }
}

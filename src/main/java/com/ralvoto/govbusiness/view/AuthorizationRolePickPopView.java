/*
 * Shows a full-screen popup of role names as tappable rows and reports the tapped row's index, or
 * a cancel, to a listener. The constructor inflates the popup and finds the row container once.
 * Each show() rebuilds the rows from the array, rebinds the cancel button and creates a new popup
 * window. The listener passed to the latest call is therefore the one that receives callbacks.
 */
package com.ralvoto.govbusiness.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.util.CommonPopupWindow;

public class AuthorizationRolePickPopView {

    public interface OnAuthorizationRolePickPopViewListener {
        void onPick(int position);
        void onCancel();
    }

    private Context context;
    private View vContainer;
    private CommonPopupWindow popupWindow;
    private View vPop;
    private LinearLayout layoutItemContainer;

    public AuthorizationRolePickPopView(View vContainer, Context context) {
        this.vContainer = vContainer;
        this.context = context;

        vPop = LayoutInflater.from(context).inflate(R.layout.layout_role_pick_pop, null);
        layoutItemContainer = vPop.findViewById(R.id.layout_role_action_container);
    }

    public static AuthorizationRolePickPopView make(View vContainer, Context context) {
        return new AuthorizationRolePickPopView(vContainer, context);
    }

    public void show(String[] array, OnAuthorizationRolePickPopViewListener onAuthorizationRolePickPopViewListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Clearing first stops rows from an earlier show() from piling up.
        layoutItemContainer.removeAllViews();

        int index = 0;
        for (String string : array) {
            View item = layoutInflater.inflate(R.layout.layout_role_action_item, null);

            TextView tvTitle = item.findViewById(R.id.tv_action_title);
            tvTitle.setText(string);

            // Only the last row hides its divider; with a three-item array, index 2 loses its
            // line.
            if (index == (array.length -1)) {
                item.findViewById(R.id.v_action_line).setVisibility(View.INVISIBLE);
            }

            layoutItemContainer.addView(item);
            // The position is stored as a tag because index changes each pass and so cannot be
            // captured by the lambda; the click reads it back from the tapped view.
            item.setTag(index);
            item.setOnClickListener(view -> {
                int pos = (int)view.getTag();
                // Both pick and cancel dismiss the popup only when a listener was passed, so with
                // null neither tap closes it.
                if (onAuthorizationRolePickPopViewListener != null) {
                    onAuthorizationRolePickPopViewListener.onPick(pos);
                    popupWindow.dismiss();
                }
            });

            index ++ ;
        }

        vPop.findViewById(R.id.tv_pop_cancel).setOnClickListener(view -> {
            if (onAuthorizationRolePickPopViewListener != null) {
                onAuthorizationRolePickPopViewListener.onCancel();
                popupWindow.dismiss();
            }
        });

        // 0.9 sets the background dim level, and outside touches are ignored, so only a row or
        // cancel leaves the popup.
        popupWindow = new CommonPopupWindow.Builder(context)
                .setView(vPop, R.layout.layout_role_pick_pop)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackGroundLevel(0.9f)
                .setOutsideTouchable(false)
                .create();

        popupWindow.showAtLocation(vContainer, Gravity.TOP, 0, 0);
    }
}

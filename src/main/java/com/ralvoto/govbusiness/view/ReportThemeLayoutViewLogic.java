/*
 * Builds the declaration-theme menu for a module. Only the first node of the response is used:
 * each of its children becomes a section with a title and a grid of icon items, four to a row.
 * Each item holds its bean as a view tag, and the shared onClick passes taps to the listener. The
 * loading dialog closes on both success and error.
 */
package com.ralvoto.govbusiness.view;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.bean.DeclarationBean;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

public class ReportThemeLayoutViewLogic implements View.OnClickListener {

    public interface OnDeclarationItemClick {
        void onClick(DeclarationBean declarationBean);
    }

    private Activity activity;
    private LayoutInflater layoutInflater;
    private LinearLayout layoutContainer;
    private OnDeclarationItemClick onDeclarationItemClick;

    public ReportThemeLayoutViewLogic(Activity activity, LinearLayout linearLayout) {
        this.activity = activity;
        this.layoutContainer = linearLayout;

        layoutInflater = LayoutInflater.from(activity);
    }

    public void setupView(String module) {
        // Cleared before the request, so a repeated call replaces the sections rather than adding
        // to them.
        layoutContainer.removeAllViews();

        LoadDialog.show(activity);
        AppObservable.bindActivity(activity, ApiHttp.http.declarationMenu(ApiParameter.declarationMenu(activity, module, null)))
                .subscribe(declarationResponse -> {
                    LoadDialog.dismiss(activity);
                    // Only code 1001 builds sections; any other code shows the response message as
                    // a toast.
                    if (declarationResponse.getCode() == 1001) {
                        // An empty data list leaves the container empty and shows nothing; any
                        // nodes after the first are ignored.
                        if (declarationResponse.getData().size() == 0) {
                            return;
                        }

                        for (DeclarationBean declarationBean : declarationResponse.getData().get(0).getChildrenNode()) {
                            View v = layoutInflater.inflate(R.layout.layout_report_theme_item, null);
                            TextView tvTitle = v.findViewById(R.id.tv_report_menu_title);
                            tvTitle.setText(declarationBean.getName());

                            LinearLayout itemLayout = v.findViewById(R.id.layout_report_menu);
                            setupItemView(itemLayout, declarationBean);

                            layoutContainer.addView(v);
                        }
                    } else {
                        ((MyApplication) activity.getApplication()).showMyToast(declarationResponse.getMsg());
                    }
                }, throwable -> {
                    // An error only closes the dialog and shows no message.
                    LoadDialog.dismiss(activity);
                });
    }

    public void setOnDeclarationItemClick(OnDeclarationItemClick onDeclarationItemClick) {
        this.onDeclarationItemClick = onDeclarationItemClick;
    }

    /**
     * The row count is size divided by 4, rounded up: 9 children give 2 + 1 = 3 rows, and the last
     * row has one item and three empty slots. 8 children give exactly 2 rows. With 0 children
     * there are no rows, so the section shows only its title.
     */
    private void setupItemView(LinearLayout rootLayout, DeclarationBean declarationBean) {
        int size = declarationBean.getChildrenNode().size();
        int rowCount = 0;
        if (size % 4 == 0) {
            rowCount = size / 4;
        } else {
            rowCount = (size / 4) + 1;
        }

        Log.e(ReportThemeLayoutViewLogic.class.getName(), "line:" + rowCount);

        for (int i = 0; i < rowCount; i++) {
            View v = layoutInflater.inflate(R.layout.layout_report_theme_item_item, null);
            // Each row layout has four fixed slots, and j chooses which slot's views are filled;
            // index walks the children row by row.
            for (int j = 0; j < 4; j++) {
                int index = i * 4 + j;
                DeclarationBean item = null;
                if (index < size) {
                    item = declarationBean.getChildrenNode().get(index);
                }

                // Slot 1's views are the default and are replaced below when j is 1, 2 or 3.
                LinearLayout itemLayout = v.findViewById(R.id.layout_item_1);
                TextView itemText = v.findViewById(R.id.tv_item_1);
                ImageView itemIv = v.findViewById(R.id.iv_item_1);

                if (j == 1) {
                    itemLayout = v.findViewById(R.id.layout_item_2);
                    itemText = v.findViewById(R.id.tv_item_2);
                    itemIv = v.findViewById(R.id.iv_item_2);
                }

                if (j == 2) {
                    itemLayout = v.findViewById(R.id.layout_item_3);
                    itemText = v.findViewById(R.id.tv_item_3);
                    itemIv = v.findViewById(R.id.iv_item_3);
                }

                if (j == 3) {
                    itemLayout = v.findViewById(R.id.layout_item_4);
                    itemText = v.findViewById(R.id.tv_item_4);
                    itemIv = v.findViewById(R.id.iv_item_4);
                }

                // Empty slots become INVISIBLE rather than GONE, so they still take up space and
                // the filled slots stay in their columns; the tag is cleared.
                if (item == null) {
                    itemLayout.setTag(null);
                    itemLayout.setVisibility(View.INVISIBLE);
                } else {
                    itemLayout.setTag(item);
                    itemLayout.setOnClickListener(this::onClick);

                    itemLayout.setVisibility(View.VISIBLE);
                    itemText.setText(item.getName());
                    // Glide loads the icon asynchronously into the slot's image view, tied to the
                    // activity.
                    Glide.with(activity).load(item.getMenuDataIcon()).into(itemIv);
                }
            }

            rootLayout.addView(v);
        }
    }

    @Override
    public void onClick(View view) {
        // Only slots that hold an item get this listener, so the tag here is the DeclarationBean
        // set in setupItemView.
        DeclarationBean declarationBean = (DeclarationBean) view.getTag();

        if (onDeclarationItemClick != null) {
            onDeclarationItemClick.onClick(declarationBean);
        }
    }
}

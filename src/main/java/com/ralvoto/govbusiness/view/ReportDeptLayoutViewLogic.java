/*
 * Fills a container with department rows fetched for a module and reports the tapped row's bean to
 * a listener. setupView clears the container, shows a loading dialog and subscribes to the request
 * bound to the activity. The dialog is dismissed on both success and error. Each row holds its
 * bean as a view tag, which the shared onClick reads back.
 */
package com.ralvoto.govbusiness.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.bean.CommissionOfficeBean;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

public class ReportDeptLayoutViewLogic implements View.OnClickListener {

    public interface OnDeptItemClick {
        void onClick(CommissionOfficeBean commissionOfficeBean);
    }

    private Activity activity;
    private LinearLayout layoutContainer;
    private LayoutInflater layoutInflater;
    private OnDeptItemClick onDeptItemClick;

    public ReportDeptLayoutViewLogic(Activity activity, LinearLayout linearLayout) {
        this.layoutContainer = linearLayout;
        this.activity = activity;

        layoutInflater = LayoutInflater.from(activity);
    }

    public void setupView(String module) {
        // Clearing before the request means a repeated call replaces the rows; after a failure the
        // container stays empty.
        layoutContainer.removeAllViews();

        LoadDialog.show(activity);
        AppObservable.bindActivity(activity, ApiHttp.http.commissionOffice(ApiParameter.declarationMenu(activity, module, null)))
                .subscribe(commissionOfficeResponse -> {
                    LoadDialog.dismiss(activity);
                    // Only code 1001 builds rows; any other code shows the response message as a
                    // toast.
                    if (commissionOfficeResponse.getCode() == 1001) {
                        for (CommissionOfficeBean commissionOfficeBean : commissionOfficeResponse.getData()) {
                            View v = layoutInflater.inflate(R.layout.layout_report_dept_item, null);
                            v.setTag(commissionOfficeBean);
                            // The shared onClick depends on the tag set just above to recover the
                            // bean.
                            v.setOnClickListener(this::onClick);

                            TextView tvTitle = v.findViewById(R.id.tv_item_title);
                            TextView tvDesc = v.findViewById(R.id.tv_item_desc);
                            TextView tvNum = v.findViewById(R.id.tv_item_number);

                            tvTitle.setText(commissionOfficeBean.getCommissionName());
                            tvDesc.setText(commissionOfficeBean.getCommissionDesc());
                            // The service count is shown with a fixed suffix, so a count of 3
                            // reads as 3 followed by that suffix.
                            tvNum.setText(commissionOfficeBean.getServiceNum() + "项服务");

                            layoutContainer.addView(v);
                        }
                    } else {
                        ((MyApplication) activity.getApplication()).showMyToast(commissionOfficeResponse.getMsg());
                    }
                }, throwable -> {
                    // An error only closes the dialog and shows no message.
                    LoadDialog.dismiss(activity);
                });
    }

    public void setOnDeptItemClick(OnDeptItemClick onDeptItemClick) {
        this.onDeptItemClick = onDeptItemClick;
    }

    @Override
    public void onClick(View view) {
        CommissionOfficeBean commissionOfficeBean = (CommissionOfficeBean) view.getTag();

        if (onDeptItemClick != null) {
            onDeptItemClick.onClick(commissionOfficeBean);
        }
    }
}

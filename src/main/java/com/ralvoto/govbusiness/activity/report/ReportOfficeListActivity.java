/*
 * Reads pid, serviceGoal and title from the launching intent, loads the declaration templates for
 * pid, and shows them as one titled group of two-per-row cells. The response handler relies on
 * setUpView having already filled the inflater, container and extras. serviceGoal does not go into
 * the request; it only chooses the group header's text. Tapping a filled cell opens
 * WebviewActivity with the template's name and target URL, taken from the bean stored as the
 * cell's tag.
 */
package com.ralvoto.govbusiness.activity.report;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.bean.OfficeChildBean;
import com.ralvoto.govbusiness.bean.OfficeChildResponse;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

import java.util.List;

public class ReportOfficeListActivity extends BaseActivity implements View.OnClickListener {


    /**
     * pid is the request parameter; serviceGoal picks the header label and title is shown in the
     * navigation bar.
     */
    private String pid;
    private String serviceGoal;
    private String title;

    private LinearLayout layoutContainer;
    private LayoutInflater layoutInflater;

    @Override
    protected void setUpView() {
        layoutInflater = LayoutInflater.from(mContext);
        layoutContainer = findViewById(R.id.layout_report_container);
        pid = getIntent().getStringExtra("pid");
        serviceGoal = getIntent().getStringExtra("serviceGoal");
        title = getIntent().getStringExtra("title");

        // A null or empty value for any of the three extras closes the screen.
        if (
                TextUtils.isEmpty(pid) || TextUtils.isEmpty(serviceGoal)
                        ||
                        TextUtils.isEmpty(title)) finish();

        setNavigationTitle(title);
        setNavigationBack(view -> finish());

    }

    @Override
    protected void setUpData() {
        // The loading dialog is dismissed on both the success path and the error path below.
        LoadDialog.show(mContext);
        AppObservable.bindActivity(
                this,
                ApiHttp.http.getTemplatByCommissionId(ApiParameter.getTemplateByCommissionId(mContext, pid)))
                .subscribe(officeChildResponse ->
                {
                    LoadDialog.dismiss(mContext);
                    // Only code 1001 counts as success; any other code shows the server's message
                    // as a toast, and a failed request shows a fixed toast instead.
                    if (officeChildResponse.getCode() == 1001) {
                        setupContainerView(officeChildResponse.getData());
                    } else {
                        ((MyApplication) getApplication()).showMyToast(officeChildResponse.getMsg());
                    }

                }, throwable ->
                {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_report_office_list;
    }


    /**
     * Adds exactly one header, the template rows and a spacer, appending to whatever the container
     * already holds.
     */
    private void setupContainerView(OfficeChildResponse.OfficeDataBean officeDataBean) {

        // The header gets one fixed label when serviceGoal is "1" and the other label for any
        // other value.
        View headerView = layoutInflater.inflate(R.layout.layout_report_child_top, null);
        ((TextView) headerView.findViewById(R.id.tv_title)).setText(serviceGoal.equals("1") ? "个人服务" : "企业服务");
        layoutContainer.addView(headerView);


        setupChildView(officeDataBean.getDeclarationTemplateList());


        LinearLayout linearLayout = new LinearLayout(mContext);
        // LayoutParams sizes are raw pixels, so the spacer is 20 px tall whatever the screen
        // density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);
        layoutContainer.addView(linearLayout, layoutParams);

    }

    private void setupChildView(List<OfficeChildBean> children) {

        int size = children.size();
        // Rounds size / 2 up, one row per pair: 3 templates give 2 rows, the second holding one
        // item; an empty list adds no rows.
        int rowCount = size % 2 == 0 ? size / 2 : size / 2 + 1;

        for (int i = 0; i < rowCount; i++) {
            View childView = layoutInflater.inflate(R.layout.layout_report_child_layout, null);


            for (int j = 0; j < 2; j++) {
                // Row i holds items 2i and 2i + 1, so row 2 shows items 4 and 5.
                int index = j + 2 * i;

                OfficeChildBean officeChildBean = null;
                if (index < size)
                    officeChildBean = children.get(index);

                // Starts from the left cell's views and switches to the right cell's views when j
                // is 1.
                LinearLayout cellLayout = childView.findViewById(R.id.layout1);
                TextView tvName = childView.findViewById(R.id.tv_name1);
                ImageView ivPhoto = childView.findViewById(R.id.iv_photo1);

                if (j == 1) {
                    cellLayout = childView.findViewById(R.id.layout2);
                    tvName = childView.findViewById(R.id.tv_name2);
                    ivPhoto = childView.findViewById(R.id.iv_photo2);
                }

                if (officeChildBean == null) {
                    cellLayout.setTag(null);
                    // INVISIBLE rather than GONE keeps the empty right cell's space in the row.
                    cellLayout.setVisibility(View.INVISIBLE);

                } else {

                    // The tag carries the template to onClick; empty cells get a null tag and no
                    // listener.
                    cellLayout.setTag(officeChildBean);
                    cellLayout.setOnClickListener(this::onClick);

                    cellLayout.setVisibility(View.VISIBLE);

                    tvName.setText(officeChildBean.getDeclarationTemplateName());
                    Glide.with(mContext).load(officeChildBean.getDeclarationTemplatePreviewImg()).into(ivPhoto);

                }

            }


            layoutContainer.addView(childView);

        }

    }

    @Override
    public void onClick(View view) {
        // Only cells that were given both a template tag and this listener in setupChildView call
        // this, so the tag is an OfficeChildBean.
        OfficeChildBean officeChildBean = ((OfficeChildBean) view.getTag());

        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("k_view_title", officeChildBean.getDeclarationTemplateName());
        intent.putExtra("k_url", officeChildBean.getDeclarationTemplateTargetUrl());
        startActivity(intent);

    }

}

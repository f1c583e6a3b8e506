/*
 * Reads pid, serviceGoal and title from the launching intent, requests the declaration menu for
 * them, and builds the whole screen by hand inside a single LinearLayout container. The response
 * handler relies on setUpView having already filled the inflater, container and extras. Each
 * top-level DeclarationBean in the response becomes a header showing its name, then its children
 * laid out two per row, then a thin spacer. Tapping a filled cell opens WebviewActivity with that
 * child's name and target URL, read from the bean stored as the cell's tag.
 */
package com.ralvoto.govbusiness.activity.report;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralvoto.govbusiness.bean.DeclarationBean;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

import java.util.List;

public class ReportMenuListActivity extends BaseActivity implements View.OnClickListener{


    /**
     * pid and serviceGoal are sent as request parameters; title is only shown in the navigation
     * bar.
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
                ApiHttp.http.declarationMenuByPid(ApiParameter.declarationMenu(mContext, serviceGoal, pid)))
                .subscribe(declarationResponse ->
                {
                    LoadDialog.dismiss(mContext);
                    // Only code 1001 counts as success; any other code shows the server's message
                    // as a toast, and a failed request shows a fixed toast instead.
                    if (declarationResponse.getCode() == 1001) {
                        setupContainerView(declarationResponse.getData());
                    } else {
                        ((MyApplication) getApplication()).showMyToast(declarationResponse.getMsg());
                    }

                }, throwable ->
                {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_report_menu_list;
    }


    /**
     * Appends to the container without clearing it, adding header, rows and spacer for each group
     * in list order.
     */
    private void setupContainerView(List<DeclarationBean> list) {

        for (DeclarationBean declarationBean : list) {
            // Inflated with no parent, so addView gives it the container's default layout params.
            View headerView = layoutInflater.inflate(R.layout.layout_report_child_top,null);
            ((TextView) headerView.findViewById(R.id.tv_title)).setText(declarationBean.getName());
            layoutContainer.addView(headerView);

            setupChildView(declarationBean.getChildrenNode());


            LinearLayout linearLayout = new LinearLayout(mContext);
            // LayoutParams sizes are raw pixels, so the spacer is 20 px tall whatever the screen
            // density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,20);
            layoutContainer.addView(linearLayout,layoutParams);
        }


        }

    private void setupChildView(List<DeclarationBean> children) {

        int size = children.size();
        // Rounds size / 2 up, one row per pair: 5 children give 3 rows, the last holding one item;
        // an empty list adds no rows.
        int rowCount = size%2 == 0 ? size /2 : size /2+1;

        for (int i = 0; i < rowCount; i++) {
            View childView = layoutInflater.inflate(R.layout.layout_report_child_layout,null);


            for (int j = 0; j < 2; j++) {
                // Row i holds items 2i and 2i + 1, so row 1 shows items 2 and 3.
                int index = j+2*i;

                DeclarationBean declarationBean = null;
                if (index < size)
                    declarationBean = children.get(index);

                // Starts from the left cell's views and switches to the right cell's views when j
                // is 1.
                LinearLayout cellLayout = childView.findViewById(R.id.layout1);
                TextView tvName = childView.findViewById(R.id.tv_name1);
                ImageView ivPhoto = childView.findViewById(R.id.iv_photo1);

                if (j == 1) {
                    cellLayout = childView.findViewById(R.id.layout2);
                    tvName =  childView.findViewById(R.id.tv_name2);
                    ivPhoto = childView.findViewById(R.id.iv_photo2);
                }

                if (declarationBean == null) {
                    cellLayout.setTag(null);
                    // INVISIBLE rather than GONE keeps the empty right cell's space in the row.
                    cellLayout.setVisibility(View.INVISIBLE);

                } else {
                    Log.e("aaaa","aaa:"+declarationBean.getMenuDataIcon());

                    // The tag carries the bean to onClick; empty cells get a null tag and no
                    // listener.
                    cellLayout.setTag(declarationBean);
                    cellLayout.setOnClickListener(this::onClick);

                    cellLayout.setVisibility(View.VISIBLE);

                    tvName.setText(declarationBean.getName());
                    Glide.with(mContext).load(declarationBean.getMenuDataIcon()).into(ivPhoto);

                }

            }


            layoutContainer.addView(childView);

        }

    }

    @Override
    public void onClick(View view) {
        // Only cells that were given both a bean tag and this listener in setupChildView call
        // this, so the tag is a DeclarationBean.
        DeclarationBean  declarationBean = ((DeclarationBean) view.getTag());

        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("k_view_title",declarationBean.getName());
        intent.putExtra("k_url",declarationBean.getMenuDataTargetUrl());
        startActivity(intent);

    }
}

/*
 * Lists announcements fetched from the server and opens one in AnnouncementDetailActivity when it
 * is tapped. setUpView builds a vertical RecyclerView with an AnnouncementAdapter whose item click
 * passes the tapped AnnouncementBean as the "bean" extra, which the detail screen reads back.
 * setUpData then requests the list with empty parameters behind a loading dialog and fills the
 * adapter from the response.
 */
package com.ralvoto.govbusiness.activity.announcement;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.adapter.AnnouncementAdapter;
import com.ralvoto.govbusiness.bean.AnnouncementBean;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

public class AnnouncementActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AnnouncementAdapter announcementAdapter;

    @Override
    protected void setUpView() {
        setNavigationTitle("公告");
        setNavigationBack(view -> finish());

        recyclerView = findViewById(R.id.listview);
        //设置管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        announcementAdapter = new AnnouncementAdapter();
        recyclerView.setAdapter(announcementAdapter);
        // The adapter hands the item back as a general type, so it is cast to AnnouncementBean;
        // the detail screen reads it with getSerializableExtra under the same "bean" key.
        announcementAdapter.setOnListItemClick(bean -> {
            AnnouncementBean announcementBean = (AnnouncementBean) bean;
            Intent intent = new Intent(this, AnnouncementDetailActivity.class);
            intent.putExtra("bean", announcementBean);
            startActivity(intent);
        });

    }

    @Override
    protected void setUpData() {
        LoadDialog.show(mContext);
        AppObservable.bindActivity(this, ApiHttp.http.announcementList(
                        ApiParameter.emptyParameters(mContext)))
                .subscribe(announcementResponse -> {
                    // The dialog is dismissed first on both the result path and the error path, so
                    // it does not stay up after the request ends.
                    LoadDialog.dismiss(mContext);
                    // Only response code 1001 fills the list; any other code shows the server's
                    // message and leaves the list as it was.
                    if (announcementResponse.getCode() == 1001)
                        announcementAdapter.setDataList(announcementResponse.getData());
                    else ((MyApplication) getApplication()).showMyToast(announcementResponse.getMsg());
                }, throwable -> {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                    // A failed request closes the screen instead of leaving an empty list.
                    finish();
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_announcement;
    }
}

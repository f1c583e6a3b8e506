/*
 * Shows a document whose location arrives in the "url" extra by handing it to SuperFileView to
 * download and display, then stops that display when the activity stops.
 */
package com.ralvoto.govbusiness.activity;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.view.SuperFileView;

public class FileActivity extends BaseActivity {
    private SuperFileView mSuperFileView;

    @Override
    protected void setUpView() {
        mSuperFileView = findViewById(R.id.activity_file_view);
        // The extra is passed on unchecked, so callers must put the location under the key "url".
        String path = getIntent().getStringExtra("url");
        mSuperFileView.downLoadAndDisplay(path);
        setNavigationTitle("文件查看");
        setNavigationBack(view -> finish());
    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_file;
    }

    @Override
    protected void onStop() {
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
        super.onStop();
    }
}

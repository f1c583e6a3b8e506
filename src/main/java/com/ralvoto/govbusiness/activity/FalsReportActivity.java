/*
 * Collects a declaration form of three text fields and checks that each is filled in before
 * acknowledging it. The button handler tests the unit name, the matter and its description in that
 * order, stopping at the first empty one with a toast asking for it. When all three have text it
 * shows a success toast and clears every field, without sending the entered text anywhere in this
 * code.
 */
package com.ralvoto.govbusiness.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;

public class FalsReportActivity extends BaseActivity {


    @Override
    protected void setUpView() {
        setNavigationTitle("申报");
    }

    @Override
    protected void setUpData() {
        setNavigationBack(view -> finish());

        EditText etName = findViewById(R.id.et_name);
        EditText etBody = findViewById(R.id.et_body);
        EditText etBody2 = findViewById(R.id.et_body2);

        findViewById(R.id.tv_settings_logout).setOnClickListener(view -> {
            if (TextUtils.isEmpty(etName.getText().toString())) {
                ((MyApplication) getApplication()).showMyToast("请输入单位名称");
                return;
            }
            if (TextUtils.isEmpty(etBody.getText().toString())) {
                ((MyApplication) getApplication()).showMyToast("请输入申报事项");
                return;
            }
            if (TextUtils.isEmpty(etBody2.getText().toString())) {
                ((MyApplication) getApplication()).showMyToast("请输入事项描述");
                return;
            }
            ((MyApplication) getApplication()).showMyToast("提交成功");
            // Clearing all three fields after success means a second tap with no new input fails
            // the unit-name check again.
            etName.setText("");
            etBody.setText("");
            etBody2.setText("");
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_fals_report;
    }

}

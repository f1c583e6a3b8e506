package com.ralvoto.govbusiness.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The report form checks its three fields in order, then submits and clears them. */
public class FalsReportActivityTest extends AppTestBase {

    @Test
    public void checksFieldsInOrderThenSubmitsAndClears() {
        FalsReportActivity form = Robolectric.buildActivity(FalsReportActivity.class).setup().get();
        EditText[] fields = {form.findViewById(R.id.et_name), form.findViewById(R.id.et_body), form.findViewById(R.id.et_body2)};
        String[] prompts = {"请输入单位名称", "请输入申报事项", "请输入事项描述", "提交成功"};
        for (int empty = 0; empty < 4; empty++) { // fields from index empty on are left empty
            for (int i = 0; i < 3; i++) fields[i].setText(i < empty ? "x" : "");
            form.findViewById(R.id.tv_settings_logout).performClick();
            assertEquals(prompts[empty], lastToast());
        }
        assertEquals("", fields[0].getText() + "" + fields[1].getText() + fields[2].getText());
    }
}

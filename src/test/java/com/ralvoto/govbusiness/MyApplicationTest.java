package com.ralvoto.govbusiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sharing by mail opens the mail app with subject and text, or says the mail app cannot be used. */
public class MyApplicationTest extends AppTestBase {

    @Test
    public void sendEmailStartsMailIntentOrToastsWithoutMailApp() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.sendEmail("办事指南", "请查看附件");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("办事指南", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("请查看附件", mail.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(app).checkActivities(true);
        app.sendEmail("办事指南", "请查看附件");
        assertEquals("调用邮箱失败，请使用其他途径分享", lastToast());
    }
}

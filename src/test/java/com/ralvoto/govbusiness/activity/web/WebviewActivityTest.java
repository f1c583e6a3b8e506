package com.ralvoto.govbusiness.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.FileActivity;
import com.ralvoto.govbusiness.activity.certificate.PinInputViewActivity;
import com.ralvoto.govbusiness.activity.certificate.PinVerificationViewActivity;
import com.ralvoto.govbusiness.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

/** The web page host and the page's bridge `callAndroid`. */
public class WebviewActivityTest extends AppTestBase {

    private static final String PORTAL = "http://api.portal.example:2009";

    private WebviewActivity activity;
    private WebView webView;
    private MSWLJavascriptInterface bridge;

    private void open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("k_url", url).putExtra("k_view_title", title);
        activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        bridge = (MSWLJavascriptInterface) shadowOf(webView).getJavascriptInterface("callAndroid");
    }

    /** Runs a bridge call as the page makes it, then lets the main thread run. */
    private static void page(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        latestAlert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the WebView debugging switch, which Robolectric's own shadow drops. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void pageLoadsWithTitleAndBridgeOpensPagesToastsLoadsAndCloses() throws Exception {
        String userDid = signUp(newPhone());
        open(PORTAL + "/#/home", "办事服务");
        assertEquals(Boolean.FALSE, DebuggingShadow.debugging); // a build that is not debuggable
        assertEquals(PORTAL + "/#/home", loaded());
        assertEquals("办事服务", ((TextView) activity.findViewById(R.id.tv_navigation_title)).getText().toString());

        page(() -> bridge.openWebView("/#/cert"));
        Intent next = started();
        assertEquals(WebviewActivity.class.getName(), className(next));
        assertEquals(PORTAL + "/#/cert?appKey=YOUR_APP_KEY&userDid=" + userDid, next.getStringExtra("k_url"));
        page(() -> bridge.openPDF("http://127.0.0.1:1/guide.pdf"));
        next = started();
        assertEquals(FileActivity.class.getName(), className(next));
        assertEquals("http://127.0.0.1:1/guide.pdf", next.getStringExtra("url"));

        page(() -> bridge.toast("保存成功"));
        assertEquals("保存成功", lastToast());
        page(bridge::showLoading);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page(bridge::hideLoading);
        assertFalse(loading.isShowing());

        // Back goes back in the page while it has history, then leaves.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.btn_navigation_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page(bridge::closeWebView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openWebViewKeepsAbsoluteUrlsAndBuildsPortalUrlsFromRoutes() throws Exception {
        String userDid = signUp(newPhone());
        open(PORTAL + "/#/home", null);
        String[][] cases = {
                {"https://www.gov.example/a?b=1", "https://www.gov.example/a?b=1"},
                {"#/stamp", PORTAL + "/#/stamp?appKey=YOUR_APP_KEY&userDid=" + userDid},
                {"/#/auth?id=7", PORTAL + "/#/auth?id=7&appKey=YOUR_APP_KEY&userDid=" + userDid},
        };
        for (String[] c : cases) {
            page(() -> bridge.openWebView(c[0]));
            assertEquals(c[1], started().getStringExtra("k_url"));
        }
    }

    @Test
    public void authPasswordOpensPinResetOrPinCheckWhoseAnswerGoesBackToPage() throws Exception {
        open(PORTAL + "/#/cert", "证书");
        page(() -> bridge.authPassword("2"));
        Intent reset = started();
        assertEquals(PinInputViewActivity.class.getName(), className(reset));
        assertEquals("reset_pin", reset.getStringExtra("k_from"));

        page(() -> bridge.authPassword("sign"));
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PinVerificationViewActivity.class.getName(), className(check.intent));
        assertEquals(999, check.requestCode);
        assertEquals("sign", check.intent.getStringExtra("k_pin_scene"));
        // What the PIN screen hands back on a correct PIN.
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK,
                new Intent().putExtra("k_pin", "135790").putExtra("k_pin_scene", "sign"));
        assertEquals("javascript:onAuthPassword('sign','135790')", loaded());
    }

    @Test
    public void chooseFileSendsCroppedGalleryImageAndPickedFileToPage() throws Exception {
        open(PORTAL + "/#/upload", "上传");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page(bridge::chooseFile);
        String js = loaded();
        assertTrue(js, js.startsWith("javascript:onChooseFile('") && js.endsWith("')"));
        byte[] image = Base64.decode(js.substring(25, js.length() - 2).replace("\\u000a", ""), Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(40, cropped.getWidth());
        assertEquals(30, cropped.getHeight());

        File doc = new File(activity.getCacheDir(), "form.txt");
        Files.write(doc.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        page(bridge::chooseFile1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        FilePickerManager.INSTANCE.saveData(Collections.singletonList(doc.getPath()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("javascript:onChooseFile('aGVsbG8=\\u000a')", loaded());
    }

    @Test
    public void navTextAndRefreshFollowThePage() throws Exception {
        signUp(newPhone());
        open(PORTAL + "/#/enterprise", "企业管理");
        TextView text = activity.findViewById(R.id.btn_navigation_right1);
        View button = activity.findViewById(R.id.btn_navigation_right2);
        page(() -> bridge.showText("变更记录", 1));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("变更记录", text.getText().toString());
        text.performClick();
        Intent record = started();
        assertEquals("变更记录", record.getStringExtra("k_view_title"));
        assertEquals(Constants.WEB.getEnterpriseRecord(activity), record.getStringExtra("k_url"));

        page(() -> bridge.showText("", 2));
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals("javascript:onTextClick('2')", loaded());
        page(bridge::hideText);
        assertEquals(View.INVISIBLE, button.getVisibility());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        page(() -> bridge.disableRefresh(0));
        assertFalse(refresh.isEnabled());
        page(() -> bridge.disableRefresh(1));
        assertTrue(refresh.isEnabled());
        pullDown(refresh);
        assertEquals("javascript:showRefresh()", loaded());
        assertTrue(refresh.isRefreshing());
        page(bridge::hideRefresh);
        assertFalse(refresh.isRefreshing());
    }

    private static void pullDown(ViewGroup view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 640; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 640, 0));
        // The spinner's listener runs when a drawn frame ends its animation; Robolectric draws no frames.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) animationEnd.invoke(view.getChildAt(i));
        }
    }

    @Test
    public void pageFileChooserAndJsDialogsAnswerThePage() throws Exception {
        open(PORTAL + "/#/form", "表单");
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onReceivedTitle(webView, "Document");
        chrome.onReceivedTitle(webView, "申报表");
        assertEquals("申报表", ((TextView) activity.findViewById(R.id.tv_navigation_title)).getText().toString());

        List<Uri[]> chosen = new ArrayList<>();
        chrome.onShowFileChooser(webView, chosen::add, null);
        AlertDialog chooser = latestAlert();
        assertEquals("相机", chooser.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        Intent get = album.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, chosen.size());
        assertEquals(picked, chosen.get(0)[0]);

        // 相机 without the permission asks for it; once allowed, the camera starts and its photo goes to the page.
        chrome.onShowFileChooser(webView, chosen::add, null);
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, chosen.size());
        assertEquals("file", chosen.get(1)[0].getScheme());

        JsResult alert = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(webView, PORTAL, "已提交", alert));
        assertEquals("确定", latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.getResult());
        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(webView, PORTAL, "确认删除？", confirm);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(shadowOf(confirm).wasCancelled());
        JsPromptResult prompt = new JsPromptResult(r -> { });
        chrome.onJsPrompt(webView, PORTAL, "姓名", "张三", prompt);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("张三", prompt.getStringResult());
    }

    @Test
    public void valuesSentBackToThePageAreEscaped() {
        assertEquals("javascript:onAuthPassword('a\\u0027b\\u005cc','x\\u000ay')",
                MSWLJavascriptInterface.responseOnAuthPassword("a'b\\c", "x\ny"));
        assertEquals("javascript:onTextClick('\\u53d8\\u0022 ok')", MSWLJavascriptInterface.responseOnTextClick("变\" ok"));
        assertEquals("javascript:onAuthPassword('null','1')", MSWLJavascriptInterface.responseOnAuthPassword(null, "1"));
        assertEquals("javascript:onChooseFile('aGk+/w==')", MSWLJavascriptInterface.responseOnChooseFile("aGk+/w=="));
    }
}

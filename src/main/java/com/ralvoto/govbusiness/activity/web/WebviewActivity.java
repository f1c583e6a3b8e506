/*
 * Hosts a web page inside a WebView and bridges it to native features: a JavaScript object named
 * callAndroid forwards page requests to onJavascriptInterfaceCallBack, and native results go back
 * by loading JavaScript strings built by MSWLJavascriptInterface. Setup runs in setUpView (views,
 * WebView settings, bridge) and then setUpData, which reads the k_url and k_view_title extras and
 * loads the page. Photo, album, document and PIN flows start other activities, and
 * onActivityResult routes each result by request code back to the page. Page file-chooser
 * callbacks are kept in uploadMessage or uploadMessageAboveL until a result, a cancel or a
 * permission denial answers them.
 */
package com.ralvoto.govbusiness.activity.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.FileActivity;
import com.ralvoto.govbusiness.activity.certificate.PinInputViewActivity;
import com.ralvoto.govbusiness.activity.certificate.PinVerificationViewActivity;
import com.ralvoto.govbusiness.util.Constants;
import com.minevex.zncommonutils.Base64;
import com.minevex.zncommonutils.UserDefaultUtils;
import com.minevex.zncommonutils.view.LoadDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import me.rosuh.filepicker.config.FilePickerManager;

public class WebviewActivity extends BaseActivity {

    /**
     * Log tag for the file-chooser and crop callbacks; the other log calls build their tag from
     * the class name.
     */
    private String TAG = WebviewActivity.class.getName();

    /**
     * Last scrollTop value read from the page. The asynchronous evaluateJavascript callback writes
     * it and canChildScrollUp reads it.
     */
    private double yOffset;

    private WebView webView;
    private String mUrl;
    private IWXAPI msgApi;

    /**
     * PIN returned by the verification screen (request 999). It is passed on to
     * PinInputViewActivity when the page asks for scene "2".
     */
    private String globeUserPin;

    /**
     * Codes 1 and 2 are matched in onActivityResult to answer the page's file chooser; code 3 is
     * matched only in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;//相机权限请求码
    /**
     * Pending page file-chooser callbacks: the Uri form comes from openFileChooser, the Uri[] form
     * from onShowFileChooser. Each is answered once and then set to null, and a null value tells
     * the page the pick was cancelled.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNavRight;
    private ImageButton btnNavRight;

    // 添加JavascriptInterface交互对象
    private MSWLJavascriptInterface javascriptInterface;
    /**
     * Receives calls the page makes on the callAndroid object. Bridge calls can arrive off the
     * main thread, so methods that change views post that work with runOnUiThread.
     */
    private MSWLJavascriptInterface.OnJavascriptInterfaceCallBack onJavascriptInterfaceCallBack = new MSWLJavascriptInterface.OnJavascriptInterfaceCallBack() {
        @Override
        public void reqDisableRefresh(final int flag) {
            System.out.println("接受到消息：" + flag);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A flag of 0 turns pull-to-refresh off; any other value turns it back on.
                    if (flag == 0) {
                        swipeRefreshLayout.setEnabled(false);
                    } else {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
            });

        }

        @Override
        public void reqHideRefresh() {
            // The page calls this once its refresh work is done, which ends the spinner started by
            // onRefresh.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 隐藏加载指示器
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }


        @Override
        public void openPDF(String url) {
            Log.d(WebviewActivity.class.getName(), "url:" + url);
            // Hands the URL to FileActivity unchanged; no check is made here on whether it points
            // to a PDF.
            Intent intent = new Intent(WebviewActivity.this, FileActivity.class);
            intent.putExtra("url",url);
            WebviewActivity.this.startActivity(intent);
        }

        @Override
        public void reqCloseWebView() {
            finish();
        }

        @Override
        public void reqShowToast(String text) {
            Log.d(WebviewActivity.class.getName(), "reqShowToast:" + text);
            ((MyApplication) getApplication()).showMyToast(text);
        }

        @Override
        public void reqOpenWebView(String route) {
            // A route that starts with "http" is opened as given. Any other route gets a leading
            // "/" if it has none, is appended to the fixed host, and then gets appKey and the
            // stored userDid as query parameters. For example, "home" becomes
            // "/home?appKey=…&userDid=…", while "list?id=3" becomes "/list?id=3&appKey=…".
            Intent intent = new Intent(WebviewActivity.this, WebviewActivity.class);
            String title = getString(R.string.app_name);
            String url = "";

            intent.putExtra("k_view_title", title);
            if (route.startsWith("http")) {
                url = route;
            } else {
                if (!route.startsWith("/")) {
                    route = "/" + route;
                }

                String userDid = UserDefaultUtils.getValue(mContext, "userDid");
                // The separator depends on whether the route already has a query string, so the
                // added parameters are not put after a second "?".
                if (route.contains("?")) {
                    url = "http://api.portal.example:2009" + route + "&appKey=YOUR_APP_KEY&userDid="+userDid;
                } else {
                    url = "http://api.portal.example:2009" + route + "?appKey=YOUR_APP_KEY&userDid="+userDid;
                }

            }
            intent.putExtra("k_url", url);
            startActivity(intent);

        }

        @Override
        public void reqAuthPinPassword(String pinScene) {
            Log.d(WebviewActivity.class.getName(), "reqAuthPinPassword:" + pinScene);
            // Scene "2" opens the PIN input screen with the stored PIN and waits for no result.
            // Every other scene opens the verification screen with request code 999, whose result
            // onActivityResult sends back to the page together with the scene.
            if (pinScene.equals("2")) {
                // 验证密码

                Intent intent = new Intent(WebviewActivity.this,
                        PinInputViewActivity.class);
                intent.putExtra("k_from", "reset_pin");
                intent.putExtra("k_pin_scene", pinScene);
                intent.putExtra("k_pin", globeUserPin);
                intent.putExtra("k_view_title", "口令验证");

                startActivity(intent);
            } else {
                // 验证密码
                Intent intent = new Intent(WebviewActivity.this,
                        PinVerificationViewActivity.class);
                intent.putExtra("k_from", "check_pin");
                intent.putExtra("k_pin_scene", pinScene);
                startActivityForResult(intent,999);
            }
        }

        @Override
        public void reqChooseFile() {
            // Both the camera and the storage group must already be granted. If either is missing,
            // askCameraPermission runs, and on a grant it posts MSG_PICK_PHOTO, which reaches
            // reqPhotoPick through myHandler.
            if (!(AndPermission.hasPermissions(WebviewActivity.this, Permission.Group.CAMERA) && AndPermission.hasPermissions(WebviewActivity.this, Permission.Group.STORAGE))) {
                askCameraPermission();
                return;
            }
            reqPhotoPick();
        }

        @Override
        public void reqChooseDocument() {
            // Single-choice document picker. Result code 10401 is handled in onActivityResult,
            // which encodes the chosen file as Base64 and passes it to the page.
            FilePickerManager.INSTANCE
                    .from(WebviewActivity.this)
                    .enableSingleChoice()
                    .forResult(10401);
        }


        @Override
        public void reqShowText(String title, int tag) {

            Log.d(WebviewActivity.class.getName(), "text: "+ title + " number: " + tag);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both right-hand controls are hidden first, so only the one for the new tag
                    // shows. Tags 1 and 3 show the text with the title, and tag 2 shows the image
                    // button. The tag is stored on the view so the click listeners can read it,
                    // and any other tag leaves both controls hidden.
                    reqHideText();
                    if (tag == 1) {
                        tvNavRight.setText(title);
                        tvNavRight.setVisibility(View.VISIBLE);
                        tvNavRight.setTag(tag);
                    }
                    if (tag == 2) {
                        btnNavRight.setVisibility(View.VISIBLE);
                        btnNavRight.setTag(tag);
                    }
                    if (tag == 3) {
                        tvNavRight.setText(title);
                        tvNavRight.setVisibility(View.VISIBLE);
                        tvNavRight.setTag(tag);
                    }
                }
            });
        }

        @Override
        public void reqHideText() {
            btnNavRight.setVisibility(View.INVISIBLE);
            tvNavRight.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showLoading() {
            // The loading dialog is shown and dismissed by context, so both calls must use the
            // same mContext.
            LoadDialog.show(mContext);
        }

        @Override
        public void hideLoading() {
            LoadDialog.dismiss(mContext);
        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void setUpView() {
        tvNavRight = findViewById(R.id.btn_navigation_right1);
        btnNavRight = findViewById(R.id.btn_navigation_right2);

        swipeRefreshLayout = findViewById(R.id.refresh);
        // A pull does not reload the URL. It runs the page's own refresh JavaScript, and the page
        // ends the spinner through reqHideRefresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 调用JavaScript方法刷新页面内容
                webView.loadUrl(MSWLJavascriptInterface.onShowRefresh());
            }
        });
        // Pull-to-refresh is blocked while this returns true. evaluateJavascript answers
        // asynchronously, so each call decides with the yOffset stored by an earlier call and asks
        // for a new one. A result of "0" parses to 0.0 and allows refresh. A non-numeric result,
        // for example when no .app-page-container element exists, becomes 1.0 and blocks refresh.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                boolean finalRet = true;
                try {
                    // 调用JavaScript方法获取偏移量
                    webView.evaluateJavascript("javascript:document.querySelectorAll('.app-page-container')[0].scrollTop", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String ret) {
                            // 解析JavaScript执行结果
                            try {
                                yOffset = Double.parseDouble(ret);
                            } catch (Exception e) {
                                yOffset = 1.0;
                            }
                        }
                    });
                    // If evaluateJavascript throws, finalRet keeps its initial true and refresh
                    // stays blocked.
                    finalRet = yOffset > 0;
                } catch (Exception ex) {
                }
                return finalRet;
            }
        });

        webView = findViewById(R.id.webview);
        //设置日志查看器，解决不能调试的问题（仅限可调试的构建）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents follows the FLAG_DEBUGGABLE bit of the build, so
            // release builds leave it off.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        WebSettings webSettings = webView.getSettings();
        // getNewUserAgent reads webView's current settings, so this has to run after webView has
        // been found above.
        webSettings.setUserAgentString(getNewUserAgent());
        //设置支持js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缩放
        webSettings.setBuiltInZoomControls(false);
        //适配手机屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(true);
        //这个属性重要，设置手机屏幕自适应宽度
        webSettings.setUseWideViewPort(true);
        //支持LocalStorage
        webSettings.setDomStorageEnabled(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置可以运行HTML的数据库
        webSettings.setDatabaseEnabled(true);
        // Sets the app-private cache directory as the storage path for the WebView application
        // cache.
        webSettings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());//设置缓存

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // 添加JS交互的地方
        javascriptInterface = new MSWLJavascriptInterface();
        javascriptInterface.setOnJavascriptInterfaceCallBack(onJavascriptInterfaceCallBack);
        // Exposes the bridge to page scripts as window.callAndroid. The callback must already be
        // set, or page calls would have nothing to reach.
        webView.addJavascriptInterface(javascriptInterface, "callAndroid");

        // The casts expect reqShowText to have stored an Integer tag before the view became
        // visible and clickable.
        tvNavRight.setOnClickListener((v) -> {
            int tag = (int) v.getTag();
            onRightTextClick(tag);
        });
        btnNavRight.setOnClickListener((v) -> {
            int tag = (int) v.getTag();
            onRightTextClick(tag);
        });
    }

    private void onRightTextClick(int tag) {
        // Tag 1 opens the enterprise change-record page in a new instance of this activity. Any
        // other tag is sent back to the page as a string, so the page handles its own button.
        if (tag == 1) {
            Intent intent = new Intent(WebviewActivity.this, WebviewActivity.class);
            intent.putExtra("k_view_title", "变更记录");
            String url = Constants.WEB.getEnterpriseRecord(mContext);
            intent.putExtra("k_url", url);
            startActivity(intent);
        } else {
            String js = MSWLJavascriptInterface.responseOnTextClick(tag+"");
            webView.loadUrl(js);
        }
    }

    @Override
    protected void setUpData() {
        // The navigation back button works like the hardware back key: it goes back in web history
        // first and closes the screen only when no history is left.
        setNavigationBack((v) -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });

        mUrl = getIntent().getStringExtra("k_url");
        String viewTitle = getIntent().getStringExtra("k_view_title");
        // Without a URL there is nothing to show. The return stops the load and the WX
        // registration from running on a finishing activity.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        Log.e(WebviewActivity.class.getName(), "URL:" + mUrl);
        if (!TextUtils.isEmpty(viewTitle)) {
            setNavigationTitle(viewTitle);
        }
        webView.loadUrl(mUrl);
        // Creates and registers the WX API client that sharedToWx sends share requests through.
        msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private String getNewUserAgent() {
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a fixed marker to the WebView's default user agent so pages can tell they are
        // running inside this app.
        return userAgent + "@uesugiANDROID";
    }

    /**
     * Asks whether to take a photo or pick from the album for a pending page file chooser.
     * Cancelling the dialog answers any pending callback with null, so the page's chooser does not
     * stay open.
     */
    public void uploadPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
        builder.setTitle("请选择图片上传方式");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        builder.setPositiveButton("相机", (dialog, which) -> {
            // If a photo was already taken earlier, the old file is deleted on a background thread
            // and MSG_TAKE_PHOTO then calls takePhoto on the main thread. This path skips the
            // camera permission check below.
            if (!TextUtils.isEmpty(mLastPhotoPath)) {
                mThread = new Thread(() -> {
                    new File(mLastPhotoPath).delete();
                    myHandler.sendEmptyMessage(MSG_TAKE_PHOTO);
                });
                mThread.start();
                return;
            }
            //检查相机权限
            int cameraPermState = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            if (cameraPermState == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
            else {
                //动态权限申请
                String[] cameraPermissions = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CODE_PERMISSION_CAMERA);
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseAlbumPic();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a capture intent that writes into a new UUID-named file in the app's external
     * Pictures directory. mCurrentPhotoPath keeps that path so onActivityResult can make the
     * result URI.
     */
    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = UUID.randomUUID() +"_upload.png";
        //创建用于保存照片的文件
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imageUri = FileProvider.getUriForFile(mContext, "com.ralvoto.govbusiness.fileProvider", file);//通过FileProvider创建一个content类型的Uri
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }

        mCurrentPhotoPath = file.getAbsolutePath();

        WebviewActivity.this.startActivityForResult(takePhotoIntent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION_CAMERA) return;
        // A grant opens the camera. A denial is routed through onActivityResult as a cancelled
        // camera result, so the pending page callback receives null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            // 拒绝时与取消拍照相同，页面回调收到 null
            onActivityResult(REQUEST_CODE_CAMERA, RESULT_CANCELED, null);
        }
    }

    private void chooseAlbumPic() {
        // Opens the system chooser for any openable image. The picked content URI arrives as
        // data.getData() under REQUEST_CODE_ALBUM.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Document picker result: only the first path is used. An empty selection returns without
        // notifying the page, and an encoding failure is swallowed, so the page also gets nothing
        // in that case.
        if (requestCode == 10401 && resultCode == RESULT_OK) {
            List<String> docSelect = FilePickerManager.INSTANCE.obtainData();
            Log.e(WebviewActivity.class.getName(), docSelect.toString());
            if (docSelect.size() == 0) {
                return;
            }
            String path = docSelect.get(0);
            try {
                String fileBase64 = Base64.encodeBase64File(path);
                if (webView != null) {
                    String js = MSWLJavascriptInterface.responseOnChooseFile(fileBase64);
                    webView.loadUrl(js);
                }
            } catch (Exception e) {
                // 不做处理
            }

            return;
        }

        // PIN verification result: the PIN is stored in globeUserPin for later scene "2" requests
        // and sent to the page with the scene it was asked for.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK){
            String scene = data.getStringExtra("k_pin_scene");
            String pin = data.getStringExtra("k_pin");
            globeUserPin = pin;
            if (webView != null) {
                Log.d(WebviewActivity.class.getName(), "responseOnAuthPassword scene:"+scene);
            }
            String js = MSWLJavascriptInterface.responseOnAuthPassword(scene, pin);
            webView.loadUrl(js);

            return;
        }

        // Only album and camera results go past here, and only while the page still holds a
        // chooser callback to answer.
        if (requestCode != REQUEST_CODE_ALBUM && requestCode != REQUEST_CODE_CAMERA)
            return;
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        // A cancel or any other non-OK result answers each pending callback with null and clears
        // it.
        if (resultCode != Activity.RESULT_OK) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            Uri result = null;
            // An album result uses the returned content URI. A camera result uses a file URI of
            // the saved photo, broadcasts it to the media scanner, and records it in
            // mLastPhotoPath so the next camera choice deletes it first.
            if (requestCode == REQUEST_CODE_ALBUM) {
                if (data != null)
                    result = data.getData();
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                    File file = new File(mCurrentPhotoPath);
                    Uri fileUri = Uri.fromFile(file);
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    sendBroadcast(scanIntent);

                    result = Uri.fromFile(file);
                    mLastPhotoPath = mCurrentPhotoPath;
                }
            }

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                // The newer callback always gets a one-element array. If result stayed null, that
                // element is null.
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                uploadMessageAboveL = null;
            }
        }

    }

    /**
     * Shows page titles in the navigation bar and replaces JavaScript alert, confirm and prompt
     * with native dialogs. It also stores file-chooser callbacks so the photo flow can answer
     * them.
     */
    private class MyWebChromeClient extends WebChromeClient {

        //设置应用程序的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page titled "Document" keeps the current navigation title.
            if (!title.equals("Document")) {
                setNavigationTitle(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the app must call confirm or cancel on JsResult; page script
            // stays paused until it does. The dialog cannot be cancelled, and the key listener
            // consumes every key, so only "确定" ends the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("对话框");
            builder.setMessage(message);
            builder.setPositiveButton("确定", (dialog, which) -> {
                result.confirm();
            });
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                return true;
            });

            // 禁止响应按back键的事件
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm dialog: "确定" sends true and "取消" sends false. Back and other keys are
            // consumed, so no third way out exists.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("对话框");
            builder.setMessage(message);
            builder.setPositiveButton("确定", (dialog, which) -> {
                result.confirm();
            });
            builder.setNeutralButton("取消", (dialog, which) -> {
                result.cancel();
            });
            builder.setOnCancelListener((dialog) -> {
                result.cancel();
            });
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                return true;
            });

            // 禁止响应按back键的事件
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // Prompt dialog: the text box starts with the page's default value. "确定" returns the
            // typed text, and "取消" returns null to the page.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("对话框");
            builder.setMessage(message);
            final EditText et = new EditText(mContext);
            et.setSingleLine();
            et.setText(defaultValue);
            builder.setView(et);
            builder.setPositiveButton("确定", (dialog, which) -> {
                result.confirm(et.getText().toString());
            });
            builder.setNeutralButton("取消", (dialog, which) -> {
                result.cancel();
            });
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                return true;
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.e(TAG, "onShowFileChooser: ");
            // Stores the chooser callback and shows the source dialog. Returning true tells the
            // WebView the app will answer the callback, which uploadPicture's cancel handler or
            // onActivityResult later does.
            uploadMessageAboveL = filePathCallback;
            uploadPicture();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {
            Log.e(TAG, "openFileChooser: ");
            uploadMessage = uploadMsg;
            uploadPicture();
        }
    }

    /**
     * Every override here only calls super, so URL loading and page events keep the default
     * WebView behaviour.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        //页面加载完成

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }//页面开始加载

    }

    /**
     * The path of the photo being captured now, and the path of the last photo handed to the page.
     * A non-empty last path makes the next camera choice delete that file before capturing.
     */
    private String mCurrentPhotoPath;
    private String mLastPhotoPath;

    /**
     * Holds the most recent background thread that deletes an old photo file.
     */
    private Thread mThread;

    /**
     * Message codes for myHandler; the handler acts only on MSG_TAKE_PHOTO and MSG_PICK_PHOTO and
     * ignores every other code.
     */
    private final int MSG_HANDLER_LOCATION = 101;
    private final int MSG_TAKE_PHOTO = 201;
    private final int MSG_SHOW_PRIVACY_POLICY = 301;
    private final int MSG_PICK_PHOTO = 102;
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TAKE_PHOTO:
                    takePhoto();
                    break;
                case MSG_PICK_PHOTO:
                    reqPhotoPick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the gallery in single-image mode with cropping on. The selection event itself is
     * ignored, and work happens in cropAfter: the cropped file is resized in place, encoded as
     * Base64, sent to the page, and then the crop cache is cleared. Returning true from
     * isActivityFinish closes the gallery once cropping finishes.
     */
    private void reqPhotoPick() {
        RxGalleryFinalApi.getInstance(WebviewActivity.this);
        RxGalleryFinalApi.onCrop(true).openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {

            }
        }).onCropImageResult(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                Log.e(TAG, "裁剪完成");
                File file = (File) t;
                String cropPath = file.getPath();
                //这个图片是调整大小的
                BitmapUtils.createThumbnailBig(file, cropPath);
                try {
                    String fileBase64 = Base64.encodeBase64File(cropPath);
                    if (webView != null) {
                        String js = MSWLJavascriptInterface.responseOnChooseFile(fileBase64);
                        webView.loadUrl(js);
                    }
                    //清理缓存
                    Constants.clearPhotoCrop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isActivityFinish() {
                Log.e(TAG, "返回false不关闭，返回true则为关闭");
                return true;
            }
        });

    }

    /**
     * Replaces the text file from getTxtFilePath with str. Write errors are printed, and the
     * writer is flushed and closed in finally whether or not the write succeeded.
     */
    private void writeFile(String str) {
        String strFilePath = getTxtFilePath(mContext);
        File file = new File(strFilePath);
        if (file.exists()) {
            file.delete();
        }

        BufferedWriter output = null;
        try {
            output = new BufferedWriter(new FileWriter(strFilePath));
            output.write(str);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getTxtFilePath(Context context) {
        File filesDir = context.getExternalFilesDir(null);
        // If external storage is unavailable, getExternalFilesDir returns null and the result is
        // just the relative name "photo.txt".
        String path = filesDir == null ?"" : filesDir.getAbsolutePath() + "/";
        return path + "photo.txt";
    }

    /**
     * Sends a web-page share request through msgApi, so setUpData must have created it first. The
     * way argument is used directly as the share scene.
     */
    private void sharedToWx(final int way, final String linkUrl, final String shareTitle, final String shareDesc) {
        //初始化WXWebpageObject和WXMediaMessage对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDesc;

        //初始化SendMessageToWX.Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = way;

        //发送请求
        msgApi.sendReq(req);
    }

    /**
     * 唯一标识
     * @param type
     * @return
     */
    private String buildTransaction(final String type)
    {
        // Makes a transaction id from the type prefix and the current millisecond count, or the
        // count alone for a null type.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 授权开启照相机权限
     */
    public void askCameraPermission() {
        // Asks for camera, storage read/write and audio permissions together. When all are
        // granted, a photo pick is posted to the main thread. Any denial shows a toast and closes
        // this screen.
        AndPermission.with(this).runtime()
                .permission(new String[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.RECORD_AUDIO})
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        myHandler.sendEmptyMessage(MSG_PICK_PHOTO);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(mContext, "您禁止了相机使用权限，请前往手机【设置】开启相机使用权限。",
                                Toast.LENGTH_SHORT).show();

                        finish();
                    }
                })
                .start();
    }
}

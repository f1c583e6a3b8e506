/*
 * Hosts the main tabbed screen and routes tab clicks from GBTabbarViewLogic to destinations of the
 * NavController bound to the nav host fragment. Its public helpers let the hosted fragments open
 * other activities, or start network requests whose results come back here. Each request goes
 * through AppObservable.bindActivity on ApiHttp.http, and its result is handed to the fragment
 * showing when the response arrives, but only if that fragment is of the expected type. userBeanV3
 * is cached after its first load so the unganted-count request can build its parameters from it.
 * Response code 1009 or an "act_logout" broadcast replaces this screen with LoginActivity.
 */
package com.ralvoto.govbusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.ralvoto.govbusiness.activity.announcement.AnnouncementActivity;
import com.ralvoto.govbusiness.activity.authorization.AuthorizationActionActivity;
import com.ralvoto.govbusiness.activity.certificate.CertificateCreateLicencesActivity;
import com.ralvoto.govbusiness.activity.certificate.PinVerificationViewActivity;
import com.ralvoto.govbusiness.activity.recorder.MediaRecorderActivity;
import com.ralvoto.govbusiness.activity.scan.QRScanActivity;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.bean.AuthMenuBean;
import com.ralvoto.govbusiness.bean.UserBean;
import com.ralvoto.govbusiness.ui.AuthorizationFragment;
import com.ralvoto.govbusiness.ui.HomeFragment;
import com.ralvoto.govbusiness.ui.MineFragment;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;
import com.ralvoto.govbusiness.view.GBTabbarViewLogic;
import com.minevex.zncommonutils.DoubleClickExitHelper;
import com.minevex.znhttputils.operators.AppObservable;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 主屏幕
 */
public class MainActivity extends BaseActivity {

    private String TAG = MainActivity.class.getName();
    /**
     * Built in the constructor and given this activity; onBackPressed hands every back press to
     * it, so the default back handling never runs here.
     */
    private DoubleClickExitHelper doubleClickExitHelper;
    /**
     * Created in setUpView, so pageToReport and pageToAuthorization must only be called after
     * setUpView has run.
     */
    private GBTabbarViewLogic viewLogic;

    //切换view
    private View vContainer;

    //控制器
    private NavController navController;
    //用户数据
    public UserBean userBeanV3 = null;
    /**
     * 二维码参数
     */
    public final static int ACTIVITY_REQUEST_QRCODE = 999;


    public MainActivity() {
        doubleClickExitHelper = new DoubleClickExitHelper(this);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUpView() {
        //activity_main.xml
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Looked up here but not read anywhere else in this class.
        vContainer = findViewById(R.id.layout_container);
        viewLogic = new GBTabbarViewLogic(this);
        // Maps each of the four tab layout ids to one navigation destination; any other id falls
        // through the switch and nothing happens.
        viewLogic.setOnGBTabBarViewLogicListener(viewID -> {
            switch (viewID) {
                case R.id.layout_tabbar_1:
                    navController.navigate(R.id.navigation_home);
                    break;
                case R.id.layout_tabbar_2:
                    navController.navigate(R.id.navigation_report);
                    break;
                case R.id.layout_tabbar_3:
                    navController.navigate(R.id.navigation_authorization);
                    break;
                case R.id.layout_tabbar_4:
                    navController.navigate(R.id.navigation_mine);
                    break;
            }
        });
    }

    public void pageToReport() {
        // Passes index 2 to the tab bar logic instead of calling navController directly; the index
        // scheme belongs to GBTabbarViewLogic.
        viewLogic.pageToView(2);
    }

    public void pageToAuthorization() {
        viewLogic.pageToView(3);
    }

    @Override
    protected void setUpData() {
        // Paired with unRegisterAppReceiver in onDestroy; the logout receiver is only active
        // between these two calls.
        registerAppReceiver();
        Constants.clearPhotoCrop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy. unregisterReceiver throws if the receiver was never
        // registered, so this call and the one in setUpData must stay on matching paths.
        unRegisterAppReceiver();
        super.onDestroy();
    }

    //----------------------------- 退出程序 -----------------------------
    @Override
    public void onBackPressed() {
        doubleClickExitHelper.onBackPressed();
    }

    private void checkPermission() {
        if (!AndPermission.hasPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"})) {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                }
            }).start();
        }
    }

    //扫码
    public void btnQRScanClick(int requestCode){
        Intent intent = new Intent(MainActivity.this, QRScanActivity.class);
        // The caller chooses the request code; onActivityResult only routes results that come back
        // with ACTIVITY_REQUEST_QRCODE.
        startActivityForResult(intent, requestCode);
    }

    //录音
    public void btnMediaRecorderClick(){
        Intent intent = new Intent(MainActivity.this, MediaRecorderActivity.class);
        startActivity(intent);
    }

    /**
     * Routes a scan result in three ways. Text containing "socketKey" whose opt parameter is
     * "qrCodeLogin" goes whole to AuthorizationActionActivity. Text containing "socketKey" with
     * any other opt has its socketKey turned into a signing URL and opened in WebviewActivity
     * under 个人证书. Any other text is opened directly as the web view URL under 扫一扫授权.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if(resultCode == RESULT_OK && requestCode == MainActivity.ACTIVITY_REQUEST_QRCODE){
            String code = data.getStringExtra("result");

            Log.e("MainActivity", "code:" + code);

            // A plain substring test, so "socketKey" anywhere in the scanned text selects this
            // branch, not just as a parameter name.
            if (code.contains("socketKey")){
                //登录-----------------------------------------------------------------
                String opt = AuthorizationActionActivity.getParamByUrl(code,"opt");
                Log.e("MainActivity", "opt:" + opt);

                // Calling equals on the literal means a missing (null) opt falls into the else
                // branch without throwing.
                if ("qrCodeLogin".equals(opt)){
                    Intent intent = new Intent(MainActivity.this, AuthorizationActionActivity.class);
                    intent.putExtra("code", code);
                    startActivity(intent);

                }else{
                    //社会公众的二维码扫描-----------------------------------------------------------------
                    String socketKey = AuthorizationActionActivity.getParamByUrl(code, "socketKey");
                    Log.e("MainActivity", socketKey);
                    Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                    intent.putExtra("k_view_title", "个人证书");
                    String url = Constants.WEB.getQRCodeSign(mContext, socketKey);
                    Log.e("MainActivity", url);
                    intent.putExtra("k_url", url);
                    startActivity(intent);
                }

            }else{
                //授权的二维码扫描-----------------------------------------------------------------
                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                intent.putExtra("k_view_title", "扫一扫授权");
                // The raw scanned text is used as the URL with no further checks.
                intent.putExtra("k_url", code);
                startActivity(intent);

            }

        }
    }

    /**
     * 模块1
     */
    public void checkCertStatus() {
        // Requests the certificate status. The response is handed to HomeFragment, MineFragment or
        // AuthorizationFragment, whichever is showing; if another fragment is showing, the result
        // is dropped. A failed request only shows a toast.
        AppObservable.bindActivity(this, ApiHttp.http.getCertStatusV3(ApiParameter.emptyParameters(mContext)))
                .subscribe(o -> {
                    // Code 1009 opens LoginActivity and finishes this screen; the return skips the
                    // dispatch to fragments.
                    if (o.getCode() == 1009) {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                        return;
                    }

                    // The fragment is looked up when the response arrives, not when the request
                    // was sent. If the user has changed tabs in between, the newly shown fragment
                    // gets the result if its type matches.
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof HomeFragment) {
                        HomeFragment homeFragment = (HomeFragment) fragment;
                        homeFragment.onCheckCertStatusResult(o);
                    }
                    if (fragment instanceof MineFragment) {
                        MineFragment mineFragment = (MineFragment) fragment;
                        mineFragment.onCheckCertStatusResult(o);
                    }
                    if (fragment instanceof AuthorizationFragment) {
                        AuthorizationFragment authorizationFragment = (AuthorizationFragment) fragment;
                        authorizationFragment.onCheckCertStatusResult(o);
                    }
                }, throwable -> {
                    //请求失败
                    appShowToast("请求失败");
                });
    }


    /**
     * 模块2
     */
    public void fetchUser1Info() {
        // Same flow as checkCertStatus, including the 1009 login redirect, but only MineFragment
        // receives the result.
        AppObservable.bindActivity(this, ApiHttp.http.getAuth1ByDidForAuthApp(ApiParameter.emptyParameters(mContext)))
                .subscribe(o -> {
                    if (o.getCode() == 1009) {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                        return;
                    }

                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof MineFragment) {
                        MineFragment mineFragment = (MineFragment) fragment;
                        mineFragment.onFetchUser1InfoResult(o);
                    }
                }, throwable -> {
                    //请求失败
                    appShowToast("请求失败");
                });
    }


    public void fetchCountUnGrantedByMeWithV3() {
        // fetchCountUnGrantedByMe needs userBeanV3. The first call loads and caches it, then
        // chains to the count request; later calls go straight to the count.
        if (userBeanV3 != null) {
            fetchCountUnGrantedByMe();

        } else {
            AppObservable.bindActivity(this, ApiHttp.http.getAuth3ByDidForAuthApp(ApiParameter.emptyParameters(mContext)))
                    .subscribe(userResponse -> {
                        // If loading the user fails, userBeanV3 stays null, so the next call to
                        // this method tries the load again. That failure produces no toast and no
                        // fragment update.
                        userBeanV3 = userResponse.getData();

                        fetchCountUnGrantedByMe();

                    }, throwable -> {
                        //请求失败
                    });
        }
    }


    public void fetchCountUnGrantedByMe() {
        // Precondition: userBeanV3 must be non-null because its ID card number, name and phone
        // number build the request parameters. Call this through fetchCountUnGrantedByMeWithV3
        // unless the user is already cached.
        AppObservable.bindActivity(this, ApiHttp.http.getCountUnGrantedByMe(ApiParameter.getCountUnGrantedByMe(mContext, userBeanV3.getIdcardNum(), userBeanV3.getName(), userBeanV3.getPhoneNum())))
                .subscribe(o -> {

                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof AuthorizationFragment) {
                        AuthorizationFragment authorizationFragment = (AuthorizationFragment) fragment;
                        authorizationFragment.showCountUnGrantedByMeNumber(o);
                    }

                }, throwable -> {
                    //请求失败
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof AuthorizationFragment) {
                        AuthorizationFragment authorizationFragment = (AuthorizationFragment) fragment;
                        // On failure the same display method receives null instead of a result
                        // object, so showCountUnGrantedByMeNumber must accept null.
                        authorizationFragment.showCountUnGrantedByMeNumber(null);
                    }
                });
    }


    /**
     * 小菜单起始页面
     */

    public void btnGroupUserCertificateCreate() {
        startActivity(new Intent(MainActivity.this, CertificateCreateLicencesActivity.class));
    }

    public void btnCertificateHtml() {
        // Like the other web pages opened here, WebviewActivity gets its page title in
        // "k_view_title" and its address in "k_url".
        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", "个人证书");
        intent.putExtra("k_url", Constants.WEB.getCertHtml(mContext));
        startActivity(intent);
    }

    public void btnEnterpriseHtml() {
        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", "企业管理");
        intent.putExtra("k_url", Constants.WEB.getEnterprise(mContext));
        startActivity(intent);
    }

    public void btnStampUserHtml() {
        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", "我的印章");
        intent.putExtra("k_url", Constants.WEB.getStampUser(mContext));
        startActivity(intent);
    }


    /**
     * 页面跳转
     */
    public void pageToWebViewActivity() {
        // Opens the PIN verification screen, the same as pageToPinVerification, not a web view.
        pageToPinVerification();

    }

    public void pageToAnnouncement() {
        Intent intent = new Intent(MainActivity.this, AnnouncementActivity.class);
        startActivity(intent);
    }

    public void pageToPinVerification() {
        Intent intent = new Intent(MainActivity.this, PinVerificationViewActivity.class);
        startActivity(intent);
    }

    public void pageToWebTest() {
        // Opens a fixed test page address, not one built through Constants.WEB.
        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", "测试页面");
        intent.putExtra("k_url", "http://203.0.113.10:9001/jstest.html");
        startActivity(intent);
    }


    public void pageToArticle() {
        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", "政务资讯");
        intent.putExtra("k_url", Constants.WEB.getArticleHtml(mContext));
        startActivity(intent);
    }

    public void pageToAuthMenuTop(int index) {
        String[] titles = new String[]{"法人授权", "印章授权", "文件授权", "业务授权"};
        // The titles and urls arrays must stay in the same order. For example, index 1 opens 印章授权
        // with getAuthYinZhang. Valid indexes are 0 to 3, and anything else throws
        // ArrayIndexOutOfBoundsException. All four URLs are built on every call, even though only
        // one is used.
        String[] urls = new String[]{Constants.WEB.getAuthFaRen(mContext), Constants.WEB.getAuthYinZhang(mContext), Constants.WEB.getAuthWenJian(mContext), Constants.WEB.getAuthYeWu(mContext)};

        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", titles[index]);
        intent.putExtra("k_url", urls[index]);
        startActivity(intent);
    }

    public void pageToAuthMenuTop(AuthMenuBean authMenuBean) {

        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", authMenuBean.getTemplateName());
        // The template's target URL, code and type are combined by Constants.WEB.getAuthMenuUrl;
        // the template name becomes the page title.
        intent.putExtra("k_url", Constants.WEB.getAuthMenuUrl(mContext, authMenuBean.getTemplateTargetUrl(), authMenuBean.getTemplateCode(), authMenuBean.getTemplateType()));
        startActivity(intent);
    }


    public void pageToAuthHistory(int index) {
//        1:待我授权，2:待他人授权，3:授权完成, 4:已失效
        String[] titles = new String[]{"待我授权", "待他人授权", "授权完成", "已失效"};
        // The index is zero-based and the status parameter is one-based. For example, index 2
        // sends "3" with the title 授权完成. Valid indexes are 0 to 3.
        String[] params = new String[]{"1", "2", "3", "4"};

        Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
        intent.putExtra("k_view_title", titles[index]);
        intent.putExtra("k_url", Constants.WEB.getAuthHistory(mContext, params[index]));
        startActivity(intent);
    }


    //--------------------------------------------------------------------------------------
    private Fragment getCurrentFragment() {
        // Takes the primary navigation fragment (the nav host) and returns the first fragment in
        // its child manager as the displayed destination. This relies on the nav host being the
        // primary navigation fragment and holding at least one child.
        return getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0);
    }

    public void appShowToast(String message) {
        ((MyApplication) getApplication()).showMyToast(message);
    }

    //------------- 退出登录 --------------------
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only "act_logout", so every broadcast this receiver gets passes
            // this check.
            if (intent.getAction().equals("act_logout")){
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }
    };

    private void registerAppReceiver() {
        // Registered at runtime rather than in the manifest, so logout broadcasts only reach this
        // screen while it exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("act_logout");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unRegisterAppReceiver() {
        unregisterReceiver(broadcastReceiver);
    }
}

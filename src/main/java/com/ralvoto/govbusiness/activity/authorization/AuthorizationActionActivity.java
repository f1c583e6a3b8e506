/*
 * Confirms a login requested by a scanned QR code and lets the user pick which certificate to log
 * in with. The scanned text arrives in the "code" extra; setUpData extracts its socketKey, asks
 * the server about the login request and, on code 1001, keeps the returned QRLoginBean, reveals
 * the auth layout and shows the business name. Tapping the role picker loads the certificate list
 * and offers it in a popup. Certificates of type "1" go through PinVerificationViewActivity first
 * and others confirm directly. doConfirm sends the salt, the chosen did and type (plus any PIN)
 * and, on 1001, opens AuthorizationFinishActivity with the business name.
 */
package com.ralvoto.govbusiness.activity.authorization;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvoto.govbusiness.BaseActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.certificate.PinVerificationViewActivity;
import com.ralvoto.govbusiness.bean.QRLoginBean;
import com.ralvoto.govbusiness.bean.QRLoginCertListBean;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.view.AuthorizationRolePickPopView;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

public class AuthorizationActionActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout layoutContainer;
    private RelativeLayout layoutAuth;
    /**
     * Raw scanned text from the "code" extra; setUpData extracts socketKey from it.
     */
    private String code;
    /**
     * Set only by a 1001 login response; doConfirm reads its salt.
     */
    private QRLoginBean qrLoginBean = null;
    /**
     * Null until a list loads, and reset to null on any failure so that the next tap on the picker
     * retries the request.
     */
    private List<QRLoginCertListBean> certListBeans = null;
    /**
     * Index into certListBeans chosen in the popup; -1 until onPick runs, and kept across the PIN
     * round trip so doConfirm can still read it after onActivityResult.
     */
    private int pickedIndex = -1;

    @Override
    protected void setUpView() {
        code = getIntent().getStringExtra("code");
        // A missing or empty code ends the screen at once, since there is nothing to parse.
        if (code == null || code.isEmpty()) {
            finish();
            return;
        }
        setNavigationTitle("登录授权");
        setNavigationBack(view -> finish());
        layoutAuth = findViewById(R.id.layout_auth);

        tvTitle = findViewById(R.id.tv_auth_title);
        layoutContainer = findViewById(R.id.layout_container);
        findViewById(R.id.tv_auth_role_pick).setOnClickListener(v -> {
            // A loaded list is reused on later taps; only a null list triggers a request.
            if (certListBeans == null) loadCertList();
            else showCertListPick();
        });
    }

    /**
     * 加载证书列表
     */
    private void loadCertList() {
        // Dismissed on both the result path and the error path.
        LoadDialog.show(mContext);
        AppObservable.bindActivity(this, ApiHttp.http.getQRCodeCertList(ApiParameter.emptyParameters(mContext)))
                .subscribe(qrLoginCertListResponse -> {
                    LoadDialog.dismiss(mContext);
                    if (qrLoginCertListResponse.getCode() == 1001) {
                        certListBeans = qrLoginCertListResponse.getData();
                        showCertListPick();
                    } else {
                        ((MyApplication) getApplication()).showMyToast(qrLoginCertListResponse.getMsg());
                        certListBeans = null;
                    }
                }, throwable -> {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                    certListBeans = null;
                });
    }

    /**
     * 显示角色选择
     */
    private void showCertListPick() {
        // Labels line up one-to-one with certListBeans, so the index picked in the popup maps
        // straight back into the list.
        String[] certLabels = new String[certListBeans.size()];
        for (int i = 0; i < certLabels.length; i++) {
            QRLoginCertListBean bean = certListBeans.get(i);
            certLabels[i] = bean.getName();
            // Type "1" labels get a personal-certificate heading on its own line, e.g. name A
            // becomes the heading, a newline, then A.
            if (bean.getCertType().equals("1"))
                certLabels[i] = "个人证书\n" + bean.getName();
        }
        AuthorizationRolePickPopView.make(layoutContainer, this)
                .show(certLabels, new AuthorizationRolePickPopView.OnAuthorizationRolePickPopViewListener() {
                    @Override
                    public void onPick(int index) {
                        pickedIndex = index;
                        if (certListBeans.get(pickedIndex).getCertType().equals("1")) //个人证书
                            //启动PIN验证
                            pageToPinValid();
                        else doConfirm(null);
                    }

                    // Cancelling leaves pickedIndex and the loaded list unchanged.
                    @Override
                    public void onCancel() {

                    }
                });

    }

    /**
     * 跳转验证PIN页
     */
    private void pageToPinValid() {
        // Request code 999 is matched in onActivityResult, which passes the returned PIN to
        // doConfirm.
        startActivityForResult(new Intent(this, PinVerificationViewActivity.class), 999);
    }

    /**
     * 确认登录
     *
     * @param pin 密码
     */
    private void doConfirm(String pin) {
        LoadDialog.show(mContext);
        // Requires qrLoginBean, which only a 1001 response in setUpData sets, and a pickedIndex set
        // by onPick.
        String salt = qrLoginBean.getSalt();
        String did = certListBeans.get(pickedIndex).getDid();
        String certType = certListBeans.get(pickedIndex).getCertType();
        RequestBody requestBody;
        // A null or empty PIN selects the body without a PIN, which is the body sent for
        // non-personal certificates through doConfirm(null).
        if (pin == null || pin.isEmpty())
            requestBody = ApiParameter.getQRLoginConfirm(mContext, salt, did, certType);
        else
            requestBody = ApiParameter.getQRLoginConfirmWithPin(mContext,
                    salt, did, certType, pin);

        AppObservable.bindActivity(this, ApiHttp.http.getQRCodeConfirm(requestBody))
                .subscribe(baseResponse -> {
                    LoadDialog.dismiss(mContext);
                    // On 1001 the finish screen takes the business name from tvTitle and this
                    // screen closes; any other code shows the server message and keeps this screen
                    // open so the user can pick again.
                    if (baseResponse.getCode() == 1001) {
                        Intent intent = new Intent(this, AuthorizationFinishActivity.class);
                        intent.putExtra("title", tvTitle.getText().toString());
                        startActivity(intent);
                        finish();
                    } else
                        ((MyApplication) getApplication()).showMyToast(baseResponse.getMsg());
                }, throwable -> {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                });
    }

    @Override
    protected void setUpData() {
        // Example: for code x?socketKey=ab12 this yields ab12. A value with characters other than
        // letters and digits yields null, and an empty value yields an empty string; both are
        // rejected below.
        String socketKey = getParamByUrl(code, "socketKey");
        Log.d(AuthorizationActionActivity.class.getName(), "code : " + socketKey);
        if (socketKey == null || socketKey.isEmpty()) {
            ((MyApplication) getApplication()).showMyToast("二维码解析失败");
            finish();
            return;
        }
        LoadDialog.show(mContext);
        AppObservable.bindActivity(this, ApiHttp.http.getQRCodeLogin(ApiParameter.getQRLogin(mContext, socketKey)))
                .subscribe(qrLoginResponse -> {
                    LoadDialog.dismiss(mContext);
                    // Only 1001 keeps the screen open. For 1002 the message shown comes from
                    // inside the data payload rather than the top level, and every other code
                    // shows the top-level message; both of those branches close the screen.
                    if (qrLoginResponse.getCode() == 1001) {
                        qrLoginBean = qrLoginResponse.getData();
                        layoutAuth.setVisibility(View.VISIBLE);
                        String bizName = qrLoginResponse.getData().getBiz().getBizName();
                        tvTitle.setText(bizName);
                    } else if (qrLoginResponse.getCode() == 1002) {
                        ((MyApplication) getApplication()).showMyToast(qrLoginResponse.getData().getMsg());
                        finish();
                    } else {
                        ((MyApplication) getApplication()).showMyToast(qrLoginResponse.getMsg());
                        finish();
                    }
                }, throwable -> {
                    LoadDialog.dismiss(mContext);
                    ((MyApplication) getApplication()).showMyToast("请求失败");
                    finish();
                });
    }

    /**
     * 通过正则表达式，查找URL中是否含有指定参数
     *
     * @param url       url地址，如：https://www.baidu.com?id=3&name='demo'#!type=111
     * @param paramName 查找的参数名,如：id
     * @return 如果url包含此参数，返回该参数的值；不包含则返回null
     */
    public static String getParamByUrl(String url, String paramName) {
        // 为了匹配最后一个参数，url加上 '&'
        url += "&";
        // 查找以(?或者&开始，以paramName开始，最后以&结束的字符串
        String regex = "(\\?|&){1}#{0,1}" + paramName + "=[a-zA-Z0-9]*(&{1})";
        // The value part allows only letters and digits, so id=3-4 fails to match and the method
        // returns null. A "#" straight after ? or & is also accepted.
        Matcher matcher = Pattern.compile(regex).matcher(url);
        if (matcher.find()) {
            // group(0) is the whole match, e.g. ?id=3&; splitting on "=" takes 3& and removing "&"
            // leaves 3. An empty value such as ?id=& gives an empty string.
            return matcher.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the PIN screen goes on to confirm; any other result does
        // nothing, so the user can pick again.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // The PIN comes back under "k_pin"; if it is missing or empty, doConfirm sends the
            // request without a PIN.
            doConfirm(data.getStringExtra("k_pin"));
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_authorization_action;
    }
}

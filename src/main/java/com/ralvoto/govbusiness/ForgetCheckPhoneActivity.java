/*
 * Lets a user who forgot the password prove ownership of a phone number by SMS. The send-code
 * button, driven by VerifyCodeButtonLogic, calls sendSms and starts that logic's countdown only
 * when the reply code is 1001. The next button sends phone and code to chkSms. On 1001 it opens
 * PasswordResetActivity with the returned opcode and the phone number, then closes this screen.
 * Both requests show a LoadDialog that every callback dismisses. Other replies show a message:
 * taken from the data for 1002, from the top level otherwise.
 */
package com.ralvoto.govbusiness;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.view.VerifyCodeButtonLogic;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

/*
 * 忘记密码输入手机号并验证
 * */
public class ForgetCheckPhoneActivity extends BaseActivity {
    private EditText etPhone,etCode;
    private View vContainer;

    private VerifyCodeButtonLogic verifyCodeButtonLogic;

    @Override
    protected void setUpView() {
        vContainer = findViewById(R.id.layout_container);
        etPhone = findViewById(R.id.et_forget_phone);
        etCode = findViewById(R.id.et_forget_code);

        // This is created in setUpView because setUpData, which BaseActivity runs next, attaches
        // its listener.
        verifyCodeButtonLogic = new VerifyCodeButtonLogic(ForgetCheckPhoneActivity.this);
    }

    @Override
    protected void setUpData() {
        //返回
        findViewById(R.id.layout_back).setOnClickListener(v -> finish());

        //下一步
        findViewById(R.id.tv_forget_next).setOnClickListener(v -> {
            hideInputKeyboard();
            String phone = etPhone.getText().toString();
            String code = etCode.getText().toString();
            // The phone is checked before the code, so with both fields empty only the phone
            // prompt appears and nothing is sent.
            if (TextUtils.isEmpty(phone)) {
                ((MyApplication) getApplication()).showMyToast("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ((MyApplication) getApplication()).showMyToast("请输入验证码");
                return;
            }

            // The dialog opens before the request, and both the reply and the error callback close
            // it, so it never stays up.
            LoadDialog.show(mContext);
            // ApiParameter builds the request from the context, phone and code. The first lambda
            // handles any server reply and the second handles a failed request.
            AppObservable.bindActivity(ForgetCheckPhoneActivity.this, ApiHttp.http.chkSms(ApiParameter.chkSms(mContext,phone,code))).subscribe(chkSmsResponse -> {
                LoadDialog.dismiss(mContext);
                if (chkSmsResponse.getCode() == 1001) {
                    Intent intent = new Intent(ForgetCheckPhoneActivity.this,PasswordResetActivity.class);
                    intent.putExtra("opcode", chkSmsResponse.getData().getOpcode());
                    intent.putExtra("phoneNum",phone);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so going back from the reset
                    // screen does not return here.
                    finish();
                }else if (chkSmsResponse.getCode() == 1002){
                    ((MyApplication) getApplication()).showMyToast(chkSmsResponse.getData().getMsg());
                }else {
                    ((MyApplication) getApplication()).showMyToast(chkSmsResponse.getMsg());
                }
            }, throwable -> {
                //加载失败
                LoadDialog.dismiss(mContext);
                ((MyApplication) getApplication()).showMyToast("请求失败");
            });

        });

        //验证码
        verifyCodeButtonLogic.setOnVerifyCodeButtonLogicListener(new VerifyCodeButtonLogic.OnVerifyCodeButtonLogicListener() {
            @Override
            public void onSendSmsClick() {
                hideInputKeyboard();
                // Sending a code needs only the phone number; the code field is ignored here.
                final String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ((MyApplication) getApplication()).showMyToast("请输入手机号");
                    return;
                }

                LoadDialog.show(mContext);
                AppObservable.bindActivity(ForgetCheckPhoneActivity.this, ApiHttp.http.sendSms(ApiParameter.sendSms(mContext,phone)))
                        .subscribe(sendSmsResponse -> {
                            LoadDialog.dismiss(mContext);
                            if (sendSmsResponse.getCode() == 1001) {
                                ((MyApplication) getApplication()).showMyToast(sendSmsResponse.getData().getMsg());
                                // The countdown starts only on 1001, so a 1002 reply, another code
                                // or a failed request leaves verifyCodeButtonLogic unstarted.
                                verifyCodeButtonLogic.start();
                            }else if (sendSmsResponse.getCode() == 1002){
                                ((MyApplication) getApplication()).showMyToast(sendSmsResponse.getData().getMsg());
                            }else {
                                ((MyApplication) getApplication()).showMyToast(sendSmsResponse.getMsg());
                            }

                        }, throwable -> {
                            //加载失败
                            LoadDialog.dismiss(mContext);
                            ((MyApplication) getApplication()).showMyToast("请求失败");
                        });

            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        // This layout must hold every view ID looked up in setUpView and setUpData.
        return R.layout.activity_forget_check_phone;
    }
}

/*
 * Sets a new password for the phone number, using the opcode passed in the Intent; if either extra
 * is empty, the screen closes at once. When launched with k_from "scent_login", it hides back,
 * shows a skip button to MainActivity, and opens MainActivity after a successful save. From any
 * other caller it just finishes on success. Both fields are shown or masked together, and the
 * current state is kept as a Boolean in ivEye's tag.
 */
package com.ralvoto.govbusiness;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;
import com.minevex.zncommonutils.view.LoadDialog;
import com.minevex.znhttputils.operators.AppObservable;

/**
 * 修改密码
 */
public class PasswordResetActivity extends BaseActivity {

    //Layout
    private View vContainer;
    //密码眼睛
    private ImageView ivEye;
    //密码和确认密码
    private EditText etPwd;
    private EditText etPwdConfirm;

    //注册获得opcode
    private String opcode;
    //手机号码
    private String phoneNum;

    //扫码登录启动
    String from;

    public PasswordResetActivity() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_password_reset;
    }

    @Override
    protected void setUpView() {
        from = getIntent().getStringExtra("k_from");
        // Any other or missing k_from leaves the normal back button and keeps the skip button in
        // its layout state.
        if (from != null && from.equals("scent_login")){
            //隐藏返回按钮
            findViewById(R.id.layout_back).setVisibility(View.GONE);
            //显示跳过按钮
            findViewById(R.id.tv_password_back).setVisibility(View.VISIBLE);
        }

        //跳过
        findViewById(R.id.tv_password_back).setOnClickListener(v -> {
            //跳转主页
            startActivity(new Intent(PasswordResetActivity.this, MainActivity.class));
            finish();
        });

        findViewById(R.id.layout_back).setOnClickListener(v -> {
            finish();
        });

        vContainer = findViewById(R.id.layout_container);
        //显示密码眼睛控制
        ivEye = findViewById(R.id.iv_pwd_eye);
        // false means masked. The eye click handler casts this tag to boolean, so it must be set
        // before the first click.
        ivEye.setTag(false);
        etPwd = findViewById(R.id.et_pwd);
        etPwdConfirm = findViewById(R.id.et_pwd_confirm);
    }

    @Override
    protected void setUpData() {
        //取得已传递的opcode和手机号码.
        opcode = getIntent().getStringExtra("opcode");
        phoneNum = getIntent().getStringExtra("phoneNum");
        // Checked before any listener is attached, so a screen closed here never wires its
        // buttons.
        if (TextUtils.isEmpty(opcode) || TextUtils.isEmpty(phoneNum)){
            //返回上一页面
            finish();
            return;
        }

        //显示隐藏密码点击view
        findViewById(R.id.layout_pwd_eye).setOnClickListener(v -> {
            boolean showPwd = (boolean) ivEye.getTag();
            if (showPwd) {
                viewHidePwd();

            } else {
                viewShowPwd();
            }
            // The tag is flipped after the view is updated, so it always matches what is on
            // screen.
            ivEye.setTag(!showPwd);
        });

        //完成密码
        findViewById(R.id.tv_password_finish).setOnClickListener(v -> {
            String pwd = etPwd.getText().toString();
            String pwdConfirm = etPwdConfirm.getText().toString();

            // Only the first failing check shows a toast. For example, two matching entries that
            // fail checkPwdValid stop at 密码格式不正确 before the values are compared.
            if (TextUtils.isEmpty(pwd)) {
                ((MyApplication)getApplication()).showMyToast("请输入密码");
                return;
            }
            if (!Constants.checkPwdValid(pwd)) {
                ((MyApplication)getApplication()).showMyToast("密码格式不正确");
                return;
            }
            if (TextUtils.isEmpty(pwdConfirm)) {
                ((MyApplication)getApplication()).showMyToast("请输入确认密码");
                return;
            }
            if (!Constants.checkPwdValid(pwdConfirm)) {
                ((MyApplication)getApplication()).showMyToast("密码格式不正确");
                return;
            }
            if (!pwd.equals(pwdConfirm)) {
                ((MyApplication)getApplication()).showMyToast("密码不一致");
                return;
            }


            //设置密码
            LoadDialog.show(mContext);

            AppObservable.bindActivity(this, ApiHttp.http.setPassword(ApiParameter.setPassword(mContext, phoneNum, pwd, opcode)))
                    .subscribe(o -> {
                        LoadDialog.dismiss(mContext);
                        ((MyApplication)getApplication()).showMyToast(o.getMsg());

                        // Any code other than 1001 keeps the screen open, so the user can change
                        // the entries and try again.
                        if (o.getCode() == 1001){
                            //跳转主页
                            if (from != null && from.equals("scent_login")){
                                startActivity(new Intent(PasswordResetActivity.this, MainActivity.class));
                            }

                            finish();
                        }

                    }, throwable -> {
                        LoadDialog.dismiss(mContext);
                        //请求失败
                        ((MyApplication)getApplication()).showMyToast("请求失败");
                    });

        });
    }


    // 显示/隐藏密码
    private void viewShowPwd() {
        ivEye.setImageResource(R.mipmap.icon_pwd_hide);
        this.etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Moves the cursor back to the end of the text after the transformation change.
        this.etPwd.setSelection(this.etPwd.getText().length());
        this.etPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        this.etPwdConfirm.setSelection(this.etPwdConfirm.getText().length());
    }

    private void viewHidePwd() {
        ivEye.setImageResource(R.mipmap.icon_pwd_show);
        // Only etPwd has its input type changed; etPwdConfirm keeps its layout input type.
        this.etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        this.etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.etPwd.setSelection(this.etPwd.getText().length());
        this.etPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.etPwdConfirm.setSelection(this.etPwdConfirm.getText().length());
    }

}

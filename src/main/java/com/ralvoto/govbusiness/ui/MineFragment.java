/*
 * Shows the user's "mine" tab: it fills the avatar, name and phone views and wires rows that open
 * settings, about, a profile web page, the QR scanner and three certificate-gated web pages. Every
 * call to the host goes through a cast of getActivity() to MainActivity, so the fragment only
 * works inside that activity. Each onResume asks MainActivity to fetch user info and check the
 * certificate status. The two public result methods take those outcomes: one writes to the views,
 * the other stores the certificate status that the gated clicks read through showNoCertDialog.
 */
package com.ralvoto.govbusiness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.mine.AboutUsActivity;
import com.ralvoto.govbusiness.activity.mine.SettingsActivity;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.bean.CertificateStatusResponse;
import com.ralvoto.govbusiness.bean.UserResponse;
import com.ralvoto.govbusiness.util.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment extends Fragment {

    /**
     * These views are bound in onViewCreated, so onFetchUser1InfoResult needs the view to exist
     * before it is called.
     */
    private CircleImageView ivProfile;
    private TextView tvName;
    private TextView tvPhone;
    /**
     * Latest certificate status passed to onCheckCertStatusResult; it stays null until the first
     * result, and while null the gated rows open without a prompt.
     */
    private CertificateStatusResponse certificateStatusResponse;

    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up once here and kept, so the result callbacks can update them
        // without another search.
        ivProfile = view.findViewById(R.id.iv_mine_profile);
        tvName = view.findViewById(R.id.tv_mine_name);
        tvPhone = view.findViewById(R.id.tv_mine_phone);

        // 设置
        View.OnClickListener toSetClick = v -> {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        };
        view.findViewById(R.id.layout_mine_settings).setOnClickListener(toSetClick);

        // 关于我们
        View.OnClickListener toAboutUsClick = v -> startActivity(new Intent(getActivity(), AboutUsActivity.class));
        view.findViewById(R.id.layout_about_us).setOnClickListener(toAboutUsClick);

        // 个人资料
        View.OnClickListener toUserInfoClick = v -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("k_view_title", "个人资料");
            // The URL comes from Constants.WEB.getUserInfo with the activity as context, and
            // travels with the title as extras under "k_url" and "k_view_title".
            intent.putExtra("k_url", Constants.WEB.getUserInfo(getActivity()));
            startActivity(intent);
        };
        view.findViewById(R.id.layout_mine_user).setOnClickListener(toUserInfoClick);

        // 我的扫一扫
        View.OnClickListener myDidQrClick = v -> {
            ((MainActivity) getActivity()).btnQRScanClick(MainActivity.ACTIVITY_REQUEST_QRCODE);
        };
        // The scan button hands the host the request code MainActivity.ACTIVITY_REQUEST_QRCODE
        // rather than starting a scanner here.
        view.findViewById(R.id.btn_mine_scan).setOnClickListener(myDidQrClick);

        // 我的企业
        // 我的印章
        // 数字证书
        View.OnClickListener toWebClick = v -> {
            // One listener serves all three rows; the certificate check runs first, so an
            // unclaimed certificate opens the prompt instead of any page.
            if(showNoCertDialog()){
                return;
            }
            // The clicked view's id picks which MainActivity page method runs; an id other than
            // these three does nothing.
            if(v.getId() == R.id.layout_mine_enterprise){
                ((MainActivity) getActivity()).btnEnterpriseHtml();
            }
            else if(v.getId() == R.id.layout_mine_stamp_user){
                ((MainActivity) getActivity()).btnStampUserHtml();
            }
            else if(v.getId() == R.id.layout_mine_cert){
                ((MainActivity) getActivity()).btnCertificateHtml();
            }
        };
        view.findViewById(R.id.layout_mine_enterprise).setOnClickListener(toWebClick);
        view.findViewById(R.id.layout_mine_stamp_user).setOnClickListener(toWebClick);
        view.findViewById(R.id.layout_mine_cert).setOnClickListener(toWebClick);
    }

    /**
     * Returns true when the certificate is unclaimed: top-level code 1002 with data code 2005, or
     * certStatus "1" or "4". In that case it shows the claim prompt, and the caller opens nothing.
     * "确定" starts certificate creation through MainActivity. "取消" only closes the dialog.
     * While no status result has arrived it returns false.
     */
    private boolean showNoCertDialog(){
        // No status has arrived yet, for example on a click before the first checkCertStatus
        // result, so the click is let through.
        if (certificateStatusResponse == null) {
            return false;
        }
        // 数字证书未申领
        // 检测证书状态
        if(
                (certificateStatusResponse.getCode() == 1002 &&
                        certificateStatusResponse.getData().getCode() == 2005) ||
                        "1".equals(certificateStatusResponse.getData().getCertStatus()) ||
                        "4".equals(certificateStatusResponse.getData().getCertStatus())
        ){
            // The builder uses the host activity as its context, so the dialog belongs to that
            // window.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("您还没有领取数字证书，是否现在进行申领。");
            // The neutral slot carries the confirm action, and certificate creation itself is left
            // to MainActivity.
            builder.setNeutralButton("确定", ((dialog, which) -> {
                ((MainActivity) getActivity()).btnGroupUserCertificateCreate();
            }));
            // The cancel handler is empty because an AlertDialog button already closes the dialog
            // on click.
            builder.setNegativeButton("取消", ((dialog, which) -> {

            }));
            builder.create().show();
            // Returning true tells the click listener to stop before it dispatches by view id.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests go out on every resume, not only on first display, so the header and the
        // certificate gate pick up changes made in other screens.
        MainActivity mainActivity = (MainActivity) getActivity();
        // 检测 Auth1 用户信息
        mainActivity.fetchUser1Info();
        // 检测证书状态
        mainActivity.checkCertStatus();
    }

    /**
     * 获取 Auth1 用户信息的结果
     * {@link MainActivity#fetchUser1Info()}
     * @param response
     */
    public void onFetchUser1InfoResult(UserResponse response){
        MainActivity mainActivity = (MainActivity) getActivity();
        // Code 1001 fills the views, 1002 shows the message inside data, and any other code shows
        // the top-level message.
        if(response.getCode() == 1001){
            String headUrl = response.getData().getHeadIconUrl();
            // An empty or null head URL falls back to the bundled icon; any other value is loaded
            // by Glide into the circular view.
            if(TextUtils.isEmpty(headUrl)){
                ivProfile.setImageResource(R.mipmap.icon_touxiang);
            }
            else{
                // Glide.with the activity ties the image request to that activity's lifecycle.
                Glide.with(getActivity())
                        .load(headUrl)
                        .into(ivProfile);
            }

            String phoneNum = response.getData().getPhoneNum();
            tvPhone.setText(phoneNum);
            // When the nickname is empty, the label is "用户_" plus the last four characters of the
            // phone number. For example, 13800001234 gives "用户_1234".
            if(TextUtils.isEmpty(response.getData().getNickName())){
                tvName.setText("用户_" + response.getData().getPhoneNum()
                        .substring(phoneNum.length() - 4, phoneNum.length()));
            }
            else {
                tvName.setText(response.getData().getNickName());
            }
            return;
        }
        else if(response.getCode() == 1002){
            mainActivity.appShowToast(response.getData().getMsg());
            return;
        }
        mainActivity.appShowToast(response.getMsg());
    }

    public void onCheckCertStatusResult(CertificateStatusResponse response){
        // Each result replaces the last one, so the gate always judges by the most recent check.
        certificateStatusResponse = response;
    }
}

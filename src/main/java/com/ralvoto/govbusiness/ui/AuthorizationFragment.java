/*
 * Builds the authorization tab: a grid of menu tiles and an expandable FAQ list, both filled from
 * network responses, plus a pending-count badge and shortcuts to QR scanning and four history
 * pages. Navigation and refreshes are delegated to the host, which every handler casts to
 * MainActivity, so any other host would throw ClassCastException. onResume asks the activity to
 * check certificate status and fetch the count, and the public methods onCheckCertStatusResult and
 * showCountUnGrantedByMeNumber take the matching responses. The stored certificate status is read
 * on each menu tap to decide whether a certificate prompt replaces navigation.
 */
package com.ralvoto.govbusiness.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.MyApplication;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.bean.AuthMenuBean;
import com.ralvoto.govbusiness.bean.CertificateStatusResponse;
import com.ralvoto.govbusiness.bean.CountUnGrantedByMeResponse;
import com.ralvoto.govbusiness.bean.GrantFaqBean;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;
import com.ralvoto.govbusiness.util.DensityUtil;
import com.minevex.znhttputils.operators.AppObservable;

import java.util.List;

public class AuthorizationFragment extends Fragment {

    private LinearLayout layoutQAContainer;
    private LinearLayout layoutMenuContainer;

    /**
     * Badge for the pending count; shown or hidden only by showCountUnGrantedByMeNumber.
     */
    private TextView tvAuthNumber1;

    /**
     * Created in onViewCreated and used by setupContainerView to inflate menu rows, so it must be
     * set before the menu response is handled.
     */
    private LayoutInflater layoutInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_authorization, container,
                false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before setupMenuView starts its request, so the response handler always finds
        // the inflater ready.
        layoutInflater = LayoutInflater.from(view.getContext());

        layoutQAContainer = view.findViewById(R.id.layout_auth_qa);
        layoutMenuContainer = view.findViewById(R.id.layout_menu_container);

        tvAuthNumber1 = view.findViewById(R.id.tv_auth_number_1);

        // The cast to MainActivity happens at click time, inside each lambda; the four history
        // shortcuts below pass indexes 0 to 3 to pageToAuthHistory.
        view.findViewById(R.id.layout_qrcode_auth).setOnClickListener(v -> ((MainActivity) getActivity()).btnQRScanClick(MainActivity.ACTIVITY_REQUEST_QRCODE));

        view.findViewById(R.id.layout_auth_history_1).setOnClickListener(v -> ((MainActivity)getActivity()).pageToAuthHistory(0));
        view.findViewById(R.id.layout_auth_history_2).setOnClickListener(v -> ((MainActivity)getActivity()).pageToAuthHistory(1));
        view.findViewById(R.id.layout_auth_history_3).setOnClickListener(v -> ((MainActivity)getActivity()).pageToAuthHistory(2));
        view.findViewById(R.id.layout_auth_history_4).setOnClickListener(v -> ((MainActivity)getActivity()).pageToAuthHistory(3));

        // Both calls only start requests; the FAQ and menu containers fill in later, when their
        // responses arrive.
        setupQAView();
        setupMenuView();
    }

    /**
     * 显示待我授权的数量
     */
    public void showCountUnGrantedByMeNumber(CountUnGrantedByMeResponse baseResponse) {
        // A null response hides the badge; the count shows only when the code is 1001 and the
        // count is nonzero, e.g. data 3 shows "3" while data 0 hides it. INVISIBLE keeps the
        // badge's space in the layout.
        if (baseResponse == null) {
            tvAuthNumber1.setVisibility(View.INVISIBLE);
        }
        else if (baseResponse.getCode() == 1001
                && baseResponse.getData() != 0) {
            tvAuthNumber1.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the count into text; passing a bare int to
            // setText would select the resource-id overload.
            tvAuthNumber1.setText(""+baseResponse.getData());
        }
        else {
            tvAuthNumber1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so certificate status and the pending count are refreshed each
        // time the tab returns to the foreground.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.checkCertStatus();


        mainActivity.fetchCountUnGrantedByMeWithV3();
    }

    // 动态添加菜单
    private void setupMenuView() {
        // The request is wrapped with AppObservable.bindActivity and the host activity. Only code
        // 1001 builds the grid; any other code shows the server message as a toast, and a thrown
        // error prints its stack trace and shows a generic toast.
        AppObservable.bindActivity(getActivity(), ApiHttp.http.getAuthMenu(ApiParameter.emptyParameters(getActivity()))).subscribe(baseResponse -> {
            if (baseResponse.getCode() == 1001) {
                setupContainerView(baseResponse.getData());
            } else {
                ((MyApplication)getActivity().getApplication()).showMyToast(baseResponse.getMsg());
            }
        }, throwable -> {
            throwable.printStackTrace();
            ((MyApplication)getActivity().getApplication()).showMyToast("请求失败");
        });

    }

    private void setupContainerView(List<AuthMenuBean> authMenuTypeList) {
        // Clearing first makes a repeated call rebuild the grid instead of appending more rows.
        layoutMenuContainer.removeAllViews();

        // Row width is DensityUtil.getWidth minus 10 dp on each side, converted to pixels; every
        // row is 60 dp tall.
        int rowWidth = DensityUtil.getWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 10) * 2;
        int rowHeight = DensityUtil.dip2px(getActivity(), 60);

        int size = authMenuTypeList.size();
        int rowCount = 0;
        // Ceiling division by four: 9 items give 9 / 4 = 2 plus a remainder, so 3 rows; 8 items
        // give exactly 2; an empty list gives 0 rows and an empty container.
        if (size % 4 == 0) {
            rowCount = size / 4;
        }
        else {
            rowCount = size / 4 + 1;
        }

        for (int i = 0; i < rowCount; ++i) {
            // Inflated without a parent; its size comes from rowParams when it is added to the
            // container below.
            View rowView = layoutInflater.inflate(R.layout.layout_authorization_menu, null);
            View[] menuView = new View[]{
                    rowView.findViewById(R.id.layout_auth_menu1),
                    rowView.findViewById(R.id.layout_auth_menu2),
                    rowView.findViewById(R.id.layout_auth_menu3),
                    rowView.findViewById(R.id.layout_auth_menu4),
            };
            TextView[] textViews = new TextView[]{
                    rowView.findViewById(R.id.tv_auth_1),
                    rowView.findViewById(R.id.tv_auth_2),
                    rowView.findViewById(R.id.tv_auth_3),
                    rowView.findViewById(R.id.tv_auth_4),
            };
            ImageView[] imageViews = new ImageView[] {
                    rowView.findViewById(R.id.iv_auth_1),
                    rowView.findViewById(R.id.iv_auth_2),
                    rowView.findViewById(R.id.iv_auth_3),
                    rowView.findViewById(R.id.iv_auth_4),
            };
            // Slot j of row i shows item 4 * i + j. Slots past the end of the list are made
            // INVISIBLE, so the visible tiles keep their positions; with 9 items, the third row
            // shows index 8 in slot 0 and hides slots 1 to 3.
            for (int j = 0; j < 4; ++j) {
                int index = 4 * i + j;
                if (index < size) {
                    menuView[j].setVisibility(View.VISIBLE);
                    AuthMenuBean authMenuType = authMenuTypeList.get(index);
                    menuView[j].setOnClickListener(onMenuItemClick);
                    // The tag carries the menu item to onMenuItemClick, which reads it back from
                    // the clicked view.
                    menuView[j].setTag(authMenuType);
                    Glide.with(getActivity()).load(authMenuType.getTemplateIcon()).into(imageViews[j]);
                    textViews[j].setText(authMenuType.getTemplateName());
                }
                else {
                    menuView[j].setVisibility(View.INVISIBLE);
                }
            }

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(rowWidth, rowHeight);
            layoutMenuContainer.addView(rowView, rowParams);
        }
    }

    // 监听授权菜单点击事件并跳转至对应页面
    private View.OnClickListener onMenuItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check reads the response stored by onCheckCertStatusResult; before one arrives
            // no dialog is shown. When the dialog is shown, navigation stops here.
            if (showNoCertDialog()) {
                return;
            }

            // The tag was set in setupContainerView to the item shown by this tile.
            AuthMenuBean menuType = (AuthMenuBean) v.getTag();
            ((MainActivity) getActivity()).pageToAuthMenuTop(menuType);

        }
    };

    // 动态添加问答展开视图
    private void setupQAView() {

        // Clears earlier items so a repeated call does not duplicate questions; this happens at
        // once, before the response arrives.
        layoutQAContainer.removeAllViews();        //清空历史数据


        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Only code 1001 adds items; other codes and thrown errors leave the container empty.
        AppObservable.bindActivity(getActivity(), ApiHttp.http.getListGrantFaq(ApiParameter.emptyParameters(getActivity()))).subscribe(baseResponse -> {
            if (baseResponse.getCode() == 1001) {
                List<GrantFaqBean> grantFaqBeanList = baseResponse.getData();
                int size = grantFaqBeanList.size();
                for (int i = 0; i < size; ++i) {
                    final GrantFaqBean grantFaqBean = grantFaqBeanList.get(i);
                    View qaItemView = inflater.inflate(R.layout.layout_qa_item, null);
                    layoutQAContainer.addView(qaItemView);
                    // The item root's tag holds its expanded flag, starting false (collapsed); the
                    // clickable header's tag points back to that root, so the click handler
                    // reaches both the flag and the views from the clicked header.
                    qaItemView.setTag(Boolean.valueOf(false));

                    LinearLayout layoutQaItem = qaItemView.findViewById(R.id.layout_qa_item);
                    TextView tvQaTitle = qaItemView.findViewById(R.id.tv_qa_title);
                    TextView tvQaBody = qaItemView.findViewById(R.id.tv_qa_body);

                    tvQaTitle.setText(grantFaqBean.getTitle());
                    tvQaBody.setText(grantFaqBean.getContent());

                    layoutQaItem.setTag(qaItemView);
                    layoutQaItem.setOnClickListener(v -> {
                        final View expandingView = (View)v.getTag();
                        final boolean tag = (Boolean) expandingView.getTag();

                        TextView tvBody = expandingView.findViewById(R.id.tv_qa_body);
                        // When expanded, a click hides the body and passes 0 to
                        // Constants.viewRotation for the arrow; when collapsed, it shows the body
                        // and passes 270. The flag is then flipped, so the next click reverses the
                        // change.
                        tvBody.setVisibility(tag ? View.GONE : View.VISIBLE);

                        Constants.viewRotation(
                                (ImageView) expandingView.findViewById(R.id.iv_qa_arrow),
                                tag ? 0f : 270f);

                        expandingView.setTag(Boolean.valueOf(!tag));
                    });
                }
            }
        }, throwable -> {
        });
    }

    // 记录证书状态，菜单点击时据此提示用户申领证书
    public void onCheckCertStatusResult(CertificateStatusResponse baseResponse) {
        // Replaces any earlier response; passing null makes showNoCertDialog return false again,
        // so menu taps navigate directly.
        certificateStatusResponse = baseResponse;
    }

    /**
     * Null until the first status result; read only by showNoCertDialog.
     */
    private CertificateStatusResponse certificateStatusResponse;
    /**
     * && binds tighter than ||, so the dialog appears for (code 1002 with inner code 2005), or for
     * certificate status "1" or "4". Returns true when the dialog was shown, false while no
     * status result has arrived.
     */
    private boolean showNoCertDialog() {
        if (certificateStatusResponse == null) {
            return false;
        }
        // The status checks do not depend on the outer code: code 1001 with status "4" still shows
        // the dialog, while code 1001 with status "2" shows none and lets navigation proceed.
        if (certificateStatusResponse.getCode() == 1002
                && certificateStatusResponse.getData().getCode() == 2005
                || "1".equals(certificateStatusResponse.getData().getCertStatus())
                || "4".equals(certificateStatusResponse.getData().getCertStatus())) {
            // Confirming starts certificate creation through MainActivity; cancelling only closes
            // the dialog. True is returned right after show, without waiting for the choice, so
            // the tap never navigates in this case.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("您还没有领取数字证书，是否现在进行申领。");
            builder.setNeutralButton("确定", (dialog, which) -> {
                ((MainActivity)getActivity()).btnGroupUserCertificateCreate();
            });
            builder.setNegativeButton("取消", (dialog, which) -> {

            });
            builder.create().show();
            return true;
        }
        return false;
    }
}

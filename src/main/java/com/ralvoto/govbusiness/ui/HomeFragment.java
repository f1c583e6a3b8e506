/*
 * Builds the home tab: a rotating banner, a scrolling announcement line and an article list, each
 * filled from a network response, plus one of three certificate panels. The three requests start
 * in onViewCreated, while banner rotation and marquee scrolling run from onStart to onStop.
 * onResume asks MainActivity to check certificate status, and onCheckCertStatusResult makes
 * exactly one panel visible according to the response. Taps on panels, shortcuts, announcements
 * and the "more" row are passed to MainActivity, while an article tap opens WebviewActivity
 * directly with that article's title and URL.
 */
package com.ralvoto.govbusiness.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.bean.AnnouncementBean;
import com.ralvoto.govbusiness.bean.ArticleBean;
import com.ralvoto.govbusiness.bean.BannerBean;
import com.ralvoto.govbusiness.bean.CertificateStatusResponse;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.DensityUtil;
import com.minevex.znhttputils.operators.AppObservable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {


    private ConvenientBanner convenientBanner;

    private MarqueeView marqueeView;

    private LinearLayout layoutContainerNews;

    /**
     * The three certificate panels; exactly one is visible at a time, starting with
     * layoutHomeCrt1.
     */
    private RelativeLayout layoutHomeCrt2;
    private RelativeLayout layoutHomeCrt3;
    private LinearLayout layoutHomeCrt1;

    private ImageView ivCertLogo;

    private TextView tvCertTitle;
    /**
     * Despite their names, these show the key algorithm, the claim time and the validity in days,
     * as set in onCheckCertStatusResult.
     */
    private TextView tvCertMethod;
    private TextView tvCertStartTime;
    private TextView tvCertValidDay;

    private TextView tvCertStatus;
    private TextView tvCertTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        convenientBanner = view.findViewById(R.id.layout_home_convenientBanner);
        marqueeView = view.findViewById(R.id.tv_home_notification);

        layoutContainerNews = view.findViewById(R.id.layout_container_news);

        // The requests start before the certificate views are looked up; their handlers touch only
        // the banner, marquee and news container, which are already bound above.
        setupBannerView();
        setupMarqueeView();
        setupContainerNews();

        layoutHomeCrt1 = view.findViewById(R.id.layout_home_cert);
        layoutHomeCrt2 = view.findViewById(R.id.layout_home_cert2);
        layoutHomeCrt3 = view.findViewById(R.id.layout_home_cert3);
        // Until a status response arrives, the default panel is shown, whose tap starts
        // certificate creation.
        layoutHomeCrt1.setVisibility(View.VISIBLE);
        layoutHomeCrt2.setVisibility(View.GONE);
        layoutHomeCrt3.setVisibility(View.GONE);

        ivCertLogo = view.findViewById(R.id.iv_home_cert_logo);

        tvCertTitle = view.findViewById(R.id.tv_home_crt_title);
        tvCertMethod = view.findViewById(R.id.tv_home_crt_name);
        tvCertStartTime = view.findViewById(R.id.tv_home_crt_cardNum);
        tvCertValidDay = view.findViewById(R.id.tv_home_crt_date);

        tvCertStatus = view.findViewById(R.id.tv_home_crt_status);
        tvCertTips = view.findViewById(R.id.tv_home_crt_tips);

        // layout_home_cert is the same view as layoutHomeCrt1, and layout_home_cert2 is
        // layoutHomeCrt2; layoutHomeCrt3 gets no click handler here.
        view.findViewById(R.id.layout_home_cert).setOnClickListener(v -> ((MainActivity) getActivity()).btnGroupUserCertificateCreate());

        view.findViewById(R.id.layout_home_cert2).setOnClickListener(v -> ((MainActivity) getActivity()).btnCertificateHtml());

        view.findViewById(R.id.layout_home_things).setOnClickListener(v -> ((MainActivity) getActivity()).pageToReport());

        view.findViewById(R.id.layout_home_auth).setOnClickListener(v -> ((MainActivity) getActivity()).pageToAuthorization());

        // Every announcement opens the same announcement page; the position is not used.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                ((MainActivity) getActivity()).pageToAnnouncement();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logged at error level on every resume.
        Log.e(HomeFragment.class.getName(), "onResume");

        // 检查证书状态
        ((MainActivity) getActivity()).checkCertStatus();
    }

    @Override
    public void onStart() {
        // Starting here and stopping in onStop keeps the banner and marquee moving only while the
        // fragment is started; the 2000 passed to startTurning is the turn interval in
        // milliseconds.
        super.onStart();
        // 开始轮播　
        convenientBanner.startTurning(2000);
        // 开始滚动
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        // 停止轮播
        convenientBanner.stopTurning();
        // 停止滚动
        marqueeView.stopFlipping();

        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * Latest banner list from the server; the same list is handed to setPages.
     */
    private List<BannerBean> networkImages;
    // 获取轮播图
    private void setupBannerView() {
        // Only code 1001 configures the banner; other codes and errors leave it without pages. The
        // creator builds one NetWorkImageHolderView per page from layout_banner_item, and the two
        // indicator images are the normal and focused dots.
        AppObservable.bindActivity(getActivity(), ApiHttp.http.homeBanner(ApiParameter.emptyParameters(getActivity()))).subscribe(baseResponse -> {
            if (baseResponse.getCode() == 1001) {
                networkImages = baseResponse.getData();
                convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public NetWorkImageHolderView createHolder(View itemView) {
                        return new NetWorkImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_banner_item;
                    }
                }, networkImages)
                        .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            }

        }, throwable -> {

        });

    }

    // 显示轮播图
    public class NetWorkImageHolderView extends Holder<BannerBean> {

        private RoundedImageView ivPost;

        public NetWorkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            ivPost = itemView.findViewById(R.id.iv_home_banner);
        }

        @Override
        public void updateUI(BannerBean data) {

            // Being an inner class lets the holder use the fragment's getActivity() for Glide; the
            // URL string is parsed into a Uri before loading.
            Glide.with(getActivity()).load(Uri.parse(data.getUrl())).into(ivPost);
        }
    }

    // 获取公告
    private void setupMarqueeView() {
        AppObservable.bindActivity(getActivity(), ApiHttp.http.announcementList(ApiParameter.emptyParameters(getActivity()))).subscribe(baseResponse -> {
            if (baseResponse.getCode() == 1001) {

                // Only titles go to the marquee, so a tapped item cannot tell which announcement
                // it was; the click listener opens the whole list instead.
                List<String> announcementTitleList = new ArrayList<>();
                for (AnnouncementBean item : baseResponse.getData()) {
                    announcementTitleList.add(item.getAnnouncementTitle());
                }

                marqueeView.startWithList(announcementTitleList);
            }

        }, throwable -> {

        });
    }

    // 获取信息文章列表
    private void setupContainerNews() {
        // Only code 1001 renders articles; other codes and errors leave the news container
        // untouched.
        AppObservable.bindActivity(getActivity(), ApiHttp.http.homeArticle(ApiParameter.homeArticle(getActivity(), "0", 1, 10))).subscribe(baseResponse -> {
            if (baseResponse.getCode() == 1001) {


                articleView(baseResponse.getData());
            }
        }, throwable -> {

        });
    }

    private void articleView(List<ArticleBean> articleBeanList) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Views are appended without clearing the container, so each handled response adds a 10 dp
        // spacer, one row per article and a trailing "more" row.
        View spacerView = new View(getActivity());
        layoutContainerNews.addView(spacerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 10)));

        for (ArticleBean articleBean : articleBeanList) {

            View newsView = inflater.inflate(R.layout.layout_home_news_item, null);
            // The tag carries the article to onArticleItemClick, which reads it back from the
            // clicked view.
            newsView.setTag(articleBean);

            newsView.setOnClickListener(onArticleItemClick);

            TextView tvTitle = newsView.findViewById(R.id.tv_article_title);
            TextView tvContent = newsView.findViewById(R.id.tv_article_content);
            ImageView ivHead = newsView.findViewById(R.id.iv_article_photo);
            tvTitle.setText(articleBean.getInformationTitle());
            tvContent.setText(articleBean.getInformationContent());

            Glide.with(getActivity()).load(articleBean.getInformationIcon()).into(ivHead);

            layoutContainerNews.addView(newsView);
        }

        // Added last even when the list is empty; its tap opens the article page through
        // MainActivity.
        View newsMoreView = inflater.inflate(R.layout.layout_home_news_more, null);
        newsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pageToArticle();
            }
        });
        layoutContainerNews.addView(newsMoreView);
    }


    private View.OnClickListener onArticleItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArticleBean articleBean = (ArticleBean) v.getTag();

            // The keys "k_view_title" and "k_url" must match the extras WebviewActivity reads for
            // its title and page address.
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("k_view_title", articleBean.getInformationTitle());
            intent.putExtra("k_url", articleBean.getInformationUrl());
            startActivity(intent);
        }
    };

    /**
     * Code 1001 with status "2" shows layoutHomeCrt3; code 1001 with any other non-empty status
     * except "1" and "4", e.g. "3", shows layoutHomeCrt2 with details. Every other case, including
     * an empty status, code 1002 or any other code, shows layoutHomeCrt1.
     */
    public void onCheckCertStatusResult(CertificateStatusResponse baseResponse) {

        if (baseResponse.getCode()==1001) {
            if (!TextUtils.isEmpty(baseResponse.getData().getCertStatus())) {
                if ("1".equals(baseResponse.getData().getCertStatus())
                        ||"4".equals(baseResponse.getData().getCertStatus())) {
                    layoutHomeCrt1.setVisibility(View.VISIBLE);
                    layoutHomeCrt2.setVisibility(View.GONE);
                    layoutHomeCrt3.setVisibility(View.GONE);
                    return;
                }
                else if ("2".equals(baseResponse.getData().getCertStatus())) {
                    layoutHomeCrt1.setVisibility(View.GONE);
                    layoutHomeCrt2.setVisibility(View.GONE);
                    layoutHomeCrt3.setVisibility(View.VISIBLE);
                    return;
                }
                    // Fills the detail panel from the response, hides the tips line and marks the
                    // status "正常" with its background.
                    layoutHomeCrt1.setVisibility(View.GONE);
                    layoutHomeCrt2.setVisibility(View.VISIBLE);
                    layoutHomeCrt3.setVisibility(View.GONE);
                    tvCertTitle.setText(baseResponse.getData().getCertIssuer());
                    tvCertMethod.setText("秘钥算法: " + baseResponse.getData().getCertAlg());
                    tvCertStartTime.setText("申领时间: "+baseResponse.getData().getStartTime());
                    // The validity is shown with the 天 suffix, e.g. validity 365 gives "有效时间:
                    // 365天".
                    tvCertValidDay.setText("有效时间: " + baseResponse.getData().getValidity() + "天");

                    tvCertTips.setVisibility(View.GONE);
                    tvCertStatus.setText("正常");
                    tvCertStatus.setBackgroundResource(R.drawable.bg_cert_status_noraml);
                    // The logo is picked by the issuer's first character: "国" selects icon_zheng,
                    // any other character icon_liao.
                    if(baseResponse.getData().getCertIssuer().substring(0,1).equals("国")){
                        ivCertLogo.setBackgroundResource(R.mipmap.icon_zheng);
                    }else{
                        ivCertLogo.setBackgroundResource(R.mipmap.icon_liao);
                    }
            }
            else {
                layoutHomeCrt1.setVisibility(View.VISIBLE);
                layoutHomeCrt2.setVisibility(View.GONE);
                layoutHomeCrt3.setVisibility(View.GONE);
            }
        }
        else if (baseResponse.getCode() == 1002) {
            layoutHomeCrt1.setVisibility(View.VISIBLE);
            layoutHomeCrt2.setVisibility(View.GONE);
            layoutHomeCrt3.setVisibility(View.GONE);
        }
        else {
            layoutHomeCrt1.setVisibility(View.VISIBLE);
            layoutHomeCrt2.setVisibility(View.GONE);
            layoutHomeCrt3.setVisibility(View.GONE);
        }
    }
}

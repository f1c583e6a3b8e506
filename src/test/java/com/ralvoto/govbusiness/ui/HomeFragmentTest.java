/*
 * Robolectric tests for the home tab. The first test signs up and requests a certificate, then
 * waits for the banner, the announcement marquee, the news list and the issued-certificate card to
 * load. It then checks their content and where each tap leads. The second test pushes a table of
 * answers built by status through HomeFragment.onCheckCertStatusResult and checks that exactly the
 * expected one of three certificate cards is visible. status is shared with
 * AuthorizationFragmentTest and MineFragmentTest.
 */
package com.ralvoto.govbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.announcement.AnnouncementActivity;
import com.ralvoto.govbusiness.activity.certificate.CertificateCreateLicencesActivity;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.bean.CertificateStatusBean;
import com.ralvoto.govbusiness.bean.CertificateStatusResponse;
import com.ralvoto.govbusiness.util.ApiHttp;
import com.ralvoto.govbusiness.util.ApiParameter;
import com.ralvoto.govbusiness.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab of MainActivity. */
public class HomeFragmentTest extends AppTestBase {

    @Test
    public void bannerAnnouncementsNewsAndIssuedCertificate() {
        signUp(newPhone());
        requestCertificate(ID_NUMBER, "王五", "123456", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ViewGroup news = main.findViewById(R.id.layout_container_news);
        ViewGroup marquee = main.findViewById(R.id.tv_home_notification);
        // The banner's pager is found as the first child of the banner container rather than by
        // its own id.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.layout_home_convenientBanner)).getChildAt(0);
        // All four parts load asynchronously: the card, five news rows, three marquee entries and
        // at least one banner page.
        waitUntil(() -> main.findViewById(R.id.layout_home_cert2).getVisibility() == View.VISIBLE
                && news.getChildCount() == 5 && marquee.getChildCount() == 3 && banner.getChildCount() > 0);
        assertEquals(3, banner.getAdapter().getCount());
        assertNotNull(banner.getChildAt(0).findViewById(R.id.iv_home_banner));
        // Once the certificate card is shown, the apply card and the tips line are both hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_home_cert).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_home_crt_tips).getVisibility());
        // The start time is fetched from the server with toBlocking, so the expected text matches
        // whatever time the server stamped. The five card fields are then joined with "|" and
        // checked in one assertion.
        String start = ApiHttp.http.getCertStatusV3(ApiParameter.emptyParameters(main)).toBlocking().first().getData().getStartTime();
        assertEquals("国家政务数字证书中心|秘钥算法: SM2|申领时间: " + start + "|有效时间: 365天|正常",
                text(root, R.id.tv_home_crt_title) + "|" + text(root, R.id.tv_home_crt_name) + "|" + text(root, R.id.tv_home_crt_cardNum)
                        + "|" + text(root, R.id.tv_home_crt_date) + "|" + text(root, R.id.tv_home_crt_status));
        // The logo resource here differs from the one expected at the end of the second test,
        // where every answer carries the issuer set in status.
        assertEquals(R.mipmap.icon_zheng, shadowOf(main.findViewById(R.id.iv_home_cert_logo).getBackground()).getCreatedFromResId());

        marquee.getChildAt(1).performClick();
        assertEquals(AnnouncementActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
        assertEquals("政务服务网上办理指南发布", text(news.getChildAt(1), R.id.tv_article_title));
        // The second news row opens a web page with the article's title and its server-given URL.
        news.getChildAt(2).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), className(article));
        assertEquals("数字证书申领流程说明", article.getStringExtra("k_view_title"));
        assertEquals("http://api.portal.example:2009/news/2", article.getStringExtra("k_url"));
        news.getChildAt(4).performClick();
        // The fifth row opens the general article page instead of a per-article URL.
        assertEquals(Constants.WEB.getArticleHtml(main), shadowOf(main).getNextStartedActivity().getStringExtra("k_url"));
        main.findViewById(R.id.layout_home_cert2).performClick();
        assertEquals(Constants.WEB.getCertHtml(main), shadowOf(main).getNextStartedActivity().getStringExtra("k_url"));
        // performClick fires the listener even though this card is GONE, so its target is still
        // checked.
        main.findViewById(R.id.layout_home_cert).performClick();
        assertEquals(CertificateCreateLicencesActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.layout_home_things).performClick();
        // This home shortcut switches MainActivity to the report tab.
        waitUntil(() -> currentFragment(main) instanceof ReportFragment);
    }

    @Test
    public void certificateCardFollowsTheStatusAnswer() {
        signUp(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) currentFragment(main);
        int[] cards = {R.id.layout_home_cert, R.id.layout_home_cert2, R.id.layout_home_cert3};
        // code, certStatus, index of the card shown
        Object[][] cases = {{1001, "2", 2}, {1001, "1", 0}, {1001, "3", 1}, {1001, "4", 0}, {1001, "9", 1},
                {1001, "", 0}, {1001, "2", 2}, {1002, "3", 0}, {1001, "2", 2}, {500, "3", 0}};
        // Expected card per row: code 1001 with "2" shows card 2; "1", "4" and "" show card 0; "3"
        // and "9" show card 1; codes 1002 and 500 show card 0 whatever the status. The repeated
        // 1001/"2" rows check that each card can be hidden and shown again.
        for (Object[] c : cases) {
            home.onCheckCertStatusResult(status((int) c[0], (String) c[1], 0));
            for (int i = 0; i < 3; i++) {
                // The message joins code, status and card index, so a failure names the row and
                // card that broke.
                assertEquals(c[0] + c[1].toString() + i, i == (int) c[2] ? View.VISIBLE : View.GONE, main.findViewById(cards[i]).getVisibility());
            }
        }
        // After the loop the logo follows the issuer from status.
        assertEquals(R.mipmap.icon_liao, shadowOf(main.findViewById(R.id.iv_home_cert_logo).getBackground()).getCreatedFromResId());
    }

    /**
     * Builds an answer with the given outer code, certStatus and inner data code and a fixed
     * issuer; every other field keeps the bean's default.
     */
    static CertificateStatusResponse status(int code, String certStatus, int dataCode) {
        CertificateStatusResponse response = new CertificateStatusResponse();
        response.setCode(code);
        response.setData(new CertificateStatusBean());
        response.getData().setCertStatus(certStatus);
        response.getData().setCertIssuer("辽宁数字证书中心");
        response.getData().setCode(dataCode);
        return response;
    }
}

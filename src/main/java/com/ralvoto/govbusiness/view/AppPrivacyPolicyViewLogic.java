/*
 * Shows a full-screen popup with the user agreement and privacy notice, and makes its links open
 * in the in-app web view. The constructor inflates the popup once, sets the link text and wires
 * both buttons. show() wraps that view in a CommonPopupWindow. show() must run before isShowing()
 * or the OK button, because both use popupWindow and only show() assigns it. Accepting sends an
 * app-start broadcast and stores the agreement flag; cancelling ends the process.
 */
package com.ralvoto.govbusiness.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.web.WebviewActivity;
import com.ralvoto.govbusiness.util.CommonPopupWindow;
import com.minevex.zncommonutils.UserDefaultUtils;

public class AppPrivacyPolicyViewLogic {

    private Context context;
    private View vContainer;
    private CommonPopupWindow popupWindow;
    private TextView tvLink;
    private View vPop;

    public AppPrivacyPolicyViewLogic(final Context context, View vContainer) {
        this.context = context;
        this.vContainer = vContainer;

        vPop = LayoutInflater.from(context).inflate(R.layout.layout_pop_policy, null);
        tvLink = vPop.findViewById(R.id.tv_link);
        // Html.fromHtml turns each anchor into a URLSpan, and textHtmlClick then swaps those spans
        // out, so it has to run after setText.
        tvLink.setText(Html.fromHtml("感谢您对示例APP一直以来的信任！我们更新了<a href='https://api.portal.example:8015/helpList/useragreement.html'>《用户协议》</a>与<a href='https://api.portal.example:8015/helpList/privacypolicy.html'>《隐私政策》</a>，特向您说明如下："));
        textHtmlClick(context, tvLink);

        vPop.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast and the stored "isAgreement" value of "1" record that consent was
                // given, and only then is the popup dismissed.
                Intent intent = new Intent("com.ralvoto.govbusiness.appstart");
                context.sendBroadcast(intent);
                UserDefaultUtils.saveValue(context, "isAgreement","1");
                popupWindow.dismiss();
            }
        });

        vPop.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining ends the whole process instead of only closing the popup.
                System.exit(0);
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Each call builds a new window around the same vPop and replaces the earlier reference;
     * outside touches do not close it, and 0.5 sets how far the background is dimmed.
     */
    public void show() {
        popupWindow = new CommonPopupWindow.Builder(context)
                .setView(vPop, R.layout.layout_pop_policy)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackGroundLevel(0.5f)
                .setOutsideTouchable(false)
                .create();

        popupWindow.showAtLocation(vContainer, Gravity.TOP, 0, 0);
    }

    /**
     * Acts only when the text is already Spannable, as Html.fromHtml output is; plain text just
     * gets the movement method. The text is copied and every span is cleared, styling included. A
     * MyURLSpan is then placed over each old URLSpan's exact range, so a link covering characters
     * 10 to 16 keeps that range.
     */
    public static void textHtmlClick(Context context,TextView textview) {
        // LinkMovementMethod passes taps on to ClickableSpan.onClick; without it the spans are
        // drawn but do not respond.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence chars = textview.getText();
        if (chars instanceof Spannable) {
            final int end = chars.length();
            Spannable spannable = (Spannable) chars;
            // Replace each link with a span that opens it in the in-app web view
            URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(chars);
            stylesBuilder.clearSpans();
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),context);
                stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textview.setText(stylesBuilder);
        }
    }

    /**
     * Keeps the address taken from the original URLSpan and opens it in WebviewActivity under a
     * fixed title.
     */
    private static class MyURLSpan extends ClickableSpan {
        private Context mContext;
        private String mUrl;

        MyURLSpan(String url, Context context) {
            mContext = context;
            mUrl =url;
        }

        @Override
        public void onClick(View widget) {
            Intent webviewIntent = new Intent(mContext, WebviewActivity.class);
            webviewIntent.putExtra("k_url", mUrl);
            webviewIntent.putExtra("k_view_title", "正在加载");
            // NEW_TASK lets startActivity work when the stored context is not an Activity.
            webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(webviewIntent);
        }
    }
}

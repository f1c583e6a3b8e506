/*
 * Bridges a WebView page and its native host in both directions. Page scripts call the annotated
 * methods, and each one hands its arguments to the single registered
 * OnJavascriptInterfaceCallBack, or does nothing if none is set. The static builders go the other
 * way: they produce javascript: URL strings that call page functions, with each argument escaped
 * and wrapped in single quotes. The listener is the only state, so it must be set before the page
 * starts calling, otherwise those calls are dropped.
 */
package com.ralvoto.govbusiness.activity.web;

import android.webkit.JavascriptInterface;

public class MSWLJavascriptInterface {

    /**
     * The one receiver for every page request. Each set replaces it, and while it is null every
     * bridge method is a no-op.
     */
    private OnJavascriptInterfaceCallBack onJavascriptInterfaceCallBack;

    /**
     * Passing null detaches the host, and later page calls are then silently ignored.
     */
    public void setOnJavascriptInterfaceCallBack(OnJavascriptInterfaceCallBack onJavascriptInterfaceCallBack) {
        this.onJavascriptInterfaceCallBack = onJavascriptInterfaceCallBack;
    }

    @JavascriptInterface
    public void openPDF(String url) {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.openPDF(url);
        }
    }

    @JavascriptInterface
    public void showLoading() {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.showLoading();
        }
    }

    @JavascriptInterface
    public void hideLoading() {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.hideLoading();
        }
    }

    /**
     * Forwards to reqCloseWebView; the page-facing name differs from the callback name.
     */
    @JavascriptInterface
    public void closeWebView() {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqCloseWebView();
        }
    }

    @JavascriptInterface
    public void toast(String msg) {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqShowToast(msg);
        }
    }

    @JavascriptInterface
    public void openWebView(String url) {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqOpenWebView(url);
        }
    }

    @JavascriptInterface
    public void authPassword(String pinScene) {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqAuthPinPassword(pinScene);
        }
    }

    @JavascriptInterface
    public void chooseFile() {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqChooseFile();
        }
    }

    /**
     * Maps to reqChooseDocument, while chooseFile maps to reqChooseFile, so the page picks the
     * native flow by which of the two it calls.
     */
    @JavascriptInterface
    public void chooseFile1() {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqChooseDocument();
        }
    }


    /**
     * tag is passed through unchecked, so any int the page sends reaches the callback.
     */
    @JavascriptInterface
    public void showText(String title, int tag) {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqShowText(title, tag);
        }
    }

    @JavascriptInterface
    public void hideText() {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqHideText();
        }
    }

    @JavascriptInterface
    public void hideRefresh() {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqHideRefresh();
        }
    }

    /**
     * The int is passed on raw; what each value means is decided by the callback implementation.
     */
    @JavascriptInterface
    public void disableRefresh(int disable) {
        if (onJavascriptInterfaceCallBack != null) {
            onJavascriptInterfaceCallBack.reqDisableRefresh(disable);
        }
    }

    /**
     * Takes no page input, so nothing needs escaping; it always yields the same fixed call.
     */
    public static String onShowRefresh() {
        StringBuilder msg = new StringBuilder();
        msg.append("javascript:").append("showRefresh()");
        return msg.toString();
    }

    public static String responseOnAuthPassword(String pinScene, String authPassword) {
        StringBuilder msg = new StringBuilder();
        msg.append("javascript:").append("onAuthPassword(")
                .append("'").append(escapeJsString(pinScene)).append("'")
                .append(",")
                .append("'").append(escapeJsString(authPassword)).append("'")
                .append(")");
        return msg.toString();
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        // The capacity is only a starting size; each escaped char takes six output chars, so the
        // builder grows as needed.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '+' || c == '/' || c == '=' || c == '-' || c == '_' || c == '.'
                    || c == '@' || c == ' ') {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * The Base64 alphabet (letters, digits, + / =) is in the pass-through set, so a typical
     * payload comes out unchanged and only stray line breaks or other chars are escaped.
     */
    public static String responseOnChooseFile(String base64) {
        StringBuilder msg = new StringBuilder();
        msg.append("javascript:").append("onChooseFile(")
                .append("'").append(escapeJsString(base64)).append("'")
                .append(")");
        return msg.toString();
    }

    public static String responseOnTextClick(String name) {
        StringBuilder msg = new StringBuilder();
        msg.append("javascript:").append("onTextClick(")
                .append("'").append(escapeJsString(name)).append("'")
                .append(")");
        return msg.toString();
    }

    /**
     * Implemented by the host, with one method per page request. Several names differ from the
     * bridge method names, for example closeWebView leads to reqCloseWebView.
     */
    public interface OnJavascriptInterfaceCallBack {

        void reqOpenWebView(String url);

        void reqCloseWebView();

        void reqAuthPinPassword(String pinScene);

        void reqChooseFile();

        void reqChooseDocument();

        void reqShowToast(String msg);

        void openPDF(String url);

        void showLoading();

        void hideLoading();

        void reqShowText(String title, int tag);

        void reqHideText();

        void reqHideRefresh();

        void reqDisableRefresh(int disable);
    }
}

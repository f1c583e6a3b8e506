package com.ralvoto.govbusiness.util;

import android.content.Context;
import android.widget.ImageView;

import com.minevex.zncommonutils.UserDefaultUtils;

import java.io.File;

public class Constants {

    /**
     * Password rule: 6 to 20 characters, letters and digits only, with at least one letter and
     * at least one digit. "abc123" passes; "abcdef", "123456" and "abc_123" do not.
     */
    public static boolean checkPwdValid(String pwd) {
        return pwd.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}$");
    }

    /**
     * Deletes the cropped pictures left by the gallery: the files of the "crop" folder under
     * java.io.tmpdir, which Android points at the app's cache dir, so no Context is needed.
     */
    public static void clearPhotoCrop() {
        File[] files = new File(System.getProperty("java.io.tmpdir"), "crop").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Turns the view to the given angle in degrees, e.g. 270 points a right arrow up.
     */
    public static void viewRotation(ImageView view, float angle) {
        view.setRotation(angle);
    }

    /**
     * Pages of the web portal. Each URL is the portal address plus the page's route, with appKey
     * and the stored userDid appended, as WebviewActivity builds one for a relative route.
     */
    public static class WEB {

        private static final String PORTAL = "http://api.portal.example:2009";

        private static String pageUrl(Context context, String route) {
            if (!route.startsWith("/")) {
                route = "/" + route;
            }
            String userDid = UserDefaultUtils.getValue(context, "userDid");
            return PORTAL + route + (route.contains("?") ? "&" : "?") + "appKey=YOUR_APP_KEY&userDid=" + userDid;
        }

        // 个人证书
        public static String getCertHtml(Context context) {
            return pageUrl(context, "/#/cert");
        }

        // 企业管理
        public static String getEnterprise(Context context) {
            return pageUrl(context, "/#/enterprise");
        }

        // 企业变更记录
        public static String getEnterpriseRecord(Context context) {
            return pageUrl(context, "/#/enterprise/record");
        }

        // 我的印章
        public static String getStampUser(Context context) {
            return pageUrl(context, "/#/stamp");
        }

        // 政务资讯
        public static String getArticleHtml(Context context) {
            return pageUrl(context, "/#/article");
        }

        // 个人资料
        public static String getUserInfo(Context context) {
            return pageUrl(context, "/#/user/info");
        }

        // 设置密码
        public static String getPwdSet(Context context) {
            return pageUrl(context, "/#/user/pwd/set");
        }

        // 修改密码
        public static String getPwdUpdate(Context context) {
            return pageUrl(context, "/#/user/pwd/update");
        }

        // 更换手机号
        public static String getPhoneChange(Context context) {
            return pageUrl(context, "/#/user/phone");
        }

        // 法人授权
        public static String getAuthFaRen(Context context) {
            return pageUrl(context, "/#/auth/faren");
        }

        // 印章授权
        public static String getAuthYinZhang(Context context) {
            return pageUrl(context, "/#/auth/yinzhang");
        }

        // 文件授权
        public static String getAuthWenJian(Context context) {
            return pageUrl(context, "/#/auth/wenjian");
        }

        // 业务授权
        public static String getAuthYeWu(Context context) {
            return pageUrl(context, "/#/auth/yewu");
        }

        /**
         * A menu template's page: its target route with the template code and type.
         */
        public static String getAuthMenuUrl(Context context, String targetUrl, String templateCode, String templateType) {
            return pageUrl(context, targetUrl + (targetUrl.contains("?") ? "&" : "?")
                    + "templateCode=" + templateCode + "&templateType=" + templateType);
        }

        /**
         * Authorization records of one type: 1 待我授权, 2 待他人授权, 3 授权完成, 4 已失效.
         */
        public static String getAuthHistory(Context context, String type) {
            return pageUrl(context, "/#/auth/history?type=" + type);
        }

        /**
         * The signing page of a scanned QR code that is not a login code.
         */
        public static String getQRCodeSign(Context context, String socketKey) {
            return pageUrl(context, "/#/qrcode/sign?socketKey=" + socketKey);
        }
    }
}

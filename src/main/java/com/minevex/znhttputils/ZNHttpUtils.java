package com.minevex.znhttputils;

/**
 * Base URL of the REST server. The Java system property znhttputils.url_base, when set,
 * replaces the URL given to setUrl_base.
 */
public class ZNHttpUtils {

    public static final String URL_BASE_PROPERTY = "znhttputils.url_base";

    private static String url_base;

    public static void setUrl_base(String url) {
        url_base = url;
    }

    public static String getUrl_base() {
        String override = System.getProperty(URL_BASE_PROPERTY);
        if (override != null && !override.isEmpty()) {
            return override;
        }
        return url_base;
    }
}

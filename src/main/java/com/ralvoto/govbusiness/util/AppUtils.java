package com.ralvoto.govbusiness.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The versionName of the installed app, e.g. "1.0.49"; empty if the package cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

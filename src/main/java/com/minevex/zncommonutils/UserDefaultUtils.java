package com.minevex.zncommonutils;

import android.content.Context;

/**
 * String values kept in one SharedPreferences file.
 */
public class UserDefaultUtils {

    private static final String PREFS_NAME = "user_default";

    /**
     * Returns null when the key was never saved or has been cleared.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clearValue(Context context, String key) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}

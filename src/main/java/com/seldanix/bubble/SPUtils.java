package com.seldanix.bubble;

import android.content.Context;

/**
 * String storage in the app's SharedPreferences file.
 */
public class SPUtils {
    private static final String FILE = "androidPreference";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, def);
    }

    // A null value removes the key (SharedPreferences.Editor.putString does so).
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}

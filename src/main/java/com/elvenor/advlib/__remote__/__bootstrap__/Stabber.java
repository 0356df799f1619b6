package com.elvenor.advlib.__remote__.__bootstrap__;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 宿主应用提供的值（如 member_id），存在宿主的默认 SharedPreferences 里
 */
public class Stabber {
    public static Object getQukanValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key, "");
    }
}

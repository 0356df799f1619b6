package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import org.json.JSONTokener;

/**
 * SDK 的持久化键值存储（SharedPreferences），对象以 JSON 存放
 */
public class UniBundle {
    private static final String SP_NAME = "advlib_unibundle";

    private static SharedPreferences sp() {
        return ICliUtils.ContextUtil.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static Object getObject(String key) {
        String json = sp().getString(key, null);
        try {
            return json == null ? null : JSONBeanFrm.fromJson(new JSONTokener(json).nextValue(), Object.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putObject(String key, Object value) {
        try {
            putString(key, value == null ? null : JSONBeanFrm.toJson(value).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static boolean isDebugModel() {
        return getBoolean("sp_debug_model", false);
    }

    public static String getDebugModelContent() {
        return getString("sp_debug_model_content", "");
    }
}

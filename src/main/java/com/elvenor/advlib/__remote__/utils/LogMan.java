package com.elvenor.advlib.__remote__.utils;

import android.util.Log;

/**
 * 日志封装
 */
public class LogMan {
    private static final String TAG = "advlib";

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void crap(Object source, String msg) {
        Log.d(TAG, (source instanceof Class ? ((Class<?>) source).getSimpleName()
                : source instanceof String ? source : source.getClass().getSimpleName()) + ": " + msg);
    }
}

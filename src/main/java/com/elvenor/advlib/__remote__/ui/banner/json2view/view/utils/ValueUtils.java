package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 样式里的尺寸："12dp"、"6px"，不带单位按 px
 */
public class ValueUtils {
    public static float str2px(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String v = value.trim().toLowerCase();
        if (v.endsWith("dp")) {
            return Float.parseFloat(v.substring(0, v.length() - 2)) * context.getResources().getDisplayMetrics().density;
        }
        return Float.parseFloat(v.endsWith("px") ? v.substring(0, v.length() - 2) : v);
    }
}

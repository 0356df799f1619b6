package com.elvenor.advlib.__remote__.utils;

import android.text.TextUtils;

import java.util.List;

public class Preconditions {
    public static boolean isNotBlank(String s) {
        return !TextUtils.isEmpty(s) && s.trim().length() > 0;
    }

    public static boolean isNotBlank(List<?> list) {
        return list != null && !list.isEmpty();
    }
}

package com.elvenor.advlib.__remote__.framework.DownloadManUtils.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}

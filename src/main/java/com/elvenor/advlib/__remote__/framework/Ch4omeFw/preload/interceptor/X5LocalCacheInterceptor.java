package com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;

/**
 * 用本地 H5 缓存回应页面的请求（X5 WebView）
 */
public class X5LocalCacheInterceptor {
    public static WebResourceResponse intercept(Context context, String url, String expFeature) throws Exception {
        File file = H5LocalCacheInterceptor.cachedFile(context, url);
        return file == null ? null : new WebResourceResponse(H5LocalCacheInterceptor.mimeType(url), "utf-8", new FileInputStream(file));
    }
}

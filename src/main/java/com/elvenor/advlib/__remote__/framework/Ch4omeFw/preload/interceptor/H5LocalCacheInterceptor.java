package com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.WebPreloadManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * 用本地 H5 缓存回应页面的请求（系统 WebView）
 */
public class H5LocalCacheInterceptor {
    public static WebResourceResponse intercept(Context context, String url, String expFeature) throws Exception {
        File file = WebPreloadManager.getInstance().getDownloadedFile(url);
        return file == null ? null : new WebResourceResponse(mimeType(url), "utf-8", new FileInputStream(file));
    }

    static String mimeType(String url) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type != null ? type : "text/html";
    }
}

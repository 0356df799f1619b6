package com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 用本地 H5 缓存（缓存目录下 h5_cache/，与 web_preload/ 分开，文件名同为 URL 的 md5）回应页面的请求（系统 WebView）
 */
public class H5LocalCacheInterceptor {
    public static WebResourceResponse intercept(Context context, String url, String expFeature) throws Exception {
        File file = cachedFile(context, url);
        return file == null ? null : new WebResourceResponse(mimeType(url), "utf-8", new FileInputStream(file));
    }

    static File cachedFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(new File(context.getCacheDir(), "h5_cache"), ICliUtils.md5(url));
        return file.exists() ? file : null;
    }

    static String mimeType(String url) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type != null ? type : "text/html";
    }
}

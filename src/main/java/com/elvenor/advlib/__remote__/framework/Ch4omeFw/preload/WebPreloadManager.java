package com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.io.File;

/**
 * 预加载到缓存目录（web_preload/）的落地页：按 URL 找文件；带预加载特性的广告改用缓存地址
 */
public class WebPreloadManager {
    // 允许使用预加载页面的广告特性
    public static final String FEATURE_PRELOAD = "100016";
    private static final String CACHE_MARK = "qk_preload=1";
    private static final WebPreloadManager sInstance = new WebPreloadManager();

    public static WebPreloadManager getInstance() {
        return sInstance;
    }

    public File getDownloadedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = url.replace("?" + CACHE_MARK, "").replace("&" + CACHE_MARK, "");
        File file = new File(new File(ICliUtils.ContextUtil.getAppContext().getCacheDir(), "web_preload"), ICliUtils.md5(key));
        return file.exists() ? file : null;
    }

    /**
     * 有预加载的页面且广告允许时返回缓存地址，否则空串
     */
    public String getCacheUrlByExtra(String url, String expFeature) {
        if (expFeature == null || !expFeature.contains(FEATURE_PRELOAD) || getDownloadedFile(url) == null) {
            return "";
        }
        return url + (url.contains("?") ? "&" : "?") + CACHE_MARK;
    }
}

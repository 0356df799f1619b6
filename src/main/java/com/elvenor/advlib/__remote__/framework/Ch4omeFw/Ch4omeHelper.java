package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.net.Uri;
import android.text.TextUtils;

public class Ch4omeHelper {
    public static final String CFG_HOST = "cfg.vendor.example";

    /**
     * 在页面里加一个 script 标签
     */
    public static void injectJSSDK(ICh4omeLike webview, String jsUrl) {
        webview.loadJs("javascript:(function(){var s=document.createElement('script');s.src='" + jsUrl
                + "';document.body.appendChild(s);})();");
    }

    /**
     * 平台的配置落地页
     */
    public static boolean isCfgUrl(String url) {
        return !TextUtils.isEmpty(url) && CFG_HOST.equalsIgnoreCase(Uri.parse(url).getHost());
    }
}

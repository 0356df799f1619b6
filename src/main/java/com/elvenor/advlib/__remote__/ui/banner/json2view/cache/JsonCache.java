package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.io.InputStream;

/**
 * json2view 样式缓存：下发过的样式存在 UniBundle，否则用 SDK 自带的默认样式
 */
public class JsonCache {
    // 本地已有样式的列表，随请求上报
    public static String latestStyleList = "";

    /**
     * 样式 JSON；没有时返回 null
     */
    public static String hasLocalJson(String styleName, int type) {
        String stored = UniBundle.getString("sp_json2view_" + type + "_" + styleName, null);
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        InputStream in = JsonCache.class.getResourceAsStream("/json2view/" + styleName + ".json");
        if (in == null) {
            return null;
        }
        try {
            return NetUtils.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

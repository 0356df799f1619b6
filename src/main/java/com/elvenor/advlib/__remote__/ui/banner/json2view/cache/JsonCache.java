package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

/**
 * json2view 样式缓存
 */
public class JsonCache {
    // 本地已有样式的列表，随请求上报
    public static String latestStyleList = "";
}

package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

public class VideoUtils {

    /**
     * WiFi 下自动播放；移动网络下仅当广告带 100020（流量下自动播）；无网络不播
     */
    public static boolean shouldVideoAutoStart(Context context, AdsObject ad) {
        int type = ICliUtils.NetworkUtils.getNetworkType(context);
        if (type == ICliUtils.NetworkUtils.NETWORK_WIFI) {
            return true;
        }
        return type != ICliUtils.NetworkUtils.NETWORK_NONE && ad != null && ad.hasExpFeature("100020");
    }
}

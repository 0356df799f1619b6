package com.elvenor.advlib.__remote__.ui.incite.video;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.Map;

/**
 * 激励视频相关的上报
 */
public class InciteVideoReportHelper {
    private static final String TAG = "incite_video";

    public static ICliUtils.MapFactory<String, String> getMapFactory(AdsObject ad) {
        return new ICliUtils.MapFactory<String, String>()
                .append("opt_search_id", ad != null ? ad.getSearchID() : "")
                .append("opt_adslot_id", ad != null ? ad.getAdslotId() : "");
    }

    public static void reportEvent(Context context, AdsObject ad, String op1) {
        reportEvent(context, ad, getMapFactory(ad).append("op1", op1).getMap());
    }

    public static void reportEvent(Context context, AdsObject ad, Map<String, String> data) {
        NetUtils.AsyncRcvReport(context, ad, TAG, data);
    }

    /**
     * 带播放时长与视频时长的事件
     */
    public static void reportEventWithTime(Context context, AdsObject ad, String op1, int playTime, int duration, String extra) {
        reportEvent(context, ad, getMapFactory(ad).append("op1", op1).append("opt_play_time", String.valueOf(playTime))
                .append("opt_duration", String.valueOf(duration)).append("opt_extra", extra).getMap());
    }
}

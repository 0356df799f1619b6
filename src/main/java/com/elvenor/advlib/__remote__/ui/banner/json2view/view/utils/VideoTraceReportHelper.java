package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放过程的追踪上报（tag video_trace，op1 为事件名）
 */
public class VideoTraceReportHelper {
    public static final String VOICE_ICON_CLICK = "VOICE_ICON_CLICK";
    private static final String TAG = "video_trace";
    private static final String STASH_INIT_TIME = "video_trace_init_time";

    public static void reportInit(Context context, AdsObject ad, boolean newDeck) {
        if (ad != null) {
            // 记下初始化时间，算准备耗时用
            ad.putStash(STASH_INIT_TIME, System.currentTimeMillis());
        }
        report(context, ad, "VIDEO_INIT", factory().append("opt_new_deck", flag(newDeck)));
    }

    public static void reportBlankClick(Context context, AdsObject ad, String from) {
        report(context, ad, "BLANK_CLICK", factory().append("opt_from", from));
    }

    public static void reportPlayTime(Context context, AdsObject ad) {
        report(context, ad, "PLAY_TIME", factory().append("opt_play_time", String.valueOf(ad != null ? ad.getPlayTime() : 0)));
    }

    public static void reportVideoComplete(Context context, AdsObject ad) {
        report(context, ad, "VIDEO_COMPLETE", factory());
    }

    public static void reportVideoError(Context context, AdsObject ad, String err, Map<String, String> header) {
        report(context, ad, "VIDEO_ERROR", factory().append(header).append("opt_error", err));
    }

    /**
     * trd: 错误来自宿主播放器组件
     */
    public static void reportVideoError(Context context, AdsObject ad, String err, boolean trd, Map<String, String> header) {
        report(context, ad, "VIDEO_ERROR", factory().append(header).append("opt_error", err).append("opt_trd", flag(trd)));
    }

    /**
     * 准备耗时：从 reportInit 到开始渲染
     */
    public static void reportVideoPrepareTime(Context context, AdsObject ad, boolean newDeck, Map<String, String> header) {
        long initTime = ad != null ? ad.getStash(STASH_INIT_TIME, 0L) : 0L;
        long prepareTime = initTime > 0 ? System.currentTimeMillis() - initTime : -1;
        report(context, ad, "VIDEO_PREPARE_TIME", factory().append(header)
                .append("opt_new_deck", flag(newDeck)).append("opt_prepare_time", String.valueOf(prepareTime)));
    }

    public static void reportPlayTimeError(Context context, AdsObject ad, long position) {
        report(context, ad, "PLAY_TIME_ERROR", factory().append("opt_position", String.valueOf(position)));
    }

    public static Map<String, String> getTrdVideoPlayerHeader(TrdPlayerView player) {
        Map<String, String> header = new HashMap<>();
        if (player != null) {
            header.put("opt_player", player.getClass().getName());
            header.put("opt_position", String.valueOf(player.getCurrentPosition()));
        }
        return header;
    }

    public static void reportEvent(Context context, AdsObject ad, Map<String, String> data) {
        NetUtils.AsyncRcvReport(context, ad, TAG, data);
    }

    private static ICliUtils.MapFactory<String, String> factory() {
        return new ICliUtils.MapFactory<String, String>();
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static void report(Context context, AdsObject ad, String op1, ICliUtils.MapFactory<String, String> data) {
        reportEvent(context, ad, data.append("op1", op1).getMap());
    }
}

package com.elvenor.advlib.__remote__.framework.report;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

/**
 * 一条广告视频的播放上报（tag video）：开始、进度、暂停、播完；时长与位置单位为秒
 */
public class VideoReportHelper {
    private final AdsObject mAdsObject;

    public VideoReportHelper(AdsObject adsObject) {
        mAdsObject = adsObject;
    }

    public void reportStart(int duration, int type, int playerType) {
        report(values("VIDEO_START", duration, playerType).append("opt_type", String.valueOf(type)));
    }

    public void reportComplete(int duration, int type, int playerType) {
        report(values("VIDEO_COMPLETE", duration, playerType).append("opt_type", String.valueOf(type)));
    }

    public void reportNum(int duration, int playerType, int position) {
        report(values("VIDEO_PROGRESS", duration, playerType).append("opt_position", String.valueOf(position)));
    }

    public void reportPause(int duration, int playerType) {
        report(values("VIDEO_PAUSE", duration, playerType));
    }

    private static ICliUtils.MapFactory<String, String> values(String op1, int duration, int playerType) {
        return new ICliUtils.MapFactory<String, String>().append("op1", op1)
                .append("opt_duration", String.valueOf(duration)).append("opt_player_type", String.valueOf(playerType));
    }

    private void report(ICliUtils.MapFactory<String, String> values) {
        NetUtils.AsyncRcvReport(ICliUtils.ContextUtil.getAppContext(), mAdsObject, "video", values.getMap());
    }
}

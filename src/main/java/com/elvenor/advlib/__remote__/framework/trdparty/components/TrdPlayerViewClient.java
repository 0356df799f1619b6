package com.elvenor.advlib.__remote__.framework.trdparty.components;

import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主播放器组件的事件客户端：注册为组件的事件监听，把事件分发到可覆写的 on* 回调
 */
public class TrdPlayerViewClient implements TrdPlayerView.TrdPlayerViewEventListener {
    private TrdPlayerView mPlayer;
    private final AdsObject mAdsObject;
    private int mUserDuration;
    // 本次播放已按用户时长结束
    private boolean mUserDurationReached;

    public TrdPlayerViewClient(TrdPlayerView player, AdsObject adsObject) {
        mPlayer = player;
        mAdsObject = adsObject;
        player.setTrdPlayerViewEventListener(this);
    }

    @Override
    public void onEvent(int event, Bundle extra) {
        TrdPlayerView player = mPlayer;
        if (player == null) {
            return;
        }
        switch (event) {
            case EVENT_STARTS_PLAYBACK:
                mUserDurationReached = false;
                onStartsPlayback(player, extra);
                break;
            case EVENT_PAUSE_PLAYBACK:
                onPausePlayback(player, extra);
                break;
            case EVENT_STOP_PLAYBACK:
                onStopPlayback(player, extra);
                break;
            case EVENT_COMPLETE_PLAYBACK:
                onCompletePlayback(player, extra);
                break;
            case EVENT_ERROR_PLAYBACK:
                onErrorPlayback(player, extra.getString("error"), extra);
                break;
            case EVENT_MEDIA_RENDERING_START:
                onMediaRenderingStart(player, extra);
                break;
            case EVENT_MEDIA_RENDERING_STOP:
                onMediaRenderingStop(player, extra);
                break;
            case EVENT_PLAYBACK_STEPPING:
                onPlaybackStepping(player, extra.getLong("current"), extra.getLong("duration"), extra);
                break;
            case EVENT_VISIBILITY_SWITCHING:
                onPlayerVisibilitySwitching(player, extra.getInt("visibility"));
                break;
        }
    }

    /**
     * 用户时长（毫秒）：播放到此即算播完，0 为不限
     */
    public void setUserDuration(int ms) {
        mUserDuration = ms;
    }

    public void onStartsPlayback(TrdPlayerView client, Bundle trdExtra) {
    }

    public void onPausePlayback(TrdPlayerView client, Bundle trdExtra) {
    }

    public void onStopPlayback(TrdPlayerView client, Bundle trdExtra) {
    }

    public void onCompletePlayback(TrdPlayerView client, Bundle trdExtra) {
        report(client, "TRD_COMPLETE", null);
    }

    public void onErrorPlayback(TrdPlayerView client, String err, Bundle trdExtra) {
        report(client, "TRD_ERROR", err);
    }

    public void onMediaRenderingStart(TrdPlayerView client, Bundle trdExtra) {
    }

    public void onMediaRenderingStop(TrdPlayerView client, Bundle trdExtra) {
    }

    public void onPlaybackStepping(TrdPlayerView client, long current, long duration, Bundle trdExtra) {
        if (mUserDuration > 0 && current >= mUserDuration && !mUserDurationReached) {
            mUserDurationReached = true;
            client.stopPlayback();
            onCompletePlayback(client, trdExtra);
        }
    }

    public void onPlayerVisibilitySwitching(TrdPlayerView client, int switchTo) {
    }

    public void destory() {
        if (mPlayer != null) {
            mPlayer.setTrdPlayerViewEventListener(null);
            mPlayer = null;
        }
    }

    private void report(TrdPlayerView client, String op1, String err) {
        Map<String, String> extra = new HashMap<>();
        extra.put("op1", op1);
        extra.put("opt_player", client.getClass().getName());
        if (err != null) {
            extra.put("opt_error", err);
        }
        NetUtils.AsyncRcvReport(client.getContext(), mAdsObject, "video", extra);
    }
}

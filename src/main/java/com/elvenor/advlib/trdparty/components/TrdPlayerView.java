package com.elvenor.advlib.trdparty.components;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * 宿主播放器组件的基类：SDK 经它驱动宿主的播放器，组件经 fireEvent 回报播放事件
 */
public abstract class TrdPlayerView extends FrameLayout {

    public interface TrdPlayerViewEventListener {
        int EVENT_STARTS_PLAYBACK = 1;
        int EVENT_PAUSE_PLAYBACK = 2;
        int EVENT_STOP_PLAYBACK = 3;
        int EVENT_COMPLETE_PLAYBACK = 4;
        // extra "error"
        int EVENT_ERROR_PLAYBACK = 5;
        int EVENT_MEDIA_RENDERING_START = 6;
        int EVENT_MEDIA_RENDERING_STOP = 7;
        // extra "current"、"duration"（毫秒）
        int EVENT_PLAYBACK_STEPPING = 8;
        // extra "visibility"
        int EVENT_VISIBILITY_SWITCHING = 9;

        void onEvent(int event, Bundle extra);
    }

    // PlayerDeck 回收时经反射按名清空，勿改名
    private TrdPlayerViewEventListener trdPlayerViewEventListener;

    public TrdPlayerView(Context context) {
        super(context);
    }

    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener) {
        trdPlayerViewEventListener = listener;
    }

    protected void fireEvent(int event, Bundle extra) {
        TrdPlayerViewEventListener listener = trdPlayerViewEventListener;
        if (listener != null) {
            listener.onEvent(event, extra != null ? extra : new Bundle());
        }
    }

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract void seekTo(int msec);

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void resume();

    public abstract void recycle();

    public abstract void setVolume(int volume);

    public abstract void setVideoPath(String path);

    public abstract void toggleProgressController(boolean show);

    public abstract void evaluateCommand(String command, Object... args);
}

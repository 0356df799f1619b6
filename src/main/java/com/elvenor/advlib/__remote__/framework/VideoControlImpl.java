package com.elvenor.advlib.__remote__.framework;

import com.elvenor.advlib.__remote__.framework.videoplayer.MediaStateChangeListener;

/**
 * 宿主控制广告视频播放的接口
 */
public interface VideoControlImpl {
    void addMediaStateChangeListener(MediaStateChangeListener listener);

    void removeMediaStateChangeListener(MediaStateChangeListener listener);

    void play();

    void stop();

    void pause();

    void reset();

    void resume();

    void recycle();

    boolean isPlaying();
}

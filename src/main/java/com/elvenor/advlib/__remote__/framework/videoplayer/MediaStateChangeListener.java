package com.elvenor.advlib.__remote__.framework.videoplayer;

/**
 * 播放状态变化的监听（标记接口，目前没有回调）
 */
public interface MediaStateChangeListener {
}

package com.elvenor.advlib.__remote__.framework.videoplayer;

/**
 * 播放器的回调
 */
public interface PlayerCallBack {

    // 点了播放按钮，要开始播放
    interface CallStart {
        void callStart();
    }
}

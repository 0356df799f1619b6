package com.elvenor.advlib.__remote__.ui.elements.playicon;

/**
 * 视频上的播放按钮
 */
public interface IPlayIcon {
    // 视频时长，单位秒
    void setTime(int seconds);
}

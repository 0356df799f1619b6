package com.elvenor.advlib.__remote__.ui.elements;

/**
 * 下载进度的展示
 */
public interface IProgressIndicator {
    enum ProgressIndicatorState {
        Ready, Downloading, Paused, Finished
    }

    /**
     * progress: 0..100
     */
    void setProgress(float progress);

    void setProgressAndState(ProgressIndicatorState state, float progress);
}

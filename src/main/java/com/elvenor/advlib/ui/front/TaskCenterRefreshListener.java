package com.elvenor.advlib.ui.front;

/**
 * 宿主的回调：任务中心刷新完成
 */
public interface TaskCenterRefreshListener {
    void onRefreshFinish();
}

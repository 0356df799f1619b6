package com.elvenor.advlib.__remote__.ui.incite;

/**
 * 任务列表里的一项：服务下发的 Task，或用户领取的 MyTask
 */
public interface IAppStore {
    Task getApps();
}

package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/**
 * 用户领取的任务；state 0 已安装待打开，1 可领金币，2 已领取，3 下载暂停或失败，4 下载中
 */
public class MyTask extends JSONBeanFrm implements IAppStore {
    public static final int STATE_OPEN = 0;
    public static final int STATE_CLAIMABLE = 1;
    public static final int STATE_CLAIMED = 2;
    public static final int STATE_DOWNLOAD_PAUSED = 3;
    public static final int STATE_DOWNLOADING = 4;

    @JBeanAttr(fieldname = "task")
    public Task task;
    @JBeanAttr(fieldname = "state")
    public int state = STATE_DOWNLOAD_PAUSED;
    @JBeanAttr(fieldname = "package_path")
    public String package_path;
    @JBeanAttr(fieldname = "time")
    public long time;
    @JBeanAttr(fieldname = "add_success")
    public boolean add_success;

    public MyTask() {
    }

    public MyTask(Task task) {
        this.task = task;
        this.time = System.currentTimeMillis();
    }

    @Override
    public Task getApps() {
        return task;
    }

    public int getId() {
        return task.getIdea_id();
    }

    public String getPackageName() {
        return task.app_package;
    }

    public int getCoin() {
        return task.getCoin();
    }

    public int getMtv_remain_coin() {
        return task.getMtv_remain_coin();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPackagePath() {
        return package_path;
    }

    public void setPackagePath(String packagePath) {
        package_path = packagePath;
    }

    public long getTime() {
        return time;
    }

    public boolean isAddSuccess() {
        return add_success;
    }
}

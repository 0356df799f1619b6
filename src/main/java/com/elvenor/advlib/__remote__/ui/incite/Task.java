package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import java.util.List;

/**
 * 任务服务下发的一个试玩任务；task_state 0 未开始，1 进行中，2 已完成
 */
public class Task extends JSONBeanFrm implements IAppStore {
    @JBeanAttr(fieldname = "idea_id")
    public int idea_id;
    @JBeanAttr(fieldname = "app_name")
    public String app_name;
    @JBeanAttr(fieldname = "app_logo")
    public String app_logo;
    @JBeanAttr(fieldname = "app_package")
    public String app_package;
    @JBeanAttr(fieldname = "download_url")
    public String download_url;
    @JBeanAttr(fieldname = "long_desc")
    public String long_desc;
    @JBeanAttr(fieldname = "coin")
    public int coin;
    @JBeanAttr(fieldname = "mtv_remain_coin")
    public int mtv_remain_coin;
    @JBeanAttr(fieldname = "task_state")
    public int task_state;
    @JBeanAttr(fieldname = "feature")
    public String feature;
    @JBeanAttr(fieldname = "imp")
    public List<String> imp;
    @JBeanAttr(fieldname = "clk")
    public List<String> clk;

    // 曝光是否已上报
    private boolean mShow;

    @Override
    public Task getApps() {
        return this;
    }

    public int getIdea_id() {
        return idea_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public String getLong_desc() {
        return long_desc;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * 展示给用户的金币数
     */
    public int getShowCoin() {
        return AppStoreFragment.getCoin(coin);
    }

    public int getMtv_remain_coin() {
        return mtv_remain_coin;
    }

    public int getTask_state() {
        return task_state;
    }

    public String getFeature() {
        return feature;
    }

    public List<String> getImp() {
        return imp;
    }

    public List<String> getClk() {
        return clk;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

public interface ISignPresenter {
    /**
     * @param days     签到周期的天数
     * @param source   发起签到的模块
     * @param isSigned 已知今天已签到时不再签到
     */
    void getSignData(int days, int source, boolean isSigned);
}

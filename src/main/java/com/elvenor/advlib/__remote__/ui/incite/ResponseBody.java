package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

/**
 * 任务服务的回包：code 1 成功，2 已领取或超限，其他失败
 */
public class ResponseBody extends JSONBeanFrm {
    @JBeanAttr(fieldname = "code")
    public int code;
    @JBeanAttr(fieldname = "continuous_day")
    public int continuous_day;
    @JBeanAttr(fieldname = "is_today")
    public boolean is_today;
    @JBeanAttr(fieldname = "coin")
    public int coin;

    public int getCode() {
        return code;
    }

    public int getContinuous_day() {
        return continuous_day;
    }

    public boolean isIs_today() {
        return is_today;
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务中心的上报：发往任务服务的上报地址
 */
public class ReportManager {
    public static final String REPORT_URL = TaskModel.TASK_URL + "report";

    /**
     * 应用列表上报的一项
     */
    public static class AppModel {
    }

    public static void reportBanner(String event, int index, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("index", index);
        params.put("count", count);
        report(params);
    }

    /**
     * 请求任务的点击监测链接
     */
    public static void reportClick(Task task) {
        List<String> clk = task.getClk();
        if (clk != null) {
            for (String url : clk) {
                HttpLite.get().doGetRequest(url, null, null);
            }
        }
    }

    public static void reportEvent(IAppStore app, String event) {
        reportEvent(app, event, null);
    }

    public static void reportEvent(IAppStore app, String event, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("extra", extra);
        if (app != null && app.getApps() != null) {
            params.put("idea_id", app.getApps().getIdea_id());
        }
        report(params);
    }

    public static void reportException(Task task, Exception e) {
        reportEvent(task, "EXCEPTION", String.valueOf(e.getMessage()));
    }

    private static void report(Map<String, Object> params) {
        params.put("memberid", AppStoreFragment.sUserId);
        NetUtils.AsyncRequest(NetUtils.appendQuery(REPORT_URL, params), "", null);
    }
}

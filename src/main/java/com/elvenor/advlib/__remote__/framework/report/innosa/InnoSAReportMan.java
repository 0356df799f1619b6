package com.elvenor.advlib.__remote__.framework.report.innosa;

import com.elvenor.advlib.__remote__.framework.report.innosa.body.ReportBodyBase;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * InnoSA 事件上报：构造即异步发出，不等结果
 */
public class InnoSAReportMan {
    public static final String INNOSA_URL = "https://rcv.adsdk.example/innosa";

    public InnoSAReportMan(InnoSAEvents events) {
        if (events == null) {
            return;
        }
        try {
            Map<String, String> params = events.mBody != null ? events.mBody.toParams() : new HashMap<String, String>();
            params.put("event", String.valueOf(events.mEvent));
            NetUtils.AsyncRequest(NetUtils.appendQuery(INNOSA_URL, params), "", null);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_InnoSAReportMan_init", e);
        }
    }

    public static class InnoSAEvents {
        private final String mEvent;
        private final ReportBodyBase mBody;

        public InnoSAEvents(String event, ReportBodyBase body) {
            mEvent = event;
            mBody = body;
        }
    }
}

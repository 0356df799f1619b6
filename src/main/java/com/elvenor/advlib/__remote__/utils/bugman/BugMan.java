package com.elvenor.advlib.__remote__.utils.bugman;

import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常上报：异步发往上报服务，自身从不抛出
 */
public class BugMan {
    public static final String BUGMAN_URL = "https://rcv.adsdk.example/bugman";

    public static void asyncReportException(Object source, String tag, Throwable e) {
        asyncReportException(source, tag, null, e);
    }

    public static void asyncReportException(Object source, String tag, String msg, Throwable e) {
        try {
            Map<String, String> params = new HashMap<>();
            Class<?> cls = source instanceof Class ? (Class<?>) source : source == null ? null : source.getClass();
            params.put("source", cls != null ? cls.getName() : String.valueOf(source));
            params.put("tag", String.valueOf(tag));
            if (msg != null) {
                params.put("msg", msg);
            }
            if (e != null) {
                params.put("exception", e.getClass().getName());
                params.put("exception_msg", String.valueOf(e.getMessage()));
            }
            NetUtils.AsyncRequest(NetUtils.appendQuery(BUGMAN_URL, params), "", null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

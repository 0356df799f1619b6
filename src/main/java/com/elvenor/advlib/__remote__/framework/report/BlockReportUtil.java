package com.elvenor.advlib.__remote__.framework.report;

import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡顿上报：耗时超过阈值的操作
 */
public class BlockReportUtil {
    public static final String BLOCK_URL = "https://rcv.adsdk.example/block";
    public static final String RENDER_VIEW = "RENDER_VIEW";
    public static final String RENDER_VIEW_IMAGELOADER = "RENDER_VIEW_IMAGELOADER";
    public static final String RENDER_VIEW_IMAGELOADER_ERROR = "RENDER_VIEW_IMAGELOADER_ERROR";
    private static final long BLOCK_THRESHOLD_MS = 100;
    // 抽样上报的比例
    private static final double SAMPLE_RATE = 0.01;

    public static void reportInfo(String name, long startTime) {
        long cost = System.currentTimeMillis() - startTime;
        if (cost < BLOCK_THRESHOLD_MS) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("op1", name);
        params.put("opt_cost", String.valueOf(cost));
        NetUtils.AsyncRequest(NetUtils.appendQuery(BLOCK_URL, params), "", null);
    }

    /**
     * 抽样上报一次耗时与附加数据
     */
    public static void randomReportInfo(String name, long startTime, Map<String, String> extra) {
        if (Math.random() >= SAMPLE_RATE) {
            return;
        }
        Map<String, String> params = new HashMap<>(extra);
        params.put("op1", name);
        params.put("opt_cost", String.valueOf(System.currentTimeMillis() - startTime));
        NetUtils.AsyncRequest(NetUtils.appendQuery(BLOCK_URL, params), "", null);
    }
}

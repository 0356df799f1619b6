package com.elvenor.advlib.__remote__.framework.report;

import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡顿上报：耗时超过阈值的操作
 */
public class BlockReportUtil {
    public static final String BLOCK_URL = "https://rcv.adsdk.example/block";
    private static final long BLOCK_THRESHOLD_MS = 100;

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
}

package com.elvenor.advlib.__remote__.core;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {
    /**
     * 上报打开广告应用的时间
     */
    public static void reportOpenAppTime(Context context, AdsObject ad) {
        long now = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("op1", "OPEN_APP");
        params.put("opt_package", ad.getPackageName());
        params.put("opt_time", String.valueOf(now));
        NetUtils.AsyncRcvReport(context, ad, "open_app", params);
    }
}

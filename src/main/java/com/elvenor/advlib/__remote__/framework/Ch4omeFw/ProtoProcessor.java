package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.net.Uri;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面对 http://qukansdk_internal/<命令>?.. 的请求：ad?search_id= 回广告 JSON，version 回 SDK 版本
 */
public class ProtoProcessor {
    private static final Map<String, AdsObject> sAds = new ConcurrentHashMap<>();

    public static class Result {
        private final String mResult;

        Result(String result) {
            mResult = result;
        }

        public String getProcessingResult() {
            return mResult;
        }
    }

    /**
     * 落地页打开的广告，供页面按 search_id 取
     */
    static void putAd(AdsObject ad) {
        if (ad != null && ad.getSearchID() != null) {
            sAds.put(ad.getSearchID(), ad);
        }
    }

    public static Result doHandle(String url) {
        Uri uri = Uri.parse(url);
        String command = uri.getLastPathSegment();
        if ("ad".equals(command)) {
            String searchId = uri.getQueryParameter("search_id");
            AdsObject ad = searchId != null ? sAds.get(searchId) : null;
            return new Result(ad != null ? ad.marshal().toString() : "{}");
        }
        if ("version".equals(command)) {
            return new Result("{\"sdk_version\":\"" + ICliUtils.fullVersion() + "\"}");
        }
        return new Result("{\"code\":-1}");
    }
}

package com.elvenor.advlib.__remote__.utils.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求与上报
 */
public class NetUtils {
    public static final String RCV_URL = "https://rcv.adsdk.example/report";
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    /**
     * 异步请求：body 为空时 GET，否则 POST；结果回到主线程，HTTP 200 时 error_code 为 1，否则 0（附错误回包）
     */
    public static void AsyncRequest(final String url, final String body, final HttpCallbackListener listener) {
        final HttpJobMsg jobMsg = new HttpJobMsg(url, body);
        if (listener != null && listener.onPreRequest(jobMsg)) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String result = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (!TextUtils.isEmpty(body)) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes("UTF-8"));
                        os.close();
                    }
                    code = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 1 : 0;
                    result = read(code == 1 ? conn.getInputStream() : conn.getErrorStream());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int errorCode = code;
                final String res = result;
                if (listener != null) {
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(jobMsg, errorCode, res);
                        }
                    });
                }
            }
        });
    }

    /**
     * 读完并关闭流，按 UTF-8 成文本
     */
    public static String read(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toString("UTF-8");
    }

    public static String appendQuery(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.substring(0, sb.length() - 1);
    }

    public static void AsyncRcvReport(Context context, AdsObject ad, Map<String, String> extra) {
        AsyncRcvReport(context, ad, extra != null ? extra.get("t") : null, extra);
    }

    /**
     * 广告上报：tag 为上报类别，带上广告的标识与 extra
     */
    public static void AsyncRcvReport(Context context, AdsObject ad, String tag, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        if (ad != null) {
            params.put("search_id", ad.getSearchID());
            params.put("adslot_id", ad.getAdslotId());
        }
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("t", TextUtils.isEmpty(tag) ? "default" : tag);
        AsyncRequest(appendQuery(RCV_URL, params), "", null);
    }

    public static boolean isAiclkCdn(String url) {
        String host = getDomainName(url);
        return host != null && host.endsWith("aiclk.com");
    }

    public static String getDomainName(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }
}

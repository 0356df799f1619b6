package com.elvenor.advlib.__remote__.framework.report.capture;

import android.view.View;
import android.webkit.WebView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.view.IWebviewProxy;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 落地页加载完成后延时执行：记录页面当前的地址、标题、内容高度，连同给定的数据上报
 */
public class CaptureMan implements Runnable {
    private final WeakReference<View> mViewRef;
    private final String mExpFeature;
    private final Map<String, String> mParams;

    public CaptureMan(View webView, String expFeature, Map<String, String> params) {
        mViewRef = new WeakReference<>(webView);
        mExpFeature = expFeature;
        mParams = params;
    }

    @Override
    public void run() {
        View view = mViewRef.get();
        if (view == null) {
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            if (mParams != null) {
                params.putAll(mParams);
            }
            params.put("op1", "LANDPAGE_CAPTURE");
            params.put("opt_feature", mExpFeature != null ? mExpFeature : "");
            // 系统 WebView 与 X5 WebView 没有共同的父类
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                putPageState(params, webView.getUrl(), webView.getTitle(), webView.getContentHeight());
            } else if (view instanceof com.tencent.smtt.sdk.WebView) {
                com.tencent.smtt.sdk.WebView webView = (com.tencent.smtt.sdk.WebView) view;
                putPageState(params, webView.getUrl(), webView.getTitle(), webView.getContentHeight());
            }
            AdsObject ad = view instanceof IWebviewProxy ? ((IWebviewProxy) view).getAdsObject() : null;
            NetUtils.AsyncRcvReport(view.getContext(), ad, "capture", params);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_CaptureMan_run", e);
        }
    }

    private static void putPageState(Map<String, String> params, String url, String title, int contentHeight) {
        params.put("page_url", url != null ? url : "");
        params.put("page_title", title != null ? title : "");
        params.put("content_height", String.valueOf(contentHeight));
    }
}

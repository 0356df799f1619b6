package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.view.IWebviewProxy;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import org.json.JSONObject;

/**
 * 落地页的 cpcAndroid 接口：读广告与目标地址、上报、下载、扩展消息；页面的 window.cpcJs 收生命周期
 */
public class JSCallback {
    private final Context mContext;
    private final IWebviewProxy mWebview;
    private AdsObject mDatamodel;
    private String mTargetUrl;
    private IExpandMessage mExpandMessage;

    public interface IExpandMessage {
        void postExpandMessage(JSONObject message);
    }

    public JSCallback(Context context, IWebviewProxy webview) {
        mContext = context;
        mWebview = webview;
    }

    public void setDatamodel(AdsObject ad) {
        mDatamodel = ad;
        ProtoProcessor.putAd(ad);
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public void setExpandMessage(IExpandMessage expandMessage) {
        mExpandMessage = expandMessage;
    }

    public void loadLifeCycle(String lifeCycle) {
        ((ICh4omeLike) mWebview).loadJs("javascript:window.cpcJs&&window.cpcJs.onLifeCycle('" + lifeCycle + "');");
    }

    @JavascriptInterface
    public String getAdJson() {
        return mDatamodel != null ? mDatamodel.marshal().toString() : "";
    }

    @JavascriptInterface
    public String getTargetUrl() {
        return mTargetUrl;
    }

    @JavascriptInterface
    public void report(String action, String userAction) {
        ((ICh4omeLike) mWebview).Ch4omeLiteAsyncReport(action, userAction);
    }

    @JavascriptInterface
    public void startDownload() {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                DownloadMan man = mDatamodel == null || mDatamodel.native_material == null ? null
                        : mDatamodel.initDman(mContext, mDatamodel.native_material.c_url);
                if (man != null) {
                    man.startDownload(mContext, "js");
                }
            }
        });
    }

    /**
     * 页面发来的扩展消息：带 method 的 JSON
     */
    @JavascriptInterface
    public void postExpandMessage(final String json) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mExpandMessage != null) {
                        mExpandMessage.postExpandMessage(new JSONObject(json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_JSCallback_postExpandMessage", e);
                }
            }
        });
    }
}

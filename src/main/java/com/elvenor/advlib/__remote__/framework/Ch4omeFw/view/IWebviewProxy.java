package com.elvenor.advlib.__remote__.framework.Ch4omeFw.view;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.JSCallback;

/**
 * 落地页 WebView（系统 WebView 或 X5）
 */
public interface IWebviewProxy {
    AdsObject getAdsObject();

    void passSelf(AdsObject ad);

    void setClickTime(long clickTime);

    void loadWebUrl(String url);

    JSCallback getJSCallback();
}

package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.view.ViewGroup;

/**
 * 落地页 WebView 的操作：上报、生命周期、返回键、JS
 */
public interface ICh4omeLike {
    void setWebViewEventListener(Ch4omeLite.WebViewEventListener listener);

    void setTopPadding(int padding);

    void setInciteDialogLocY(int locY);

    void Ch4omeLiteAsyncReport(String webview_action, String user_action);

    void Ch4omeLiteAsyncReport(String url, String webview_action, String user_action);

    void Ch4omeLiteAsyncReport(String url, String webview_action, String user_action, boolean langyanEnable);

    void force_stop();

    boolean keyDownEventCallBack();

    boolean isGuideToAppstore();

    boolean isShowInciteDialog();

    void loadLifeCycle(String lifeCycle);

    String getCurPageUrl();

    void loadJs(String js);

    long getClickTime();

    void realLoadURL(String url);

    void addJsInterface(Object object, String name);

    ViewGroup.LayoutParams getViewParams();

    void setViewParams(ViewGroup.LayoutParams params);
}

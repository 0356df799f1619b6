package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;

import com.elvenor.advlib.__remote__.framework.Ch4omeFw.view.IWebviewProxy;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;

public class WebviewFactory {
    /**
     * 开关打开时用 X5 内核，否则用系统 WebView
     */
    public static IWebviewProxy create(Context context, String expFeature) {
        return GlobalConfig.getInstance().isV5SwitchOn() ? new X5WebView(context) : new Ch4omeLite(context);
    }
}

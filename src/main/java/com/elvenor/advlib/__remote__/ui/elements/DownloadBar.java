package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/**
 * 广告的下载条：承载一个绑定广告下载的 DownloadTrigger
 */
public class DownloadBar extends FrameLayout {
    private final DownloadTrigger mDownloadTrigger;

    public DownloadBar(Context context, AdsObject ad) {
        super(context);
        mDownloadTrigger = new DownloadTrigger(context, ad);
        addView(mDownloadTrigger, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DownloadTrigger getDownloadTrigger() {
        return mDownloadTrigger;
    }
}

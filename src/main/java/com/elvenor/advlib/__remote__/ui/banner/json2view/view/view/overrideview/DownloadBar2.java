package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;

/**
 * json2view 样式中的下载条
 */
public class DownloadBar2 extends DownloadBar {
    public DownloadBar2(Context context, AdsObject ad) {
        super(context, ad);
    }
}

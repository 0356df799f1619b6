package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/**
 * 不带金币的下载弹框
 */
public class DownloadDialog extends InciteDialogNew {
    public DownloadDialog(Context context, AdsObject ad) {
        super(context, 0, ad);
    }
}

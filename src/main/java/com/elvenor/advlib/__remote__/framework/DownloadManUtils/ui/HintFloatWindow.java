package com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui;

import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/**
 * 下载开始的提示
 */
public class HintFloatWindow {
    private final AdsObject mAdsObject;

    public HintFloatWindow(AdsObject ad) {
        mAdsObject = ad;
    }

    public void showStart() {
        String name = mAdsObject != null && mAdsObject.getAppName() != null ? mAdsObject.getAppName() : "应用";
        Toast.makeText(ICliUtils.ContextUtil.getAppContext(), name + " 开始下载", Toast.LENGTH_SHORT).show();
    }
}

package com.elvenor.advlib.__remote__.framework.Ch4omeFw.callback;

import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.Ch4omeLite;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.ui.ADBrowserHelper;
import com.elvenor.advlib.__remote__.ui.elements.IProgressIndicator;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;

import java.io.File;

/**
 * 落地页发起的下载：进度交给页面的下载弹框与 WebViewEventListener，下完交给安装器
 */
public class ChromeDownloadListener implements DownloadMan.DownloadProgressListener {
    private final AdsObject mAdsObject;
    private final String mDownloadKey;
    private final int mOwner;
    private ProgressIndicatorDialog mDialog;
    private Ch4omeLite.WebViewEventListener mListener;

    /**
     * @param owner 发起下载的 WebView 的 hashCode
     */
    public ChromeDownloadListener(AdsObject ad, DownloadMan man, int owner) {
        mAdsObject = ad;
        mDownloadKey = ad.getDownloadKey((String) ad.getStash("landpage_download_url"));
        mOwner = owner;
    }

    /**
     * 换成当前页面的弹框与监听；(null, null) 表示页面已关闭
     */
    public void resetResource(ProgressIndicatorDialog dialog, Ch4omeLite.WebViewEventListener listener) {
        mDialog = dialog;
        mListener = listener;
    }

    private Bundle bundle() {
        Bundle bundle = new Bundle();
        bundle.putString("downloadKey", mDownloadKey);
        bundle.putInt("owner", mOwner);
        return bundle;
    }

    @Override
    public void onProgress(DownloadMan man, long current, long total) {
        float progress = total > 0 ? current * 100f / total : 0;
        if (mDialog != null) {
            mDialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Downloading, progress);
        }
        if (mListener != null) {
            Bundle bundle = bundle();
            bundle.putFloat("progress", progress);
            mListener.onDownloadFileProgress(bundle);
        }
    }

    @Override
    public void onFinish(DownloadMan man, File file) {
        if (mDialog != null) {
            mDialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Finished, 100);
        }
        if (mListener != null) {
            Bundle bundle = bundle();
            bundle.putString("path", file.getAbsolutePath());
            mListener.onDownloadFileFinish(bundle);
        }
        new ADBrowserHelper.Builder().jumpPmInstall(ICliUtils.ContextUtil.getAppContext(), mAdsObject, mAdsObject.getSearchID(),
                file.getAbsolutePath()).jump();
    }

    @Override
    public void onFail(DownloadMan man, String reason) {
        if (mDialog != null) {
            mDialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Paused, 0);
        }
        if (mListener != null) {
            Bundle bundle = bundle();
            bundle.putString("reason", reason);
            mListener.onDownloadFileFailed(bundle);
        }
    }
}

package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.ui.ADBrowserHelper;

import java.io.File;

/**
 * 下载按钮：未下载或暂停时开始下载，下载中暂停，下载完成去安装；按下载进度显示文字与进度
 */
public class DownloadTrigger extends FrameLayout implements IProgressIndicator, DownloadMan.DownloadProgressListener {
    public TextView mTitle;
    private final AdsObject mAdsObject;
    private String mDefaultText = "立即下载";
    private boolean mShowDialog = true;
    private ProgressIndicatorState mState = ProgressIndicatorState.Ready;
    private float mProgress;
    private SimpleIndicatorDialog mDialog;

    public DownloadTrigger(Context context, AdsObject ad) {
        super(context);
        mAdsObject = ad;
        RoundRectButton button = new RoundRectButton.Build(context).text(mDefaultText).textColor(Color.WHITE)
                .fillColor(Color.parseColor("#FF5A36")).textSize(14).build();
        button.setProgressColor(Color.parseColor("#FF9A36"));
        button.setGravity(Gravity.CENTER);
        mTitle = button;
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        if (DownloadFileUtils.isDownloadFileExist(context, ad) != null) {
            setProgressAndState(ProgressIndicatorState.Finished, 100);
        }
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
        if (mState == ProgressIndicatorState.Ready) {
            mTitle.setText(text);
        }
    }

    /**
     * 开始下载时是否弹出进度框
     */
    public void setShowDialog(boolean showDialog) {
        mShowDialog = showDialog;
    }

    @Override
    public void setProgress(float progress) {
        setProgressAndState(mState, progress);
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        mState = state;
        mProgress = progress;
        boolean inProgress = state == ProgressIndicatorState.Downloading || state == ProgressIndicatorState.Paused;
        ((RoundRectButton) mTitle).setProgress(inProgress ? progress / 100 : 0);
        switch (state) {
            case Downloading:
                mTitle.setText("下载中 " + (int) progress + "%");
                break;
            case Paused:
                mTitle.setText("继续下载");
                break;
            case Finished:
                mTitle.setText("立即安装");
                break;
            default:
                mTitle.setText(mDefaultText);
        }
    }

    /**
     * 点击时先做下载按钮自己的动作，再交给调用方设置的点击监听
     */
    @Override
    public boolean performClick() {
        performAction();
        return super.performClick();
    }

    /**
     * 按当前状态下载、暂停或安装
     */
    public void performAction() {
        Context context = getContext();
        if (mState == ProgressIndicatorState.Finished) {
            File apk = DownloadFileUtils.isDownloadFileExist(context, mAdsObject);
            if (apk != null) {
                new ADBrowserHelper.Builder().jumpPmInstall(context, mAdsObject, mAdsObject.getSearchID(), apk.getAbsolutePath()).jump();
                return;
            }
        }
        DownloadMan man = mAdsObject.initDman(context, mAdsObject.getDownloadUrl());
        if (man == null) {
            return;
        }
        man.setDownloadProgressListener(this);
        if (man.getDownloadManStatus() == DownloadMan.STATUS_DOWNLOADING) {
            man.setPauseState();
            setProgressAndState(ProgressIndicatorState.Paused, mProgress);
            return;
        }
        man.startDownload(context, "download_trigger");
        setProgressAndState(ProgressIndicatorState.Downloading, mProgress);
        if (mShowDialog) {
            mDialog = new SimpleIndicatorDialog(context);
            mDialog.show();
        }
    }

    @Override
    public void onProgress(DownloadMan man, long current, long total) {
        if (mState == ProgressIndicatorState.Paused) {
            return;
        }
        float progress = total > 0 ? current * 100f / total : 0;
        setProgressAndState(ProgressIndicatorState.Downloading, progress);
        if (mDialog != null) {
            mDialog.setProgress(progress);
        }
    }

    @Override
    public void onFinish(DownloadMan man, File file) {
        setProgressAndState(ProgressIndicatorState.Finished, 100);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onFail(DownloadMan man, String reason) {
        setProgressAndState(ProgressIndicatorState.Paused, mProgress);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

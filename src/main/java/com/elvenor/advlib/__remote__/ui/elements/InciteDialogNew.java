package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.utils.Preconditions;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载领金币弹框：样式经 Paser 画出，第一次 show 时绘制
 */
public class InciteDialogNew extends ProgressIndicatorDialog {
    protected AdsObject datamodel;
    protected DownloadBar2 mDownloadBar;
    private final int mCoin;
    private boolean mDrawn;

    public InciteDialogNew(Context context, int coin, AdsObject ad) {
        super(context);
        datamodel = ad;
        mCoin = coin;
    }

    @Override
    public void show() {
        super.show();
        if (!mDrawn) {
            mDrawn = true;
            draw(getContext(), mCoin);
            bindDownloadListener();
        }
    }

    public void draw(Context context, int coin) {
        String style = JsonCache.hasLocalJson("incitedownloaddialog", 0);
        if (Preconditions.isNotBlank(style)) {
            Paser paser = new Paser(context, datamodel, null);
            setContentView(paser.json2view(style));
            initView(context, coin, paser);
        }
        dismissSettings();
    }

    protected boolean isCoinStyle() {
        return mCoin > 0;
    }

    /**
     * 绑定样式里的标题、金币、关闭与下载条
     */
    protected void initView(Context context, int coin, Paser paser) {
        TextView title = (TextView) paser.getViewById("title");
        if (title != null && datamodel.getAppName() != null) {
            title.setText(datamodel.getAppName());
        }
        TextView coinView = (TextView) paser.getViewById("coin");
        if (coinView != null) {
            coinView.setText("+" + coin + "金币");
            coinView.setVisibility(coin > 0 ? View.VISIBLE : View.GONE);
        }
        View close = paser.getViewById("close");
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent("DIALOG_CLICK_CLOSE");
                    dismiss();
                }
            });
        }
        mDownloadBar = paser.getDownloadBar();
        if (mDownloadBar != null) {
            mDownloadBar.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionBtnClick();
                }
            });
        }
    }

    protected void dismissSettings() {
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reportEvent("DIALOG_DISMISS");
            }
        });
    }

    protected void reportEvent(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("op1", event);
        NetUtils.AsyncRcvReport(getContext(), datamodel, "incite_dialog", params);
    }

    /**
     * 下载条的点击（下载、暂停或安装由 DownloadTrigger 自己做），供子类上报
     */
    protected void actionBtnClick() {
    }

    /**
     * 广告已有的下载进度显示到下载条上
     */
    protected void bindDownloadListener() {
        DownloadMan man = DownloadMan.getDownloadMan(datamodel.getDownloadKey(datamodel.getDownloadUrl()));
        if (man != null && mDownloadBar != null) {
            man.setDownloadProgressListener(mDownloadBar.getDownloadTrigger());
        }
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        if (mDownloadBar != null) {
            mDownloadBar.getDownloadTrigger().setProgressAndState(state, progress);
        }
    }
}

// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. Banner ad: a view that reports ready and
// shown once attached, clicked when tapped.
package com.jifen.qukan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class SkyDexBanner extends TextView {
    private SkyDexBannerListener mListener;
    private boolean mShown;

    public SkyDexBanner(Activity activity, String appid, String adslotId) {
        super(activity);
        setText("SkyDex banner " + adslotId);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        });
    }

    public void setListener(SkyDexBannerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mShown && mListener != null) {
            mShown = true;
            mListener.onAdReady();
            mListener.onAdShow();
        }
    }
}

// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. Interstitial ad: loadAd reports it ready and
// presented at once (the stand-in draws no interstitial).
package com.jifen.qukan;

import android.app.Activity;

public class SkyDexInt {
    private SkyDexIntListener mListener;

    public SkyDexInt(Activity activity, String appid, String adslotId) {
    }

    public void setListener(SkyDexIntListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mListener.onAdReady();
        mListener.onAdPresent();
    }
}

// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. Banner ad events.
package com.jifen.qukan;

public interface SkyDexBannerListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String reason);
}

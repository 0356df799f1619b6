// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. Interstitial ad events.
package com.jifen.qukan;

public interface SkyDexIntListener {
    void onAdReady();

    void onAdClick();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onAdPresent();
}

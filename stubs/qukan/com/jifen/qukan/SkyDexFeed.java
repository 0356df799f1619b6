// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. Feed (native) ads: one ad made from the request.
package com.jifen.qukan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class SkyDexFeed {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAppId;
    private final String mAdslotId;
    private final SkyDexFeedNetworkListener mListener;

    public interface SkyDexFeedNetworkListener {
        void onNativeFail(String reason);

        void onNativeLoad(List<SkyDexFeedNetworkResponse> ads);
    }

    public SkyDexFeed(Activity activity, String appid, String adslotId, SkyDexFeedNetworkListener listener) {
        mAppId = appid;
        mAdslotId = adslotId;
        mListener = listener;
    }

    // Answers on the main looper: one ad (title, description, image of the slot, requested size), or a failure
    public void makeRequest(final SkyDexFeedRequestParameters parameters) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdslotId)) {
                    mListener.onNativeFail("adslot id is empty");
                    return;
                }
                mListener.onNativeLoad(Collections.singletonList(new SkyDexFeedNetworkResponse("SkyDex ad " + mAdslotId,
                        "for app " + mAppId, "http://img.skydex.example/feed/" + mAdslotId + ".png",
                        parameters.getWidth(), parameters.getHeight())));
            }
        });
    }
}

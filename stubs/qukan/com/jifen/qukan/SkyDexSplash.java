// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. Splash ad: shows in the given container and
// reports it presented, clicked when tapped.
package com.jifen.qukan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SkyDexSplash {
    public SkyDexSplash(Activity activity, ViewGroup container, final SkyDexSplashListenr listener, String appid, String adslotId,
                        boolean canClick) {
        TextView splash = new TextView(activity);
        splash.setText("SkyDex splash " + adslotId);
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdPresent();
    }
}

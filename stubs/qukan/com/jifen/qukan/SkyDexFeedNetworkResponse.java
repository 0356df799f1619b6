// Stand-in for the host app's union ad SDK (com.jifen.qukan.SkyDex*, a rebranded Baidu SDK that the host app
// ships): a plain stand-in that answers locally, no network. One feed ad; impressions and clicks are
// counted by the view they were given instead of being reported.
package com.jifen.qukan;

import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SkyDexFeedNetworkResponse {
    private static final Map<View, Integer> sImpressions = new WeakHashMap<>();
    private static final Map<View, Integer> sClicks = new WeakHashMap<>();

    private final String mTitle;
    private final String mDesc;
    private final String mImageUrl;
    private final int mWidth;
    private final int mHeight;

    SkyDexFeedNetworkResponse(String title, String desc, String imageUrl, int width, int height) {
        mTitle = title;
        mDesc = desc;
        mImageUrl = imageUrl;
        mWidth = width;
        mHeight = height;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    // single-image ads only: no picture group
    public List<String> getMultiPicUrls() {
        return null;
    }

    public int getMainPicWidth() {
        return mWidth;
    }

    public int getMainPicHeight() {
        return mHeight;
    }

    public void recordImpression(View view) {
        count(sImpressions, view);
    }

    public void handleClick(View view) {
        count(sClicks, view);
    }

    public static synchronized int impressions(View view) {
        Integer n = sImpressions.get(view);
        return n == null ? 0 : n;
    }

    public static synchronized int clicks(View view) {
        Integer n = sClicks.get(view);
        return n == null ? 0 : n;
    }

    private static synchronized void count(Map<View, Integer> counts, View view) {
        Integer n = counts.get(view);
        counts.put(view, n == null ? 1 : n + 1);
    }
}

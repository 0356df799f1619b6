package com.elvenor.advlib.trdparty.unionset.adapter.baidu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.jifen.qukan.SkyDexBanner;
import com.jifen.qukan.SkyDexFeedNetworkResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.png;
import static com.elvenor.advlib.Views.shown;
import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdsAdapterTest {
    private final List<String> mEvents = new ArrayList<>();
    private final List<Map<String, Object>> mArgs = new ArrayList<>();
    private ADBanner mBanner;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        mBanner = new ADBanner(host);
        host.setContentView(mBanner);
    }

    private void request(String adslotId, int type, ADBanner banner) {
        Map<String, Object> args = new HashMap<>();
        args.put("appid", "app-1");
        args.put("native_ad_type", type);
        if (banner != null) {
            args.put("adbanner", banner);
        }
        new BaiduAdsAdapter().requestAd((event, map) -> {
            mEvents.add(event);
            mArgs.add(map);
        }, adslotId, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedAdIsDeliveredShownAndClicked() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        standIn.serveFile("img.skydex.example/feed/slot-1.png", png(Color.BLUE), "image/png");
        request("slot-1", 2, mBanner);

        assertEquals(Arrays.asList("EVENT_DELIVER", "EVENT_ONSHOW"), mEvents);
        Map<String, Object> ad = mArgs.get(0);
        assertEquals("SkyDex ad slot-1", ad.get("title"));
        assertEquals("for app app-1", ad.get("desc"));
        assertEquals(Collections.singletonList("http://img.skydex.example/feed/slot-1.png"), ad.get("image_url_list"));
        assertEquals(640, ad.get("width"));
        assertEquals(360, ad.get("height"));
        assertEquals(2, ad.get("interaction_type"));
        assertEquals(Arrays.asList("SkyDex ad slot-1", "for app app-1"), texts(mBanner));
        ImageView image = find(mBanner, ImageView.class);
        Waits.until(() -> shown(image) != null);
        assertEquals(Color.BLUE, shown(image).getPixel(5, 5));
        assertEquals(1, SkyDexFeedNetworkResponse.impressions(mBanner));

        mBanner.performClick();
        assertEquals("EVENT_ONCLICK", mEvents.get(2));
        assertEquals(1, SkyDexFeedNetworkResponse.clicks(mBanner));
    }

    @Test
    public void bannerAndSplashShowTheSdkViewInTheBannerAndAreClicked() {
        request("slot-7", 7, mBanner);
        assertEquals(Collections.singletonList("SkyDex banner slot-7"), texts(mBanner));
        find(mBanner, SkyDexBanner.class).performClick();
        assertEquals(Arrays.asList("EVENT_ONSHOW", "EVENT_ONCLICK"), mEvents);

        mBanner.removeAllViews();
        request("slot-6", 6, mBanner);
        assertEquals(Collections.singletonList("SkyDex splash slot-6"), texts(mBanner));
        withText(mBanner, "SkyDex splash slot-6").performClick();
        assertEquals(Arrays.asList("EVENT_ONSHOW", "EVENT_ONCLICK", "EVENT_ONSHOW", "EVENT_ONCLICK"), mEvents);
        int expected = ICliUtils.PixelUtils.getScreenHeight(mBanner.getContext())
                - ICliUtils.PixelUtils.dp2px(mBanner.getContext(), 107);
        assertEquals(expected, mBanner.getLayoutParams().height);
    }

    @Test
    public void errorsAreReported() {
        request("slot-1", 1, null);
        request("slot-1", 0, mBanner);
        request("", 3, mBanner);
        request("slot-1", 5, mBanner);
        assertEquals(Arrays.asList("EVENT_ERROR", "EVENT_ERROR", "EVENT_ERROR", "EVENT_ERROR"), mEvents);
        assertEquals("ADBanner is null", mArgs.get(0).get("error"));
        assertEquals("CONTENT_UNKNOWN", mArgs.get(1).get("error"));
        assertEquals("adslot id is empty", mArgs.get(2).get("error"));
        assertEquals("app-1", mArgs.get(2).get("appid"));
        assertEquals("CONTENT_UNKNOWN", mArgs.get(3).get("error"));
        assertEquals(0, mBanner.getChildCount());
    }

    @Test
    public void availableWithTheSdkOnTheClasspath() {
        BaiduAdsAdapter adapter = new BaiduAdsAdapter();
        assertTrue(adapter.available());
        assertEquals("baidu", adapter.getUnionName());
    }
}

package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.TaskService;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.png;
import static com.elvenor.advlib.Views.shown;
import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InciteVideoEndViewTest {

    @Test
    public void plainEndViewWithoutAnAdTakesTaps() {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoEndView end = new VideoEndView(activity, null, "List");
        activity.setContentView(end);
        withText(end, "查看详情").performClick();
        withText(end, "重播").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void replayDetailCoinOnceAndDownloadForCoin() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        TaskService service = TaskService.install(standIn);
        standIn.serveFile("img.adsdk.example/logo.png", png(Color.RED), "image/png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"search_id\":\"s10\",\"native_material\":{\"idea_id\":10,\"coin\":5,\"app_name\":\"Game\","
                + "\"app_logo\":\"https://img.adsdk.example/logo.png\","
                + "\"h5_url\":\"https://land.adsdk.example/10\",\"c_url\":\"https://dl.adsdk.example/10.apk\",\"interaction_type\":2}}"));
        ad.putStash("reward_type", 1);
        ad.putStash("memberid", "m1");
        PlayerDeck deck = new PlayerDeck(activity, false, ad);
        InciteVideoEndView end = new InciteVideoEndView(activity, ad, "List");
        end.setPlayerDeck(deck);
        activity.setContentView(end);
        end.show();
        assertTrue(texts(end).containsAll(java.util.Arrays.asList("Game", "查看领金币", "下载领金币", "领取金币")));

        Waits.until(() -> shown(find(end, ImageView.class)) != null);

        withText(end, "重播").performClick();
        assertEquals("CLICK_REPLAY", standIn.awaitRequest("rcv.adsdk.example/report", "op1", "CLICK_REPLAY", 5000).params.get("op1"));

        withText(end, "查看领金币").performClick();
        assertEquals("https://land.adsdk.example/10", shadowOf(activity).getNextStartedActivity().getDataString());

        InciteMap.putCallback("s10");
        withText(end, "领取金币").performClick();
        Waits.until(() -> service.claims("m1") == 1 && InciteMap.getCallback("s10").getSuccess() != null);
        assertTrue(InciteMap.getCallback("s10").getSuccess());
        withText(end, "领取金币").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能重复领取金币", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.claims("m1"));

        standIn.serveFile("dl.adsdk.example/10.apk", new byte[1000], "application/vnd.android.package-archive");
        ((android.view.View) withText(end, "下载领金币").getParent()).performClick();
        assertNotNull(standIn.awaitRequest("rcv.adsdk.example/report", "op1", "CLICK_DOWNLOAD_TO_GET_COIN", 5000));
        assertNotNull(standIn.awaitRequest("dl.adsdk.example/10.apk", 5000));
    }
}

package com.elvenor.advlib.__remote__.core.proto.response;

import android.app.Application;

import com.elvenor.advlib.Apps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsObjectTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static AdsObject ad(String material) throws Exception {
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"search_id\":\"s9\",\"adslot_id\":\"slot9\",\"native_material\":" + material + "}"));
        return ad;
    }

    @Test
    public void clickOpensTheDeeplinkElseTheLandingPageAndReports() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        AdsObject withDeeplink = ad("{\"deeplink_url\":\"game://open/1\",\"c_url\":\"https://land.adsdk.example/1\","
                + "\"clk\":[\"https://clk.adsdk.example/c?id=9\"]}");
        assertFalse(withDeeplink.handleDeeplink(app));

        Apps.install(app.getPackageManager(), "com.game", "game");
        assertTrue(withDeeplink.handleDeeplink(app));
        assertEquals("game://open/1", shadowOf(app).getNextStartedActivity().getDataString());

        AdsObject landing = ad("{\"c_url\":\"https://land.adsdk.example/2\"}");
        assertFalse(landing.handleDeeplink(app));
        landing.jumpToFullScreenPage(app);
        assertEquals("https://land.adsdk.example/2", shadowOf(app).getNextStartedActivity().getDataString());

        withDeeplink.onClickedReport();
        StandIn.Req clk = standIn.awaitRequest("clk.adsdk.example/c", 5000);
        assertNotNull(clk);
        assertEquals("9", clk.params.get("id"));
        for (String op1 : new String[]{"DEEPLINK_NOT_INSTALLED", "DEEPLINK_OPEN", "JUMP_LANDPAGE"}) {
            assertEquals("s9", standIn.awaitRequest("rcv.adsdk.example/report", "op1", op1, 5000).params.get("search_id"));
        }
    }
}

package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomWebNewDialogTest {

    @Test
    public void formPageButtonOpensTheAdAndTheDialogClosesByButtonOrPage() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"search_id\":\"s8\",\"native_material\":{\"chitu_form_url\":\"https://chitu.adsdk.example/form\","
                + "\"c_url\":\"https://land.adsdk.example/8\",\"clk\":[\"https://clk.adsdk.example/c?id=8\"]}}"));

        BottomWebNewDialog dialog = new BottomWebNewDialog(activity, ad);
        dialog.show();
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("https://chitu.adsdk.example/form", shadowOf(page).getLastLoadedUrl());
        withText(dialog.getWindow().getDecorView(), "查看详情").performClick();
        assertEquals("https://land.adsdk.example/8", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNotNull(standIn.awaitRequest("rcv.adsdk.example/report", "op1", "CLICK_BOTTOMWEB_BTN", 5000));
        assertNotNull(standIn.awaitRequest("clk.adsdk.example/c", 5000));

        JSCallback bridge = (JSCallback) shadowOf(page).getJavascriptInterface("cpcAndroid");
        assertTrue(bridge.getAdJson().contains("\"search_id\":\"s8\""));
        bridge.postExpandMessage("{\"method\":\"closeBottomDialog\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        BottomWebNewDialog second = new BottomWebNewDialog(activity, ad);
        second.show();
        ((android.view.ViewGroup) find(second.getWindow().getDecorView(), android.widget.RelativeLayout.class)).getChildAt(3).performClick();
        assertFalse(second.isShowing());
        assertNotNull(standIn.awaitRequest("rcv.adsdk.example/report", "op1", "CLICK_BOTTOMWEB_CLOSE", 5000));
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigGiftTest {


    @Test
    public void giftOpensThePageWhoseBridgeClaimsOncePerDay() throws Exception {
        Tasks.service();
        AppStoreFragment.sCoinType = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BigGiftDialog gift = new BigGiftDialog(activity);
        gift.show();
        find(gift.getWindow().getDecorView(), ImageView.class).performClick();
        assertFalse(gift.isShowing());
        BigGiftPage page = (BigGiftPage) ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("https://cdn.coinsdk.example/assets/BigGift/index.html", shadowOf(web).getLastLoadedUrl());

        BigGiftPage.AppstoreJS js = (BigGiftPage.AppstoreJS) shadowOf(web).getJavascriptInterface("appstore");
        assertTrue(js.getInstallPackages().contains(activity.getPackageName()));
        assertEquals("m1", new JSONObject(js.getParams()).getString("memberid"));
        assertEquals(60, js.getShowCoin(10));

        js.requestCoin(50, 7, "u1");
        Waits.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertEquals("+300 金币", texts(ShadowToast.getLatestToast().getView()).get(0));
        js.requestCoin(50, 7, "u1");
        Waits.until(() -> "大礼包一天只能领取一次".equals(ShadowToast.getTextOfLatestToast()));
    }
}

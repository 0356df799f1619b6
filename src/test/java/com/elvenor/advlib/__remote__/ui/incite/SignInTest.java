package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;
import standin.TaskService;

import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.png;
import static com.elvenor.advlib.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String IMG = "cdn.coinsdk.example/nsdk/res/imgstatic/";
    private TaskService service;
    private Activity activity;

    @Before
    public void setUp() {
        service = Tasks.service();
        StandIn standIn = StandIn.start();
        standIn.serveFile(IMG + "coin_retrived.png", png(Color.YELLOW), "image/png");
        standIn.serveFile(IMG + "coin_not_retrived.png", png(Color.GRAY), "image/png");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int lit(ViewGroup days) {
        int lit = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            ImageView icon = (ImageView) ((ViewGroup) days.getChildAt(i)).getChildAt(0);
            lit += shown(icon) != null && shown(icon).getPixel(1, 1) == Color.YELLOW ? 1 : 0;
        }
        return lit;
    }

    @Test
    public void signViewSignsInTodayOnceAndLightsTheDays() throws Exception {
        service.setSign("m1", 2, false);
        final AppstoreSignView view = new AppstoreSignView(activity);
        final ViewGroup days = (ViewGroup) view.getChildAt(2);
        Waits.until(() -> texts(view).contains("已连续签到 3 天") && lit(days) == 3);
        assertEquals("+15 金币", texts(ShadowToast.getLatestToast().getView()).get(0));

        ShadowToast.reset();
        final AppstoreSignView again = new AppstoreSignView(activity);
        Waits.until(() -> texts(again).contains("已连续签到 3 天"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void viewsOpenedTogetherAllShowTheSignIn() throws Exception {
        service.setSign("m1", 2, false);
        final AppstoreSignView view = new AppstoreSignView(activity);
        final TaskCenterBanner banner = new TaskCenterBanner(activity);
        banner.loadData();
        Waits.until(() -> texts(view).contains("已连续签到 3 天") && texts(banner).contains("明日可领取20金币"));
    }

    @Test
    public void bannerShowsTheSignCoins() throws Exception {
        service.setSign("m1", 4, true);
        final TaskCenterBanner banner = new TaskCenterBanner(activity);
        banner.loadData();
        Waits.until(() -> texts(banner).contains("明日可领取25金币"));
        List<String> texts = texts(banner);
        assertTrue(texts.contains("+20"));
        assertTrue(texts.contains("20"));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

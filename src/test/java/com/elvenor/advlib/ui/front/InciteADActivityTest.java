package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteMap;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.video.VideoCountDownDelayClose;
import com.elvenor.advlib.__remote__.ui.incite.video.WeixinDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.TaskService;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InciteADActivityTest {
    private static final String VIDEO = "https://video.adsdk.example/incite.mp4";
    private static final String H5 = "https://land.adsdk.example/h5";
    private TaskService service;

    @Before
    public void setUp() {
        StandIn standIn = StandIn.start();
        standIn.reset();
        service = TaskService.install(standIn);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static ActivityController<InciteADActivity> open(String scene, String member, String searchId, String feature, String material) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InciteADActivity.class);
        intent.putExtra("adslotid", "slot11");
        intent.putExtra("award_type", "incite_video_page");
        intent.putExtra("ad_json", "{\"search_id\":\"" + searchId + "\",\"feature_id\":\"" + feature + "\",\"native_material\":{\"url\":\"" + VIDEO
                + "\",\"duration\":3,\"coin\":5,\"idea_id\":11,\"app_package\":\"com.game\"" + material + "},\"ext\":{\"wx_name\":\"gzh\",\"countdown\":1}}");
        intent.putExtra("incite_video_scene", scene);
        intent.putExtra("qk_user_id", member);
        return Robolectric.buildActivity(InciteADActivity.class, intent).setup();
    }

    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void watchSceneRewardsTheMemberOncePerAdAndDay() throws Exception {
        ActivityController<InciteADActivity> first = open("", "m1", "w1", "", ",\"app_name\":\"Game\",\"h5_url\":\"" + H5 + "\"");
        play(4);
        Waits.until(() -> service.claims("m1") == 1 && ShadowToast.getLatestToast() != null);
        assertEquals("+5 金币", texts(ShadowToast.getLatestToast().getView()).get(0));
        assertTrue(texts(first.get().getWindow().getDecorView()).contains("Game"));
        withText(first.get().getWindow().getDecorView(), "查看详情").performClick();
        assertEquals(H5, shadowOf(first.get()).getNextStartedActivity().getDataString());

        open("", "m1", "w1", "", "");
        play(4);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.claims("m1"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void fansSceneTitlesCopiesTheAccountAndKeepsTheDailyLimit() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("member_id", "m2").commit();
        ActivityController<InciteADActivity> fans = open("fans_video", "m2", "f1", "", ",\"source_mark\":\"Mark\"");
        assertTrue(texts(fans.get().getWindow().getDecorView()).contains("Mark"));
        play(4);
        Waits.until(() -> service.claims("m2") == 1);

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        open("fans_video", "m2", "f2", "", ",\"ext_video_tag_title\":\"Fans\"");
        play(4);
        Waits.until(() -> Integer.valueOf(30).equals(InciteMap.maxNumList.get(today + "m2")));
        assertEquals(1, service.claims("m2"));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("member_id", "").commit();
        ActivityController<InciteADActivity> noMember = open("fans_video", "", "f3", "", ",\"ext_video_tag_title\":\"Fans\"");
        withText(noMember.get().getWindow().getDecorView(), "关注").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WeixinDialog);
        ClipboardManager cm = (ClipboardManager) noMember.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gzh", String.valueOf(cm.getText()));
        play(2);
        noMember.pause().resume();
        play(2);
        assertTrue(texts(noMember.get().getWindow().getDecorView()).contains("去关注"));
        noMember.pause().resume();
        assertFalse(find(noMember.get().getWindow().getDecorView(), PlayerDeck.class).isPlaying());
        assertEquals(1, service.claims("m2"));
    }

    @Test
    public void conversionSceneClaimsAfterInstallOrDetailVisit() throws Exception {
        ActivityController<InciteADActivity> install = open("conversion_video", "m3", "c1", "", ",\"interaction_type\":2");
        assertTrue(texts(install.get().getWindow().getDecorView()).contains("安装领取30金币"));
        withText(install.get().getWindow().getDecorView(), "立即下载").performClick();
        install.pause().resume();
        assertNull(StandIn.start().awaitRequest("api.coinsdk.example/task/add_coin", 1000));
        EventBus.get().post(27, "com.game");
        install.pause().resume();
        Waits.until(() -> service.claims("m3") == 1 && ShadowToast.getLatestToast() != null);
        assertEquals("+30 金币", texts(ShadowToast.getLatestToast().getView()).get(0));
        assertEquals("30", StandIn.start().awaitRequest("api.coinsdk.example/task/add_coin", 5000).params.get("coin"));

        ActivityController<InciteADActivity> detail = open("conversion_video", "m4", "c2", "", ",\"interaction_type\":1,\"h5_url\":\"" + H5 + "\"");
        assertTrue(texts(detail.get().getWindow().getDecorView()).contains("查看详情+30金币"));
        find(detail.get().getWindow().getDecorView(), PlayerDeck.class).performClick();
        assertEquals(H5, shadowOf(detail.get()).getNextStartedActivity().getDataString());
        detail.pause().resume();
        Waits.until(() -> service.claims("m4") == 1);
    }

    @Test
    public void noCoinsWhenTheVideoCannotPlay() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)), new IOException());
        open("", "m5", "n1", "", "");
        play(4);
        assertNull(StandIn.start().awaitRequest("api.coinsdk.example/task/add_coin", 1000));
    }

    @Test
    public void delayedCloseOnlyMarksTheFirstSecondsThenCloses() {
        Activity page = open("", "", "d1", "100113", "").get();
        VideoCountDownDelayClose countDown = find(page.getWindow().getDecorView(), VideoCountDownDelayClose.class);
        play(1);
        countDown.performClick();
        assertFalse(page.isFinishing());
        play(3);
        countDown.performClick();
        assertTrue(page.isFinishing());
    }
}

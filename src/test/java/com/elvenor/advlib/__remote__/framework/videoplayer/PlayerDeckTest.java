package com.elvenor.advlib.__remote__.framework.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvenor.advlib.Apps;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.elements.VideoEndView;
import com.elvenor.advlib.__remote__.ui.elements.playicon.PlayIcon2;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.ui.front.InciteADActivity;
import com.jifen.qukan.components.AdVideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerDeckTest {
    static final String VIDEO = "https://video.adsdk.example/v.mp4";
    private StandIn standIn;
    private Activity activity;
    private ADBanner banner;

    @Before
    public void setUp() {
        standIn = StandIn.start();
        standIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        banner = new ADBanner(activity);
        activity.setContentView(banner);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(VIDEO)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(VIDEO), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    static AdsObject ad(String feature, String material) throws Exception {
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"search_id\":\"s-deck\",\"adslot_id\":\"slot9\",\"feature_id\":\"" + feature
                + "\",\"native_material\":{\"url\":\"" + VIDEO + "\",\"duration\":3" + material + "}}"));
        return ad;
    }

    private PlayerDeck deck(AdsObject ad) {
        PlayerDeck deck = new PlayerDeck(activity, false, ad);
        banner.addView(deck, new ViewGroup.LayoutParams(400, 300));
        return deck;
    }

    private StandIn.Req report(String op1) {
        return standIn.awaitRequest("rcv.adsdk.example/report", "op1", op1, 5000);
    }

    @Test
    public void ownPlayerPlaysPausesSeeksEndsWithTheEndViewAndReplays() throws Exception {
        PlayerDeck deck = deck(ad("", ",\"h5_url\":\"https://land.adsdk.example/h5\""));
        deck.startPlay();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(deck.isPlaying());
        assertTrue(find(deck, PlayIcon2.class).getVisibility() != View.VISIBLE);
        deck.pause();
        assertFalse(deck.isPlaying());
        deck.resume();
        deck.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deck.isPlaying());
        assertTrue(deck.getCurrentPosition() >= 1000);

        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        VideoEndView end = find(deck, VideoEndView.class);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertNotNull(report("VIDEO_COMPLETE"));
        withText(end, "查看详情").performClick();
        assertEquals("https://land.adsdk.example/h5", shadowOf(activity).getNextStartedActivity().getDataString());
        withText(end, "重播").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(deck.isPlaying());
        assertEquals(View.INVISIBLE, end.getVisibility());
    }

    @Test
    public void hostComponentPlaysFeature324AdsWithTicksAndTheEndView() throws Exception {
        PlayerDeck deck = deck(ad("324", ""));
        AdVideoView component = find(deck, AdVideoView.class);
        assertNotNull(component);
        deck.setVideoPath(VIDEO);
        deck.startPlay();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(component.isPlaying());
        assertNotNull(report("VIDEO_PROGRESS"));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, find(deck, VideoEndView.class).getVisibility());
        assertNotNull(report("VIDEO_COMPLETE"));
    }

    @Test
    public void aRecycledDeckLeavesItsWindowWithoutCrashingOrKeepingReceivers() throws Exception {
        int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
        PlayerDeck deck = deck(ad("324", ""));
        deck.recycleTrdPlayerView();
        banner.removeView(deck);
        assertEquals(receivers, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void voiceIconTogglesMuteStoresItAndReports() throws Exception {
        PlayerDeck deck = deck(ad("100050", ""));
        ImageView voice = null;
        for (int i = 0; i < deck.getChildCount(); i++) {
            if (deck.getChildAt(i) instanceof ImageView && deck.getChildAt(i).hasOnClickListeners()) {
                voice = (ImageView) deck.getChildAt(i);
            }
        }
        voice.performClick();
        assertTrue(UniBundle.getBoolean("sp_video_sound", false));
        assertEquals("UNMUTE", report("VOICE_ICON_CLICK").params.get("opt_action"));
        standIn.clear();
        voice.performClick();
        assertFalse(UniBundle.getBoolean("sp_video_sound", true));
        assertEquals("MUTE", report("VOICE_ICON_CLICK").params.get("opt_action"));
    }

    @Test
    public void clicksFollowTheAdsInteraction() throws Exception {
        Apps.install(activity.getPackageManager(), "com.game", "game");

        deck(ad("100077", ",\"interaction_type\":2,\"deeplink_url\":\"game://open\"")).performClick();
        assertEquals("game://open", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        standIn.serveFile("dl.adsdk.example/deck.apk", new byte[10000], "application/vnd.android.package-archive");
        deck(ad("100077", ",\"interaction_type\":2,\"c_url\":\"https://dl.adsdk.example/deck.apk\"")).performClick();
        assertNotNull(standIn.awaitRequest("dl.adsdk.example/deck.apk", 5000));

        deck(ad("", ",\"interaction_type\":1,\"h5_url\":\"https://land.adsdk.example/9\"")).performClick();
        assertEquals("https://land.adsdk.example/9", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        AdsObject fans = ad("100084", ",\"interaction_type\":1,\"lp_inspire_coin\":8");
        fans.putStash("wx_name", "gongzhonghao");
        deck(fans).performClick();
        Intent incite = shadowOf(activity).getNextStartedActivity();
        assertEquals(InciteADActivity.class.getName(), incite.getComponent().getClassName());
        assertEquals("fans_video", incite.getStringExtra("incite_video_scene"));
        assertEquals("s-deck", new JSONObject(incite.getStringExtra("ad_json")).getString("search_id"));
    }
}

// Runs the example host app under Robolectric against the stand-in server and prints what it shows.
// Start: mvn -B test -Dtest=RunExample
package example;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.BottomWebNewDialog;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.elements.VideoEndView;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AwardTextView;
import com.elvenor.advlib.trdparty.unionset.adapter.baidu.BaiduAdsAdapter;
import com.elvenor.advlib.trdparty.unionset.common.IUnionCallback;
import com.elvenor.advlib.ui.front.InciteADActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandIn;
import standin.TaskService;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.png;
import static com.elvenor.advlib.Views.shown;
import static com.elvenor.advlib.Views.texts;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        StandIn standIn = StandIn.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        standIn.setConfig("{\"style_map\":{\"7220135\":{\"default\":5000005}},\"internal_domain_names\":[\"adsdk.example\"]}");
        final AtomicBoolean ready = new AtomicBoolean();
        host.initSdk(new GlobalConfig.ConfigFinishListener() {
            @Override
            public void onFinish() {
                ready.set(true);
            }
        });
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ready.get();
            }
        });
        GlobalConfig config = GlobalConfig.getInstance();
        System.out.println("[config] fetched: " + standIn.requests("globalconfig.sdk.example"));
        System.out.println("[config] default style of 7220135: " + config.getDefaultStyle("7220135"));
        System.out.println("[config] page.adsdk.example internal: " + config.isInternalDomainName("https://page.adsdk.example/"));
        System.out.println("[request] " + host.adRequestBody("7220135"));

        AwardTextView award = host.showReward(100, 20);
        System.out.println("[reward] dialog shown: " + ShadowDialog.getLatestDialog().isShowing() + ", counter: " + award.getText());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        System.out.println("[reward] dialog shown: " + ShadowDialog.getLatestDialog().isShowing() + ", counter: " + award.getText());

        TaskService tasks = TaskService.install(standIn);
        tasks.setGrades("[{\"type\":2,\"title\":\"初出茅庐\",\"apps\":[{\"idea_id\":1,\"app_name\":\"Game\",\"coin\":20},"
                + "{\"idea_id\":2,\"app_name\":\"Reader\",\"coin\":10}]},"
                + "{\"type\":3,\"title\":\"试玩列表\",\"apps\":[{\"idea_id\":3,\"app_name\":\"Music\",\"long_desc\":\"听一首歌\",\"coin\":30}]}]");
        tasks.setSign("member-1", 2, false);
        final HostActivity.TaskCenterFragment center = host.openTaskCenter("member-1");
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(center.taskCenter).contains("Music") && ShadowToast.shownToastCount() > 0;
            }
        });
        System.out.println("[task center] shows: " + texts(center.taskCenter));
        System.out.println("[task center] sign-in toast: " + texts(ShadowToast.getLatestToast().getView()));

        AdsObject formAd = new AdsObject();
        formAd.unMarshal(new JSONObject("{\"search_id\":\"s-form\",\"native_material\":{\"chitu_form_url\":\"https://chitu.adsdk.example/form\","
                + "\"c_url\":\"https://land.adsdk.example/form\"}}"));
        BottomWebNewDialog form = host.showAdForm(formAd);
        WebView formPage = find(form.getWindow().getDecorView(), WebView.class);
        System.out.println("[landing] bottom sheet loaded " + shadowOf(formPage).getLastLoadedUrl() + ", bridges: cpcAndroid="
                + (shadowOf(formPage).getJavascriptInterface("cpcAndroid") != null) + " hostApp=" + (shadowOf(formPage).getJavascriptInterface("hostApp") != null));
        System.out.println("[landing] reports: " + standIn.awaitRequest("rcv.adsdk.example/report", "op1", "REPORT_LANDPAGE_BEGIN", 5000));

        String video = "https://video.adsdk.example/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AdsObject videoAd = new AdsObject();
        videoAd.unMarshal(new JSONObject("{\"search_id\":\"s-video\",\"native_material\":{\"url\":\"" + video
                + "\",\"duration\":5,\"app_name\":\"Game\",\"h5_url\":\"https://land.adsdk.example/game\"}}"));
        PlayerDeck deck = host.showVideoAd(videoAd);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        System.out.println("[video] playing: " + deck.isPlaying() + " at " + deck.getCurrentPosition() + " ms");
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        System.out.println("[video] ended, end view shows: " + texts(find(deck, VideoEndView.class)));

        AdsObject rewarded = new AdsObject();
        rewarded.unMarshal(new JSONObject("{\"search_id\":\"s-reward\",\"adslot_id\":\"7220135\",\"native_material\":{\"url\":\"" + video
                + "\",\"duration\":5,\"coin\":10,\"idea_id\":77,\"app_name\":\"Game\",\"interaction_type\":2,"
                + "\"source_mark\":\"Game News\"},\"ext\":{\"wx_name\":\"game_news\"}}"));
        for (String scene : new String[]{"", "conversion_video", "fans_video"}) {
            rewarded.search_id = "s-reward-" + scene;
            rewarded.native_material.idea_id++;
            host.rewardedVideo(rewarded, scene, "member-1");
            InciteADActivity page = Robolectric.buildActivity(InciteADActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            System.out.println("[rewarded " + (scene.isEmpty() ? "watch" : scene) + "] shows: " + texts(page.getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[rewarded " + (scene.isEmpty() ? "watch" : scene) + "] after the video: claims by member-1 = " + tasks.claims("member-1")
                    + ", toast " + (ShadowToast.getLatestToast() == null ? null : texts(ShadowToast.getLatestToast().getView())));
        }

        // union ads (the SDK's ad flow calls the adapter) into the host's banner
        standIn.serveFile("img.skydex.example/feed/7220140.png", png(Color.BLUE), "image/png");
        IUnionCallback printer = new IUnionCallback() {
            @Override
            public void onReceive(String event, Map<String, Object> args) {
                Map<String, Object> shown = new TreeMap<>(args);
                shown.remove("adbanner");
                System.out.println("[union] " + event + " " + shown);
            }
        };
        BaiduAdsAdapter baidu = new BaiduAdsAdapter();
        Map<String, Object> unionArgs = new HashMap<>();
        unionArgs.put("appid", "host-app");
        unionArgs.put("adbanner", host.adBanner);
        unionArgs.put("native_ad_type", 1);
        System.out.println("[union] baidu available: " + baidu.available());
        baidu.requestAd(printer, "7220140", unionArgs);
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView image = find(host.adBanner, ImageView.class);
                return image != null && shown(image) != null;
            }
        });
        ImageView feedImage = find(host.adBanner, ImageView.class);
        System.out.println("[union] banner shows: " + texts(host.adBanner) + " and a " + shown(feedImage).getWidth() + "x"
                + shown(feedImage).getHeight() + " image");
        host.adBanner.performClick();
        host.adBanner.removeAllViews();
        unionArgs.put("native_ad_type", 7);
        baidu.requestAd(printer, "7220141", unionArgs);
        System.out.println("[union] banner shows: " + texts(host.adBanner));
        host.adBanner.getChildAt(0).performClick();
    }
}

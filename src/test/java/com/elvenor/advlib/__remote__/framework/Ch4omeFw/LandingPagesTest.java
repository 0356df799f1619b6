package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvenor.advlib.Apps;
import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.view.IWebviewProxy;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.elements.InciteDialogNew;
import com.elvenor.advlib.__remote__.ui.incite.GuideToAppstoreDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingPagesTest {
    private static final String PAGE = "https://land.adsdk.example/p";
    private StandIn standIn;
    private Activity activity;

    @Before
    public void setUp() {
        standIn = StandIn.start();
        standIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AdsObject ad(String feature, String material) throws Exception {
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"search_id\":\"s7\",\"feature_id\":\"" + feature + "\",\"native_material\":" + material + "}"));
        return ad;
    }

    // both landing-page WebViews, as the SDK builds them; the X5 one runs on its system WebView here
    private ICh4omeLike[] webViews(AdsObject ad) {
        Ch4omeLite lite = new Ch4omeLite(activity);
        X5WebView x5 = new X5WebView(activity);
        lite.passSelf(ad);
        x5.passSelf(ad);
        android.widget.LinearLayout page = new android.widget.LinearLayout(activity);
        page.addView(lite);
        page.addView(x5);
        activity.setContentView(page);
        return new ICh4omeLike[]{lite, x5};
    }

    private static WebView system(ICh4omeLike webView) {
        return webView instanceof X5WebView ? (WebView) ((X5WebView) webView).getView() : (WebView) webView;
    }

    private StandIn.Req report(String op1) {
        return standIn.awaitRequest("rcv.adsdk.example/report", "op1", op1, 5000);
    }

    @Test
    public void pagesLoadWithReportsAndTraceJsAndHandOtherSchemesToApps() throws Exception {
        Apps.install(activity.getPackageManager(), "com.tencent.mm", "weixin");
        Apps.install(activity.getPackageManager(), "com.game", "game");
        for (ICh4omeLike webView : webViews(ad("", "{\"site_id\":3}"))) {
            ShadowWebView shadow = shadowOf(system(webView));
            ((IWebviewProxy) webView).loadWebUrl(PAGE);
            assertEquals(PAGE, shadow.getLastLoadedUrl());
            assertEquals(PAGE, report("REPORT_LANDPAGE_BEGIN").params.get("op2"));
            shadow.getWebViewClient().onPageFinished(system(webView), PAGE);
            assertEquals("3", report("REPORT_LANDPAGE_OK").params.get("opt_siteid"));
            assertTrue(shadow.getLastEvaluatedJavascript().contains("performance.js"));

            ((IWebviewProxy) webView).loadWebUrl("ab");
            assertNotNull(report("REPORT_LANDPAGE_INVALID_URL"));

            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(system(webView), "tel:10086"));
            assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            assertNotNull(report("REPORT_USER_STAYINDEALER"));

            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(system(webView), "weixin://dl/chat"));
            assertEquals("weixin://dl/chat", shadowOf(activity).getNextStartedActivity().getDataString());
            shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
            assertNotNull(report("REPORT_USER_STAYINWX_LONG"));

            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(system(webView), "aiclkdp://jump?url=game%3A%2F%2Fopen"));
            assertEquals("game://open", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
            standIn.clear();
        }
    }

    @Test
    public void aPageLoadsBeforeItsAdIsPassedAndInsecureScriptsStayBlocked() {
        for (ICh4omeLike webView : new ICh4omeLike[]{new Ch4omeLite(activity), new X5WebView(activity)}) {
            ((IWebviewProxy) webView).loadWebUrl(PAGE);
            assertEquals(PAGE, shadowOf(system(webView)).getLastLoadedUrl());
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, system(webView).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void pageDownloadsShowTheInciteDialogThenInstallOrOpenTheApp() throws Exception {
        for (ICh4omeLike webView : webViews(ad("303", "{\"sub_category\":2,\"coin\":5,\"app_name\":\"Game\",\"app_package\":\"com.game\","
                + "\"c_url\":\"" + PAGE + "\",\"activation_url\":\"https://act.adsdk.example/on\"}"))) {
            String apk = "/" + webView.getClass().getSimpleName() + ".apk";
            standIn.serveFile("dl.adsdk.example" + apk, new byte[30000], "application/vnd.android.package-archive");
            shadowOf(system(webView)).getDownloadListener().onDownloadStart("https://dl.adsdk.example" + apk, "", "", "application/octet-stream", 30000);
            assertTrue(ShadowDialog.getLatestDialog() instanceof InciteDialogNew);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(dialog).contains("+5金币"));
            Waits.until(() -> {
                Intent started = shadowOf(activity.getApplication()).peekNextStartedActivity();
                return started != null && "application/vnd.android.package-archive".equals(started.getType());
            });
            shadowOf(activity.getApplication()).clearNextStartedActivities();
            // the dialog's button installs the page's APK, not the ad's c_url
            ((View) withText(dialog, "立即安装").getParent()).performClick();
            assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().getData().getPath().endsWith(apk));
            ShadowDialog.getLatestDialog().dismiss();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        Waits.until(() -> standIn.requests("act.adsdk.example/on").size() == 2);
        Apps.install(activity.getPackageManager(), "com.game", null);
        for (ICh4omeLike webView : webViews(ad("", "{\"app_package\":\"com.game\"}"))) {
            shadowOf(system(webView)).getDownloadListener().onDownloadStart("https://dl.adsdk.example/page.apk", "", "", "", 0);
            assertEquals("com.game", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        }
    }

    @Test
    public void backGoesBackInHistoryElseStopsAndTheGuideShowsOnceADay() throws Exception {
        UniBundle.putLong("sp_time_app_add", System.currentTimeMillis());
        ICh4omeLike[] webViews = webViews(ad("409", "{}"));
        for (ICh4omeLike webView : webViews) {
            ShadowWebView shadow = shadowOf(system(webView));
            ((IWebviewProxy) webView).loadWebUrl(PAGE);
            shadow.getWebViewClient().onPageFinished(system(webView), PAGE);
            shadow.setCanGoBack(true);
            assertTrue(webView.keyDownEventCallBack());
            boolean guided = ShadowDialog.getLatestDialog() instanceof GuideToAppstoreDialog && ShadowDialog.getLatestDialog().isShowing();
            assertEquals(webView == webViews[0], guided);
            assertEquals(guided ? 0 : 1, shadow.getGoBackInvocations());
            if (guided) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            shadow.setCanGoBack(false);
            assertFalse(webView.keyDownEventCallBack());
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(report("REPORT_LANDPAGE_EXIT"));
            standIn.clear();
        }
    }

    @Test
    public void preloadedPagesAndTheLocalH5CacheAreReportedApart() throws Exception {
        String asset = PAGE + "/app.js";
        cache("web_preload", PAGE, "preloaded");
        cache("h5_cache", asset, "local");
        for (ICh4omeLike webView : webViews(ad("100016", "{}"))) {
            ShadowWebView shadow = shadowOf(system(webView));
            ((IWebviewProxy) webView).loadWebUrl(PAGE);
            String loaded = shadow.getLastLoadedUrl();
            assertEquals(PAGE + "?qk_preload=1", loaded);
            assertEquals("preloaded", body(shadow.getWebViewClient().shouldInterceptRequest(system(webView), loaded)));
            shadow.getWebViewClient().onPageFinished(system(webView), loaded);
            StandIn.Req ok = report("REPORT_LANDPAGE_OK");
            assertEquals("1", ok.params.get("opt_use_cache"));
            assertEquals("", ok.params.get("opt_use_qkcache"));
            assertEquals("local", body(shadow.getWebViewClient().shouldInterceptRequest(system(webView), asset)));
            ((IWebviewProxy) webView).loadWebUrl("ab");
            assertEquals(asset + ",", report("REPORT_LANDPAGE_INVALID_URL").params.get("opt_use_qkcache"));
            standIn.clear();
        }
    }

    private void cache(String folder, String url, String body) throws Exception {
        File dir = new File(activity.getCacheDir(), folder);
        dir.mkdirs();
        Files.write(new File(dir, ICliUtils.md5(url)).toPath(), body.getBytes("UTF-8"));
    }

    private static String body(WebResourceResponse response) throws Exception {
        return new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
    }
}

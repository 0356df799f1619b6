/*
 * Connects the SkyDex ad SDK to the union adapter framework. requestAd reads settings from
 * extraArgs, requires an ADBanner host, and dispatches on native_ad_type to a splash, feed or
 * banner loader. Each loader attaches a listener that turns SDK events into EVENT_* messages on
 * the callback, each built from extraArgs through ArgPack. Feed results are drawn by handing the
 * first ad's title, description and images to the banner as template data, and impressions and
 * clicks are reported back to the SDK.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.baidu;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.trdparty.unionset.adapter.common.BaseUnionAdapter;
import com.elvenor.advlib.trdparty.unionset.common.IUnionCallback;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.jifen.qukan.SkyDexBanner;
import com.jifen.qukan.SkyDexBannerListener;
import com.jifen.qukan.SkyDexFeed;
import com.jifen.qukan.SkyDexFeedNetworkResponse;
import com.jifen.qukan.SkyDexFeedRequestParameters;
import com.jifen.qukan.SkyDexInt;
import com.jifen.qukan.SkyDexIntListener;
import com.jifen.qukan.SkyDexSplash;
import com.jifen.qukan.SkyDexSplashListenr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度SDK接入
 */
public class BaiduAdsAdapter extends BaseUnionAdapter {

    /**
     * Also written into the feed template bundle as bottoming_union.
     */
    private final static String myUnionName = "baidu";
    /**
     * Shared by all instances and computed at most once per process; volatile plus the second null
     * check inside the lock keep two threads from both calling super.available().
     */
    private static volatile Boolean available = null;
    public boolean available(){
        if (available == null){
            synchronized (BaiduAdsAdapter.class){
                if (available == null){
                    available = super.available();
                }
            }
        }
        return available == null?false:available;
    }
    @Override
    protected String getEntryClassName() {
        // The class name handed to the base adapter for this union; it is the SkyDex splash class
        // imported above.
        return "com.jifen.qukan.SkyDexSplash";
    }

    @Override
    public String getUnionName() {
        return myUnionName;
    }

    @Override
    public void requestAd(IUnionCallback callback, String adslotId, Map<String, Object> extraArgs) {
        // Any Throwable raised while reading arguments or starting a loader is reported as
        // EVENT_ERROR carrying its message, so errors that occur before the SDK takes over never
        // escape requestAd.
        try {
            Log.i(getClass().getName(), "requestAd, callback=" + callback + ", adslotId=" + adslotId + ", extraArgs=" + extraArgs);
            // Replaced with an empty immutable map so the lookups below do not throw; nothing here
            // writes into extraArgs.
            if (extraArgs == null)
                extraArgs = Collections.emptyMap();

            // A non-empty slot id argument wins; the adslotid entry is used only when it is a
            // String, otherwise the slot id becomes an empty string.
            if (TextUtils.isEmpty(adslotId))
                adslotId = String.valueOf((extraArgs.get("adslotid") instanceof String) ? extraArgs.get("adslotid") : "");

            String appid = String.valueOf((extraArgs.get("appid") instanceof String)?extraArgs.get("appid"):"");
            boolean support_deeplink = false;
            // Values must have the exact boxed type: a Long native_ad_type of 6, for example,
            // fails the Integer check, stays 0 and ends as CONTENT_UNKNOWN.
            if (extraArgs.get("support_deeplink") instanceof Boolean)
                support_deeplink = (boolean)extraArgs.get("support_deeplink");
            int[] image_accept_size = null;
            if (extraArgs.get("image_accept_size") instanceof int[])
                image_accept_size = (int[]) extraArgs.get("image_accept_size");

            int native_ad_type = 0;
            if (extraArgs.get("native_ad_type") instanceof Integer)
                native_ad_type = (int) extraArgs.get("native_ad_type");

            ADBanner adBanner = null;
            if (extraArgs.get("adbanner") instanceof ADBanner){
                adBanner =(ADBanner) extraArgs.get("adbanner");
            }
            // Without a host banner no SDK object is created, and the error is reported rather
            // than thrown.
            if (adBanner == null){
                callback.onReceive("EVENT_ERROR",new ArgPack(extraArgs).append("error","ADBanner is null").getMap());
            }else{
                // Type 6 loads a splash, types 1 to 3 load a feed and pass the type on as
                // interaction_type, type 7 loads a banner, and every other value reports
                // CONTENT_UNKNOWN.
                switch (native_ad_type)
                {
                    case 6:
                        requestAdSplash(callback,adslotId,appid,extraArgs,adBanner);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        requestAdFeed(callback,adslotId,appid,extraArgs,adBanner,native_ad_type);
                        break;
                    case 7:
                        requestAdBanner(callback,adslotId,appid,extraArgs,adBanner);
                        break;
                    case 0:
                        // 未知类型
                        callback.onReceive("EVENT_ERROR",new ArgPack(extraArgs).append("error","CONTENT_UNKNOWN").getMap());
                        break;
                    default:
                        callback.onReceive("EVENT_ERROR",new ArgPack(extraArgs).append("error","CONTENT_UNKNOWN").getMap());
                        break;
                }
            }
        } catch (Throwable err) {
            //错误
            callback.onReceive("EVENT_ERROR",new ArgPack(extraArgs).append("error",err.getMessage()).getMap());
        }
    }

    private void requestAdInt(IUnionCallback callback, String adslotId, String appid, Map<String, Object> extraArgs, ADBanner adBanner) {
        SkyDexIntListener skyDexIntListener = getSkyDexIntListener(callback,extraArgs);
        // Each SDK object is tied to whatever activity ActivityStack reports as current at request
        // time.
        SkyDexInt skyDexInt = new SkyDexInt(ActivityStack.getInstance().getCurrentActivity(), appid, adslotId);
        skyDexInt.setListener(skyDexIntListener);
        skyDexInt.loadAd();  // 加载并展现广告
    }
    private void requestAdFeedNativeVideo(IUnionCallback callback, String adslotId, String appid, Map<String, Object> extraArgs, ADBanner adBanner) {
        SkyDexFeed.SkyDexFeedNetworkListener skyDexFeedNetworkListener = getSkyDexFeedNetworkListener(callback, extraArgs);
        // The minimum size below is given in dp and scaled to pixels; at density 2.0 it becomes
        // 1280 by 720.
        float density = adBanner.getContext().getResources().getDisplayMetrics().density;// 手机像素密度
        SkyDexFeed mSkyDexFeed = new SkyDexFeed(ActivityStack.getInstance().getCurrentActivity(), appid, adslotId, skyDexFeedNetworkListener);
        SkyDexFeedRequestParameters parameters = new SkyDexFeedRequestParameters.Builder()
                .setWidth((int)(640*density))    // 广告最小宽度
                .setHeight((int)(360*density))   // 广告最小高度
                .downloadAppConfirmPolicy(1)// 下载安全弹窗方式
                .build();
        mSkyDexFeed.makeRequest(parameters);
    }
    private void requestAdBanner(IUnionCallback callback, String adslotId, String appid, Map<String, Object> extraArgs, ADBanner adBanner) {
        // The banner view is added to the bottom of the host at full width and wrap-content
        // height, and it reports through getSkyDexBannerListener.
        SkyDexBanner skyDexBanner = new SkyDexBanner(ActivityStack.getInstance().getCurrentActivity(), appid, adslotId);
        skyDexBanner.setListener(getSkyDexBannerListener(callback,extraArgs));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adBanner.addView(skyDexBanner,lp);
    }
    private void requestAdFeed(IUnionCallback callback, String adslotId, String appid, Map<String, Object> extraArgs, ADBanner adBanner, int native_ad_type) {
        SkyDexFeed.SkyDexFeedNetworkListener skyDexFeedNetworkListener = getSkyDexFeedNetworkListener(callback, extraArgs,adBanner,native_ad_type);
        SkyDexFeed mSkyDexFeed = new SkyDexFeed(ActivityStack.getInstance().getCurrentActivity(), appid, adslotId, skyDexFeedNetworkListener);
        // Unlike the native-video request, no minimum width or height is set here.
        SkyDexFeedRequestParameters parameters = new SkyDexFeedRequestParameters.Builder()
                .downloadAppConfirmPolicy(1)// 下载安全弹窗方式
                .build();
        mSkyDexFeed.makeRequest(parameters);
    }
    private void requestAdSplash(IUnionCallback callback, String adslotId, String appid, Map<String, Object> extraArgs, ADBanner adBanner) {

        // The host must already have layout params, because its height is overwritten below; if
        // they are null, the resulting exception is reported through requestAd's catch.
        SkyDexSplashListenr rewardVideoAdListener = getSkyDexSplashListenr(callback,extraArgs);
        // 开屏高度为屏幕高度减去底部107dp
        adBanner.getLayoutParams().height = ICliUtils.PixelUtils.getScreenHeight(ICliUtils.ContextUtil.getAppContext())
                - ICliUtils.PixelUtils.dp2px(ICliUtils.ContextUtil.getAppContext(), 107.0F);
        // The splash object is only constructed with the host and listener; no reference to it is
        // kept here.
        SkyDexSplash skyDexSplash = new SkyDexSplash(ActivityStack.getInstance().getCurrentActivity(), adBanner, rewardVideoAdListener, appid, adslotId, true);
    }

    /**
     * Failures are reported as EVENT_ERROR, but a successful load only reads the first ad and
     * sends no event.
     */
    private SkyDexFeed.SkyDexFeedNetworkListener getSkyDexFeedNetworkListener(IUnionCallback callback, Map<String, Object> extraArgs) {
        return new SkyDexFeed.SkyDexFeedNetworkListener() {

            @Override
            public void onNativeFail(String reason) {
                // 必须处理
                callback.onReceive("EVENT_ERROR", new BaseUnionAdapter.ArgPack(extraArgs).append("error", reason).getMap());
            }

            @Override
            public void onNativeLoad(List<SkyDexFeedNetworkResponse> ads) {
                // 必须处理
                if (ads != null && ads.size() > 0) {
                    SkyDexFeedNetworkResponse ad = ads.get(0);
                }
            }
        };
    }
    /**
     * Feed listener: the first ad in a non-empty list is drawn into the host banner, and a null or
     * empty list yields EVENT_NOAD.
     */
    private SkyDexFeed.SkyDexFeedNetworkListener getSkyDexFeedNetworkListener(IUnionCallback callback, Map<String, Object> extraArgs,ADBanner adBanner,int native_ad_type) {
        return new SkyDexFeed.SkyDexFeedNetworkListener() {

            @Override
            public void onNativeFail(String reason) {
                // 必须处理
                callback.onReceive("EVENT_ERROR", new BaseUnionAdapter.ArgPack(extraArgs).append("error", reason).getMap());
            }

            @Override
            public void onNativeLoad(List<SkyDexFeedNetworkResponse> ads) {
                // 必须处理
                if (ads != null && ads.size() > 0) {
                    // On success the order is: impression recorded, click handler set, banner
                    // updated, then EVENT_DELIVER followed by EVENT_ONSHOW.
                    SkyDexFeedNetworkResponse ad = ads.get(0);
                    List<String> tlImgs = ad.getMultiPicUrls();
                    // Without a multi-picture list, the single main image becomes a one-element
                    // list, so image_url_list always holds a list.
                    if (tlImgs == null) {
                        tlImgs = new ArrayList<>();
                        tlImgs.add(ad.getImageUrl());
                    }

                    // The ArgPack map from extraArgs becomes the delivered payload, with the ad's
                    // fields added under the keys below.
                    Map<String, Object> deliverInfo = new BaseUnionAdapter.ArgPack(extraArgs)
                            .getMap();
                    deliverInfo.put("title",ad.getTitle());
                    deliverInfo.put("desc",ad.getDesc());
                    deliverInfo.put("image_url_list", tlImgs);
                    deliverInfo.put("height", ad.getMainPicHeight());
                    deliverInfo.put("width", ad.getMainPicWidth());
                    deliverInfo.put("interaction_type",native_ad_type);

                    // The bundle receives a HashMap copy, which putSerializable accepts, so the
                    // template data is a snapshot of deliverInfo at this point.
                    ICliBundle decorBundle = new ICliBundle();
                    //设置线上单图模板数据
                    decorBundle.tbundle.putSerializable("bottoming_data", new HashMap<>(deliverInfo));
                    decorBundle.tbundle.putString("bottoming_union", myUnionName); //联盟放在这里
                    decorBundle.tbundle.putString("draw_command", "BOTTOMING_DRAW");

                    // 广告展现和点击的上报接口，必须调用
                    ad.recordImpression(adBanner);
                    // Replaces any earlier click listener on the host; EVENT_ONCLICK is sent
                    // before the click is passed to the SDK.
                    adBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onReceive("EVENT_ONCLICK", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
                            ad.handleClick(v);
                        }
                    });
                    //显示用
                    adBanner.UpdateView(decorBundle);
                    //成功
                    callback.onReceive("EVENT_DELIVER",deliverInfo);
                    //展示
                    callback.onReceive("EVENT_ONSHOW", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
                } else {
                    //无广告
                    callback.onReceive("EVENT_NOAD",new BaseUnionAdapter.ArgPack(extraArgs).getMap());
                }
            }
        };
    }
    /**
     * Interstitial listener: readiness is only logged, and clicks, failures, dismissal and display
     * map to EVENT_ONCLICK, EVENT_ERROR, EVENT_AD_ACQURING_DISMISS and EVENT_ONSHOW.
     */
    private SkyDexIntListener getSkyDexIntListener(IUnionCallback callback, Map<String, Object> extraArgs){
        return new SkyDexIntListener() {
            // 插屏广告请求成功时调用
            @Override
            public void onAdReady() {
                //可以忽略不处理
                Log.i(getClass().getName(), "ad was loaded successfully");
            }

            // 广告被点击时调用
            @Override
            public void onAdClick() {
                callback.onReceive("EVENT_ONCLICK", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
            }
            // 请求广告失败时调用
            @Override
            public void onAdFailed(String reason) {
                callback.onReceive("EVENT_ERROR", new BaseUnionAdapter.ArgPack(extraArgs).append("error", reason).getMap());
            }
            // 插页广告被用户手动关闭的时候响应
            @Override
            public void onAdDismissed() {
                // Every dismissal is tagged USER_CLICK_SKIP, since the SDK callback gives no
                // reason.
                callback.onReceive("EVENT_AD_ACQURING_DISMISS",new BaseUnionAdapter.ArgPack(extraArgs).append("ad_operation", "USER_CLICK_SKIP").getMap());
            }
            // 广告被展示出来时调用
            @Override
            public void onAdPresent() {
                callback.onReceive("EVENT_ONSHOW", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
            }

        };
    }
    /**
     * Banner listener with the same mapping, where closing the banner counts as a dismissal.
     */
    private SkyDexBannerListener getSkyDexBannerListener(IUnionCallback callback, Map<String, Object> extraArgs){
        return new SkyDexBannerListener() {

            // 广告请求成功
            @Override
            public void onAdReady() {
                // Inside the anonymous class, getClass gives the listener's own class, so that is
                // the name used as the log tag.
                Log.i(getClass().getName(), "ad was loaded successfully");
            }
            // 广告展现时调用
            @Override
            public void onAdShow() {
                callback.onReceive("EVENT_ONSHOW", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
            }

            // 广告被点击时调用
            @Override
            public void onAdClick() {
                callback.onReceive("EVENT_ONCLICK", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
            }
            // banner 广告被用户手动关闭的时候响应
            @Override
            public void onAdClose() {
                callback.onReceive("EVENT_AD_ACQURING_DISMISS",new BaseUnionAdapter.ArgPack(extraArgs).append("ad_operation", "USER_CLICK_SKIP").getMap());
            }
            // 请求广告失败
            @Override
            public void onAdFailed(String reason) {
                callback.onReceive("EVENT_ERROR", new BaseUnionAdapter.ArgPack(extraArgs).append("error", reason).getMap());
            }


        };
    }
    /**
     * Splash listener: dismissal, failure, display and click are forwarded as
     * EVENT_AD_ACQURING_DISMISS, EVENT_ERROR, EVENT_ONSHOW and EVENT_ONCLICK respectively.
     */
    private SkyDexSplashListenr getSkyDexSplashListenr(IUnionCallback callback, Map<String, Object> extraArgs) {
        return new SkyDexSplashListenr() {

            // 广告被用户手动关闭的时候调用
            @Override
            public void onAdDismissed() {
                callback.onReceive("EVENT_AD_ACQURING_DISMISS",new BaseUnionAdapter.ArgPack(extraArgs).append("ad_operation", "USER_CLICK_SKIP").getMap());
            }

            // 加载广告失败时调用，并返回具体的信息
            @Override
            public void onAdFailed(String reason) {
                callback.onReceive("EVENT_ERROR",new BaseUnionAdapter.ArgPack(extraArgs).append("error", reason).getMap());
            }

            // 开屏广告被展示出来时调用
            @Override
            public void onAdPresent() {
                callback.onReceive("EVENT_ONSHOW", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
            }

            // 广告被点击时调用
            @Override
            public void onAdClick() {
                callback.onReceive("EVENT_ONCLICK", new BaseUnionAdapter.ArgPack(extraArgs).getMap());
            }
        };
    }
}

package com.elvenor.advlib.__remote__.core.proto.response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.ui.banner.BannerStyle.ImageAndText;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoLayout;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一条广告：由广告 JSON 生成
 */
public class AdsObject extends JSONBeanFrm {
    @JBeanAttr(fieldname = "search_id")
    public String search_id;

    @JBeanAttr(fieldname = "adslot_id")
    public String adslot_id;

    @JBeanAttr(fieldname = "feature_id")
    public String feature_id = "";

    @JBeanAttr(fieldname = "native_material")
    public NativeMaterial native_material;

    @JBeanAttr(fieldname = "ext")
    public Map<String, Object> ext;

    @JBeanAttr(fieldname = "sdk_price_info")
    public SdkPriceInfo sdkPriceInfo;

    @JBeanAttr(fieldname = "bottoming")
    public Bottoming bottoming;

    // 运行期附加在广告上的数据，不随 JSON 序列化
    private final Map<String, Object> mStash = new HashMap<>();

    // 广告视图渲染开始的时间，0 为未记录
    private long mRenderViewTime;

    // 视频播放到第几秒时要请求的监测链接
    @JBeanAttr(fieldname = "video_scale_urls")
    public Map<String, List<String>> videoScaleUrls;

    // 播放器初始化耗时、已播秒数、点击播放的时刻
    private long mInitPlayerTime;
    private long mPlayTime;
    private long mCallStartTime;
    private final Set<String> mScaleReported = new HashSet<>();
    private boolean mVideoExposed;

    public static class NativeMaterial extends JSONBeanFrm {
        @JBeanAttr(fieldname = "type")
        public int type;
        @JBeanAttr(fieldname = "interaction_type")
        public int interaction_type;
        @JBeanAttr(fieldname = "sub_category")
        public int sub_category;
        @JBeanAttr(fieldname = "coin")
        public int coin;
        @JBeanAttr(fieldname = "duration")
        public int duration;
        @JBeanAttr(fieldname = "site_id")
        public int site_id;
        @JBeanAttr(fieldname = "idea_id")
        public int idea_id;
        @JBeanAttr(fieldname = "lp_inspire_coin")
        public int lp_inspire_coin;
        @JBeanAttr(fieldname = "url")
        public String url;
        @JBeanAttr(fieldname = "c_url")
        public String c_url;
        @JBeanAttr(fieldname = "h5_url")
        public String h5_url;
        @JBeanAttr(fieldname = "deeplink_url")
        public String deeplink_url;
        @JBeanAttr(fieldname = "qqdl_url")
        public String qqdl_url;
        @JBeanAttr(fieldname = "chitu_form_url")
        public String chitu_form_url;
        @JBeanAttr(fieldname = "app_name")
        public String app_name;
        @JBeanAttr(fieldname = "app_logo")
        public String app_logo;
        @JBeanAttr(fieldname = "app_package")
        public String app_package;
        @JBeanAttr(fieldname = "video_logo")
        public String video_logo;
        @JBeanAttr(fieldname = "ext_video_tag_title")
        public String ext_video_tag_title;
        @JBeanAttr(fieldname = "source_mark")
        public String source_mark;
        @JBeanAttr(fieldname = "activation_url")
        public String activation_url;
        @JBeanAttr(fieldname = "clk")
        public List<String> clk;
    }

    public static class SdkPriceInfo extends JSONBeanFrm {
        @JBeanAttr(fieldname = "filter_sdk")
        public boolean filterSDK;
        @JBeanAttr(fieldname = "dsp_cpm")
        public int dspCpm;
    }

    public static class Bottoming extends JSONBeanFrm {
        @JBeanAttr(fieldname = "union")
        public String union;
    }

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (native_material == null) {
            throw new NoSuchMaterialException("ad " + search_id + " has no native material");
        }
        return native_material;
    }

    public String getExpFeature() {
        return feature_id;
    }

    public boolean hasExpFeature(String feature) {
        return feature_id != null && Arrays.asList(feature_id.split(",")).contains(feature);
    }

    public <T> T getStash(String key, T defaultValue) {
        Object value = getStash(key);
        return value != null ? (T) value : defaultValue;
    }

    /**
     * 运行期放入的值，没有时取广告 JSON 的 ext 里的同名值
     */
    public Object getStash(String key) {
        return mStash.containsKey(key) || ext == null ? mStash.get(key) : ext.get(key);
    }

    public void putStash(String key, Object value) {
        mStash.put(key, value);
    }

    public String getSearchID() {
        return search_id;
    }

    public String getAdslotId() {
        return adslot_id;
    }

    public String getPackageName() {
        return native_material != null ? native_material.app_package : null;
    }

    public String getAppName() {
        return native_material != null ? native_material.app_name : null;
    }

    public String getLogoUrl() {
        return native_material != null ? native_material.app_logo : null;
    }

    public int getInteractionType() {
        return native_material != null ? native_material.interaction_type : 0;
    }

    public String getPlayType() {
        return getStash("play_type", "");
    }

    public int getCoinType() {
        return getStash("coin_type", 0);
    }

    public String getDownloadStartSource() {
        return getStash("download_start_source", "landpage");
    }

    public long getRenderViewTime() {
        return mRenderViewTime;
    }

    public String getDownloadKey(String url) {
        return url == null ? null : ICliUtils.md5(url);
    }

    /**
     * 本广告要下载的 APK：落地页里点过的下载链接，没有时为 c_url
     */
    public String getDownloadUrl() {
        return getStash("landpage_download_url", native_material != null ? native_material.c_url : null);
    }

    /**
     * 本广告 APK 的下载管理
     */
    public DownloadMan initDman(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return DownloadMan.builder(context).fileName(getDownloadKey(url) + ".apk").downloadUrl(url).appName(getAppName())
                .packageName(getPackageName()).logoUrl(getLogoUrl()).downloadKey(getDownloadKey(url)).build();
    }

    /**
     * 经下载条开始本广告的下载（已下载完成时安装）
     */
    public void doStartDownload(View view, DownloadBar downloadBar) {
        if (downloadBar != null) {
            downloadBar.getDownloadTrigger().performAction();
        }
    }

    /**
     * 有应用响应广告的 deeplink 时打开它并上报
     */
    public boolean handleDeeplink(Context context) {
        if (native_material == null || TextUtils.isEmpty(native_material.deeplink_url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(native_material.deeplink_url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            report(context, "DEEPLINK_NOT_INSTALLED");
            return false;
        }
        context.startActivity(intent);
        report(context, "DEEPLINK_OPEN");
        return true;
    }

    /**
     * 打开落地页
     */
    public void doJumpSurfing(Context context, Object extra, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        report(context, "JUMP_LANDPAGE");
    }

    /**
     * 查看详情打开的页面：非下载广告有 h5_url 时用它，否则 c_url
     */
    public String getDetailUrl() {
        return getInteractionType() != 2 && !TextUtils.isEmpty(native_material.h5_url) ? native_material.h5_url : native_material.c_url;
    }

    public void jumpToFullScreenPage(Context context) {
        doJumpSurfing(context, null, native_material != null ? native_material.c_url : null);
    }

    /**
     * 点击上报：请求广告的点击监测链接
     */
    public void onClickedReport() {
        if (native_material != null && native_material.clk != null) {
            for (String url : native_material.clk) {
                NetUtils.AsyncRequest(url, "", null);
            }
        }
    }

    private void report(Context context, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("op1", action);
        NetUtils.AsyncRcvReport(context, this, "click", params);
    }

    /**
     * 激励视频广告：由激励视频页放入 reward_type
     */
    public boolean isInciteVideo() {
        return getStash("reward_type", 0) != 0;
    }

    public boolean isEnableVideoManager() {
        return GlobalConfig.getInstance().isApplyNewVersion(GlobalConfig.getInstance().enableVideomanager);
    }

    public boolean isEnableVideoPreload() {
        return GlobalConfig.getInstance().isApplyNewVersion(GlobalConfig.getInstance().enableVideoPreload);
    }

    public boolean isEnableAppControlVideo() {
        return GlobalConfig.getInstance().isApplyNewVersion(GlobalConfig.getInstance().enableAppControlVideo);
    }

    /**
     * 激励视频页里点击广告：上报点击，查看详情或下载；查看详情时通知页面
     */
    public void doInciteVideoClick(Context context) {
        onClickedReport();
        ImageAndText.jumpTarget(context, this, getDetailUrl());
        if (getInteractionType() != 2) {
            EventBus.get().post(InciteVideoLayout.MSG_CLICK_DETAIL, getSearchID());
        }
    }

    public void setInitPlayerTime(long initPlayerTime) {
        mInitPlayerTime = initPlayerTime;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    public void setCallStartTime(long callStartTime) {
        mCallStartTime = callStartTime;
    }

    /**
     * 播放到 position 秒：请求到点的监测链接，每个只请求一次
     */
    public void onScaleShowedReportURL(int position) {
        if (videoScaleUrls == null) {
            return;
        }
        for (Map.Entry<String, List<String>> e : videoScaleUrls.entrySet()) {
            if (Integer.parseInt(e.getKey()) <= position && mScaleReported.add(e.getKey())) {
                for (String url : e.getValue()) {
                    NetUtils.AsyncRequest(url, "", null);
                }
            }
        }
    }

    /**
     * 视频曝光，每个广告一次
     */
    public void onVideoExposeReport(TrdPlayerView player, int playerType) {
        if (mVideoExposed) {
            return;
        }
        mVideoExposed = true;
        Map<String, String> params = new HashMap<>();
        params.put("op1", "VIDEO_EXPOSE");
        params.put("opt_player_type", String.valueOf(playerType));
        params.put("opt_init_time", String.valueOf(mInitPlayerTime));
        params.put("opt_start_delay", String.valueOf(mCallStartTime > 0 ? System.currentTimeMillis() - mCallStartTime : -1));
        NetUtils.AsyncRcvReport(player.getContext(), this, "video", params);
    }
}

/*
 * Holds the SDK's remotely fetched global configuration as one lazily created shared instance,
 * whose public fields are filled from a JSON response by the JSONBeanFrm base using each JBeanAttr
 * field name. init fetches that JSON asynchronously, unmarshals it into the instance, then copies
 * selected values into UniBundle so that later getters can fall back to them while a field is
 * still null. Many feature switches are "low,high" strings that isApplyNewVersion or
 * isEnableConfig test against a per-device bucket taken from the device identifier's hash modulo
 * 1000, so a given device gets a stable answer for each range. The remaining helpers resolve
 * default style IDs per ad slot, bottom-bar eligibility, internal-domain matching and interaction
 * links.
 */
package com.elvenor.advlib.__remote__.framework.config;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.stylemap.ChromeConfigBean;
import com.elvenor.advlib.__remote__.framework.config.stylemap.ComparePriceBean;
import com.elvenor.advlib.__remote__.framework.config.stylemap.InteractionConfig;
import com.elvenor.advlib.__remote__.framework.config.stylemap.SlotAndStyleBean;
import com.elvenor.advlib.__remote__.ui.incite.JsonUtils;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.HttpCallbackListener;
import com.elvenor.advlib.__remote__.utils.network.HttpJobMsg;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig extends JSONBeanFrm {
    private static final String configURL = "https://globalconfig.sdk.example/globalconfig";

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile GlobalConfig instance = null;

    /**
     * The first null check avoids taking the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating their own instance.
     */
    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Private, so every caller shares one instance, and the field defaults below apply until
     * init's response is unmarshalled into it.
     */
    private GlobalConfig() {
    }

    /**
     * 判断当前联运网络下的app是否展示底栏
     */
    public boolean isShowBottoming(AdsObject ao) {
        // Returns true only when the running app's package name maps to a list that contains this
        // ad's union value. For example, a map {"com.x":["u1"]} with union "u1" inside app com.x
        // gives true, and any missing piece along the way gives false.
        if (ICliUtils.ContainerUtils.isNotBlanks(ao, ao.bottoming)) {
            String ad = ao.bottoming.union;
            if (ICliUtils.ContainerUtils.isNotBlank(bottomingMap)) {
                List<String> srcAdList = bottomingMap.get(ICliUtils.ContextUtil.getAppContext().getPackageName());
                if (ICliUtils.ContainerUtils.isNotBlank(srcAdList)) {
                    return srcAdList.contains(ad);
                }
            }
        }

        return false;
    }

    public int getDefaultStyle(@NonNull String adslotID) {
        int styleID = 0;
        // A slot with no entry, or with an empty map, leaves styleID at 0.
        Map<String, Integer> valueMap = styleMap.get(adslotID);
        if (!ICliUtils.ContainerUtils.isEmptyMap(valueMap)) {
            Integer Style = valueMap.get("default");
            if (Style == null) {                       //如果没有default值的key，取第一个key
                // This fallback takes the first entry in the map's iteration order, which depends
                // on the map produced by unmarshalling. For example, {"default":7,"3":9} gives 7,
                // and {"3":9} gives 9.
                Style = valueMap.entrySet().iterator().next().getValue();
            }
            styleID = ICliUtils.SafeUnbox.Int(Style);
        }

        return styleID;
    }


    public int getDefaultStyle(@NonNull String adslotID, int type) {
        int styleID = 0;
        Map<String, Integer> valueMap = styleMap.get(adslotID);
        if (!ICliUtils.ContainerUtils.isEmptyMap(valueMap)) {
            // The material type is looked up as a string key. With {"3":9,"default":7}, type 3
            // gives 9 and type 4 falls back to 7.
            Integer Style = valueMap.get(String.valueOf(type));
            if (Style == null) {                       //type没对应的Style,取default
                Style = valueMap.get("default");
            }
            // Unlike the single-argument overload, there is no first-entry fallback here, so a map
            // without the type key or "default" passes null to SafeUnbox.Int.
            styleID = ICliUtils.SafeUnbox.Int(Style);
        }
        return styleID;
    }

    public int getDefaultStyle(@NonNull AdsObject adsObject) {
        try {
            // Any failure, including the NoSuchMaterialException this call can raise, is reported
            // under its own tag and the method returns 0.
            return getDefaultStyle(adsObject.getAdslotId(), adsObject.getNativeMaterial().type);
        } catch (NoSuchMaterialException e) {
            BugMan.asyncReportException(this, "NoSuchMaterialException_GlobalConfig_getDefaultStyle", e);
        } catch (Exception e) {
            BugMan.asyncReportException(this, "exp_GlobalConfig_getDefaultStyle", e);
        }

        return 0;
    }

    /**
     * 需要底栏的网络
     */
    @JBeanAttr(fieldname = "bottoming_map")
    public Map<String, List<String>> bottomingMap = EMPTYMAP;

    /**
     * 替换式广告视频联盟的封面广告样式ID映射
     */
    @JBeanAttr(fieldname = "style_map")
    public Map<String, Map<String, Integer>> styleMap = EMPTYMAP;

    /**
     * task center's config
     */
    @JBeanAttr(fieldname = "task_center_config_map")
    public String taskCenterConfigMap = "";

    @JBeanAttr(fieldname = "task_center_ui_config")
    public String taskCenterUIConfig = "";

    /**
     * task center new ui switch config
     */
    @JBeanAttr(fieldname = "task_center_ui_switch")
    public String taskCenterUISwitch = "";

    /**
     * task center new ui switch config
     */
    @JBeanAttr(fieldname = "task_center_new_ui")
    public String taskCenterNewUI = "";

    /**
     * appstore center new ui switch config
     */
    @JBeanAttr(fieldname = "appstore_new_ui")
    public String appStoreNewUI = "";

    /**
     * 每个联盟的默认底栏样式
     */
    @JBeanAttr(fieldname = "default_bottoming_style")
    public Map<String, Integer> defaultBottomingStyle = new ICliUtils.MapFactory<String, Integer>()
            .append("toutiao_midu", 5000005)
            .getMap();

    //是否启用服务器的文本防劫持
    @JBeanAttr(fieldname = "http_lite_text_limit")
    public boolean httpLiteTextLimit;

    //请求返回同步流json解析后转bean最大长度
    @JBeanAttr(fieldname = "http_lite_buffer_limit")
    public int httpLiteBufferLimit = -1;

    @JBeanAttr(fieldname = "warm_ab_feed_switch_on")
    public boolean warmAbFeedSwitchOn = false;

    /**
     * Range strings are read as exclusive bounds on a bucket taken modulo 1000. "-1,1000"
     * therefore admits buckets 0 through 999, while "-2,-1" admits no bucket from 0 to 999.
     */
    @JBeanAttr(fieldname = "enable_videomanager")
    public String enableVideomanager = "-1,1000";

    @JBeanAttr(fieldname = "enable_video_preload")
    public String enableVideoPreload = "";

    @JBeanAttr(fieldname = "enable_app_control_video")
    public String enableAppControlVideo = "";

    @JBeanAttr(fieldname = "enable_newplayerdeck")
    public String enableNewPlayerdeck = "-2,-1";

    /**
     * Stays null until a response sets it or getInternalDomainNames restores it from UniBundle.
     */
    @JBeanAttr(fieldname = "internal_domain_names")
    public List<String> internalDomainNames;

    @JBeanAttr(fieldname = "enable_hoststateobserver")
    public String enableHoststateObserver = "";

    @JBeanAttr(fieldname = "webview_prefetch_html")
    public String webviewPrefetchHtml = "";

    @JBeanAttr(fieldname = "enable_toast_enforce")
    public String enableToastEnforce = "";

    @JBeanAttr(fieldname = "set_textsize_by_client")
    public String enableSetTextSizeByClient = "";

    /**
     * Null by default; callers should go through getWebPreloadHosts, which substitutes an empty
     * list.
     */
    @JBeanAttr(fieldname = "web_preload_hosts")
    public List<String> webPreloadHosts;

    @JBeanAttr(fieldname = "display_install_fail_dialog")
    public String displayInstallFaillDialog = "";

    @JBeanAttr(fieldname = "enable_report_abbanner_size")
    public String enableReportAbbannerSize = "";

    @JBeanAttr(fieldname = "enable_fix_okhttp_handshake")
    public String enableFixOkhttpHandshake = "-2,-1";

    @JBeanAttr(fieldname = "enable_fix_okhttp_handshake2")
    public String enableFixOkhttpHandshake2 = "-2,-1";

    @JBeanAttr(fieldname = "enable_report_screenshots")
    public String enableReportScreenshots = "";

    @JBeanAttr(fieldname = "enable_uncaught_exception_handler")
    public String enableUncaughtExceptionHandler = "";

    @JBeanAttr(fieldname = "check_tkid_before_request")
    public boolean checkTkidBeforeRequest = false;

    /**
     * Null until set by a response or rebuilt from the cached JSON in getChromeTraceJs.
     */
    @JBeanAttr(fieldname = "chrome_config")
    public ChromeConfigBean chromeConfig;

    @JBeanAttr(fieldname = "enable_report_callback_url")
    public String enableReportCallbackUrl = "";

    @JBeanAttr(fieldname = "enable_seekto_after_renderstart")
    public String enableSeekToAfterRenderStart = "";

    @JBeanAttr(fieldname = "wifireport_without_searchid")
    public String wifiReportWithoutSearchID = "";

    @JBeanAttr(fieldname = "padding_slotid")
    public String paddingSlotid = "";

    @JBeanAttr(fieldname = "enable_click_report_macro_replace")
    public String enableClickReportMacroReplace = "";

    @JBeanAttr(fieldname = "video_voice_open_time")
    public int videoVoiceOpenTime = 3;

    @JBeanAttr(fieldname = "package_list_new_host")
    public String pkgListNewHost = "-2,-1";
    
    /**
     * Read through isV5SwitchOn, which also requires the copy cached under "sp_v5".
     */
    @JBeanAttr(fieldname = "v5_switch_on")
    public boolean v5SwitchOn = true;

    @JBeanAttr(fieldname = "enable_replace_monitor")
    public String enableReplaceMonitor = "-1,1000";

    /**
     * 激励视频传入广告ID和link
     */
    @JBeanAttr(fieldname = "interation_config")
    public List<InteractionConfig> interationConfigList = EMPTYLIST;

    @JBeanAttr(fieldname = "use_new_coin_type")
    public String useNewCoinType = "-1,1000";

    @JBeanAttr(fieldname = "check_download_content_type")
    public String checkApkDownloadContentType = "-1,1000";

    /**
     * 打开激励广告时是否支持切换到应用内弹窗，如果返回true，在打开激励广告时可能会走 showFragmentInActivity 逻辑
     */
    @JBeanAttr(fieldname = "support_floatwindow_classes")
    public List<String> floatwindowClasses = Arrays.asList("com.lechuan.midunovel.reader.ui.activity.ReadActivity",
            "com.elvenor.adv.MainActivity");

    @JBeanAttr(fieldname = "support_qutaotao")
    public boolean isSupportQutaotao = true;
    /**
     * 激励视频激励到帐倒计时
     */
    @JBeanAttr(fieldname = "incite_video_countdown")
    public int inciteVideoCountdown = 30;

    /**
     * 是否允许不合法激励视频时间建议上报TK
     */
    @JBeanAttr(fieldname = "cfg_add_tk")
    public String cfgAddTk = "-1,1000";

    /**
     * 非视频原生视频显示右划的时间
     */
    @JBeanAttr(fieldname = "video_show_right_slide_time")
    public int videoShowRightSlideTime =3;

    /**
     * 是否上报Applist里的IMEI信息
     */
    @JBeanAttr(fieldname = "modify_app_list_imei")
    public String modifyAppListIMEI = "-1,100";

    /**
     * 监视sp，写入时自动存入mmkv
     */
    @JBeanAttr(fieldname = "enable_replace_sp2mmkv")
    public String enableReplaceSp2mmkv = "-1,1000";

    /**
     * 禁用提前加载的webview
     */
    @JBeanAttr(fieldname = "disable_preload_webview")
    public boolean disablePreloadWebview = true;

    @JBeanAttr(fieldname = "enable_initview_in_childthread2")
    public String initViewInChildThread = "-2,-1";

    /**
     * Cached by cacheGlobalConfig and read by the static isEnableSdkInitRefactor, so the range
     * from an earlier successful fetch can apply before init finishes.
     */
    @JBeanAttr(fieldname = "enable_initsdk_refactor")
    public String enable_initsdk_refactor = "-2,-1";

    /**
     * 开启在MPlayerView release时将IJkMediaPlayer释放操作放入子线程
     */
    @JBeanAttr(fieldname = "enable_mplayview_release_thread")
    public String enableMplayviewReleaseThread = "-2,-1";

    /**
     * 是否全屏激励
     */
    @JBeanAttr(fieldname = "enable_incitevideo_fullscreen")
    public String enableInciteVideoFullScreen = "-2,-1";

    /**
     * Called once per init call, after the response has been handled, whether or not the fetch or
     * parse succeeded.
     */
    public interface ConfigFinishListener {
        public void onFinish();
    }

    public void init(final ConfigFinishListener listener) {
        // The request runs asynchronously and init returns at once; the fields keep their defaults
        // or earlier values until onResult runs.
        NetUtils.AsyncRequest(configURL, "", new HttpCallbackListener() {
            @Override
            public boolean onPreRequest(HttpJobMsg jobMsg) {
                return false;
            }

            @Override
            public void onResult(HttpJobMsg jobMsg, int error_code, String result) {
                // Only error_code 1 leads to parsing; any other code goes straight to the
                // listener.
                if (error_code == 1) {
                    try {
                        // Unmarshals into the shared instance. Caching must follow this step so
                        // the stored values are the fresh ones; a parse failure is reported and
                        // caching is skipped.
                        instance.unMarshal(new JSONObject(result));
                        cacheGlobalConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BugMan.asyncReportException(GlobalConfig.class, "exp_GlobalConfig_refresh", e);
                    }
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    private void cacheGlobalConfig() {
        // The chrome config and domain names are written only when present, so a response lacking
        // them leaves the earlier cached copies in place. Web preload hosts, by contrast, are
        // written unconditionally.
        if (instance.chromeConfig != null) {
            UniBundle.putString("sp_chrome_config", instance.chromeConfig.marshal().toString());
        }
           
        if (instance.internalDomainNames != null) {
            UniBundle.putObject("sp_domain_names", instance.internalDomainNames);
        }

        UniBundle.putBoolean("sp_v5", instance.v5SwitchOn);

        UniBundle.putObject("sp_web_preload_hosts", webPreloadHosts);

        try {
            // Each list is stored as a JSON string inside its own try block, so a failure on one
            // does not stop the others; such failures are only printed.
            String slots = JsonUtils.beanListToJson(slotAndStyleList);
            UniBundle.putString("sp_price_slotid_and_styleid", slots);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String dsps = JsonUtils.beanListToJson(comparePriceConfigList);
            UniBundle.putString("sp_bidding_dsp_permissions", dsps);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            UniBundle.putString("sp_initsdk_refactor", instance.enable_initsdk_refactor);
        } catch (Throwable th) {

        }
    }

    public static boolean isEnableSdkInitRefactor() {
        try {
            // Defaults to "-2,-1" when nothing is cached, which fails the bucket test. Any
            // Throwable, including one caused by instance not yet being created, returns false.
            String v = UniBundle.getString("sp_initsdk_refactor", "-2,-1");
            return instance.isEnableConfig(v);
        } catch (Throwable th) {
            return false;
        }
    }

    public boolean isV5SwitchOn() {
        // True only when both the in-memory field and the cached flag are true. Because the cached
        // default is true, the field alone decides until a value has been cached.
        return v5SwitchOn ? UniBundle.getBoolean("sp_v5", true) : false;
    }

    public boolean isTaskCenterNewUINewVersion() {
        return isApplyNewVersion(taskCenterNewUI);
    }

    public boolean isAppStoreNewUINewVersion() {
        return isApplyNewVersion(appStoreNewUI);
    }

    public boolean isTaskCenterUISwitchNewVersion() {
        return isApplyNewVersion(taskCenterUISwitch);
    }

    public boolean isWebviewPrefetchHtml() {
        return isApplyNewVersion(webviewPrefetchHtml);
    }

    public String getChromeTraceJs() {
        if (chromeConfig == null) {  //如果是null，去本地缓存取一下
            String chromeConfigs = UniBundle.getString("sp_chrome_config", "");
            if (!TextUtils.isEmpty(chromeConfigs)) {
                try {
                    // The new bean is assigned before parsing, so malformed cached JSON leaves a
                    // fresh bean here rather than null, and the cache is not read again.
                    chromeConfig = new ChromeConfigBean();
                    chromeConfig.unMarshal(new JSONObject(chromeConfigs));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns null when no config is available anywhere; otherwise the switch range chooses
        // between the new and old script.
        return chromeConfig == null ? null : isApplyNewVersion(chromeConfig.chromeTraceJsSwitch)
                    ? chromeConfig.chromeTraceJsNew : chromeConfig.chromeTraceJsOld;
    }

    /**
     * Uses the IMEI if it is non-empty, else the Android ID, hashes it, and checks the bucket
     * strictly between the two bounds. For example, a hash of 123456 gives bucket 456: "-1,1000"
     * passes, while "-1,100" and "-2,-1" fail. An empty identifier or range gives false, and a
     * range with fewer than two parts or with non-integers throws, is reported, and also gives
     * false.
     */
    public boolean isApplyNewVersion(String valueRange) {
        try {
            String imei = TextUtils.isEmpty(CoreConstant.DEVIMEI) ? CoreConstant.DEVANDROIDID : CoreConstant.DEVIMEI;
            if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(valueRange)) {
                return false;
            }
            int idx = Math.abs(imei.hashCode()) % 1000;
            String[] hors = valueRange.split(",");
            int hor1 = Integer.parseInt(hors[0]);
            int hor2 = Integer.parseInt(hors[1]);
            return idx > hor1 && idx < hor2;
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_GlobalConfig_isApplyNewVersion", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Runs the same bucket test as isApplyNewVersion, except that an empty identifier or empty
     * switch string returns true, so empty here means enabled. Malformed ranges still return false
     * after reporting.
     */
    public boolean isEnableConfig(String switchConfig) {
        try {
            String imei = TextUtils.isEmpty(CoreConstant.DEVIMEI) ? CoreConstant.DEVANDROIDID : CoreConstant.DEVIMEI;
            if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(switchConfig)) {
                return true;
            }
            int idx = Math.abs(imei.hashCode()) % 1000;
            String[] hors = switchConfig.split(",");
            int hor1 = Integer.parseInt(hors[0]);
            int hor2 = Integer.parseInt(hors[1]);
            return idx > hor1 && idx < hor2;
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_GlobalConfig_isEnableConfig", e.getMessage(), e);
        }

        return false;
    }

    public static boolean isEnableSetTextSizeByClient() {
        // The non-empty check comes first, so an empty value means disabled here, even though
        // isEnableConfig alone would return true for it.
        return !TextUtils.isEmpty(getInstance().enableSetTextSizeByClient)
                && getInstance().isEnableConfig(getInstance().enableSetTextSizeByClient);
    }

    /**
     * 内部域名白名单
     */
    public List<String> getInternalDomainNames() {
        // Restores the list from UniBundle with an unchecked cast. If nothing is cached it stays
        // null, so each call reads the cache again.
        if (internalDomainNames == null) {
            internalDomainNames = (List<String>) UniBundle.getObject("sp_domain_names");
        }

        return internalDomainNames;
    }

    public @NonNull
    List<String> getWebPreloadHosts() {
        if (webPreloadHosts == null) {
            webPreloadHosts = (List<String>) UniBundle.getObject("sp_web_preload_hosts");
        }

        // Never returns null: when neither the field nor the cache has a list, EMPTYLIST is
        // returned without being stored.
        return webPreloadHosts != null ? webPreloadHosts : EMPTYLIST;
    }

    public boolean isInternalDomainName(String url) {
        List<String> domainNamesList = getInternalDomainNames();
        if (domainNamesList != null && url != null) {
            // A URL without a host returns false. The host is lower-cased with Locale.US so the
            // comparison with the lower-cased domains ignores case.
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                host = host.toLowerCase(Locale.US);
                for (String domainName : domainNamesList) {
                    if (isHostInDomain(host, domainName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Trims and lower-cases the entry and strips one leading dot, then matches either the exact
     * host or any subdomain. For example, ".b.com" becomes "b.com", which matches "b.com" and
     * "a.b.com" but not "xb.com". A blank entry, or one that is only a dot, never matches.
     */
    private static boolean isHostInDomain(String host, String domainName) {
        if (TextUtils.isEmpty(domainName)) {
            return false;
        }
        String domain = domainName.trim().toLowerCase(Locale.US);
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        if (domain.isEmpty()) {
            return false;
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public boolean isUsePkgListNewHost() {
        return isApplyNewVersion(pkgListNewHost);
    }

    public boolean isUseNewCoinType() {
        return isApplyNewVersion(useNewCoinType);
    }

    public boolean isCheckContentType() {
        return isApplyNewVersion(checkApkDownloadContentType);
    }

    /**
     * 根据adslotID获取交互广告的url
     */
    public String getInterationLink(String slotID) {
        // The first matching entry wins and null entries are skipped. TextUtils.equals treats two
        // nulls as equal, so a null slotID matches an entry whose adslotID is null.
        if (interationConfigList != null) {
            for (InteractionConfig interactionConfig : interationConfigList) {
                if (interactionConfig != null
                        && TextUtils.equals(interactionConfig.adslotID, slotID)) {
                    return interactionConfig.link;
                }
            }
        }

        return null;
    }

    public boolean isCfgAddTk() {
        return isApplyNewVersion(cfgAddTk);
    }

    public boolean isModifyAppListIMEI() {
        return isApplyNewVersion(modifyAppListIMEI);
    }

    /**
     * Null until a response sets it or getSlotAndStyleList restores it from the cached JSON
     * string.
     */
    @JBeanAttr(fieldname = "slot_and_style_list")
    public List<SlotAndStyleBean> slotAndStyleList;

    public List<SlotAndStyleBean> getSlotAndStyleList() {
        // 为空时从本地缓存读取
        if (slotAndStyleList == null) {
            try {
                // An empty string is the default when nothing is cached. If parsing throws, the
                // field stays null and the next call tries again.
                String slots = UniBundle.getString("sp_price_slotid_and_styleid", "");
                slotAndStyleList = JsonUtils.parseJsonToBeanList(slots, SlotAndStyleBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return slotAndStyleList;
    }

    @JBeanAttr(fieldname = "compare_price_config_list")
    public List<ComparePriceBean> comparePriceConfigList;

    public List<ComparePriceBean> getBiddingDspPermissons() {
        // Same lazy restore as getSlotAndStyleList, using the string cached under
        // "sp_bidding_dsp_permissions". A parse failure is printed and leaves the field null, so
        // the next call retries.
        if (comparePriceConfigList == null) {
            try {
                String dsps = UniBundle.getString("sp_bidding_dsp_permissions", "");
                comparePriceConfigList = JsonUtils.parseJsonToBeanList(dsps, ComparePriceBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return comparePriceConfigList;
    }
}

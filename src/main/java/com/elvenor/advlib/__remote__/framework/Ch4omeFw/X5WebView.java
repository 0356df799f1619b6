package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.ReportUtil;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.core.proto.utils.JumpWeChatHelper;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.callback.ChromeDownloadListener;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.WebPreloadManager;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor.X5LocalCacheInterceptor;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.view.IWebviewProxy;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui.HintFloatWindow;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui.MIDUReadingDownloadWindow;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.framework.report.capture.CaptureMan;
import com.elvenor.advlib.__remote__.framework.report.innosa.InnoSAReportMan;
import com.elvenor.advlib.__remote__.framework.report.innosa.body.ReportBodyBase;
import com.elvenor.advlib.__remote__.framework.trdparty.tencent.QQDLHelper;
import com.elvenor.advlib.__remote__.ui.ADBrowserHelper;
import com.elvenor.advlib.__remote__.ui.behavior.event.EventHelper;
import com.elvenor.advlib.__remote__.ui.dialog.CenterDialog;
import com.elvenor.advlib.__remote__.ui.dialog.DialogItem;
import com.elvenor.advlib.__remote__.ui.elements.DownloadDialog;
import com.elvenor.advlib.__remote__.ui.elements.InciteDialogNew;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.GuideToAppstoreDialog;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class X5WebView extends WebView implements ICh4omeLike, IWebviewProxy {


    private boolean mUsedCache; // 是否命中缓存
    private StringBuilder mQKCache; // 命中缓存的页面url
    private long mInterceptRequestTime; // 拦截资源的总耗时

    /**
     * 跳入网页唤醒微信
     */
    private static final int DELAY_MESSAGE_USER_WECHAT_MEANTIME_ADD = 1,
            DELAY_MESSAGE_USER_WECHAT_SHORT_ADD = 5000,
            DELAY_MESSAGE_USER_WECHAT_ADD = 10000,
            DELAY_MESSAGE_USER_WECHAT_LONG_ADD = 15000;
    private static final int DELAY_MESSAGE_USER_DIALER_MEANTIME_ADD = 0xF0000001,
            DELAY_MESSAGE_USER_DIALER_SHORT_ADD = 0xF0005000,
            DELAY_MESSAGE_USER_DIALER_ADD = 0xF0010000;
    protected Timer addCoinTimer;
    protected AdsObject datamodel = null;

    protected String startUrl;
    protected String timerUrl;
    protected long startTime;
    private long mClickTime;    // 点击发生的时间

    protected String pageTitle;

    private boolean isJSLoadSuccess = false;

    private ProgressBar pbar;
    private int CUSTOM_TITLE_HEIGHT = 0;
    private boolean PAGE_LOAD_FINISH = false;
    private boolean PAGE_LOAD_NORMAL_FLAG = false;


    private Ch4omeLite.WebViewEventListener mListener;

    private Context grand = null;
    private long begin_time = 0;
    private boolean ALIVE_FLAG = true;
    private boolean isAllowWebPageChangeTitle = true;

    private ProgressIndicatorDialog mDialog = null;
    private int mDialogLocX = -1, mDialogLocY = -1;
    protected String current_url = "";

    private JSCallback mJSCallback;
    // 跳链类型：0是微信（weixin://），1是qq（mqqwpa://）
    private int mDeeplinkType = Ch4omeLite.DEEPLINK_OF_DEFAULT;

    private long mJumpToWXTime; // 启动微信的时间
    private DownloadMan mDownloadMan; // memory cache of download man
    private ChromeDownloadListener mDownloadListener;

    // 是否已上报过预加载域名的302跳转
    private boolean mIsReportedCache;

    public X5WebView(Context context) {
        super(context);
        this.grand = context;
        this.onCh4omeLiteInit();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.grand = context;
        this.onCh4omeLiteInit();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.grand = context;
        this.onCh4omeLiteInit();
    }

    @Override
    public void passSelf(AdsObject adsObject) {
        this.datamodel = adsObject;
        this.dataReady();
    }

    @Override
    public AdsObject getAdsObject() {
        return datamodel;
    }

    protected void dataReady() {
        if (mJSCallback != null) {
            mJSCallback.setDatamodel(datamodel);
        }
    }

    public void setAllowWebPageChangeTitle(boolean allow) {
        this.isAllowWebPageChangeTitle = allow;
    }

    @Override
    public void setWebViewEventListener(Ch4omeLite.WebViewEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setTopPadding(int padding) {
        this.CUSTOM_TITLE_HEIGHT = padding;
    }

    public void setInciteDialogLocX(int locationX) {
        if (mDialog != null) {
            mDialog.setDialogLocationX(locationX);
        }
        mDialogLocX = locationX;
    }

    @Override
    public void setInciteDialogLocY(int locationY) {
        if (mDialog != null) {
            mDialog.setDialogLocationY(locationY);
        }
        mDialogLocY = locationY;
    }

    private ProgressIndicatorDialog invokeIncitePopup() {
        try {
            if (datamodel != null) {
                int coin = getCoin();
                ProgressIndicatorDialog dialog;
                if (datamodel.hasExpFeature("303") && coin > 0) {
                    //new incitedialog
                    dialog = new InciteDialogNew(getContext(), coin, datamodel);
                } else {
                    //default download dialog
                    dialog = new DownloadDialog(getContext(), datamodel);
                }
                if (mDialogLocX != -1) dialog.setDialogLocationX(mDialogLocX);
                if (mDialogLocY != -1) dialog.setDialogLocationY(mDialogLocY);
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 异常上报
            BugMan.asyncReportException(this, "exp_X5WebView_invokeIncitePopup", String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    protected final void setGrantContentTitle(String title) {
        if (mListener != null) {
            mListener.onTitleAvailable(this, title, new Bundle());
        }
    }

    /**
     * 启动微信或拨号后的延时上报
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            final X5WebView instance = (X5WebView) msg.obj;
            if (instance == null) {
                Log.e("Ch4omeLite", "BUG: send non-empty message to sHandler with a null Message.obj!");
                return;
            }
            switch (msg.what) {
                case DELAY_MESSAGE_USER_DIALER_MEANTIME_ADD:
                    instance.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINDEALER_MEANTIME", "NONE");
                    break;
                case DELAY_MESSAGE_USER_DIALER_SHORT_ADD:
                    instance.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINDEALER_SHORT", "NONE");
                    break;
                case DELAY_MESSAGE_USER_DIALER_ADD:
                    instance.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINDEALER", "NONE");
                    break;
                case DELAY_MESSAGE_USER_WECHAT_MEANTIME_ADD:
                    instance.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_MEANTIME", "NONE");
                    break;
                case DELAY_MESSAGE_USER_WECHAT_SHORT_ADD:
                    instance.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_SHORT", "NONE");
                    break;
                case DELAY_MESSAGE_USER_WECHAT_ADD:
                    instance.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX", "NONE");
                    instance.reportWX2JingYu(); // 跳入微信之后的10s上报到经域
                    break;
                case DELAY_MESSAGE_USER_WECHAT_LONG_ADD:
                    instance.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_LONG", "NONE");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            sHandler.removeCallbacksAndMessages(this);
            /* 从微信或QQ回来时通知H5 */
            if (mDeeplinkType == Ch4omeLite.DEEPLINK_OF_WX || mDeeplinkType == Ch4omeLite.DEEPLINK_OF_QQ) {
                Log.d("Ch4omeLite", "backClient");
                loadJs("javascript:window.cpcJs.backClient();");
                Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_BACK",
                        String.valueOf(System.currentTimeMillis() - mJumpToWXTime));
                mDeeplinkType = Ch4omeLite.DEEPLINK_OF_DEFAULT;
                mJumpToWXTime = 0;
            }
        }
    }


    @Override
    public void loadUrl(String url) {
        // 拦截url切换为缓存url地址
        String realUrl = WebPreloadManager.getInstance().getCacheUrlByExtra(url, datamodel == null ? null : datamodel.getExpFeature());
        if (!TextUtils.isEmpty(realUrl)) {
            HttpLite.get().doGetRequest(url, null, null);
            url = realUrl;
        }
        current_url = url;
        if (mJSCallback != null) {
            mJSCallback.setTargetUrl(current_url);
        }

        begin_time = System.currentTimeMillis();
        this.PAGE_LOAD_NORMAL_FLAG = true;

        if (url.length() < 4) {
            Log.e("Ch4omeLite", "bad protocol");
            Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_INVALID_URL",
                    "NONE");
        } else if (!url.substring(0, 4).equals("http") && !url.startsWith("javascript")) {
            // 不是一个http协议的请求，例如自定义deeplink。
            Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_DPLINK", "NONE");
            Log.i("loadUrl", "\"" + url + "\" is not a HTTP-based protocol request, use default system configuration.");
            // 告诉系统调起对应的Activity
            Uri uri = null;
            Intent intent = null;
            // 客户端处理aiclkdp协议
            if (url.startsWith("aiclkdp://")) {
                Log.i("Ch4omeLite", "aiclkdp protocol matches, perform native jump");
                if (datamodel != null && !ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, datamodel)) {
                    // 解析失败
                    Log.i("Ch4omeLite", "failed to parse deeplink, fallback to action_view");
                    uri = Uri.parse(url);
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                }
            } else {
                uri = Uri.parse(url);
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
            }
            try {
                if (intent != null) {
                    grand.startActivity(intent);
                }
            } catch (Exception ex) {
                BugMan.asyncReportException(this, "exp_X5WebView_loadUrl", ex.getMessage(), ex);
            }
            if (mListener != null) {
                mListener.onCh4omeRequestFinish(this);
            }

        } else {

            Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_BEGIN", "NONE");
            if (mListener != null) {
                mListener.onLoadBegin(this, current_url);
            }
            beforeloadUrl(url);
            super.loadUrl(url);
        }
    }

    protected void beforeloadUrl(String url) {
    }

    /**
     * 用于统一上报，使用当前页面地址
     */
    @Override
    public void Ch4omeLiteAsyncReport(String webview_action, String user_action) {
        this.Ch4omeLiteAsyncReport(String.valueOf(current_url), webview_action, user_action);
    }

    /**
     * @param url            落地页地址
     */
    @Override
    public void Ch4omeLiteAsyncReport(String url, String webview_action, String user_action) {
        Ch4omeLiteAsyncReport(url, webview_action, user_action, false);
    }

    @Override
    public void Ch4omeLiteAsyncReport(String url, String webview_action, String user_action, boolean langyanEnable) {
        final long current_time = System.currentTimeMillis();
        AdsObject model = getAdsObject();
        if (model != null) {
            Map<String, String> params = new HashMap<>();
            if (langyanEnable) {
                params.put("opt_lyr", "android_cpc_sdk_lpload");
                params.put("opt_domain", NetUtils.getDomainName(url));
                params.put("opt_source", "cpc");
            }
            params.put("op1", webview_action);
            params.put("op2", String.valueOf(url));
            if (!TextUtils.isEmpty(user_action) && !"NONE".equals(user_action)) {
                params.put("op3", user_action);
            }

            String memberid = (String) model.getStash("memberid");
            if (!TextUtils.isEmpty(memberid)) {
                params.put("opt_memberid", memberid);
            }
            params.put("_t", String.valueOf(current_time - begin_time));
            if (!TextUtils.isEmpty(model.getAppName())) {
                params.put("opt_appname", model.getAppName());
            }
            if (!TextUtils.isEmpty(model.getPackageName())) {
                params.put("opt_package", model.getPackageName());
            }
            if (mClickTime > 0) {
                params.put("opt_click_to_now", String.valueOf(current_time - mClickTime));
            }
            if (null != model.native_material) {
                params.put("opt_siteid", String.valueOf(model.native_material.site_id));
            }

            params.put("opt_isx5", "1");
            params.put("opt_play_type", getAdsObject().getPlayType());
            params.put("opt_isasyn", Looper.myLooper() == Looper.getMainLooper() ? "0" : "1");//是否异步
            params.put("opt_prefetch_html", GlobalConfig.getInstance().isWebviewPrefetchHtml() ? "1" : "0");
            params.put("opt_use_cache", mUsedCache ? "1" : "0");
            synchronized (this) {
                params.put("opt_use_qkcache", mQKCache == null ? "" : mQKCache.toString());
                params.put("opt_intercept_request_time", String.valueOf(mInterceptRequestTime));
            }
            if (mDeeplinkType != Ch4omeLite.DEEPLINK_OF_DEFAULT) {
                params.put("opt_deeplink_type", String.valueOf(mDeeplinkType));
            }


            NetUtils.AsyncRcvReport(getContext(), model, model.getStash("alter_rcv_tag", "lpload"), params);
        }
    }

    protected void onCh4omeLiteInit() {
        ////////////////////////////////////////////////////////////////
        // 定制一些基本行为，例如启用JS和修整WebView必要的打开属性 //
        ////////////////////////////////////////////////////////////////

        // 兼容性适配：部分OPPO机型关闭硬件加速
        if (ICliUtils.PhoneBrandChecker.isOppo()) {
            Log.i("Ch4omeLite", "Manufacturer = OPPO detected");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                Log.i("Ch4omeLite", "brand=OPPO, SDK_INT=" + Build.VERSION.SDK_INT + ", disable hardware accelerate for webview sane.");
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // 启用JSSDK支持，注意：需要适当处理接口安全
        mJSCallback = new JSCallback(grand, this);
        this.addJavascriptInterface(mJSCallback, "cpcAndroid");
        // 添加全局性的 JS API
        JSBridgeRegister.addAppJavascriptInterfaces(this);
        WebSettings ws = this.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheEnabled(true);
        String webview_cache_path = getContext().getCacheDir().getAbsolutePath();
        ws.setAppCachePath(webview_cache_path);
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath(webview_cache_path);

        ws.setUserAgentString(ws.getUserAgentString() + " clicash_android v=1.934-spe06 qu_app_x5_kernel");

        // if host OS above Lolipop, set mixed mode content permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i("Ch4omeLite", "Enable mixed content mode (above lolipop)");
            this.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Debug需要
        // chrome webview debugging，for 4.4 + only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && ("com.aiclk.browserdemo.debug".equals(getContext().getPackageName())
                || "com.elvenor.advqtt".equals(getContext().getPackageName()))) {
            Log.i("Ch4omeLite", "Ch4omeLite enable debugging in this instance");
            setWebContentsDebuggingEnabled(true);
        }
        //在设置完属性方法之后修改背景色
        this.setBackgroundColor(0xffffffff);
        pbar = new ProgressBar(grand, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        8);
        pbar.setLayoutParams(lp);

        //为WebView背景色的延时设置
        this.setBackgroundColor(0xffffffff);
        // 视图任务
        ViewGroup.LayoutParams wwlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(wwlp);

        // 浏览器基本回调
        this.setWebChromeClient(new ADWebChromeClient());
        // 关于下载的处理
        this.setDownloadListener(new WebViewDownloadListener());
        // 关于拦截和跳转的处理
        this.setWebViewClient(new ADWebViewClient());

        // 添加长按监听
        setOnLongClickListener(new AdLongClickListener());

        // 把进度条加进来
        this.addView(pbar);


    }

    class ADWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 判断用户是否想要得到title同步，如果用户在其设置了，则不该回调。
            if (X5WebView.this.isAllowWebPageChangeTitle) {
                try {
                    // 如果内容为data,image等，则不要同步了
                    if (title.length() > 14 && title.substring(0, 14).equals("data:text/html")) {
                        // do nothing
                    } else {
                        X5WebView.this.setGrantContentTitle(title);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        Log.e("Ch4omeLite", "catch error in onReceivedTitle, report an error!");
                        X5WebView.this.Ch4omeLiteAsyncReport(
                                X5WebView.this.current_url,
                                "REPORT_LANDPAGE_",
                                "In onReceivedTitle() ==> " + e.getMessage());
                        X5WebView.this.Ch4omeLiteAsyncReport(
                                X5WebView.this.current_url,
                                "REPORT_LANDPAGE_ERR_RECEIVED_TITLE",
                                "In onReceivedTitle() ==> " + e.getMessage(), true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Log.e("Ch4omeLite", "Damn...");
                    }
                }
            }
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (newProgress == 100) {
                    pbar.setVisibility(GONE);

                    int webview_height = X5WebView.this.getHeight();
                    int webview_width = X5WebView.this.getWidth();
                    Log.i("Ch4omeLite", "size rerange to h=" + webview_height + ", w=" + webview_width);
                    if (webview_height < 200) {
                        int custom_height = X5WebView.this.getContext().getResources().getDisplayMetrics().heightPixels - X5WebView.this.CUSTOM_TITLE_HEIGHT;
                        Log.i("Ch4omeLite", "Requesting rerange to h=" + custom_height + ", w=" + webview_width);
                        if (mListener != null) {
                            mListener.onCh4omeResizing(X5WebView.this, custom_height, webview_width);
                        }
                    }

                } else {
                    if (pbar.getVisibility() == GONE) {
                        pbar.setVisibility(VISIBLE);
                    }
                    pbar.setProgress(newProgress);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onProgressChanged, report an error!");
                    X5WebView.this.Ch4omeLiteAsyncReport(
                            X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR",
                            "In onProgressChanged() ==> " + e.getMessage());

                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR_PROGRESS_CHANGED",
                            "In onProgressChanged() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
            super.onProgressChanged(view, newProgress);
        }


    }

    class ADWebViewClient extends WebViewClient {
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            long lastTime = System.currentTimeMillis();
            try {
                // 先拦截自建缓存
                WebResourceResponse response = X5LocalCacheInterceptor.intercept(grand, url, datamodel.getExpFeature());
                if (response != null) {
                    //标记上有命中的缓存
                    synchronized (X5WebView.this) {
                        if (mQKCache == null) {
                            mQKCache = new StringBuilder();
                        }
                        mQKCache.append(url).append(",");
                    }
                    appendInterceptTime(lastTime);
                    return response;
                }
                File downloadedFile = WebPreloadManager.getInstance().getDownloadedFile(url);
                if (downloadedFile != null && downloadedFile.exists()) {
                    mUsedCache = true;
                    WebResourceResponse fileResponse = new WebResourceResponse(
                            "text/html", "utf-8",
                            new FileInputStream(downloadedFile));
                    appendInterceptTime(lastTime);
                    return fileResponse;
                }

                if (url != null && url.startsWith("http://qukansdk_internal/")) {
                    String payload = ProtoProcessor.doHandle(url).getProcessingResult();
                    WebResourceResponse internalResponse = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(payload.getBytes()));
                    appendInterceptTime(lastTime);
                    return internalResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebResourceResponse defaultResponse = super.shouldInterceptRequest(view, url);
            appendInterceptTime(lastTime);
            return defaultResponse;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (null != url && null != X5WebView.this.current_url) {
                    if (url.startsWith("data")) {
                        // SPA or HTML5 data draw
                    } else if ("file:///android_asset/www/error.html".equals(url) ||
                            !X5WebView.this.PAGE_LOAD_NORMAL_FLAG) {
                        Log.i("Ch4omeLite", "loading error page, ignore further operation.");
                        super.onPageFinished(view, url);
                        return;
                    } else {
                        if (!X5WebView.this.PAGE_LOAD_FINISH) {
                            Ch4omeLiteAsyncReport(X5WebView.this.current_url, "REPORT_LANDPAGE_OK", "NONE");
                            if (isRedirect(url)) {
                                Ch4omeLiteAsyncReport(X5WebView.this.current_url, "REPORT_LANDPAGE_REDIRECT", "NONE");
                            }
                        }                       //Enforce load trace JS

                        try {
                            Log.i("Ch4omeLite", "Enforce loading trace.js");
                            Ch4omeLiteAsyncReport(X5WebView.this.current_url, "REPORT_TRACEJS_PREPARE", "NONE");
                            loadTraceJsIfNeeded();

                        } catch (Exception e) {
                            Ch4omeLiteAsyncReport(X5WebView.this.current_url, "REPORT_LANDPAGE_TRACE", "" + e.getMessage());
                            Ch4omeLiteAsyncReport(X5WebView.this.current_url, "REPORT_LANDPAGE_ERR_TRACE", "" + e.getMessage(), true);
                            e.printStackTrace();
                        }

                        if (mListener != null) {
                            mListener.onLoadFinish(X5WebView.this, url, X5WebView.this.current_url);
                        }
                        // 首次加载完成且命中实验时延时截屏上报
                        if (!PAGE_LOAD_FINISH && datamodel != null && (
                                datamodel.getExpFeature().contains("801")
                                        || datamodel.getExpFeature().contains("802")
                                        || datamodel.getExpFeature().contains("803"))) {
                            String onClickUrl = "";
                            try {
                                for (String clkurl : datamodel.getNativeMaterial().clk) {
                                    if (!TextUtils.isEmpty(clkurl) && (clkurl.startsWith("http://rcv.adsdk.example")
                                            || clkurl.startsWith("https://rcv.adsdk.example"))) {
                                        onClickUrl = clkurl;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            postDelayed(
                                    new CaptureMan(
                                            X5WebView.this,
                                            datamodel.getExpFeature(),
                                            new ICliUtils.MapFactory<String, String>()
                                                    .append("current_url", current_url)
                                                    .append("onok_url", url)
                                                    .append("search_id", datamodel.getSearchID())
                                                    .append("onclk", onClickUrl)
                                                    .getMap()),
                                    2000);
                        }
                        PAGE_LOAD_FINISH = true;
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onPageFinished, report an error!");
                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR", "In onPageFinished() ==> " + e.getMessage());

                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR_PAGE_FINISHED",
                            "In onPageFinished() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                String protocol = url.substring(0, 4);
                if (!("http".equals(protocol)
                        || "data".equals(protocol)
                        || "java".equals(protocol)
                        || "file".equals(protocol))) {
                    // 客户端处理aiclkdp协议
                    if (url.startsWith("aiclkdp://")) {
                        if (datamodel != null) {
                            if (!ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, datamodel)) {
                                // 解析失败
                                Log.e("ADBrowser", "Cannot parse aiclkdp schema, fallback to ACTION_VIEW");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                grand.startActivity(intent);
                            }
                        }
                        return true;
                    }

                    Log.i("Ch4omeLite", "\"" + url + "\" is not a http-based protocol, use VIEW instead");
                    // 针对要跳入的应用做定时上报
                    if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")) {
                        mDeeplinkType = url.startsWith("mqqwpa://") ? Ch4omeLite.DEEPLINK_OF_QQ : Ch4omeLite.DEEPLINK_OF_WX;
                        if (!ICliUtils.APKUtils.checkDeeplinkSanity(grand, url)) {
                            Log.d("Ch4omeLite", "has no weixin!");
                            Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_NO_WX", "NONE");
                            return true;
                        }
                        Log.d("Ch4omeLite", "match weixin!");
                        Message message = Message.obtain();
                        message.what = DELAY_MESSAGE_USER_WECHAT_MEANTIME_ADD;
                        message.obj = X5WebView.this;
                        sHandler.sendMessageDelayed(message, DELAY_MESSAGE_USER_WECHAT_MEANTIME_ADD);
                        Message message2 = Message.obtain();
                        message2.what = DELAY_MESSAGE_USER_WECHAT_SHORT_ADD;
                        message2.obj = X5WebView.this;
                        sHandler.sendMessageDelayed(message2, DELAY_MESSAGE_USER_WECHAT_SHORT_ADD);
                        Message message3 = Message.obtain();
                        message3.what = DELAY_MESSAGE_USER_WECHAT_ADD;
                        message3.obj = X5WebView.this;
                        sHandler.sendMessageDelayed(message3, DELAY_MESSAGE_USER_WECHAT_ADD);
                        Message message4 = Message.obtain();
                        message4.what = DELAY_MESSAGE_USER_WECHAT_LONG_ADD;
                        message4.obj = X5WebView.this;
                        sHandler.sendMessageDelayed(message4, DELAY_MESSAGE_USER_WECHAT_LONG_ADD);
                        X5WebView.this.mJumpToWXTime = System.currentTimeMillis();
                    } else if (url.startsWith("tel:")) {
                        Log.d("Ch4omeLite", "match dealer protocol!");
                        Message message = Message.obtain();
                        message.what = DELAY_MESSAGE_USER_DIALER_MEANTIME_ADD;
                        message.obj = X5WebView.this;
                        sHandler.sendMessageDelayed(message, 1L);
                        Message message2 = Message.obtain();
                        message2.what = DELAY_MESSAGE_USER_DIALER_SHORT_ADD;
                        message2.obj = X5WebView.this;
                        sHandler.sendMessageDelayed(message2, 5000L);
                        Message message3 = Message.obtain();
                        message3.what = DELAY_MESSAGE_USER_DIALER_ADD;
                        message3.obj = X5WebView.this;
                        sHandler.sendMessageDelayed(message3, 10000L);
                    }

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        grand.startActivity(intent);
                    } catch (Exception ex) {
                        if (mDeeplinkType == Ch4omeLite.DEEPLINK_OF_WX || mDeeplinkType == Ch4omeLite.DEEPLINK_OF_QQ) {
                            Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_JUMP_FAILED", "NONE");
                        }
                        Log.e("Ch4omeLite", "failed to load Activity!");
                        ex.printStackTrace();
                        BugMan.asyncReportException(this, "exp_Ch4omeLite_shouldOverrideUrlLoading", ex.getMessage(), ex);
                    }
                    return true;
                }
                if (datamodel != null
                        && !mIsReportedCache
                        && "http".equals(protocol)
                        && current_url != null) {
                    String curHost = Uri.parse(current_url).getHost();
                    if (GlobalConfig.getInstance().getWebPreloadHosts().contains(curHost)) {
                        String redirectHost = Uri.parse(url).getHost();
                        if ("game.gamesite.example".equalsIgnoreCase(redirectHost)) {
                            mIsReportedCache = true;
                            String actionName = "REPORT_LANDPAGE_CFG_302_" + datamodel.hasExpFeature("100016");
                            Ch4omeLiteAsyncReport(actionName, "NONE");
                        }
                    }
                }
                return false;

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in shouldOverrideUrlLoading, report an error!");
                    Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR", "In shouldOverrideUrlLoading() ==> " + e.getMessage());

                    Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR_OVERRIDE_URL",
                            "In shouldOverrideUrlLoading() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
            return false;
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (X5WebView.this.isSameUrl(request.getUrl().toString())) {
                        showErrorPage();
                        Log.e("Ch4omeLiteLite", "webpage dead with response code " + error.getErrorCode());
                        String webview_action = "REPORT_LANDPAGE_BADURL";
                        String user_action = request.getUrl().toString();
                        Ch4omeLiteAsyncReport(request.getUrl().toString(), webview_action, user_action);
                        if (NetUtils.isAiclkCdn(user_action)) {
                            new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents(
                                    "WEBVIEW_FAILED",
                                    new ReportBodyBase("WEBVIEW_FAILED", X5WebView.class,
                                            String.valueOf(user_action),
                                            webview_action))
                            );
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR",
                            "In onReceivedError() ==> " + e.getMessage());

                    Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR_RECEIVED_ERROR",
                            "In onReceivedError() ==> " + e.getMessage(),
                            true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            if (null != url) {
                if (url.matches(".*//cdn.adsdk.example/trace/trace.js.*")) {
                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url, "REPORT_TRACEJS_WILL_LOAD", "NONE");
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                if (null != failingUrl && X5WebView.this.isSameUrl(failingUrl)) {
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + errorCode);

                    showErrorPage();

                    String webview_action = "REPORT_LANDPAGE_BADURL";
                    String user_action = failingUrl;
                    Ch4omeLiteAsyncReport(failingUrl, webview_action, user_action);
                    if (NetUtils.isAiclkCdn(user_action)) {
                        new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents(
                                "WEBVIEW_FAILED",
                                new ReportBodyBase("WEBVIEW_FAILED", X5WebView.class,
                                        user_action,
                                        webview_action))
                        );
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR_RECEIVED_ERROR_2",
                            "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }

            }
        }


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (X5WebView.this.isSameUrl(request.getUrl().toString())) {
                        showErrorPage();
                        int rcode = errorResponse.getStatusCode();
                        Log.e("Ch4omeLiteLite", "webpage dead with response code " + rcode);
                        X5WebView.this.PAGE_LOAD_NORMAL_FLAG = false;
                        String webview_action = "REPORT_LANDPAGE_" + rcode;
                        String user_action = request.getUrl().toString();
                        Ch4omeLiteAsyncReport(request.getUrl().toString(), webview_action, user_action);
                        Ch4omeLiteAsyncReport(request.getUrl().toString(), "REPORT_LANDPAGE_ERR" + "_" + rcode, user_action, true);
                        if (NetUtils.isAiclkCdn(user_action)) {
                            new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents(
                                    "WEBVIEW_FAILED",
                                    new ReportBodyBase("WEBVIEW_FAILED", X5WebView.class,
                                            String.valueOf(user_action),
                                            webview_action))
                            );
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR",
                            "In onReceivedError() ==> " + e.getMessage());
                    X5WebView.this.Ch4omeLiteAsyncReport(X5WebView.this.current_url,
                            "REPORT_LANDPAGE_ERR_RECEIVED_HTTP_ERROR",
                            "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }

        }

        protected void showErrorPage() {
        }
    }

    class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            if (datamodel == null) {
                Log.e("Ch4omeLite", "load APK install without bundle ???");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                grand.startActivity(intent);
            } else {
                Ch4omeLiteAsyncReport(current_url, "WEBVIEW_DOWNLOAD_START", "");
                boolean startQQDLSuccess = QQDLHelper.startQQDLHelper(getContext(), datamodel);
                if (!startQQDLSuccess) {
                    try {
                        // 如果是下载类型则启动下载
                        String package_name = datamodel.getPackageName();
                        if (ICliUtils.APKUtils.checkApkExist(grand, package_name)) {
                            // 存在此应用则跳入
                            new ADBrowserHelper.Builder()
                                    .jumpLauncher(grand, datamodel, datamodel.search_id, package_name)
                                    .jump();
                            ReportUtil.reportOpenAppTime(grand, datamodel);
                        } else {
                            String downloadKey = datamodel.getDownloadKey(url);
                            DownloadEntity entity = DownloadDao.getInstance(grand).queryByDownloadKey(downloadKey);
                            if (entity != null && DownloadFileUtils.isDownloadFinish(entity)) {
                                // 文件下载完成但是未安装应用
                                Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_NOT_INSTALLED", "");
                                File file = new File(entity.storagePath, entity.fileName);
                                new ADBrowserHelper.Builder()
                                        .jumpPmInstall(getContext(), datamodel, datamodel.getSearchID(), file.getAbsolutePath())
                                        .jump();
                            } else {
                                // APP下载
                                if (mListener != null) {
                                    Bundle extraParams = new Bundle();
                                    extraParams.putString("downloadKey", downloadKey);
                                    mListener.onDownloadFileStart(extraParams);
                                }

                                datamodel.putStash("landpage_download_url", url);
                                // 下载激励弹窗
                                if (datamodel.getNativeMaterial().sub_category == 2 &&
                                        !datamodel.hasExpFeature("100056") &&
                                        !datamodel.hasExpFeature("100060")) {
                                    if (mDialog == null) {
                                        mDialog = invokeIncitePopup();
                                    }
                                    if (mDialog != null && !mDialog.isShowing()) {
                                        mDialog.show();
                                    }
                                    if (mDialog != null) {
                                        EventHelper.registCloseDialogEvent(mDialog);
                                    }
                                }

                                // 下载逻辑
                                DownloadMan memeoryDownloadMan = DownloadMan.getDownloadMan(datamodel.getDownloadKey(url));
                                if (null != memeoryDownloadMan) {
                                    List<DownloadMan.DownloadProgressListener> listenerList = memeoryDownloadMan.getDownloadProgressListener();
                                    if (null != listenerList && listenerList.size() > 0) {
                                        for (int i = 0; i < listenerList.size(); i++) {
                                            DownloadMan.DownloadProgressListener listener = listenerList.get(i);
                                            if (listener instanceof ChromeDownloadListener) {
                                                mDownloadListener = (ChromeDownloadListener) listener;
                                                mDownloadListener.resetResource(mDialog, mListener);
                                                break;
                                            }
                                        }
                                    }
                                    if (memeoryDownloadMan.getDownloadManStatus() == DownloadMan.STATUS_NEW
                                            || memeoryDownloadMan.getDownloadManStatus() == DownloadMan.STATUS_PAUSED) {
                                        Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_START", "");
                                        memeoryDownloadMan.startDownload(getContext(), "");
                                    } else if (memeoryDownloadMan.getDownloadManStatus() == DownloadMan.STATUS_DOWNLOADING) {
                                        memeoryDownloadMan.setPauseState();
                                    }
                                } else {
                                    // 下载、缓存、弹窗逻辑
                                    String fileName = ICliUtils.HTTPUtils.guessFileName(url, "", "application/octet-stream",
                                            UUID.randomUUID().toString(), "apk");
                                    Map userData = new HashMap();
                                    userData.put("MAP_KEY_SEARCH_ID", datamodel.getSearchID());
                                    userData.put("MAP_KEY_FEATURE_ID", datamodel.getExpFeature());
                                    userData.put("MAP_KEY_COIN", datamodel.getNativeMaterial().coin);
                                    userData.put("MAP_KEY_COIN_TYPE", datamodel.getCoinType());
                                    userData.put("MAP_KEY_MEMBER_ID", datamodel.getStash("memberid"));
                                    userData.put("MAP_KEY_ACTIVATION_URL", datamodel.getNativeMaterial().activation_url);
                                    userData.put("MAP_KEY_INSTALL_ATTR", datamodel.getStash("installAttr"));
                                    userData.put("MAP_KEY_PLAY_TYPE", datamodel.getPlayType());
                                    userData.put("MAP_KEY_DOWNLOAD_START_SOURCE", datamodel.getDownloadStartSource());

                                    DownloadMan dman = DownloadMan.builder(getContext().getApplicationContext())
                                            .fileName(fileName).downloadUrl(url)
                                            .appName(datamodel.getAppName())
                                            .packageName(datamodel.getPackageName())
                                            .logoUrl(datamodel.getNativeMaterial().app_logo)
                                            .customMap(userData)
                                            .downloadKey(datamodel.getDownloadKey(url))
                                            .build();

                                    // 只在可开始下载的状态下开始下载，避免重复点击下载
                                    if (dman.getDownloadManStatus() == DownloadMan.STATUS_NEW
                                            || dman.getDownloadManStatus() == DownloadMan.STATUS_PAUSED) {
                                        Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_START", "");
                                        dman.startDownload(getContext(), "");
                                        MIDUReadingDownloadWindow.showWindow(datamodel);
                                        if (datamodel.hasExpFeature("100049")) {
                                            new HintFloatWindow(datamodel).showStart();
                                        }
                                    } else {
                                        Log.i("Ch4omeLite", "Already started???");
                                    }

                                    // 下载回调
                                    if (dman != mDownloadMan) {
                                        mDownloadMan = dman;
                                        mDownloadListener = new ChromeDownloadListener(datamodel, dman, X5WebView.this.hashCode());
                                        mDownloadListener.resetResource(mDialog, mListener);
                                        dman.setDownloadProgressListener(mDownloadListener);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        String errmessage = e.getMessage();
                        if (errmessage == null) {
                            if (e.getClass().getName() == null) {
                                errmessage = "unknown";
                            } else {
                                errmessage = e.getClass().getName();
                            }
                        }
                        Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_ERROR", errmessage);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private boolean isRedirect(String url) {
        return !isSameUrl(url);
    }

    private boolean isSameUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.equals(this.current_url) || url.substring(0, url.length() - 1).equals(this.current_url);
    }

    @Override
    public void force_stop() {
        if (!ALIVE_FLAG) {
            Log.w("Ch4omeLite", "Already released ...");
        } else {
            this.ALIVE_FLAG = false;
            if (System.currentTimeMillis() - begin_time < 3000 && !isJSLoadSuccess) {
                Ch4omeLiteAsyncReport(current_url, "REPORT_USER_UNCARE_CLICK", "NONE");
            }
            this.post(new Runnable() {
                @Override
                public void run() {
                    __force__stop__();
                }
            });
        }
    }

    private void __force__stop__() {
        Log.i("Ch4omeLiteLite", "Stop performs anything and await further operation");
        // 事件清理（→ _ →）
        if (mDialog != null) {
            EventBus.get().unRegister(mDialog);
        }
        if (mDownloadListener != null) {
            mDownloadListener.resetResource(null, null);
        }
        setDownloadListener(null);
        stopLoading();
        loadData("<title> </title>", "text/html; charset=UTF-8", null);
        removeAllViews();
        Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_EXIT", "NONE");
    }

    @Override
    public boolean keyDownEventCallBack() {
        boolean aliveFlag = true;
        if (!isGuideToAppstore()) {
            if (this.canGoBack()) {
                if (!this.PAGE_LOAD_FINISH) {
                    Log.i("Ch4omeLite", "The land page didn't load correctly in this session, send BACK event to activity instead of webview.");
                    this.force_stop();
                    aliveFlag = false;
                } else {
                    this.goBack();
                }
            } else {
                this.force_stop();
                aliveFlag = false;
            }
        }
        return aliveFlag;
    }

    @Override
    public boolean isGuideToAppstore() {
        long appAddTime = UniBundle.getLong("sp_time_app_add");
        long guideToAppstoreTime = UniBundle.getLong("sp_time_guide_to_appstore");
        long guideToAppstoreChance = UniBundle.getLong("sp_chance_guide_to_appstore");
        boolean canCallByBackIcon = ICliUtils.DateUtils.isWithInDays(appAddTime, 1) || ICliUtils.DateUtils.isWithInDays(guideToAppstoreChance, 1); //24小时添加软件，开启自动探测，继续显示
        boolean canCallThatDay = ICliUtils.DateUtils.isToday(guideToAppstoreTime); //单日只展示一次
        boolean willPopupDialog = canCallByBackIcon && !canCallThatDay;
        if (willPopupDialog && datamodel != null && String.valueOf(datamodel.getExpFeature()).contains("409")) {
            new GuideToAppstoreDialog(getContext(), datamodel).show();
            UniBundle.putLong("sp_time_guide_to_appstore", new Date().getTime());

            Map params = new HashMap();
            params.put("t", "sdk_incite");
            params.put("op1", "SHOW_LANDPAGE_GUIDE_TO_APPSTORE");
            params.put("op3", datamodel.getStash("memberid", ""));
            params.put("opt_v", "1.934-spe06");
            params.put("opt_adslotid", "ADSLOT_ID_PLACEHOLDER");
            HttpLite.get().doGetRequest("http://rcv.adsdk.example/trace", params, null);
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowInciteDialog() {
        return mDialog != null;
    }

    private boolean jumpWeChatScan(String strTip) {
        JumpWeChatHelper jumpWeChatHelper = new JumpWeChatHelper(getContext());
        jumpWeChatHelper.setAdsObject(datamodel);
        jumpWeChatHelper.setStrTip(strTip);
        return jumpWeChatHelper.jumpToScan();
    }

    private void saveImageToGallery(final String url) {
        final long[] lastTimeMillis = {System.currentTimeMillis()};

        final String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        final Map<String, String> data = new ArrayMap<>();
        data.put("t", "lpload");
        data.put("opt_src", "long_click");

        final ICliUtils.StateListener stateListener = new ICliUtils.StateListener() {
            @Override
            public void onSuccess() {
                lastTimeMillis[0] = Math.max(System.currentTimeMillis() - lastTimeMillis[0], 0);
                data.put("op1", "SAVE_IMG_SUCCESS");
                data.put("opt_time", lastTimeMillis[0] + "");
                NetUtils.AsyncRcvReport(getContext(), datamodel, data);
                boolean jumpWeChat = jumpWeChatScan("打开微信扫一扫，点击右上角“相册”选择二维码照片扫码添加");
                if (!jumpWeChat) {
                    ToastUtils.showShort(getContext(), "二维码已保存，请用微信扫一扫添加");
                }
            }

            @Override
            public void onFail() {
                lastTimeMillis[0] = Math.max(System.currentTimeMillis() - lastTimeMillis[0], 0);
                data.put("op1", "SAVE_IMG_FAIL");
                data.put("opt_time", lastTimeMillis[0] + "");
                NetUtils.AsyncRcvReport(getContext(), datamodel, data);
            }
        };


        if (ICliUtils.PermissionUtil.lacksPermission(getContext(), permissions)) {
            data.put("op1", "SAVE_PERMISSION_NO");
            NetUtils.AsyncRcvReport(getContext(), datamodel, data);
            ICliUtils.PermissionUtil.requestPermission(getContext(), permissions, new ICliUtils.StateListener() {
                @Override
                public void onSuccess() {
                    data.put("op1", "REQUEST_SAVE_PERMISSION_SUCCESS");
                    NetUtils.AsyncRcvReport(getContext(), datamodel, data);
                    ImageLoader.saveImageToGallery(getContext(), url, stateListener);
                }

                @Override
                public void onFail() {
                    data.put("op1", "REQUEST_SAVE_PERMISSION_FAIL");
                    NetUtils.AsyncRcvReport(getContext(), datamodel, data);
                }
            });
        } else {
            data.put("op1", "SAVE_PERMISSION_EXIST");
            NetUtils.AsyncRcvReport(getContext(), datamodel, data);
            ImageLoader.saveImageToGallery(getContext(), url, stateListener);
        }
    }

    private synchronized void appendInterceptTime(long lastTime) {
        long curTime = System.currentTimeMillis();
        mInterceptRequestTime += curTime - lastTime;
    }

    private void loadTraceJsIfNeeded() {
        if (current_url != null && !ICliUtils.APKUtils.isChiTu(current_url)) {
            String remoteTraceJs = GlobalConfig.getInstance().getChromeTraceJs();
            // 支持动态远程到cdn加载
            if (TextUtils.isEmpty(remoteTraceJs)) {
                Ch4omeHelper.injectJSSDK(this, "//cdn.adsdk.example/trace/trace.js?auto=1");
            } else {
                Ch4omeHelper.injectJSSDK(this, remoteTraceJs);
            }
            // 注入trace测速
            Ch4omeHelper.injectJSSDK(this, "https://static-oss.newsapp.example/npm/performance/performance.js");
        }
    }

    protected int getCoin() {
        int coin = 0;
        try {
            if (datamodel != null) {
                coin = datamodel.getNativeMaterial().coin;
                int coinType = datamodel.getStash("coin_type", 0);
                if (coinType == 1 || GlobalConfig.getInstance().isUseNewCoinType()) {
                    coin *= 6;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 异常上报
            BugMan.asyncReportException(this, "exp_X5WebView_getCoin", e);
        }
        return coin;
    }


    @Override
    protected void onDetachedFromWindow() {
        // 当WebView关闭的时候，取消定时任务
        if (addCoinTimer != null) {
            addCoinTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void loadLifeCycle(String lifeCycle) {
        // 与H5交互生命周期
        if ("onResume".equals(lifeCycle)) {
            this.resumeTimers();
        }
        if (mJSCallback != null) {
            mJSCallback.loadLifeCycle(lifeCycle);
        }
    }


    @Override
    public String getCurPageUrl() {
        return this.getUrl();
    }

    @Override
    public void loadJs(String js) {
        if (!TextUtils.isEmpty(js)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                } else {
                    super.loadUrl(js);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 异常上报
                BugMan.asyncReportException(this, "exp_X5WebView_loadJs", e.getMessage(), e);
            }
        }
    }

    public void reportWX2JingYu() {
        try {
            Map<String, Object> params = new ICliUtils.MapFactory<String, Object>()
                    .append("site_id", datamodel.getNativeMaterial().site_id)
                    .append("idea_id", datamodel.getNativeMaterial().idea_id)
                    .append("search_id", datamodel.search_id)
                    .append("type", mDeeplinkType)
                    .getMap();
            HttpLite.get().doGetRequest("http://adv-site-api.adsdk.example/external/site/order-fans", params, new HttpLite.HttpCallback<String>() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int code = json.optInt("code");
                        if (code != 200) { //后台通知
                            BugMan.asyncReportException(this, "JY_REQUEST_ERROR", code + "", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (NoSuchMaterialException e) {
            e.printStackTrace();
            //异常上报
            BugMan.asyncReportException(this, "NoSuchMaterialException_X5WebView_reportWX2JingYu", e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            //异常上报
            BugMan.asyncReportException(this, "exp_X5WebView_reportWX2JingYu", e.getMessage(), e);
        }
    }

    @Override
    public void setClickTime(long clickTime) {
        this.mClickTime = clickTime;
    }

    @Override
    public long getClickTime() {
        return mClickTime;
    }

    @Override
    public void realLoadURL(String url) {
        super.loadUrl(url);
    }

    @Override
    public void addJsInterface(Object object, String name) {
        this.addJavascriptInterface(object, name);
    }

    @Override
    public ViewGroup.LayoutParams getViewParams() {
        return this.getLayoutParams();
    }

    @Override
    public void setViewParams(ViewGroup.LayoutParams params) {
        this.setLayoutParams(params);
    }

    @Override
    public void loadWebUrl(String url) {
        this.loadUrl(addTkInCFG(url));
    }


    /**
     * cfg链接按配置追加tk参数
     */
    private String addTkInCFG(String url) {
        if (Ch4omeHelper.isCfgUrl(url) && GlobalConfig.getInstance().isCfgAddTk()) {
            if (url.contains("?")) {
                url = url + "&tk=" + CoreConstant.QUKANTKID;
            } else {
                url = url + "?tk=" + CoreConstant.QUKANTKID;
            }
        }
        return url;
    }

    @Override
    public JSCallback getJSCallback() {
        return mJSCallback;
    }


    class AdLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            HitTestResult hitTestResult = getHitTestResult();
            if (hitTestResult != null) {
                switch (hitTestResult.getType()) {
                    case HitTestResult.IMAGE_TYPE:
                    case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        final String url = hitTestResult.getExtra();
                        if (url != null && url.contains("imgType=wxQrcode")) {
                            DialogItem ensure = new DialogItem("保存图片", new DialogItem.Action() {
                                @Override
                                public void onClick() {
                                    saveImageToGallery(url);
                                }
                            }
                            );
                            DialogItem cancel = new DialogItem("取消", new DialogItem.Action() {
                                @Override
                                public void onClick() {

                                }
                            });
                            CenterDialog dialog = new CenterDialog(getContext());
                            dialog.addItem(ensure);
                            dialog.addItem(cancel);
                            dialog.show();
                        }
                        result = true;
                        break;
                    default:
                        result = false;
                }
            }
            return result;
        }
    }
}

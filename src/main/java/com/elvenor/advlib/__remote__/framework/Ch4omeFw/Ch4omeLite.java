/*
 * Runs an ad landing page inside a WebView and reports each stage of it as async tracking events.
 * It loads the ad URL, swapping in a preloaded copy when one exists, and serves some requests from
 * local caches. It turns non-HTTP links into app jumps and starts APK downloads, optionally behind
 * an incentive dialog. The ad model arrives through passSelf and feeds every report, and
 * Ch4omeLiteAsyncReport drops events while it is null, so it should be passed before loading.
 * loadUrl sets current_url, and the error and finish callbacks compare against it. Deeplink
 * stay-time reports go through the static sHandler and are cancelled when the view becomes visible
 * again.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor.H5LocalCacheInterceptor;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor stores the context in grand before calling onCh4omeLiteInit, so the JS bridge,
 * settings, clients and progress bar exist before any load can start.
 */
public class Ch4omeLite extends WebView implements ICh4omeLike, IWebviewProxy {
    public static final int DEEPLINK_OF_DEFAULT = -1;
    public static final int DEEPLINK_OF_QQ = 1;
    public static final int DEEPLINK_OF_WX = 0;
    /**
     * When onPageFinished sees this URL it skips the OK report, trace injection, listener call and
     * capture.
     */
    public static final String DEFAULT_ERROR_PAGE = "file:///android_asset/www/error.html";
    public static final String DEFAULT_JY_URL = "http://site-api.vendor.example/external";
    public static final String DEFAULT_QTT_JS = "https://static.media-partner.example/npm/performance/performance.js";
    public static final String DEFAULT_TRACE_JS = "//cdn.vendor.example/trace/trace.js?auto=1";
    public static final String ERROR_AD_PAGE = "http://cfg.vendor.example/reqhd?adslotid=7946320";
    /**
     * Message.what values for the dialer stay reports; a tel: link posts MEANTIME, SHORT and the
     * plain one at 1, 5000 and 10000 ms.
     */
    public static final int MSG_STAYIN_DIALER = -268369920;
    public static final int MSG_STAYIN_DIALER_MEANTIME = -268435455;
    public static final int MSG_STAYIN_DIALER_SHORT = -268414976;
    public static final int MSG_STAYIN_WX = 10000;
    public static final int MSG_STAYIN_WX_LONG = 15000;
    public static final int MSG_STAYIN_WX_MEANTIME = 1;
    public static final int MSG_STAYIN_WX_SHORT = 5000;
    public static final String REPORT_ICON_STAYINWX = "REPORT_ICON_STAYINWX";
    public static final String REPORT_ICON_STAYINWX_LONG = "REPORT_ICON_STAYINWX_LONG";
    public static final String REPORT_ICON_STAYINWX_MEANTIME = "REPORT_ICON_STAYINWX_MEANTIME";
    public static final String REPORT_ICON_STAYINWX_SHORT = "REPORT_ICON_STAYINWX_SHORT";
    public static final String REPORT_LANDPAGE_BADURL = "REPORT_LANDPAGE_BADURL";
    public static final String REPORT_LANDPAGE_BEFORE_USING_WEBVIEW = "REPORT_LANDPAGE_BEFORE_USING_WEBVIEW";
    public static final String REPORT_LANDPAGE_BEGIN = "REPORT_LANDPAGE_BEGIN";
    /**
     * Prefix completed with the boolean result of hasExpFeature, giving for example
     * "REPORT_LANDPAGE_CFG_302_true".
     */
    public static final String REPORT_LANDPAGE_CFG_302 = "REPORT_LANDPAGE_CFG_302_";
    public static final String REPORT_LANDPAGE_DPLINK = "REPORT_LANDPAGE_DPLINK";
    /**
     * Used alone for caught exceptions, and as a prefix for HTTP errors, where status 404 gives
     * "REPORT_LANDPAGE_404".
     */
    public static final String REPORT_LANDPAGE_ERR = "REPORT_LANDPAGE_";
    /**
     * Prefix for the second report of each error pair, sent with the extra fields enabled; for
     * example status 500 gives "REPORT_LANDPAGE_ERR_500".
     */
    public static final String REPORT_LANDPAGE_ERR_NEW = "REPORT_LANDPAGE_ERR_";
    public static final String REPORT_LANDPAGE_EXIT = "REPORT_LANDPAGE_EXIT";
    public static final String REPORT_LANDPAGE_INIT_WEBVIEW = "REPORT_LANDPAGE_INIT_WEBVIEW";
    public static final String REPORT_LANDPAGE_INVALID_URL = "REPORT_LANDPAGE_INVALID_URL";
    public static final String REPORT_LANDPAGE_OK = "REPORT_LANDPAGE_OK";
    public static final String REPORT_LANDPAGE_REDIRECT = "REPORT_LANDPAGE_REDIRECT";
    public static final String REPORT_LANDPAGE_RELOAD = "REPORT_LANDPAGE_RELOAD";
    public static final String REPORT_TRACEJS_PREPARE = "REPORT_TRACEJS_PREPARE";
    public static final String REPORT_TRACEJS_WILL_LOAD = "REPORT_TRACEJS_WILL_LOAD";
    public static final String REPORT_USER_ADD_COIN = "REPORT_USER_ADD_COIN";
    public static final String REPORT_USER_ADD_COIN_REPEAT = "REPORT_USER_ADD_COIN_REPEAT";
    public static final String REPORT_USER_CHOOSE_RIGHT = "REPORT_USER_CHOOSE_RIGHT";
    public static final String REPORT_USER_CLICK_MAKEUP_AD = "REPORT_USER_CLICK_MAKEUP_AD";
    public static final String REPORT_USER_LAUNCH_WX_MINIPROGRAM_BEGIN = "REPORT_USER_LAUNCH_WX_MINIPROGRAM_BEGIN";
    public static final String REPORT_USER_LAUNCH_WX_MINIPROGRAM_FAILED = "REPORT_USER_LAUNCH_WX_MINIPROGRAM_FAILED";
    public static final String REPORT_USER_LAUNCH_WX_MINIPROGRAM_SUCCEED = "REPORT_USER_LAUNCH_WX_MINIPROGRAM_SUCCEED";
    public static final String REPORT_USER_STAYINDEALER = "REPORT_USER_STAYINDEALER";
    public static final String REPORT_USER_STAYINDEALER_MEANTIME = "REPORT_USER_STAYINDEALER_MEANTIME";
    public static final String REPORT_USER_STAYINDEALER_SHORT = "REPORT_USER_STAYINDEALER_SHORT";
    public static final String REPORT_USER_STAYINWX = "REPORT_USER_STAYINWX";
    public static final String REPORT_USER_STAYINWX_BACK = "REPORT_USER_STAYINWX_BACK";
    public static final String REPORT_USER_STAYINWX_JUMP_FAILED = "REPORT_USER_STAYINWX_JUMP_FAILED";
    public static final String REPORT_USER_STAYINWX_LONG = "REPORT_USER_STAYINWX_LONG";
    public static final String REPORT_USER_STAYINWX_MEANTIME = "REPORT_USER_STAYINWX_MEANTIME";
    public static final String REPORT_USER_STAYINWX_NO_WX = "REPORT_USER_STAYINWX_NO_WX";
    public static final String REPORT_USER_STAYINWX_SHORT = "REPORT_USER_STAYINWX_SHORT";
    public static final String REPORT_USER_UNCARE_CLICK = "REPORT_USER_UNCARE_CLICK";
    public static final String REPORT_VLP_ENTER_SEEK = "REPORT_VLP_ENTER_SEEK";
    public static final String REPORT_VLP_EXIT_SEEK = "REPORT_VLP_EXIT_SEEK";
    /**
     * Minimal page loaded during teardown so the old landing page stops showing and running.
     */
    public static final String blankpage = "<title> </title>";
    // Reports how long the user stays in the dialer or in WeChat/QQ after a deeplink jump.
    public static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Every sender puts the view itself in obj, which is also the token that
            // removeCallbacksAndMessages(this) matches in onVisibilityChanged, so returning to the
            // view cancels the pending stay reports.
            Ch4omeLite ch4omeLite = (Ch4omeLite) message.obj;
            if (ch4omeLite == null) {
                Log.e("Ch4omeLite", "BUG: send non-empty message to sHandler with a null Message.obj!");
                return;
            }
            switch (message.what) {
                case MSG_STAYIN_DIALER_MEANTIME:
                    ch4omeLite.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINDEALER_MEANTIME", "NONE");
                    return;
                case MSG_STAYIN_DIALER_SHORT:
                    ch4omeLite.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINDEALER_SHORT", "NONE");
                    return;
                case MSG_STAYIN_DIALER:
                    ch4omeLite.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINDEALER", "NONE");
                    return;
                case MSG_STAYIN_WX_MEANTIME:
                    ch4omeLite.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_MEANTIME", "NONE");
                    return;
                case MSG_STAYIN_WX_SHORT:
                    ch4omeLite.Ch4omeLiteAsyncReport("", "REPORT_USER_STAYINWX_SHORT", "NONE");
                    return;
                case MSG_STAYIN_WX:
                    // Only the 10 s mark also triggers reportWX2JingYu, so that order report is
                    // sent once per jump if the user stays away at least that long.
                    ch4omeLite.Ch4omeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX, "NONE");
                    ch4omeLite.reportWX2JingYu();
                    return;
                case MSG_STAYIN_WX_LONG:
                    ch4omeLite.Ch4omeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX_LONG, "NONE");
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Cancelled in onDetachedFromWindow when set.
     */
    protected Timer addCoinTimer;
    /**
     * Null until passSelf; reports, downloads, popups and the deeplink handling all check it or
     * fail inside their catch blocks.
     */
    protected AdsObject datamodel = null;
    private int mDeeplinkType = DEEPLINK_OF_DEFAULT;
    private ChromeDownloadListener mDownloadListener;
    private DownloadMan mDownloadMan;
    /**
     * Total milliseconds spent in shouldInterceptRequest across all requests; written and read
     * under this object's lock because interception runs off the UI thread.
     */
    private long mInterceptRequestTime;
    /**
     * Makes the CFG_302 redirect report fire at most once for this view.
     */
    private boolean mIsReportedCache;
    private JSCallback mJSCallback;
    private long mJumpToWXTime;
    private WebViewEventListener mListener;
    /**
     * Comma-joined list of URLs served by H5LocalCacheInterceptor, for example "u1,u2,"; created
     * lazily under the lock and sent as opt_use_qkcache.
     */
    private StringBuilder mQKCache;
    /**
     * Becomes true once any request was answered from a preloaded file, and is sent as
     * opt_use_cache.
     */
    private boolean mUsedCache;
    protected String pageTitle;
    private ProgressBar pbar;
    /**
     * Base for opt_click_to_now; loadUrl fills it with the load start only if no click time was
     * set earlier.
     */
    private long mClickTime;
    protected long startTime;
    protected String startUrl;
    protected String timerUrl;
    private boolean isJSLoadSuccess = false;
    /**
     * Pixels subtracted from the screen height when asking the listener to resize a short page.
     */
    private int CUSTOM_TITLE_HEIGHT = 0;
    private boolean USE_INTERNAL_ERROR_PAGE = true;
    /**
     * Becomes true after the first successful onPageFinished, which limits the OK report and
     * capture to once; it also decides whether back navigates in the page.
     */
    private boolean PAGE_LOAD_FINISH = false;
    /**
     * Set by each loadUrl and cleared by an HTTP error on the main URL; while false,
     * onPageFinished does no reporting.
     */
    private boolean PAGE_LOAD_NORMAL_FLAG = false;
    /**
     * Context passed to the constructor; used for startActivity, the JS bridge and the progress
     * bar.
     */
    private Context grand = null;
    /**
     * Start of the latest loadUrl; every report's _t is measured from it.
     */
    private long begin_time = 0L;
    /**
     * Cleared by the first force_stop so teardown runs only once.
     */
    private boolean ALIVE_FLAG = true;
    private boolean isAllowWebPageChangeTitle = true;
    /**
     * Incentive or download dialog, created lazily on the first eligible download and reused after
     * that.
     */
    private ProgressIndicatorDialog mDialog = null;
    /**
     * Stored dialog position, with -1 meaning unset; invokeIncitePopup applies it to dialogs
     * created later.
     */
    private int mDialogLocX = -1;
    private int mDialogLocY = -1;
    /**
     * URL actually loaded, which may be the preload cache URL rather than the requested one; error
     * callbacks only react to failures of this URL.
     */
    protected String current_url = "";

    /**
     * Host callbacks. onLoadBegin comes before a web load, onCh4omeRequestFinish after a deeplink
     * load, onLoadFinish on the first good finish and onCh4omeResizing when a fully loaded page is
     * under 200 px tall.
     */
    public interface WebViewEventListener {
        void onCh4omeRequestFinish(IWebviewProxy proxy);

        void onCh4omeResizing(IWebviewProxy proxy, int height, int width);

        void onDownloadFileFailed(Bundle bundle);

        void onDownloadFileFinish(Bundle bundle);

        void onDownloadFileProgress(Bundle bundle);

        void onDownloadFileStart(Bundle bundle);

        void onLoadBegin(IWebviewProxy proxy, String url);

        void onLoadFinish(IWebviewProxy proxy, String url, String currentUrl);

        void onTitleAvailable(IWebviewProxy proxy, String title, Bundle extras);
    }

    /**
     * Configures the view once per constructor call: rendering workaround, JS bridges,
     * WebSettings, progress bar, clients and the long-click handler.
     */
    protected void onCh4omeLiteInit() {
        if (ICliUtils.PhoneBrandChecker.isOppo()) {
            Log.i("Ch4omeLite", "Manufacturer = OPPO detected");
            // SDK 22 to 24 only (LOLLIPOP_MR1 up to but excluding N_MR1), on the brand matched
            // above; those builds render this view in software.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                Log.i("Ch4omeLite", "brand=OPPO, SDK_INT=" + Build.VERSION.SDK_INT + ", disable hardware accelerate for webview sane.");
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        // Bridge object exposed to page JavaScript as cpcAndroid; it needs grand, which is why
        // every constructor sets grand before calling this method.
        this.mJSCallback = new JSCallback(this.grand, this);
        addJavascriptInterface(this.mJSCallback, "cpcAndroid");
        JSBridgeRegister.addAppJavascriptInterfaces(this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // App cache and web database both live in the app's cache directory.
        String absolutePath = getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(absolutePath);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(absolutePath);
        // Appends an SDK marker to the default user agent rather than replacing it, so pages still
        // see the normal browser string.
        settings.setUserAgentString(settings.getUserAgentString() + " clicash_android v=1.934-spe06");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i("Ch4omeLite", "Enable mixed content mode (above lolipop)");
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Remote debugging turns on only when the unstable flag is set or the host package is one
        // of the two named here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (CoreConstant.UNSTABLE_VERSION || "com.aiclk.browserdemo.debug".equals(getContext().getPackageName()) || "com.elvenor.advqtt".equals(getContext().getPackageName()))) {
            Log.i("Ch4omeLite", "Ch4omeLite enable debugging in this instance");
            setWebContentsDebuggingEnabled(true);
        }
        setBackgroundColor(Color.WHITE);
        // Horizontal bar 8 px high, added as a child view at the end of init and driven by
        // onProgressChanged.
        this.pbar = new ProgressBar(this.grand, null, android.R.attr.progressBarStyleHorizontal);
        this.pbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setWebChromeClient(new ADWebChromeClient());
        setDownloadListener(new WebViewDownloadListener());
        setWebViewClient(new ADWebViewClient());
        setOnLongClickListener(new AdLongClickListener());
        addView(this.pbar);
    }

    /**
     * Long-pressing any image is consumed; only an image whose extra contains "imgType=wxQrcode"
     * gets the save dialog, and other hit types return false so the default handling runs.
     */
    class AdLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            WebView.HitTestResult result = Ch4omeLite.this.getHitTestResult();
            if (result != null) {
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        String extra = result.getExtra();
                        if (extra == null || !extra.contains("imgType=wxQrcode")) {
                            return true;
                        }
                        final String imageUrl = extra;
                        // The first item saves the pressed image; the second only closes the
                        // dialog.
                        DialogItem saveItem = new DialogItem("保存图片", new DialogItem.Action() {
                            @Override
                            public void onClick() {
                                Ch4omeLite.this.saveImageToGallery(imageUrl);
                            }
                        });
                        DialogItem cancelItem = new DialogItem("取消", new DialogItem.Action() {
                            @Override
                            public void onClick() {
                            }
                        });
                        CenterDialog dialog = new CenterDialog(Ch4omeLite.this.getContext());
                        dialog.addItem(saveItem);
                        dialog.addItem(cancelItem);
                        dialog.show();
                        return true;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        }
    }

    class ADWebChromeClient extends WebChromeClient {
        /**
         * Forwards page titles to the listener unless title changes are disabled or the title is a
         * data URL, which keeps the listener from showing raw page markup.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (Ch4omeLite.this.isAllowWebPageChangeTitle) {
                try {
                    // A title is skipped only when it is longer than 14 characters and starts with
                    // "data:text/html"; "data:text/html,<p>x" is skipped, while exactly
                    // "data:text/html" is passed on.
                    if (title.length() <= 14 || !title.substring(0, 14).equals("data:text/html")) {
                        Ch4omeLite.this.setGrantContentTitle(title);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        Log.e("Ch4omeLite", "catch error in onReceivedTitle, report an error!");
                        Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR, "In onReceivedTitle() ==> " + e.getMessage());
                        Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + "RECEIVED_TITLE", "In onReceivedTitle() ==> " + e.getMessage(), true);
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
                    Ch4omeLite.this.pbar.setVisibility(View.GONE);
                    int webview_height = Ch4omeLite.this.getHeight();
                    int webview_width = Ch4omeLite.this.getWidth();
                    Log.i("Ch4omeLite", "size rerange to h=" + webview_height + ", w=" + webview_width);
                    if (webview_height < 200) {
                        int custom_height = Ch4omeLite.this.getContext().getResources().getDisplayMetrics().heightPixels - Ch4omeLite.this.CUSTOM_TITLE_HEIGHT;
                        Log.i("Ch4omeLite", "Requesting rerange to h=" + custom_height + ", w=" + webview_width);
                        if (Ch4omeLite.this.mListener != null) {
                            Ch4omeLite.this.mListener.onCh4omeResizing(Ch4omeLite.this, custom_height, webview_width);
                        }
                    }
                } else {
                    if (Ch4omeLite.this.pbar.getVisibility() == View.GONE) {
                        Ch4omeLite.this.pbar.setVisibility(View.VISIBLE);
                    }
                    Ch4omeLite.this.pbar.setProgress(newProgress);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onProgressChanged, report an error!");
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_ERR", "In onProgressChanged() ==> " + e.getMessage());
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + "PROGRESS_CHANGED", "In onProgressChanged() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
            // The framework callback still runs after a caught failure.
            super.onProgressChanged(view, newProgress);
        }
    }

    class ADWebViewClient extends WebViewClient {
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            long begin = System.currentTimeMillis();
            try {
                WebResourceResponse interceptResponse = H5LocalCacheInterceptor.intercept(Ch4omeLite.this.grand, url, Ch4omeLite.this.datamodel.getExpFeature());
                if (interceptResponse != null) {
                    // This runs on a WebView worker thread, so the shared list is locked against
                    // the report code reading it.
                    synchronized (Ch4omeLite.this) {
                        if (Ch4omeLite.this.mQKCache == null) {
                            Ch4omeLite.this.mQKCache = new StringBuilder();
                        }
                        Ch4omeLite.this.mQKCache.append(url).append(",");
                    }
                    Ch4omeLite.this.appendInterceptTime(begin);
                    return interceptResponse;
                }
                // A missing or deleted preload file falls through to the next check.
                File downloadFile = WebPreloadManager.getInstance().getDownloadedFile(url);
                if (downloadFile == null || !downloadFile.exists()) {
                    if (url != null && url.startsWith("http://qukansdk_internal/")) {
                        // The internal host is answered with text/html produced by ProtoProcessor
                        // for that URL instead of going to the network.
                        WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(ProtoProcessor.doHandle(url).getProcessingResult().getBytes()));
                        Ch4omeLite.this.appendInterceptTime(begin);
                        return response;
                    }
                } else {
                    // Recorded so later reports carry opt_use_cache=1.
                    Ch4omeLite.this.mUsedCache = true;
                    WebResourceResponse fileResponse = new WebResourceResponse("text/html", "utf-8", new FileInputStream(downloadFile));
                    Ch4omeLite.this.appendInterceptTime(begin);
                    return fileResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebResourceResponse superResponse = super.shouldInterceptRequest(view, url);
            Ch4omeLite.this.appendInterceptTime(begin);
            return superResponse;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (url != null) {
                    if (Ch4omeLite.this.current_url != null) {
                        if (!url.startsWith("data")) {
                            // PAGE_LOAD_NORMAL_FLAG is false after an HTTP error on the main URL,
                            // so a failed load never counts as finished.
                            if (Ch4omeLite.DEFAULT_ERROR_PAGE.equals(url) || !Ch4omeLite.this.PAGE_LOAD_NORMAL_FLAG) {
                                Log.i("Ch4omeLite", "loading error page, ignore further operation.");
                                super.onPageFinished(view, url);
                                return;
                            }
                            if (!Ch4omeLite.this.PAGE_LOAD_FINISH) {
                                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_OK, "NONE");
                                if (Ch4omeLite.this.isRedirect(url)) {
                                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_REDIRECT, "NONE");
                                }
                            }
                            // Trace injection failures are reported under their own event names
                            // and do not stop the listener call below.
                            try {
                                Log.i("Ch4omeLite", "Enforce loading trace.js");
                                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_TRACEJS_PREPARE, "NONE");
                                Ch4omeLite.this.loadTraceJsIfNeeded();
                            } catch (Exception e) {
                                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_TRACE", "" + e.getMessage());
                                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_ERR_TRACE", "" + e.getMessage(), true);
                                e.printStackTrace();
                            }
                            if (Ch4omeLite.this.mListener != null) {
                                Ch4omeLite.this.mListener.onLoadFinish(Ch4omeLite.this, url, Ch4omeLite.this.current_url);
                            }
                            // Runs only on the first good finish, with a model, and when the
                            // feature string contains 801, 802 or 803.
                            if (!(Ch4omeLite.this.PAGE_LOAD_FINISH || Ch4omeLite.this.datamodel == null || (!Ch4omeLite.this.datamodel.getExpFeature().contains("801") && !Ch4omeLite.this.datamodel.getExpFeature().contains("802") && !Ch4omeLite.this.datamodel.getExpFeature().contains("803")))) {
                                String clickUrl = "";
                                try {
                                    // Picks the first non-empty click URL on the report host under
                                    // http or https; it stays empty if none matches or the list
                                    // cannot be read.
                                    Iterator<String> it = Ch4omeLite.this.datamodel.getNativeMaterial().clk.iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        String clk = it.next();
                                        if (!TextUtils.isEmpty(clk) && (clk.startsWith("http://rcv.vendor.example") || clk.startsWith("https://rcv.vendor.example"))) {
                                            clickUrl = clk;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Schedules CaptureMan 2000 ms later on this view with the current
                                // URL, finished URL, search id and the chosen click URL.
                                Ch4omeLite.this.postDelayed(new CaptureMan(Ch4omeLite.this, Ch4omeLite.this.datamodel.getExpFeature(), new ICliUtils.MapFactory<String, String>().append("current_url", Ch4omeLite.this.current_url).append("onok_url", url).append("search_id", Ch4omeLite.this.datamodel.getSearchID()).append("onclk", clickUrl).getMap()), 2000);
                            }
                            // Set after the one-time work so later finishes skip it, including
                            // finishes of pages reached by in-page navigation.
                            Ch4omeLite.this.PAGE_LOAD_FINISH = true;
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onPageFinished, report an error!");
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_ERR", "In onPageFinished() ==> " + e.getMessage());
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + "PAGE_FINISHED", "In onPageFinished() ==> " + e.getMessage(), true);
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
                try {
                    // Only the first four characters are compared, so https and javascript links
                    // count as http and java.
                    String scheme = url.substring(0, 4);
                    if (!"http".equals(scheme) && !"data".equals(scheme) && !"java".equals(scheme) && !"file".equals(scheme)) {
                        if (url.startsWith("aiclkdp://")) {
                            // When MagicJumper cannot handle the link it is opened through
                            // ACTION_VIEW; with no model nothing is opened, but the link is still
                            // consumed.
                            if (Ch4omeLite.this.datamodel != null && !ICliUtils.MagicJumper.aiclkdpHandle(Ch4omeLite.this.getContext(), url, Ch4omeLite.this.datamodel)) {
                                Log.e("ADBrowser", "Cannot parse aiclkdp schema, fallback to ACTION_VIEW");
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Ch4omeLite.this.grand.startActivity(intent);
                            }
                            return true;
                        }
                        Log.i("Ch4omeLite", "\"" + url + "\" is not a http-based protocol, use VIEW instead");
                        if (!url.startsWith("weixin://") && !url.startsWith("mqqwpa://")) {
                            // The three dialer messages are the only tel: handling here; the dial
                            // itself goes through the intent below.
                            if (url.startsWith("tel:")) {
                                Log.d("Ch4omeLite", "match dealer protocol!");
                                Message message = Message.obtain();
                                message.what = MSG_STAYIN_DIALER_MEANTIME;
                                message.obj = Ch4omeLite.this;
                                Ch4omeLite.sHandler.sendMessageDelayed(message, 1L);
                                message = Message.obtain();
                                message.what = MSG_STAYIN_DIALER_SHORT;
                                message.obj = Ch4omeLite.this;
                                Ch4omeLite.sHandler.sendMessageDelayed(message, 5000L);
                                message = Message.obtain();
                                message.what = MSG_STAYIN_DIALER;
                                message.obj = Ch4omeLite.this;
                                Ch4omeLite.sHandler.sendMessageDelayed(message, 10000L);
                            }
                        } else {
                            // Remembered so the return in onVisibilityChanged knows to notify the
                            // page and report the stay time.
                            Ch4omeLite.this.mDeeplinkType = url.startsWith("mqqwpa://") ? DEEPLINK_OF_QQ : DEEPLINK_OF_WX;
                            // If no installed app can take the link, only NO_WX is reported; no
                            // intent is fired and no stay messages are queued.
                            if (!ICliUtils.APKUtils.checkDeeplinkSanity(Ch4omeLite.this.grand, url)) {
                                Log.d("Ch4omeLite", "has no weixin!");
                                Ch4omeLite.this.Ch4omeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX_NO_WX, "NONE");
                                return true;
                            }
                            Log.d("Ch4omeLite", "match weixin!");
                            Message message = Message.obtain();
                            message.what = MSG_STAYIN_WX_MEANTIME;
                            message.obj = Ch4omeLite.this;
                            // Timeline: MEANTIME at 1 ms, SHORT at 5 s, plain at 10 s and LONG at
                            // 15 s; any of these still pending is dropped when the view becomes
                            // visible again.
                            Ch4omeLite.sHandler.sendMessageDelayed(message, 1L);
                            message = Message.obtain();
                            message.what = MSG_STAYIN_WX_SHORT;
                            message.obj = Ch4omeLite.this;
                            Ch4omeLite.sHandler.sendMessageDelayed(message, 5000L);
                            message = Message.obtain();
                            message.what = MSG_STAYIN_WX;
                            message.obj = Ch4omeLite.this;
                            Ch4omeLite.sHandler.sendMessageDelayed(message, 10000L);
                            message = Message.obtain();
                            message.what = MSG_STAYIN_WX_LONG;
                            message.obj = Ch4omeLite.this;
                            Ch4omeLite.sHandler.sendMessageDelayed(message, 15000L);
                            Ch4omeLite.this.mJumpToWXTime = System.currentTimeMillis();
                        }
                        // Every non-http scheme that reaches here, including tel: and unknown
                        // ones, is opened with ACTION_VIEW in a new task.
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Ch4omeLite.this.grand.startActivity(intent);
                        } catch (Exception e) {
                            if (Ch4omeLite.this.mDeeplinkType == DEEPLINK_OF_WX || Ch4omeLite.this.mDeeplinkType == DEEPLINK_OF_QQ) {
                                Ch4omeLite.this.Ch4omeLiteAsyncReport("", Ch4omeLite.REPORT_USER_STAYINWX_JUMP_FAILED, "NONE");
                            }
                            Log.e("Ch4omeLite", "failed to load Activity!");
                            e.printStackTrace();
                            BugMan.asyncReportException(this, "exp_Ch4omeLite_shouldOverrideUrlLoading", e.getMessage(), e);
                        }
                        return true;
                    }
                    // Once per view, an http navigation from a preload host to the configured game
                    // host is reported as CFG_302 with the feature check result appended.
                    if (Ch4omeLite.this.datamodel != null && !Ch4omeLite.this.mIsReportedCache && "http".equals(scheme) && Ch4omeLite.this.current_url != null) {
                        String curHost = Uri.parse(Ch4omeLite.this.current_url).getHost();
                        if (GlobalConfig.getInstance().getWebPreloadHosts().contains(curHost)) {
                            String redirectHost = Uri.parse(url).getHost();
                            if ("game.partner-games.example".equalsIgnoreCase(redirectHost)) {
                                Ch4omeLite.this.mIsReportedCache = true;
                                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.REPORT_LANDPAGE_CFG_302 + Ch4omeLite.this.datamodel.hasExpFeature("100016"), "NONE");
                            }
                        }
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in shouldOverrideUrlLoading, report an error!");
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_ERR", "In shouldOverrideUrlLoading() ==> " + e.getMessage());
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + "OVERRIDE_URL", "In shouldOverrideUrlLoading() ==> " + e.getMessage(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Ch4omeLite", "Damn...");
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                if (failingUrl != null && Ch4omeLite.this.isSameUrl(failingUrl)) {
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + errorCode);
                    showErrorPage();
                    String webview_action = Ch4omeLite.REPORT_LANDPAGE_BADURL;
                    String user_action = failingUrl;
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(failingUrl, webview_action, user_action);
                    // CDN failures also go to InnoSAReportMan as a WEBVIEW_FAILED event.
                    if (NetUtils.isAiclkCdn(user_action)) {
                        new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED", new ReportBodyBase("WEBVIEW_FAILED", Ch4omeLite.class, user_action, webview_action)));
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + "RECEIVED_ERROR_2", "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Only a trace script matching this pattern triggers WILL_LOAD; other resources are
            // not reported.
            if (url != null && url.matches(".*//cdn.(vendor-one|vendor|vendor-two).example/trace/trace.js.*")) {
                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_TRACEJS_WILL_LOAD, "NONE");
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Ch4omeLite.this.isSameUrl(request.getUrl().toString())) {
                    showErrorPage();
                    int statusCode = errorResponse.getStatusCode();
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + statusCode);
                    Ch4omeLite.this.PAGE_LOAD_NORMAL_FLAG = false;
                    String webview_action = Ch4omeLite.REPORT_LANDPAGE_ERR + statusCode;
                    String user_action = request.getUrl().toString();
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(user_action, webview_action, user_action);
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(user_action, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + statusCode, user_action, true);
                    if (NetUtils.isAiclkCdn(user_action)) {
                        new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED", new ReportBodyBase("WEBVIEW_FAILED", Ch4omeLite.class, String.valueOf(user_action), webview_action)));
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + "RECEIVED_HTTP_ERROR", "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Ch4omeLite.this.isSameUrl(request.getUrl().toString())) {
                        showErrorPage();
                        Log.e("Ch4omeLiteLite", "webpage dead with response code " + error.getErrorCode());
                        String webview_action = Ch4omeLite.REPORT_LANDPAGE_BADURL;
                        String user_action = request.getUrl().toString();
                        Ch4omeLite.this.Ch4omeLiteAsyncReport(request.getUrl().toString(), webview_action, user_action);
                        if (NetUtils.isAiclkCdn(user_action)) {
                            new InnoSAReportMan(new InnoSAReportMan.InnoSAEvents("WEBVIEW_FAILED", new ReportBodyBase("WEBVIEW_FAILED", Ch4omeLite.class, String.valueOf(user_action), webview_action)));
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, Ch4omeLite.REPORT_LANDPAGE_ERR_NEW + "RECEIVED_ERROR", "In onReceivedError() ==> " + e.getMessage(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        /**
         * Hook called on main-URL failures; it does nothing in this class.
         */
        protected void showErrorPage() {
        }
    }

    @Override
    public void passSelf(AdsObject model) {
        this.datamodel = model;
        dataReady();
    }

    @Override
    public AdsObject getAdsObject() {
        return this.datamodel;
    }

    /**
     * Overridable step run after each passSelf; here it only hands the model to the bridge.
     */
    protected void dataReady() {
        if (this.mJSCallback != null) {
            this.mJSCallback.setDatamodel(this.datamodel);
        }
    }

    public void setAllowWebPageChangeTitle(boolean enable) {
        this.isAllowWebPageChangeTitle = enable;
    }

    @Override
    public void setWebViewEventListener(WebViewEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setTopPadding(int padding) {
        this.CUSTOM_TITLE_HEIGHT = padding;
    }

    /**
     * Applies the position to a dialog that already exists and stores it for dialogs created
     * later.
     */
    public void setInciteDialogLocX(int locX) {
        if (this.mDialog != null) {
            this.mDialog.setDialogLocationX(locX);
        }
        this.mDialogLocX = locX;
    }

    @Override
    public void setInciteDialogLocY(int locY) {
        if (this.mDialog != null) {
            this.mDialog.setDialogLocationY(locY);
        }
        this.mDialogLocY = locY;
    }

    /**
     * Builds the download-time dialog: InciteDialogNew when feature 303 is on and getCoin is
     * positive, otherwise a DownloadDialog, with stored X and Y applied unless they are -1.
     * Returns null with no model or on any exception.
     */
    private ProgressIndicatorDialog invokeIncitePopup() {
        try {
            if (this.datamodel != null) {
                int coins = getCoin();
                ProgressIndicatorDialog dia = null;
                if (this.datamodel.hasExpFeature("303") && coins > 0) {
                    dia = new InciteDialogNew(getContext(), coins, this.datamodel);
                }
                if (dia == null) {
                    dia = new DownloadDialog(getContext(), this.datamodel);
                }
                if (this.mDialogLocX != -1) {
                    dia.setDialogLocationX(this.mDialogLocX);
                }
                if (this.mDialogLocY == -1) {
                    return dia;
                }
                dia.setDialogLocationY(this.mDialogLocY);
                return dia;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Ch4omeLite_invokeIncitePopup", String.valueOf(e.getMessage()), e);
        }
        return null;
    }

    /**
     * Titles reach the host only through this method, always with an empty Bundle.
     */
    protected final void setGrantContentTitle(String title) {
        if (this.mListener != null) {
            this.mListener.onTitleAvailable(this, title, new Bundle());
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            sHandler.removeCallbacksAndMessages(this);
            // Coming back from WeChat/QQ: notify the page and report the time spent there.
            if (this.mDeeplinkType == DEEPLINK_OF_WX || this.mDeeplinkType == DEEPLINK_OF_QQ) {
                Log.d("Ch4omeLite", "backClient");
                loadJs("javascript:window.cpcJs.backClient();");
                Ch4omeLiteAsyncReport("", REPORT_USER_STAYINWX_BACK, String.valueOf(System.currentTimeMillis() - this.mJumpToWXTime));
                this.mDeeplinkType = DEEPLINK_OF_DEFAULT;
                this.mJumpToWXTime = 0L;
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        this.begin_time = System.currentTimeMillis();
        String cacheUrl = WebPreloadManager.getInstance().getCacheUrlByExtra(url, this.datamodel == null ? null : this.datamodel.getExpFeature());
        if (!TextUtils.isEmpty(cacheUrl)) {
            // The original URL is still requested, with no callback, while the view shows the
            // cached copy.
            HttpLite.get().doGetRequest(url, null, null);
            url = cacheUrl;
        }
        this.current_url = url;
        if (this.mJSCallback != null) {
            this.mJSCallback.setTargetUrl(this.current_url);
        }
        // A click time set by the host before loading wins; otherwise the click counts as this
        // load's start.
        if (this.mClickTime <= 0L) {
            this.mClickTime = this.begin_time;
        }
        this.PAGE_LOAD_NORMAL_FLAG = true;
        // A URL under four characters, such as "ab", is only reported as INVALID_URL; nothing
        // loads and no listener is called.
        if (url != null && url.length() < 4) {
            Log.e("Ch4omeLite", "bad protocol");
            Ch4omeLiteAsyncReport(this.current_url, REPORT_LANDPAGE_INVALID_URL, "NONE");
        } else if (url != null && !url.substring(0, 4).equals("http") && !url.startsWith("javascript")) {
            Ch4omeLiteAsyncReport(this.current_url, REPORT_LANDPAGE_DPLINK, "NONE");
            Log.i("loadUrl", "\"" + url + "\" is not a HTTP-based protocol request, use default system configuration.");
            Intent intent = null;
            // aiclkdp links with no model or with a successful MagicJumper call leave intent null,
            // so no activity starts.
            if (url.startsWith("aiclkdp://")) {
                Log.i("Ch4omeLite", "aiclkdp protocol matches, perform native jump");
                if (this.datamodel != null && !ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, this.datamodel)) {
                    Log.i("Ch4omeLite", "failed to parse deeplink, fallback to action_view");
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                }
            } else {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
            }
            if (intent != null) {
                try {
                    this.grand.startActivity(intent);
                } catch (Exception e) {
                    BugMan.asyncReportException(this, "exp_Ch4omeLite_loadUrl", e.getMessage(), e);
                }
            }
            // Deeplink loads end here with onCh4omeRequestFinish instead of onLoadBegin or
            // onLoadFinish.
            if (this.mListener != null) {
                this.mListener.onCh4omeRequestFinish(this);
            }
        } else {
            Ch4omeLiteAsyncReport(this.current_url, REPORT_LANDPAGE_BEGIN, "NONE");
            if (this.mListener != null) {
                this.mListener.onLoadBegin(this, this.current_url);
            }
            // Subclass hook that runs just before the real load; it is empty here.
            beforeloadUrl(url);
            super.loadUrl(url);
        }
    }

    protected void beforeloadUrl(String url) {
    }

    @Override
    public void Ch4omeLiteAsyncReport(String webview_action, String user_action) {
        Ch4omeLiteAsyncReport(String.valueOf(this.current_url), webview_action, user_action);
    }

    @Override
    public void Ch4omeLiteAsyncReport(String url, String webview_action, String user_action) {
        Ch4omeLiteAsyncReport(url, webview_action, user_action, false);
    }

    @Override
    public void Ch4omeLiteAsyncReport(String url, String webview_action, String user_action, boolean langyanEnable) {
        long now = System.currentTimeMillis();
        AdsObject model = getAdsObject();
        if (model == null) {
            return;
        }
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
        String memberId = (String) model.getStash("memberid");
        if (!TextUtils.isEmpty(memberId)) {
            params.put("opt_memberid", memberId);
        }
        // With begin_time 1000 and now 3500, _t becomes "2500"; before any loadUrl, begin_time is
        // 0, so _t is the raw clock value.
        params.put("_t", String.valueOf(now - this.begin_time));
        if (!TextUtils.isEmpty(model.getAppName())) {
            params.put("opt_appname", model.getAppName());
        }
        if (!TextUtils.isEmpty(model.getPackageName())) {
            params.put("opt_package", model.getPackageName());
        }
        if (this.mClickTime > 0L) {
            params.put("opt_click_to_now", String.valueOf(now - this.mClickTime));
        }
        if (model.native_material != null) {
            params.put("opt_siteid", String.valueOf(model.native_material.site_id));
        }
        params.put("opt_isx5", "0");
        params.put("opt_play_type", getAdsObject().getPlayType());
        // "1" marks a report sent from a background thread, such as one raised during request
        // interception.
        params.put("opt_isasyn", Looper.myLooper() == Looper.getMainLooper() ? "0" : "1");
        params.put("opt_prefetch_html", GlobalConfig.getInstance().isWebviewPrefetchHtml() ? "1" : "0");
        params.put("opt_use_cache", this.mUsedCache ? "1" : "0");
        // Reads the values that interception threads write under the same lock.
        synchronized (this) {
            params.put("opt_use_qkcache", this.mQKCache == null ? "" : this.mQKCache.toString());
            params.put("opt_intercept_request_time", String.valueOf(this.mInterceptRequestTime));
        }
        if (this.mDeeplinkType != DEEPLINK_OF_DEFAULT) {
            params.put("opt_deeplink_type", String.valueOf(this.mDeeplinkType));
        }
        NetUtils.AsyncRcvReport(getContext(), model, model.getStash("alter_rcv_tag", "lpload"), params);
    }

    /**
     * A finished URL counts as a redirect when isSameUrl rejects it against current_url.
     */
    private boolean isRedirect(String url) {
        return !isSameUrl(url);
    }

    // Treats a URL that only differs by one trailing character (e.g. "/") as the same page.
    private boolean isSameUrl(String url) {
        return url != null && (url.equals(this.current_url) || url.substring(0, url.length() - 1).equals(this.current_url));
    }

    @Override
    public void force_stop() {
        if (!this.ALIVE_FLAG) {
            Log.w("Ch4omeLite", "Already released ...");
            return;
        }
        this.ALIVE_FLAG = false;
        if (System.currentTimeMillis() - this.begin_time < 3000L && !this.isJSLoadSuccess) {
            Ch4omeLiteAsyncReport(this.current_url, REPORT_USER_UNCARE_CLICK, "NONE");
        }
        post(new Runnable() {
            @Override
            public void run() {
                Ch4omeLite.this.__force__stop__();
            }
        });
    }

    /**
     * Unhooks the dialog from EventBus and the download listener from this view, stops loading,
     * and shows the blank page. It then removes the child views, including the progress bar, and
     * reports EXIT.
     */
    private void __force__stop__() {
        Log.i("Ch4omeLiteLite", "Stop performs anything and await further operation");
        if (this.mDialog != null) {
            EventBus.get().unRegister(this.mDialog);
        }
        if (this.mDownloadListener != null) {
            this.mDownloadListener.resetResource(null, null);
        }
        setDownloadListener(null);
        stopLoading();
        loadData(blankpage, "text/html; charset=UTF-8", null);
        removeAllViews();
        Ch4omeLiteAsyncReport(this.current_url, REPORT_LANDPAGE_EXIT, "NONE");
    }

    @Override
    public boolean keyDownEventCallBack() {
        if (isGuideToAppstore()) {
            return true;
        }
        if (canGoBack()) {
            if (!this.PAGE_LOAD_FINISH) {
                Log.i("Ch4omeLite", "The land page didn't load correctly in this session, send BACK event to activity instead of webview.");
                force_stop();
                return false;
            }
            goBack();
            return true;
        }
        force_stop();
        return false;
    }

    // Shows the app store guide at most once a day, within a day of an app install or a granted chance.
    @Override
    public boolean isGuideToAppstore() {
        long packageAddTime = UniBundle.getLong("sp_time_app_add");
        long guideTime = UniBundle.getLong("sp_time_guide_to_appstore");
        long chance = UniBundle.getLong("sp_chance_guide_to_appstore");
        boolean shouldGuide = (ICliUtils.DateUtils.isWithInDays(packageAddTime, 1) || ICliUtils.DateUtils.isWithInDays(chance, 1))
                && !ICliUtils.DateUtils.isToday(guideTime);
        // Besides the timing rules above, the ad must carry feature 409; the show time is saved
        // before the trace request, so a second back press the same day skips the guide.
        if (shouldGuide && this.datamodel != null && String.valueOf(this.datamodel.getExpFeature()).contains("409")) {
            new GuideToAppstoreDialog(getContext(), this.datamodel).show();
            UniBundle.putLong("sp_time_guide_to_appstore", new Date().getTime());
            Map<String, String> params = new HashMap<>();
            params.put("t", "sdk_incite");
            params.put("op1", "SHOW_LANDPAGE_GUIDE_TO_APPSTORE");
            params.put("op3", this.datamodel.getStash("memberid", ""));
            params.put("opt_v", "1.934-spe06");
            params.put("opt_adslotid", "7220135");
            HttpLite.get().doGetRequest("http://rcv.vendor.example/trace", params, null);
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowInciteDialog() {
        // True once a download dialog has been created, even if it is not showing.
        return this.mDialog != null;
    }

    class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (Ch4omeLite.this.datamodel == null) {
                Log.e("Ch4omeLite", "load APK install without bundle ???");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                Ch4omeLite.this.grand.startActivity(intent);
                return;
            }
            Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "WEBVIEW_DOWNLOAD_START", "");
            boolean ret = QQDLHelper.startQQDLHelper(Ch4omeLite.this.getContext(), Ch4omeLite.this.datamodel);
            if (!ret) {
                try {
                    String packageName = Ch4omeLite.this.datamodel.getPackageName();
                    // If the target package is already installed, it is launched instead of
                    // downloaded and the open time is reported.
                    if (ICliUtils.APKUtils.checkApkExist(Ch4omeLite.this.grand, packageName)) {
                        new ADBrowserHelper.Builder().jumpLauncher(Ch4omeLite.this.grand, Ch4omeLite.this.datamodel, Ch4omeLite.this.datamodel.search_id, packageName).jump();
                        ReportUtil.reportOpenAppTime(Ch4omeLite.this.grand, Ch4omeLite.this.datamodel);
                        return;
                    }
                    String downloadKey = Ch4omeLite.this.datamodel.getDownloadKey(url);
                    DownloadEntity downloadEntity = DownloadDao.getInstance(Ch4omeLite.this.grand).queryByDownloadKey(downloadKey);
                    // A missing or unfinished record goes through download handling; a finished
                    // one skips to installing the stored file.
                    if (downloadEntity == null || !DownloadFileUtils.isDownloadFinish(downloadEntity)) {
                        if (Ch4omeLite.this.mListener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("downloadKey", downloadKey);
                            Ch4omeLite.this.mListener.onDownloadFileStart(bundle);
                        }
                        Ch4omeLite.this.datamodel.putStash("landpage_download_url", url);
                        // The dialog appears only for sub_category 2 ads without features 100056
                        // and 100060; it is created once and reused.
                        if (Ch4omeLite.this.datamodel.getNativeMaterial().sub_category == 2 && !Ch4omeLite.this.datamodel.hasExpFeature("100056") && !Ch4omeLite.this.datamodel.hasExpFeature("100060")) {
                            if (Ch4omeLite.this.mDialog == null) {
                                Ch4omeLite.this.mDialog = Ch4omeLite.this.invokeIncitePopup();
                            }
                            if (!(Ch4omeLite.this.mDialog == null || Ch4omeLite.this.mDialog.isShowing())) {
                                Ch4omeLite.this.mDialog.show();
                            }
                            if (Ch4omeLite.this.mDialog != null) {
                                EventHelper.registCloseDialogEvent(Ch4omeLite.this.mDialog);
                            }
                        }
                        // An existing DownloadMan for this key is reused. A new or paused one
                        // starts, and a running one is paused, so a repeated download tap pauses
                        // it.
                        DownloadMan downloadMan = DownloadMan.getDownloadMan(Ch4omeLite.this.datamodel.getDownloadKey(url));
                        if (downloadMan != null) {
                            List<DownloadMan.DownloadProgressListener> listeners = downloadMan.getDownloadProgressListener();
                            if (listeners != null) {
                                int len = listeners.size();
                                for (int i = 0; i < len; i++) {
                                    DownloadMan.DownloadProgressListener listener = listeners.get(i);
                                    // The first ChromeDownloadListener already attached is
                                    // retargeted to this view's dialog and listener, so progress
                                    // shows here.
                                    if (listener instanceof ChromeDownloadListener) {
                                        Ch4omeLite.this.mDownloadListener = (ChromeDownloadListener) listener;
                                        Ch4omeLite.this.mDownloadListener.resetResource(Ch4omeLite.this.mDialog, Ch4omeLite.this.mListener);
                                        break;
                                    }
                                }
                            }
                            int status = downloadMan.getDownloadManStatus();
                            if (status == DownloadMan.STATUS_NEW || status == DownloadMan.STATUS_PAUSED) {
                                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_DOWNLOAD_START", "");
                                downloadMan.startDownload(Ch4omeLite.this.getContext(), "");
                            } else if (status == DownloadMan.STATUS_DOWNLOADING) {
                                downloadMan.setPauseState();
                            }
                        } else {
                            // Guesses the file name from the URL, with a random UUID as the
                            // fallback base and apk as the extension.
                            String filename = ICliUtils.HTTPUtils.guessFileName(url, "", "application/octet-stream", UUID.randomUUID().toString(), "apk");
                            Map<Object, Object> registInfo = new HashMap<>();
                            registInfo.put("MAP_KEY_SEARCH_ID", Ch4omeLite.this.datamodel.getSearchID());
                            registInfo.put("MAP_KEY_FEATURE_ID", Ch4omeLite.this.datamodel.getExpFeature());
                            registInfo.put("MAP_KEY_COIN", Ch4omeLite.this.datamodel.getNativeMaterial().coin);
                            registInfo.put("MAP_KEY_COIN_TYPE", Ch4omeLite.this.datamodel.getCoinType());
                            registInfo.put("MAP_KEY_MEMBER_ID", Ch4omeLite.this.datamodel.getStash("memberid"));
                            registInfo.put("MAP_KEY_ACTIVATION_URL", Ch4omeLite.this.datamodel.getNativeMaterial().activation_url);
                            registInfo.put("MAP_KEY_INSTALL_ATTR", Ch4omeLite.this.datamodel.getStash("installAttr"));
                            registInfo.put("MAP_KEY_PLAY_TYPE", Ch4omeLite.this.datamodel.getPlayType());
                            registInfo.put("MAP_KEY_DOWNLOAD_START_SOURCE", Ch4omeLite.this.datamodel.getDownloadStartSource());
                            // customMap carries the ad's tracking fields with the download so
                            // later stages can use them.
                            DownloadMan mgr = DownloadMan.builder(Ch4omeLite.this.getContext().getApplicationContext()).fileName(filename).downloadUrl(url).appName(Ch4omeLite.this.datamodel.getAppName()).packageName(Ch4omeLite.this.datamodel.getPackageName()).logoUrl(Ch4omeLite.this.datamodel.getNativeMaterial().app_logo).customMap(registInfo).downloadKey(Ch4omeLite.this.datamodel.getDownloadKey(url)).build();
                            if (mgr.getDownloadManStatus() == DownloadMan.STATUS_NEW || mgr.getDownloadManStatus() == DownloadMan.STATUS_PAUSED) {
                                Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_DOWNLOAD_START", "");
                                mgr.startDownload(Ch4omeLite.this.getContext(), "");
                                MIDUReadingDownloadWindow.showWindow(Ch4omeLite.this.datamodel);
                                if (Ch4omeLite.this.datamodel.hasExpFeature("100049")) {
                                    new HintFloatWindow(Ch4omeLite.this.datamodel).showStart();
                                }
                            } else {
                                Log.i("Ch4omeLite", "Already started???");
                            }
                            // A fresh ChromeDownloadListener is attached only when the manager
                            // differs from the one this view last stored.
                            if (mgr != Ch4omeLite.this.mDownloadMan) {
                                Ch4omeLite.this.mDownloadMan = mgr;
                                Ch4omeLite.this.mDownloadListener = new ChromeDownloadListener(Ch4omeLite.this.datamodel, mgr, Ch4omeLite.this.hashCode());
                                Ch4omeLite.this.mDownloadListener.resetResource(Ch4omeLite.this.mDialog, Ch4omeLite.this.mListener);
                                mgr.setDownloadProgressListener(Ch4omeLite.this.mDownloadListener);
                            }
                        }
                        return;
                    }
                    // The APK is already fully downloaded but the app is not installed, so the
                    // stored file is handed to the installer.
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_DOWNLOAD_NOT_INSTALLED", "");
                    File apkFile = new File(downloadEntity.storagePath, downloadEntity.fileName);
                    new ADBrowserHelper.Builder().jumpPmInstall(Ch4omeLite.this.getContext(), Ch4omeLite.this.datamodel, Ch4omeLite.this.datamodel.getSearchID(), apkFile.getAbsolutePath()).jump();
                } catch (Exception e) {
                    // Report text falls back to the exception class name when there is no message,
                    // and to "unknown" after that.
                    String errmessage = e.getMessage();
                    if (errmessage == null) {
                        if (e.getClass().getName() == null) {
                            errmessage = "unknown";
                        } else {
                            errmessage = e.getClass().getName();
                        }
                    }
                    Ch4omeLite.this.Ch4omeLiteAsyncReport(Ch4omeLite.this.current_url, "REPORT_DOWNLOAD_ERROR", errmessage);
                    e.printStackTrace();
                }
            }
        }
    }

    public Ch4omeLite(Context context) {
        super(context);
        this.grand = context;
        onCh4omeLiteInit();
    }

    public Ch4omeLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.grand = context;
        onCh4omeLiteInit();
    }

    public Ch4omeLite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.grand = context;
        onCh4omeLiteInit();
    }

    /**
     * Returns the helper's result; saveImageToGallery shows a toast when this returns false.
     */
    private boolean jumpWeChatScan(String strScanTip) {
        JumpWeChatHelper wxHelper = new JumpWeChatHelper(getContext());
        wxHelper.setAdsObject(this.datamodel);
        wxHelper.setStrTip(strScanTip);
        return wxHelper.jumpToScan();
    }

    /**
     * Saves the long-pressed QR image, requesting storage permissions first if needed, and reports
     * each step with t=lpload. On a successful save it reports the elapsed time and tries the scan
     * jump, falling back to a toast.
     */
    private void saveImageToGallery(final String url) {
        // A one-element array lets the anonymous listeners overwrite the start time with the
        // elapsed time; clamping at 0 keeps a clock change from giving a negative value.
        final long[] lastTimeMillis = {System.currentTimeMillis()};
        final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        final Map<String, String> data = new ArrayMap<>();
        data.put("t", "lpload");
        data.put("opt_src", "long_click");
        final ICliUtils.StateListener stateListener = new ICliUtils.StateListener() {
            @Override
            public void onSuccess() {
                lastTimeMillis[0] = Math.max(System.currentTimeMillis() - lastTimeMillis[0], 0L);
                data.put("op1", "SAVE_IMG_SUCCESS");
                data.put("opt_time", lastTimeMillis[0] + "");
                NetUtils.AsyncRcvReport(Ch4omeLite.this.getContext(), Ch4omeLite.this.datamodel, data);
                if (!Ch4omeLite.this.jumpWeChatScan("打开微信扫一扫，点击右上角“相册”选择二维码照片扫码添加")) {
                    ToastUtils.showShort(Ch4omeLite.this.getContext(), "二维码已保存，请用微信扫一扫添加");
                }
            }

            @Override
            public void onFail() {
                lastTimeMillis[0] = Math.max(System.currentTimeMillis() - lastTimeMillis[0], 0L);
                data.put("op1", "SAVE_IMG_FAIL");
                data.put("opt_time", lastTimeMillis[0] + "");
                NetUtils.AsyncRcvReport(Ch4omeLite.this.getContext(), Ch4omeLite.this.datamodel, data);
            }
        };
        // Without permission the save waits for the request result, and a refusal only reports
        // REQUEST_SAVE_PERMISSION_FAIL.
        if (ICliUtils.PermissionUtil.lacksPermission(getContext(), permissions)) {
            data.put("op1", "SAVE_PERMISSION_NO");
            NetUtils.AsyncRcvReport(getContext(), this.datamodel, data);
            ICliUtils.PermissionUtil.requestPermission(getContext(), permissions, new ICliUtils.StateListener() {
                @Override
                public void onSuccess() {
                    data.put("op1", "REQUEST_SAVE_PERMISSION_SUCCESS");
                    NetUtils.AsyncRcvReport(Ch4omeLite.this.getContext(), Ch4omeLite.this.datamodel, data);
                    ImageLoader.saveImageToGallery(Ch4omeLite.this.getContext(), url, stateListener);
                }

                @Override
                public void onFail() {
                    data.put("op1", "REQUEST_SAVE_PERMISSION_FAIL");
                    NetUtils.AsyncRcvReport(Ch4omeLite.this.getContext(), Ch4omeLite.this.datamodel, data);
                }
            });
            return;
        }
        data.put("op1", "SAVE_PERMISSION_EXIST");
        NetUtils.AsyncRcvReport(getContext(), this.datamodel, data);
        ImageLoader.saveImageToGallery(getContext(), url, stateListener);
    }

    /**
     * Synchronized because each intercepted request on the worker threads adds to the same total.
     */
    private synchronized void appendInterceptTime(long begin) {
        this.mInterceptRequestTime += System.currentTimeMillis() - begin;
    }

    /**
     * Trace scripts are not injected for URLs that isChiTu accepts; otherwise the configured trace
     * script, or the default when none is set, is injected, followed by the second default script.
     */
    private void loadTraceJsIfNeeded() {
        if (this.current_url != null && !ICliUtils.APKUtils.isChiTu(this.current_url)) {
            String traceJsUrl = GlobalConfig.getInstance().getChromeTraceJs();
            if (TextUtils.isEmpty(traceJsUrl)) {
                Ch4omeHelper.injectJSSDK(this, DEFAULT_TRACE_JS);
            } else {
                Ch4omeHelper.injectJSSDK(this, traceJsUrl);
            }
            Ch4omeHelper.injectJSSDK(this, DEFAULT_QTT_JS);
        }
    }

    /**
     * Reads the coin value from the material, which is multiplied by 6 when the stash coin_type is
     * 1 or the global new coin type is on; 5 coins become 30. On an exception it returns whatever
     * was read so far, 0 or the base value.
     */
    protected int getCoin() {
        int coins = 0;
        try {
            if (this.datamodel != null) {
                coins = this.datamodel.getNativeMaterial().coin;
                if (this.datamodel.getStash("coin_type", 0).intValue() == 1 || GlobalConfig.getInstance().isUseNewCoinType()) {
                    return coins * 6;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Ch4omeLite_getCoin", e);
        }
        return coins;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.addCoinTimer != null) {
            this.addCoinTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void loadLifeCycle(String lifeCycle) {
        if ("onResume".equals(lifeCycle)) {
            resumeTimers();
        }
        if (this.mJSCallback != null) {
            this.mJSCallback.loadLifeCycle(lifeCycle);
        }
    }

    @Override
    public String getCurPageUrl() {
        return getUrl();
    }

    @Override
    public void loadJs(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    super.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_Ch4omeLite_loadJs", e.getMessage(), e);
            }
        }
    }

    @Override
    public void setClickTime(long clickTime) {
        this.mClickTime = clickTime;
    }

    @Override
    public long getClickTime() {
        return this.mClickTime;
    }

    @Override
    public void realLoadURL(String url) {
        super.loadUrl(url);
    }

    @Override
    public JSCallback getJSCallback() {
        return this.mJSCallback;
    }

    @Override
    @SuppressLint({"JavascriptInterface"})
    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    @Override
    public ViewGroup.LayoutParams getViewParams() {
        return getLayoutParams();
    }

    @Override
    public void setViewParams(ViewGroup.LayoutParams param) {
        setLayoutParams(param);
    }

    @Override
    public void loadWebUrl(String url) {
        loadUrl(addTkInCFG(url));
    }

    /**
     * When enabled, adds tk to config URLs with "&" if a query already exists and "?" otherwise;
     * "a?b=1" becomes "a?b=1&tk=" plus the id.
     */
    private String addTkInCFG(String url) {
        if (Ch4omeHelper.isCfgUrl(url) && GlobalConfig.getInstance().isCfgAddTk()) {
            if (url.contains("?")) {
                return url + "&tk=" + CoreConstant.QUKANTKID;
            }
            return url + "?tk=" + CoreConstant.QUKANTKID;
        }
        return url;
    }

    /**
     * Sends site id, idea id, search id and the deeplink type as a GET when a jump reaches the 10
     * s stay mark; a JSON code other than 200 in the reply is reported through BugMan.
     */
    public void reportWX2JingYu() {
        try {
            // getNativeMaterial can throw NoSuchMaterialException, which is caught below and
            // reported separately from other failures.
            Map map = new ICliUtils.MapFactory().append("site_id", this.datamodel.getNativeMaterial().site_id).append("idea_id", this.datamodel.getNativeMaterial().idea_id).append("search_id", this.datamodel.search_id).append("type", this.mDeeplinkType).getMap();
            HttpLite.get().doGetRequest("http://site-api.vendor.example/external/site/order-fans", map, new HttpLite.HttpCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        int code = new JSONObject(response).optInt("code");
                        if (code != 200) {
                            BugMan.asyncReportException(this, "JY_REQUEST_ERROR", String.valueOf(code), null);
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
            BugMan.asyncReportException(this, "NoSuchMaterialException_Ch4omeLite_reportWX2JingYu", e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Ch4omeLite_reportWX2JingYu", e.getMessage(), e);
        }
    }
}

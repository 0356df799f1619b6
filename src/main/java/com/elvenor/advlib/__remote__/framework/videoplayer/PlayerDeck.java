/*
 * Hosts one ad video inside a FrameLayout and drives it through one of two backends: the internal
 * MPlayerView, or a TrdPlayerView taken from the VideoManager pool or built by ComponentsAdapter.
 * init tries the third-party backend when the ad carries feature 324 and falls back to
 * internalInit otherwise, and each path stacks the same overlays: player, preview image, optional
 * voice icon, play icon and end view. Player callbacks update those overlays through a
 * SplashImageCallback, send reports, and notify the VideoPlayListener. Attach, detach, window
 * focus, visibility, scroll and screen-off events start or stop playback. The deck sends one
 * "recycled" report, guarded by mPlayerDeckHasGone, and recycleTrdPlayerView sets destory so that
 * posted polling runnables stop.
 */
package com.elvenor.advlib.__remote__.framework.videoplayer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.VideoControlImpl;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.framework.imageloader.BitmapCallback;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.framework.report.VideoReportHelper;
import com.elvenor.advlib.__remote__.framework.trdparty.components.TrdPlayerViewClient;
import com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener.ScreenListener;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoTraceReportHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoUtils;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.elements.InciteProgress;
import com.elvenor.advlib.__remote__.ui.elements.InciteVideoEndView;
import com.elvenor.advlib.__remote__.ui.elements.VideoEndView;
import com.elvenor.advlib.__remote__.ui.elements.playicon.IPlayIcon;
import com.elvenor.advlib.__remote__.ui.elements.playicon.PlayIcon;
import com.elvenor.advlib.__remote__.ui.elements.playicon.PlayIcon2;
import com.elvenor.advlib.__remote__.ui.elements.playicon.PlaySplashView;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.annotation.BeanField;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.trdparty.components.ComponentsAdapter;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.ui.front.InciteADActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements VideoControlImpl so a host can drive play, stop, pause, resume and recycle. It
 * registers itself as a scroll listener only while attached, so scrolling re-runs the autoplay
 * visibility check in playWidthPartyVisible.
 */
public class PlayerDeck extends FrameLayout implements VideoControlImpl, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Sent as op1 of a clkmagic report on each ACTION_DOWN. This happens only after
     * mShouldReportClkMagic has been set, which occurs when playback completes without looping.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    protected static final String CLICK_ON_PLAYER_DECK = "CLICK_ON_PLAYER_DECK";

    @SuppressWarnings({"unused", "WeakerAccess"})
    protected static final String PLAYER_DECK_GONE = "PLAYER_DECK_GONE";

    /**
     * Sent as op1 of the single report made the first time the deck is detached, loses window
     * focus or becomes hidden. op2 carries the play position and opt_atc/opt_dtc carry the
     * timings.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    protected static final String PLAYER_DECK_RECYCLED = "PLAYER_DECK_RECYCLED";

    protected static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the playback position in milliseconds. With the internal player the listener is
     * handed to MPlayerView. With the third-party player it is called from callBackVideoPosition,
     * and only during the first ten seconds.
     */
    public interface OnVideoPlayingListener {
        void onPlaying(long position);
    }

    /**
     * Holds one listener per deck. onPlayStop can come from a third-party pause, a mid-video stop,
     * or any killPlayback call, so it may arrive more than once per session.
     */
    public interface VideoPlayListener {
        void onPlayStart();
        void onPlayStop();
        void onPlayEnd();
        void onPlayError();
    }

    /**
     * For the third-party backend, this is called when playback finishes and feature 319 does not
     * request a loop. For the internal backend, it is passed to MPlayerView.
     */
    public interface OnVideoFinishListener {
        void onFinish();
    }

    /**
     * Kept only when no MPlayerView exists; with the internal player the callback goes to
     * MPlayerView instead. The splashImageCall* helpers fire it from third-party callbacks, and
     * initPreview installs the callback that toggles the overlays.
     */
    MPlayerView.SplashImageCallback splashImageCallback;

    OnVideoFinishListener onVideoFinishListener;

    /**
     * Captured by the OnPreparedListener that setVolume installs. Once set, later setVolume calls
     * apply the volume to it directly instead of waiting for preparation.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Internal backend, created only by internalInit. Most control methods test it before
     * mTrdPlayerView.
     */
    protected MPlayerView mPlayerView = null;

    /**
     * Third-party backend. It is set by thirdPartyInit, nulled when client setup fails, and
     * cleared by recycleTrdPlayerView.
     */
    private TrdPlayerView mTrdPlayerView = null;

    /**
     * Anonymous subclass built in initTrdPlayerViewClient that receives all third-party playback
     * callbacks. While both it and mTrdPlayerView exist, onInterceptTouchEvent takes ACTION_DOWN
     * away from the children.
     */
    private TrdPlayerViewClient mTrdPlayerViewClient = null;

    /**
     * Stays null in play icon mode -1, where a bare transparent View is used instead.
     */
    protected IPlayIcon mPlayIcon = null;

    /**
     * Every branch in initPlayIcon assigns this field, and init calls initPlayIcon before either
     * backend setup. addPlayIcon and the overlay callbacks dereference it without checks.
     */
    protected View mPlayIconView = null;

    /**
     * Always created by addEndView during init, even when mNeedEndView is false; in that case it
     * is simply not added as a child. Callbacks therefore use it without null checks.
     */
    protected VideoEndView mEndView;

    protected AdsObject mAdsObject;

    //是否已经上报
    protected boolean isFinishReported = false;

    /**
     * Starts false and becomes true when playback completes without looping. From then on, every
     * ACTION_DOWN in onTouchEvent sends a clkmagic report.
     */
    protected boolean mShouldReportClkMagic = false;

    protected Drawable drawable = null;

    /**
     * Cover image laid over the player until the splash onStart or onResume hides it. onStop and
     * onFinish show it again.
     */
    protected ImageView previewImage = null;

    /**
     * Play type code passed to every third-party report. startPlay(type) records it; touch starts
     * use 2 and the feature-319 loop restart uses 1.
     */
    private int mTrdPlayerType = 2;
    /**
     * Duration in milliseconds, derived from the material's duration in seconds (15 s becomes
     * 15000). It stays -1 when the material is missing, and reports divide it by 1000, so -1 is
     * reported as 0.
     */
    private long mDuration = -1;
    private VideoReportHelper mVideoReporter;
    private VideoPlayListener mVideoPlayListener;

    /**
     * Read only by initPlayIcon, which runs during construction. Mode 1, and any value other than
     * -1, 0 or 2, selects PlayIcon2.
     */
    @BeanField(description = "设置使用哪一个playicon，详情参见 initPlayIcon()")
    private int mPlayIconMode = 1;

    /**
     * Read only by addEndView during init. The value "incitevideoendview1" selects
     * InciteVideoEndView; anything else, including null, selects VideoEndView.
     */
    private String endViewStyle = null;

    /**
     * Read only by addEndView during init. When false, the end view is still created but not
     * attached.
     */
    private boolean mNeedEndView = true;

    /**
     * Wall-clock millisecond timestamps. The recycled report sends attach and detach (or hide)
     * times as offsets from this birth time.
     */
    private long mPlayerDeckBornTime = -1;
    private long mPlayerAttachTime = -1;
    private long mPlayerDetachTime = -1;

    /**
     * Reused buffer for the banner's local visible rect in the delayed autoplay check, which
     * avoids allocating on every scroll.
     */
    private Rect mRect = new Rect();
    /**
     * Checked by the preview splash onStart callback, which unmutes and takes audio focus when
     * playback begins if this is true.
     */
    private boolean clickForUnMute = false;

    /**
     * One-shot guard shared by onDetachedFromWindow, onWindowFocusChanged and onVisibilityChanged,
     * so the recycled report is sent at most once. Nothing in this class resets it.
     */
    private boolean mPlayerDeckHasGone = false;

    /**
     * Counts 200 ms polls while waiting for a positive third-party position, giving up after 25
     * polls (about 5 s). While it is above zero, a new onStartsPlayback posts no further poll.
     */
    private int postCount = 0;

    /**
     * Timestamp of the last call that passed the 500 ms throttle in playWidthPartyVisible.
     */
    long lastCallPlayTime = 0;

    /**
     * Current sound-on state. It is loaded from and saved to the sp_video_sound preference in
     * addVoiceIcon, and toggled by the voice icon.
     */
    private boolean mIsOpenVoice;
    private ImageView mVoiceIcon;
    private ImageView mVoicePrompt;
    /**
     * Reused buffer for the voice icon's screen coordinates in isInVoiceIcon.
     */
    private int[] mVoiceLocation = new int[2];
    /**
     * Host-supplied flag set by setHostStateData. The default -1 counts as visible, and only 0
     * blocks autoplay.
     */
    private int visibleForUser = -1; // 0 表示对用户不可见
    /**
     * Set only by recycleTrdPlayerView. The start poll, the progress poll and the delayed
     * visibility check test it and stop.
     */
    private boolean  destory =false;
    /**
     * Attach state recorded by this class; hasAttached uses it below API 19, where
     * isAttachedToWindow is not available.
     */
    private boolean isAttached = false ;
    /**
     * Becomes true on the first third-party render start. Until then, deferred seeks are parked in
     * renderStartSeekTo.
     */
    private boolean renderStart = false;
    /**
     * Pending seek target in milliseconds; -1 means none. onMediaRenderingStart applies and clears
     * it.
     */
    private int renderStartSeekTo = -1;

    /**
     * Third-party position captured by killPlayback just before it stops playback. onStopPlayback
     * uses it to tell a mid-video stop from a stop at the start or end.
     */
    private long stopPos = 0;

    public PlayerDeck(@NonNull Context context) {
        super(context);
        init(false);
    }

    public PlayerDeck(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public PlayerDeck(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(false);
    }

    public PlayerDeck(@NonNull Context context, boolean filled) {
        super(context);
        init(filled);
    }

    /**
     * mAdsObject must be assigned before init, because init reads it for reports, duration and
     * backend choice. The other constructors leave it null, so init takes the internalInit path.
     */
    public PlayerDeck(@NonNull Context context, boolean filled, AdsObject adsObject) {
        super(context);
        mAdsObject = adsObject;
        init(filled);
    }

    @Override
    public void addMediaStateChangeListener(MediaStateChangeListener listener) {}

    @Override
    public void removeMediaStateChangeListener(MediaStateChangeListener listener) {}

    @Override
    public void onGlobalLayout() {
        LogMan.d("PlayerDeck", "onGlobalLayout, view=" + toString());
    }

    /**
     * With the internal player the listener goes to MPlayerView. Otherwise it is kept in the local
     * list, which rejects duplicates, and callBackVideoPosition feeds it from the third-party
     * progress tracker.
     */
    public void addOnVideoPlayingListener(OnVideoPlayingListener l) {
        if (mPlayerView != null) {
            mPlayerView.addOnVideoPlayingListener(l);
        } else if(!onVideoPlayingListeners.contains(l)){
            onVideoPlayingListeners.add(l);
        }
    }

    /**
     * Mirrors addOnVideoPlayingListener: the listener is removed from whichever side received it,
     * based on whether mPlayerView exists now.
     */
    public void unregistVideoPlayingListener(OnVideoPlayingListener l) {
        if (mPlayerView != null) {
            mPlayerView.unregistVideoPlayingListener(l);
        }else{
            onVideoPlayingListeners.remove(l);
        }
    }

    /**
     * The listener is stored as well as forwarded, because the third-party completion path calls
     * onVideoFinishListener directly.
     */
    public void setOnVideoFinishListener(OnVideoFinishListener l) {
        onVideoFinishListener = l;
        if (mPlayerView != null) {
            mPlayerView.setOnVideoFinishListener(l);
        }
    }

    /**
     * Takes effect only if it runs before addEndView, and addEndView runs from init inside the
     * constructor.
     */
    public void setNeedEndView(boolean needEndView) {
        this.mNeedEndView = needEndView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The clkmagic report fires on ACTION_DOWN only after playback has completed once,
            // since only the completion paths set mShouldReportClkMagic.
            if (event.getAction() == MotionEvent.ACTION_DOWN && mAdsObject != null && mShouldReportClkMagic) {
                Map<String, String> extra = new TreeMap<>();
                extra.put("t", "clkmagic");
                extra.put("op1", CLICK_ON_PLAYER_DECK);
                NetUtils.AsyncRcvReport(getContext(), mAdsObject, extra);
            }
            // This block runs for every motion action, not just ACTION_DOWN. Without an ad object,
            // or with feature 325, whichever backend is idle is started, so a tap on a stopped
            // video starts it.
            if (mAdsObject == null || mAdsObject.hasExpFeature("325")) {
                if (mPlayerView != null && !mPlayerView.isPlaying()) {
                    mPlayerView.start(2);
                } else if (mTrdPlayerView != null && !mTrdPlayerView.isPlaying()) {
                    mTrdPlayerType = 2;
                    // The third-party backend is reported as a type-2 start before playback
                    // begins, the same sequence startPlay(2) uses.
                    mVideoReporter.reportStart((int) (mDuration / 1000), 1, mTrdPlayerType);
                    trdPlayerViewStartPlayback();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_onTouchEvent", e);
        }
        // The super call still runs, so the click listener installed in init handles the tap after
        // any start above.
        return super.onTouchEvent(event);
    }

    private boolean isInciteEndViewVisible() {
        // The end view counts only if it is the incentive variant and is currently visible.
        return mEndView != null && mEndView.getVisibility() == View.VISIBLE && mEndView instanceof InciteVideoEndView;
    }

    private boolean isPlayIconViewVisible() {
        // Requires feature 323 without 310. addVoiceIcon appends 323 to feature_id before
        // addPlayIcon runs, and addPlayIcon then makes this icon start playback on click.
        return mPlayIconView != null && mPlayIconView.getVisibility() == View.VISIBLE && mAdsObject.getExpFeature().contains("323") && !mAdsObject.getExpFeature().contains("310");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The voice icon is hit-tested first so that its taps can go to the icon even while the
        // third-party player is intercepting.
        boolean isInVoiceICon = isInVoiceIcon(ev);
        //PlayIcon 或 EndView 可见时, 交给它们处理MotionEvent
        if (!isPlayIconViewVisible() && !isInciteEndViewVisible() && mTrdPlayerView != null && mTrdPlayerViewClient != null && !isInVoiceICon && ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogMan.crap(this, "TrdPlayerView currently present, overriding click event");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Compares raw screen coordinates with the icon's on-screen bounds. For example, an icon at
     * (900,1500) that is 114 px square covers x 900..1013 and y 1500..1613, so a touch at
     * (950,1550) is inside. Rect.contains excludes the right and bottom edges.
     */
    private boolean isInVoiceIcon(MotionEvent ev){
        if(mVoiceIcon!=null ){
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();

            mVoiceIcon.getLocationOnScreen(mVoiceLocation);
            Rect rect = new Rect(mVoiceLocation[0],mVoiceLocation[1],
                    mVoiceLocation[0] + mVoiceIcon.getWidth(), mVoiceLocation[1] + mVoiceIcon.getHeight());
            return rect.contains(x,y);
        }
        return false;
    }

    public void setIfMonitorDetach(boolean on) {
    }

    /**
     * Returns null when either argument is null. The layout only supplies the Context; the new
     * deck is not added to it.
     */
    public static PlayerDeck generator(LinearLayout linearLayout, AdsObject adsObject, boolean filled) {
        if (linearLayout != null && adsObject != null) {
            PlayerDeck deck = new PlayerDeck(linearLayout.getContext(), filled, adsObject);
            adsObject.getInteractionType();
            return deck;
        }
        return null;
    }

    protected void init(boolean filled) {
        // The init trace is reported first, with mAdsObject still null for constructors that do
        // not take an ad.
        VideoTraceReportHelper.reportInit(getContext(), mAdsObject, false);
        mPlayerDeckBornTime = System.currentTimeMillis();
        // The screen listener is created here, but it is started only in onAttachedToWindow and
        // stopped in onDetachedFromWindow.
        screenListener = new ScreenListener(getContext());
        mVideoReporter = new VideoReportHelper(mAdsObject);
        // The play icon must exist before either backend setup, because addPlayIcon and the
        // overlay callbacks use mPlayIconView.
        initPlayIcon();
        if (mAdsObject != null) {
            try {
                // Converts the material's seconds to milliseconds, so 30 becomes 30000. On
                // NoSuchMaterialException, mDuration stays -1.
                mDuration = mAdsObject.getNativeMaterial().duration * 1000;
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
            }
        }
        long initPlayerTime = System.currentTimeMillis();
        // Short-circuit order: without an ad, or without feature 324, the third-party attempt is
        // skipped. If thirdPartyInit returns false, it has added no child views, so internalInit
        // builds the whole stack without duplicates.
        if (mAdsObject == null || !mAdsObject.getExpFeature().contains("324") || !thirdPartyInit(filled)) {
            internalInit(filled);
        }
        if (mAdsObject != null)
            mAdsObject.setInitPlayerTime(System.currentTimeMillis() - initPlayerTime);
        // Runs after onTouchEvent has handled the tap. It routes the click by ad kind and feature
        // flags. Any exception is reported and swallowed, so a failed route leaves playback
        // untouched.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mAdsObject != null) {
                        VideoTraceReportHelper.reportBlankClick(getContext(), mAdsObject, "List");
                        VideoTraceReportHelper.reportPlayTime(getContext(), mAdsObject);
                        // Incentive videos hand the whole click to the ad object; no click report
                        // is sent from this branch.
                        if (mAdsObject.isInciteVideo()) {
                            mAdsObject.doInciteVideoClick(getContext());
                        } else if (mAdsObject.hasExpFeature("100076")) {
                            if (isPlaying()) {
                                stop();
                            } else {
                                start();
                            }
                        } else {
                            mAdsObject.onClickedReport();
                            // Interaction type 2 is routed by feature: 100077 tries a deeplink and
                            // then a download, 100117 tries a deeplink, then the h5 page, then the
                            // full-screen page, and the default branch tries the h5 page and then
                            // the full-screen page.
                            if (mAdsObject.getInteractionType() == 2) {
                                if (mAdsObject.hasExpFeature("100077")) {
                                    if (mAdsObject.handleDeeplink(getContext())) {
                                        //do noting
                                    } else {
                                        // A download starts only if initDman returns a manager for
                                        // the material's c_url. Progress goes to the banner's
                                        // DownloadBar when there is one, or to a new unattached
                                        // bar.
                                        DownloadMan mDman = mAdsObject.initDman(getContext(), mAdsObject.native_material.c_url);
                                        DownloadBar mDownloadBar = getDownloadBar();
                                        if (mDman != null) {
                                            mAdsObject.doStartDownload(v, mDownloadBar);
                                        }
                                    }

                                } else if (mAdsObject.hasExpFeature("100117")) {
                                    if (mAdsObject.handleDeeplink(getContext())) {
                                        //do noting
                                    } else if (!TextUtils.isEmpty(mAdsObject.native_material.h5_url)) {
                                        mAdsObject.doJumpSurfing(getContext(), null, mAdsObject.native_material.h5_url);
                                    } else {
                                        mAdsObject.jumpToFullScreenPage(getContext());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(mAdsObject.native_material.h5_url)) {
                                        mAdsObject.doJumpSurfing(getContext(), null, mAdsObject.native_material.h5_url);
                                    } else {
                                        mAdsObject.jumpToFullScreenPage(getContext());

                                    }
                                }
                            } else {

                                // Other interaction types try a deeplink first. When a wx_name or
                                // wx_name_site stash is present and feature 100084 is set, they
                                // open InciteADActivity; otherwise they open the h5 page.
                                if (mAdsObject.handleDeeplink(getContext())) {
                                    //do noting
                                } else if ((!TextUtils.isEmpty(mAdsObject.getStash("wx_name", ""))
                                        || !TextUtils.isEmpty(mAdsObject.getStash("wx_name_site", "")))
                                        && mAdsObject.hasExpFeature("100084")) {
                                    // The ad is serialized to JSON and passed as an extra so that
                                    // the activity can rebuild it.
                                    String ad_json = mAdsObject.marshal().toString();
                                    Context context = getContext();
                                    Intent intent = new Intent(context, InciteADActivity.class);
                                    intent.putExtra("adslotid", mAdsObject.getAdslotId());
                                    intent.putExtra("award_type", "incite_video_page");
                                    intent.putExtra("ad_json", ad_json);
                                    intent.putExtra("award_count", mAdsObject.native_material.lp_inspire_coin);
                                    intent.putExtra("coin_type", 0);
                                    intent.putExtra("incite_video_scene", "fans_video");
                                    // The member id is read from host-provided values and cast to
                                    // String. A value of another type would throw, which the catch
                                    // below reports.
                                    intent.putExtra("qk_user_id", (String) Stabber.getQukanValue(getContext(), "member_id"));
                                    intent.putExtra("resource_type", 15);
                                    ICliUtils.startActivity(context, intent);
                                } else {
                                    mAdsObject.doJumpSurfing(getContext(), null, mAdsObject.native_material.h5_url);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_PlayerDeck_onClick", e.getMessage(), e);
                }
            }
        });
    }

    private DownloadBar getDownloadBar() {
        DownloadBar mDownloadBar;
        // Reuses the download bar of the enclosing ADBanner when one exists. Otherwise it builds a
        // fresh bar that is not attached to any layout.
        ADBanner mAdBanner = AdsObjectHelper.getADBanner(this);
        if (mAdBanner != null) {
            mDownloadBar = AdsObjectHelper.getDownloadBar(mAdBanner);
            if (mDownloadBar == null) {
                mDownloadBar = new DownloadBar(getContext(), mAdsObject);
            }
        } else {
            mDownloadBar = new DownloadBar(getContext(), mAdsObject);
        }
        return mDownloadBar;
    }

    public void initPlayIcon() {
        // Default icon size is 62 dp, for example 186 px at density 3. Mode 2 overrides this to
        // fill the deck.
        int size = ICliUtils.PixelUtils.dp2px(getContext(), 62);
        switch (mPlayIconMode) {
            case -1:
                // Mode -1 uses a plain transparent View, so mPlayIcon stays null and the view is
                // not clickable unless addPlayIcon later sets a listener.
                mPlayIconView = new View(getContext());//用一个透明的view不消费事件
                break;
            case 0:
                mPlayIcon = new PlayIcon(getContext());
                mPlayIconView = (View) mPlayIcon;
                break;
            case 2:
                mPlayIcon = new PlaySplashView(getContext());
                mPlayIconView = (View) mPlayIcon;
                size = LayoutParams.MATCH_PARENT;
                break;
            default:
                mPlayIcon = new PlayIcon2(getContext());
                mPlayIconView = (View) mPlayIcon;
                break;
        }
        // All modes are centred; only mode 2 fills the deck because it uses MATCH_PARENT for both
        // dimensions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        mPlayIconView.setLayoutParams(lp);
    }

    /**
     * Builds the "AdVideoView" component through ComponentsAdapter. It returns null when there is
     * no adapter, when construction yields nothing, or on any throwable, which is reported; the
     * caller then falls back to the internal player.
     */
    private TrdPlayerView initTrdPlayerView() {
        try {
            ComponentsAdapter adapter = ComponentsAdapter.getInstance();
            if (adapter == null) {
                return null;
            }
            TrdPlayerView trdPlayerView = (TrdPlayerView) adapter.newComponentsInstance("AdVideoView", getContext());
            if (trdPlayerView == null) {
                LogMan.crap(PlayerDeck.class, "Got component but cannot make trdplayerview constructed!");
            }
            if (trdPlayerView != null) {
                // The command is sent only to a constructed view, right after creation and before
                // any client is attached.
                trdPlayerView.evaluateCommand("QkmSetVerion", 15);
            }
            return trdPlayerView;
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_initTrdPlayerView", e);
            return null;
        }
    }

    private void initTrdPlayerViewClient(final TrdPlayerView trdPlayerView, final boolean filled) {
        // The client subclass turns third-party callbacks into overlay changes, listener calls and
        // reports. Several callbacks post work with View.post so that it runs on the UI thread.
        mTrdPlayerViewClient = new TrdPlayerViewClient(trdPlayerView, mAdsObject) {
            @Override
            public void onStartsPlayback(TrdPlayerView client, Bundle trdExtra) {
                // A start is reported only after the player reports a positive position. While an
                // earlier poll is still counting (postCount above zero), repeated start callbacks
                // post nothing new.
                if (postCount <= 0) {
                    //等待播放位置有效后再回调开始
                    post(new Runnable() {
                        // Per-poll counter for seeks back to 0. The 25th reading at the end resets
                        // it without seeking, so at most 24 seeks happen.
                        int seekCount = 0;
                        @Override
                        public void run() {
                            if (!destory) {
                                if (client.getCurrentPosition() > 0) {
                                    postCount = 0;
                                    // Whole seconds are compared with the material duration. With
                                    // a 15 s video, 3000 ms gives 3 and starts normally, while
                                    // 15200 ms gives 15, which is not below 15, so the player
                                    // seeks to 0 and checks again after 100 ms.
                                    if ((client.getCurrentPosition() / 1000) < mAdsObject.native_material.duration) {
                                        seekCount = 0;
                                        splashImageCallStart();
                                        if (mVideoPlayListener != null)
                                            mVideoPlayListener.onPlayStart();
                                        // Starts the single per-deck progress tracker. It records
                                        // play time, can force completion, and feeds the
                                        // early-position listeners.
                                        startAdsObjectHelperRunnable(client);
                                    } else {
                                        //位置已到结尾时跳回开头重试，最多25次
                                        ++seekCount;
                                        if (seekCount < 25) {
                                            client.seekTo(0);
                                            postDelayed(this, 100);
                                        } else {
                                            seekCount = 0;
                                        }
                                    }
                                } else {
                                    // A position of zero or less means playback has not really
                                    // begun. The check repeats every 200 ms and gives up silently
                                    // after 25 polls, so no start is ever reported for that
                                    // attempt.
                                    ++postCount;
                                    if (postCount < 25) {
                                        postDelayed(this, 200);
                                    } else {
                                        postCount = 0;
                                    }
                                }
                            }
                        }});
                    LogMan.crap(PlayerDeck.this, "trdPlayerView onStartsPlayback");
                }
            }

            @Override
            public void onPausePlayback(TrdPlayerView client, Bundle trdExtra) {
                // A third-party pause maps to the splash onPause, which shows the play icon again,
                // and to onPlayStop.
                splashImageCallPause();
                if (mVideoPlayListener != null)
                    mVideoPlayListener.onPlayStop();
            }

            @Override
            public void onStopPlayback(TrdPlayerView client, Bundle trdExtra) {
                //只在非起始、非结尾位置停止时回调
                if (stopPos / 1000 != mAdsObject.native_material.duration && stopPos != 0) {
                    splashImageCallStop();
                    if (mVideoPlayListener != null)
                        mVideoPlayListener.onPlayStop();
                }
                LogMan.crap(PlayerDeck.this, "trdPlayerView onStopPlayback:" + trdExtra);
            }

            @Override
            public void onCompletePlayback(TrdPlayerView client, Bundle trdExtra) {
                super.onCompletePlayback(client, trdExtra);
                if (mVideoPlayListener != null)
                    mVideoPlayListener.onPlayEnd();
                // The end handling is posted so that the overlay and end view changes run on the
                // UI thread. The completion report below runs at once.
                Runnable mAction = new ICliUtils.SafeRunnable() {
                    @Override
                    public void Run() {
                        // Feature 319 loops the video by restarting it as type 1. Otherwise the
                        // deck reports play time, shows the finish state, releases audio focus,
                        // enables click reports, shows the end view and calls the finish listener.
                        if (mAdsObject != null && mAdsObject.getExpFeature().contains("319")) {
                            mTrdPlayerType = 1;
                            trdPlayerViewStartPlayback();
                        } else {
                            reportPlayTime();
                            splashImageCallFinish();
                            abandonAudioFocus();
                            mShouldReportClkMagic = true;//播放完毕才上报
                            mEndView.show();
                            if (onVideoFinishListener != null) {
                                onVideoFinishListener.onFinish();
                            }
                        }
                        setIfMonitorDetach(false);
                    }
                };
                post(mAction);
                // isFinishReported lets completion be reported once per deck, even across loop
                // restarts or a forced completion from the progress tracker.
                if (mAdsObject != null && !isFinishReported) {
                    VideoTraceReportHelper.reportVideoComplete(getContext(), mAdsObject);
                    isFinishReported = true;
                    mVideoReporter.reportComplete((int) (mDuration / 1000), 1, mTrdPlayerType);
                }
            }

            @Override
            public void onErrorPlayback(TrdPlayerView client, String err, Bundle trdExtra) {
                // The error is reported twice with the same player headers; the second call passes
                // an extra true flag.
                super.onErrorPlayback(client, err, trdExtra);
                LogMan.crap(PlayerDeck.this, "trdPlayerView onErrorPlayback, errorMsg=" + err + "bundle=" + trdExtra);
                if (mVideoPlayListener != null)
                    mVideoPlayListener.onPlayError();
                Map<String, String> trdVideoPlayerHeader = VideoTraceReportHelper.getTrdVideoPlayerHeader(client);
                VideoTraceReportHelper.reportVideoError(getContext(), mAdsObject, err, trdVideoPlayerHeader);
                VideoTraceReportHelper.reportVideoError(getContext(), mAdsObject, err, true, trdVideoPlayerHeader);
            }

            @Override
            public void onMediaRenderingStart(TrdPlayerView client, Bundle trdExtra) {
                LogMan.crap(PlayerDeck.this, "trdPlayerView onMediaRenderingStart, bundle=" + trdExtra);
                // renderStart is set before the pending seek is flushed. Otherwise seekTo would
                // route back into trdPlayerViewSeekTo and park the position again instead of
                // seeking.
                renderStart = true;
                if (renderStartSeekTo >= 0) {
                    seekTo(renderStartSeekTo);
                    renderStartSeekTo = -1;
                }
                // The voice prompt is scheduled on every render start. It shows only while muted
                // and only when a prompt view exists.
                startVoicePromptAnimator();
                Map<String, String> trdVideoPlayerHeader = VideoTraceReportHelper.getTrdVideoPlayerHeader(client);
                VideoTraceReportHelper.reportVideoPrepareTime(getContext(), mAdsObject, false, trdVideoPlayerHeader);
                // The start report and hiding of the play icon are posted so that they run on the
                // UI thread after this callback returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoReporter.reportStart((int) (mDuration / 1000), 1, mTrdPlayerType);
                        mPlayIconView.setVisibility(View.INVISIBLE);
                    }
                });
                // One-second ticker that reports exposure and progress while the player is
                // playing. It stops rescheduling as soon as isPlaying is false, and a new render
                // start begins a new ticker.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (client != null && mAdsObject != null) {
                                int pos = (int) client.getCurrentPosition();
                                // Positions are sent in whole seconds, so 4300 ms is reported as
                                // 4.
                                mAdsObject.onScaleShowedReportURL(pos / 1000);
                                mAdsObject.onVideoExposeReport(client, mTrdPlayerType);
                                mVideoReporter.reportNum((int) (mDuration / 1000), mTrdPlayerType, pos / 1000);
                                if (client.isPlaying()) {
                                    postDelayed(this, 1000);
                                }
                                LogMan.crap("PlayerDeck", "ticking, position=" + pos / 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BugMan.asyncReportException(this, "exp_PlayerDeck_onMediaRenderingStart", e);
                        }
                    }
                });
            }

            @Override
            public void onMediaRenderingStop(TrdPlayerView client, Bundle trdExtra) {
                LogMan.crap(PlayerDeck.this, "trdPlayerView onMediaRenderingStop, bundle=" + trdExtra);
                // Each render stop is reported as a pause with the duration in seconds.
                mVideoReporter.reportPause((int) (mDuration / 1000), mTrdPlayerType);
            }

            @Override
            public void onPlaybackStepping(TrdPlayerView client, long currentPoint, long duration, Bundle trdExtra) {
                super.onPlaybackStepping(client, currentPoint, duration, trdExtra);
                LogMan.crap(PlayerDeck.this, "trdPlayerView onPlaybackStepping, " +
                        "steppingTime=" + currentPoint + ", totalTime=" + duration + ", bundle=" + trdExtra);

            }

            @Override
            public void onPlayerVisibilitySwitching(TrdPlayerView client, int switchTo) {
                LogMan.crap(PlayerDeck.this, "visibility changed to " + switchTo + " (via listener)");
                // GONE is mapped to INVISIBLE so the player keeps its layout size. Values other
                // than the three visibility constants are ignored.
                switch (switchTo) {
                    case VISIBLE:
                        client.setVisibility(View.VISIBLE);
                        break;
                    case INVISIBLE:
                    case GONE:
                        client.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
    }

    private boolean thirdPartyInit(boolean filled) {
        // With VideoManager enabled, the player is taken from its pool; the material url is passed
        // when preload is enabled. Without VideoManager, a fresh component view is built.
        if (mAdsObject.isEnableVideoManager()) {
            try {
                if (mAdsObject.isEnableVideoPreload()) {
                    mTrdPlayerView = VideoManager.getInstance().getAvailablePlayerFromList(getContext(), mAdsObject.getNativeMaterial().url);
                } else {
                    mTrdPlayerView = VideoManager.getInstance().getAvailablePlayerFromList(getContext());
                }
            } catch (NoSuchMaterialException e) {
                // When the material lookup fails, the pool is still asked for a player, just
                // without a url.
                e.printStackTrace();
                mTrdPlayerView = VideoManager.getInstance().getAvailablePlayerFromList(getContext());
            }
        } else {
            mTrdPlayerView = initTrdPlayerView();
        }
        // A null player here means neither source produced one, and returning false sends init to
        // internalInit.
        if (mTrdPlayerView != null) {
            try {
                initTrdPlayerViewClient(mTrdPlayerView, filled);
            } catch (Throwable e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_PlayerDeck_thirdPartyInit", e);
                // When client setup fails, the player is taken out of the pool if it came from
                // there, recycled and dropped. No child views have been added yet, so the internal
                // fallback starts from an empty deck.
                try {
                    if (mAdsObject.isEnableVideoManager()) {
                        VideoManager.getInstance().removeTrdPlayerView(mTrdPlayerView, false);
                    }
                    mTrdPlayerView.recycle();
                    mTrdPlayerView = null;
                } catch (Throwable e_) {
                    e_.printStackTrace();
                    BugMan.asyncReportException(PlayerDeck.class, "exp_PlayerDeck_thirdPartyInit2", e_);
                }
                return false;
            }
            // Builds the same overlay stack as internalInit, in the same order, but without the
            // progress bar.
            addPlayerView(mTrdPlayerView);
            initPreview();
            if(isAddVoiceIcon()) {
                addVoiceIcon();
            }
            addPlayIcon(new PlayerCallBack.CallStart() {
                            @Override
                            public void callStart() {
                                startPlay(2);
                            }
                        });
            addEndView();
            // The player's own progress controls are hidden.
            mTrdPlayerView.toggleProgressController(false);
            return true;
        }
        return false;
    }

    private boolean isAddVoiceIcon(){
        // Either flag enables the voice icon; 100051 also makes sound-on the default.
        return mAdsObject != null && (mAdsObject.hasExpFeature("100051") || mAdsObject.hasExpFeature("100050"));
    }

    /**
     * Kept so that onDetachedFromWindow can cancel a prompt that has not started yet. Each call to
     * startVoicePromptAnimator replaces it.
     */
    private Runnable promptAnimatorRunnable;
    private void startVoicePromptAnimator(){
        // Runs only while muted and only when addVoiceIcon created the prompt.
        if(mVoicePrompt!=null && !mIsOpenVoice){
            promptAnimatorRunnable = new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator alpha1 = ObjectAnimator.ofFloat(mVoicePrompt,"alpha",0,1);
                    alpha1.setDuration(300);
                    // Fades in over 300 ms, slides between -16 and 0 px three times because a
                    // repeat count of 2 means three runs of 1500 ms, then fades out over 300 ms:
                    // 5100 ms in total, starting 3 s after the call.
                    ObjectAnimator translationAnim = ObjectAnimator.ofFloat(mVoicePrompt, "translationX", -16, 0, -16);
                    translationAnim.setDuration(1500);
                    translationAnim.setRepeatCount(2);
                    translationAnim.setRepeatMode(ObjectAnimator.RESTART);
                    ObjectAnimator alpha2 = ObjectAnimator.ofFloat(mVoicePrompt,"alpha",1,0);
                    alpha2.setDuration(300);
                    AnimatorSet set = new AnimatorSet();
                    set.playSequentially(alpha1, translationAnim, alpha2);
                    set.start();
                }
            };
            HandlerUtil.getMainHandler().postDelayed(promptAnimatorRunnable,3000);
        }
    }

    protected void addVoiceIcon(){
        int size;
        mVoiceIcon = new ImageView(getContext());
        // A 38 dp icon sits at the bottom right with 8 dp margins. The prompt is placed just to
        // its left by adding the icon size to its right margin.
        size = ICliUtils.PixelUtils.dp2px(getContext(), 38);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size ,size);
        lp.gravity = Gravity.RIGHT |Gravity.BOTTOM;
        lp.bottomMargin = ICliUtils.PixelUtils.dp2px(getContext(),8);
        lp.rightMargin = ICliUtils.PixelUtils.dp2px(getContext() ,8);
        addView(mVoiceIcon,lp);
        if (mAdsObject != null) {
            // Appending 323 here happens before addPlayIcon in both init paths, so the play icon's
            // click listener depends on whether a voice icon was added.
            mAdsObject.feature_id += ",323";
            boolean isOpen = false;
            if (mAdsObject.hasExpFeature("100051")) {
                isOpen = true;
            }
            // This static field is shared by every deck in the process. The first deck that adds a
            // voice icon fixes the mode, and with 100067 it also resets sound to on.
            if (gIsOpenVoiceLife == OPEN_VOICE_NOT_SET) {
                if (mAdsObject.hasExpFeature("100067")) {
                    gIsOpenVoiceLife = OPEN_VOICE_IN_APPLICATION_LIFE;
                    resetVideoSound(new Date());
                } else {
                    gIsOpenVoiceLife = OPEN_VOICE_OUT_APPLICATION_LIFE;
                }
            }
            if (mAdsObject.hasExpFeature("100068")) {
                Date currentTime = new Date();
                String resetTime = UniBundle.getString("sp_video_sound_reset_time", "");
                String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
                // Feature 100068 runs a daily reset. For example, with videoVoiceOpenTime 8: a
                // first run at 06:00 on day D with no stored date stores D-1 and sound on. A run
                // at 09:00 on D sees D-1 differ from D with 9 ≥ 8, so it stores D and sound on.
                // Later runs on D do not reset, so a user's mute lasts until the next day's
                // opening hour.
                if(TextUtils.isEmpty(resetTime) && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < GlobalConfig.getInstance().videoVoiceOpenTime){
                    //未记录过且未到开启时间，记为前一天已重置
                    resetVideoSound(new Date(System.currentTimeMillis() - 86400000L));
                }else if(!TextUtils.equals(nowTime,resetTime) && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= GlobalConfig.getInstance().videoVoiceOpenTime){
                    resetVideoSound(currentTime);
                }
            }
            // The stored preference wins over the feature default; isOpen applies only when
            // nothing is stored yet.
            mIsOpenVoice = UniBundle.getBoolean("sp_video_sound", isOpen);
            if(mIsOpenVoice) {
                ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_open.png").into(mVoiceIcon);
            }else {
                ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_close.png").into(mVoiceIcon);
            }
            mVoicePrompt = new ImageView(getContext());
            int promptWidth = ICliUtils.PixelUtils.dp2px(getContext(), 179);
            int promptHeight = ICliUtils.PixelUtils.dp2px(getContext(), 32);
            mVoicePrompt.setAlpha(0f);
            FrameLayout.LayoutParams pLp = new FrameLayout.LayoutParams(promptWidth,promptHeight);
            pLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            pLp.bottomMargin = ICliUtils.PixelUtils.dp2px(getContext(),10);
            pLp.rightMargin = ICliUtils.PixelUtils.dp2px(getContext(),8) + size;
            addView(mVoicePrompt,pLp);
            ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_float.png").into(mVoicePrompt);
        }
        // Each tap flips sound on or off, swaps the icon image, applies the change through
        // setMute, saves it for later decks and reports MUTE or UNMUTE.
        mVoiceIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> extra = new ICliUtils.MapFactory<String, String>().append
                        ("op1",VideoTraceReportHelper.VOICE_ICON_CLICK).getMap();
                if (mIsOpenVoice) {
                    ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_close.png").into(mVoiceIcon);
                    mIsOpenVoice = false;
                    extra.put("opt_action", "MUTE");
                } else {
                    ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_open.png").into(mVoiceIcon);
                    mIsOpenVoice = true;
                    extra.put("opt_action", "UNMUTE");
                }
                setMute(!mIsOpenVoice);
                UniBundle.putBoolean("sp_video_sound",mIsOpenVoice);
                VideoTraceReportHelper.reportEvent(getContext(), mAdsObject, extra);
            }
        });
    }

    public static final int OPEN_VOICE_NOT_SET = -1;
    public static final int OPEN_VOICE_IN_APPLICATION_LIFE = 1;
    public static final int OPEN_VOICE_OUT_APPLICATION_LIFE = 2;
    /**
     * Public and static, so it persists for the process lifetime. Only the NOT_SET check in
     * addVoiceIcon reads it here.
     */
    public static int gIsOpenVoiceLife = OPEN_VOICE_NOT_SET;

    private void resetVideoSound(Date currentTime){
        // Every reset turns sound on and records the reset date as yyyy-MM-dd in the default time
        // zone; addVoiceIcon compares that string with today's.
        UniBundle.putBoolean("sp_video_sound",true);
        String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
        UniBundle.putString("sp_video_sound_reset_time",nowTime);
    }

    private void addPlayIcon(final PlayerCallBack.CallStart callStart) {
        // Feature 310 suppresses the play icon entirely. The view is then never added, but
        // mPlayIconView still exists, so visibility calls on it have no effect on screen.
        if (!mAdsObject.getExpFeature().contains("310")) {
            try {
                if(mPlayIcon != null) {
                    // Shows the material duration in seconds on the icon. A missing material is
                    // printed and ignored.
                    mPlayIcon.setTime(mAdsObject.getNativeMaterial().duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    addView(mPlayIconView);
                }
            };
            // Feature 322 delays adding the icon by 2 s; otherwise it is added immediately, above
            // the views already present.
            if (mAdsObject.getExpFeature().contains("322")) {
                postDelayed(runnable, 2000);
            } else {
                runnable.run();
            }
            if(mAdsObject.getExpFeature().contains("323")){
                // Under feature 323, tapping the icon calls the supplied callback, and both init
                // paths pass one that runs startPlay(2).
                mPlayIconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callStart.callStart();
                    }
                });
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void addPlayerView(View v) {
        // The player is added first and fills the deck, so FrameLayout draws every later overlay
        // above it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        v.setLayoutParams(lp);
        addView(v);
    }

    @SuppressWarnings("SameParameterValue")
    private void internalInit(boolean filled) {
        // Child order sets the drawing order: player, preview, voice icon and prompt, play icon,
        // end view, then the progress bar.
        mPlayerView = new MPlayerView(getContext(), mAdsObject);
        addPlayerView(mPlayerView);
        initPreview();
        if(isAddVoiceIcon()) {
            addVoiceIcon();
        }
        addPlayIcon(new PlayerCallBack.CallStart() {
                            @Override
                            public void callStart() {
                                startPlay(2);
                            }
                        });
        addEndView();
        // showVideoProgress is read here during construction. A later showVideoProgress(true) adds
        // no bar, and startVideoProgress then skips its updates because mInciteProgress is null.
        if (showVideoProgress) {
            addProgressView();
        }
        setMPlayerViewEventListener(mPlayerView, filled);
    }

    private boolean showVideoProgress = false;
    private InciteProgress mInciteProgress;

    public void showVideoProgress(boolean show) {
        showVideoProgress = show;
    }

    private void addProgressView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(getContext(), 6));
        lp.gravity = Gravity.BOTTOM;

        // A 6 dp bar across the bottom edge, updated by startVideoProgress.
        mInciteProgress = new InciteProgress(getContext());
        mInciteProgress.setVideoProgress();
        addView(mInciteProgress, lp);

    }

    private void addEndView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The style must be set before init runs; the incentive variant also receives this deck.
        if (endViewStyle != null && endViewStyle.equals("incitevideoendview1")) {
            mEndView = new InciteVideoEndView(getContext(), mAdsObject, "List");
            ((InciteVideoEndView) mEndView).setPlayerDeck(this);
        } else {
            mEndView = new VideoEndView(getContext(), mAdsObject, "List");
        }
        // INVISIBLE rather than GONE keeps the end view laid out, so show() only needs to change
        // its visibility.
        mEndView.setVisibility(View.INVISIBLE);

        if (mNeedEndView)
            addView(mEndView, lp);
    }

    private void setMPlayerViewEventListener(MPlayerView mPlayerView, final boolean filled) {
        mPlayerView.setMPlayerViewEventListener(new MPlayerView.MPlayerViewEventListener() {
            @Override
            public void onDurationElapsed(MPlayerView player) {
                if (mVideoPlayListener != null)
                    mVideoPlayListener.onPlayEnd();
                // The end handling is posted so that it runs on the UI thread. Feature 319 loops
                // with reanimate(1); otherwise click reports are enabled and the end view is
                // shown.
                Runnable runnable = new ICliUtils.SafeRunnable() {
                    @Override
                    public void Run() {
                        if (mAdsObject != null && mAdsObject.getExpFeature().contains("319")) {
                            LogMan.i("PlayerDeck", "instance " + Integer.toHexString(hashCode()) + ": " +
                                    "replay on finish, current status=" + (mPlayerView.isPlaying() ? "PLAYING" : "STOPPED"));
                            mPlayerView.reanimate(1);
                        } else {
                            mShouldReportClkMagic = true;//播放完毕才上报
                            mEndView.show();
                        }
                        setIfMonitorDetach(false);
                    }
                };
                post(runnable);
                // The completion trace is reported once per deck, even across loops.
                if (mAdsObject != null && !isFinishReported) {
                    VideoTraceReportHelper.reportVideoComplete(getContext(), mAdsObject);
                    isFinishReported = true;
                }
            }

            @Override
            public void onVideoStalled(MPlayerView player) {
            }

            @Override
            public void onVideoBeginPlaying(MPlayerView player) {
                // The play icon and end view are hidden after a 200 ms delay instead of
                // immediately.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mPlayIconView.setVisibility(View.INVISIBLE);
                        if (mEndView != null) {
                            mEndView.setVisibility(View.INVISIBLE);
                        }
                        setIfMonitorDetach(true);
                    }
                };
                postDelayed(runnable, 200);
                if (showVideoProgress) {
                    startVideoProgress(player);
                }
                if (mVideoPlayListener != null)
                    mVideoPlayListener.onPlayStart();
                startVoicePromptAnimator();
            }
        });
    }

    /**
     * Polls every 200 ms while playing and stops once the player stops or the deck is recycled.
     * The bar gets position divided by duration, so 4500 ms of a 15 s video gives 0.3.
     */
    private void startVideoProgress(final MPlayerView player) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!destory) {
                    try {
                        if (player != null && mInciteProgress != null) {
                            int duration = mAdsObject.getNativeMaterial().duration * 1000;
                            int position = player.getCurrentPosition();
                            float progress = (position * 1.0f) / duration;
                            mInciteProgress.setProgress(progress);

                            if (player.isPlaying()) {
                                postDelayed(this, 200);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BugMan.asyncReportException(this, "exp_PlayerDeck_startVideoProgress", e);
                    }
                }
            }
        });
    }

    @Override
    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        LogMan.crap(this, "dispatchVisibilityChanged ... changedView=" + changedView + ", visibility=" + visibility);
        super.dispatchVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        // isAttached is set before the super call so that hasAttached is already true for any
        // callback during attachment.
        isAttached =true;
        // The attach time becomes opt_atc, measured from the deck's birth time.
        mPlayerAttachTime = System.currentTimeMillis();
        super.onAttachedToWindow();
        setIfMonitorDetach(true);
        // The screen listener and scroll listener registered here are removed in
        // onDetachedFromWindow.
        screenListener.begin(screenStateListener);
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    ScreenListener screenListener;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached  = false;
        mPlayerDetachTime = System.currentTimeMillis();
        // Only a deck with an ad and a backend reports or stops. For example, born at 1000,
        // attached at 1200 and detached at 9200 gives opt_atc 200 and opt_dtc 8200.
        if (mAdsObject != null && (mPlayerView != null || mTrdPlayerView != null)) {
            if (!mPlayerDeckHasGone) {
                Map<String, String> extra = new TreeMap<>();
                extra.put("t", "clkmagic");
                extra.put("op1", PLAYER_DECK_RECYCLED);
                long playPos;
                if (mPlayerView != null) {
                    playPos = mPlayerView.getCurrentPosition();
                } else {
                    playPos = mTrdPlayerView.getCurrentPosition();
                }
                extra.put("op2", String.valueOf(playPos));
                long atc = mPlayerDeckHasGone ? -1 : mPlayerAttachTime - mPlayerDeckBornTime;
                long dtc = mPlayerDeckHasGone ? -1 : mPlayerDetachTime - mPlayerDeckBornTime;
                extra.put("opt_atc", String.valueOf(atc));
                extra.put("opt_dtc", String.valueOf(dtc));
                NetUtils.AsyncRcvReport(getContext(), mAdsObject, extra);
                mPlayerDeckHasGone = true;
            }
            // Playback is stopped on every detach of a deck with an ad and a backend, whether or
            // not the report was already sent.
            killPlayback();
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
        getViewTreeObserver().removeOnScrollChangedListener(this);
        // Cancels a voice prompt animation that has not started yet, so it cannot run after
        // detach.
        if(promptAnimatorRunnable!=null) {
            HandlerUtil.getMainHandler().removeCallbacks(promptAnimatorRunnable);
        }
    }

    /**
     * Turns a visibility constant into text for the log line in onVisibilityChanged; other values
     * give "UNKNOWN".
     */
    private String getvisibility(int v) {
        String strV = "UNKNOWN";
        switch (v) {
            case VISIBLE:
                strV = "VISIBLE";
                break;
            case INVISIBLE:
                strV = "INVISIBLE";
                break;
            case GONE:
                strV = "GONE";
                break;
        }
        return strV;
    }

    private ScreenListener.ScreenStateListener screenStateListener = new ScreenListener.ScreenStateListener() {
        @Override
        public void onScreenOn() {
        }

        @Override
        public void onScreenOff() {
            // Turning the screen off stops playback fully. Pressing home only releases audio
            // focus.
            killPlayback();
        }

        @Override
        public void onUserPresent() {
        }

        @Override
        public void onHomePressed() {
            abandonAudioFocus();
        }
    };

    private void killPlayback() {
        // Synchronized on the deck, the same lock that startAdsObjectHelperRunnable uses.
        synchronized (this) {
            try {
                // The internal player is stopped only if it is playing.
                if (mPlayerView != null && mPlayerView.isPlaying()) {
                    Log.i("MPlayerView", "leave screen, shut down playback");
                    mPlayerView.stopPlayback();
                }
                if (mTrdPlayerView != null) {
                    LogMan.crap(PlayerDeck.this, "leave screen, shut down trdplayerview");
                    // The position must be read before stopPlayback, so that onStopPlayback can
                    // tell a mid-video stop from one at the start or end.
                    stopPos = mTrdPlayerView.getCurrentPosition();//记录下停止时的播放位置
                    mTrdPlayerView.stopPlayback();
                    reportPlayTime();
                }
                // The listener receives onPlayStop on every killPlayback call, even if nothing was
                // playing.
                if (mVideoPlayListener != null)
                    mVideoPlayListener.onPlayStop();
                setIfMonitorDetach(false);
                abandonAudioFocus();
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_PlayerDeck_killPlayback", e);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogMan.d("PlayDeck", "on window focus changed ... view is %s", toString());
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus sends the same single report as detach, with the current time as
        // opt_dtc, and then stops playback.
        if (!hasWindowFocus) {
            if (!mPlayerDeckHasGone) {
                try {
                    long removeWindowTime = System.currentTimeMillis();
                    if (mAdsObject != null && (mPlayerView != null || mTrdPlayerView != null)) {
                        Map<String, String> extra = new TreeMap<>();
                        extra.put("t", "clkmagic");
                        extra.put("op1", PLAYER_DECK_RECYCLED);
                        long playPos;
                        if (mPlayerView != null) {
                            playPos = mPlayerView.getCurrentPosition();
                        } else {
                            playPos = mTrdPlayerView.getCurrentPosition();
                        }
                        extra.put("op2", String.valueOf(playPos));
                        long atc = mPlayerDeckHasGone ? -1 : mPlayerAttachTime - mPlayerDeckBornTime;
                        long dtc = mPlayerDeckHasGone ? -1 : removeWindowTime - mPlayerDeckBornTime;
                        extra.put("opt_atc", String.valueOf(atc));
                        extra.put("opt_dtc", String.valueOf(dtc));
                        NetUtils.AsyncRcvReport(getContext(), mAdsObject, extra);
                        mPlayerDeckHasGone = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_PlayerDeck_onWindowFocusChanged", e);
                }
            }
            killPlayback();
        } else {
            // Regaining focus re-runs the autoplay check for every ad except incentive videos.
            if (!mAdsObject.isInciteVideo()) playWidthPartyVisible();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        Log.i("onVisibilityChanged", "visible = " + (visibility == View.VISIBLE) + " playerdeck = " + hashCode());
        LogMan.crap(this, "visibility=" + getvisibility(visibility) + ", changedView=" + changedView);
        switch (visibility) {
            case VISIBLE: {
                // Autoplay on VISIBLE applies only to the third-party backend and only when this
                // deck's own visibility is VISIBLE, because changedView can be an ancestor.
                if (mTrdPlayerView != null && getVisibility() == VISIBLE) {
                    if (!mAdsObject.isInciteVideo()) {
                        setVideoAutoStart();
                        playWidthPartyVisible();
                    }
                }
                break;
            }

            // Hiding this deck or any ancestor sends the single recycled report and stops either
            // backend.
            case GONE:
            case INVISIBLE:
                if (!mPlayerDeckHasGone) {
                    try {
                        long removeWindowTime = System.currentTimeMillis();
                        if (mAdsObject != null && (mPlayerView != null || mTrdPlayerView != null)) {
                            Map<String, String> extra = new TreeMap<>();
                            extra.put("t", "clkmagic");
                            extra.put("op1", PLAYER_DECK_RECYCLED);
                            long playPos;
                            if (mPlayerView != null) {
                                playPos = mPlayerView.getCurrentPosition();
                            } else {
                                playPos = mTrdPlayerView.getCurrentPosition();
                            }
                            extra.put("op2", String.valueOf(playPos));
                            long atc = mPlayerDeckHasGone ? -1 : mPlayerAttachTime - mPlayerDeckBornTime;
                            long dtc = mPlayerDeckHasGone ? -1 : removeWindowTime - mPlayerDeckBornTime;
                            extra.put("opt_atc", String.valueOf(atc));
                            extra.put("opt_dtc", String.valueOf(dtc));
                            NetUtils.AsyncRcvReport(getContext(), mAdsObject, extra);
                            mPlayerDeckHasGone = true;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        BugMan.asyncReportException(this, "exp_PlayerDeck_onVisibilityChanged", e);
                    }
                }
                killPlayback();
                break;
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Deprecated
    @SuppressWarnings("unused")
    public void setSplashImage() {
    }

    /**
     * 自行设置启动时的splash图,比如广告的封面图
     *
     * @param url 图片地址
     */
    public void setSplashImage(String url) {
        // Loads the image at url and passes it to MPlayerView once ready. With the third-party
        // backend, the loaded bitmap is not used.
        ImageLoader.get().load(url)
                .reportData("opt_adslot_id", mAdsObject.getAdslotId())
                .into(new BitmapCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        if (mPlayerView != null)
                            mPlayerView.setSplashImage(resource);
                    }
                });
    }

    public void setSplashImage(MPlayerView.SplashImageCallback callback) {
        // With the third-party backend, the callback is stored for the splashImageCall* helpers. A
        // later call replaces the callback that initPreview installed.
        if (mPlayerView != null) {
            mPlayerView.setSplashImage(callback);
        } else {
            splashImageCallback = callback;
        }
    }

    public void setVolume(final int volume) {
        if (mPlayerView != null) {
            // After preparation the volume is applied at once. MediaPlayer takes 0.0 to 1.0, so
            // the int values used here, 0 and 1, mean silent and full.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setVolume(volume, volume);
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Before preparation, the prepared player is stored, then audio focus is taken if
                // feature 316 or sound-on applies. Otherwise the volume is applied and focus
                // released.
                mPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        setMediaPlayer(mp);
                        if (mAdsObject.feature_id.contains("316") || mIsOpenVoice) {
                            requestAudioFocus();
                        } else {
                            mp.setVolume(volume, volume);
                            abandonAudioFocus();
                        }
                    }
                });
            }
        } else if (mTrdPlayerView != null) {
            // With feature 316 or sound on, only focus is requested and the volume is left as is.
            // setMute in the mute branch sends QKM_MUTE without calling setVolume again, so there
            // is no recursion.
            if (mAdsObject.feature_id.contains("316") || mIsOpenVoice) {
                requestAudioFocus();
            } else {
                if (volume == 0) {
                    setMute(true);
                    mTrdPlayerView.setVolume(0);
                    abandonAudioFocus();
                } else {
                    mTrdPlayerView.setVolume(volume);
                    requestAudioFocus();
                }
            }
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener mOnPreparedListener) {
        if (mPlayerView != null) {
            mPlayerView.setOnPreparedListener(mOnPreparedListener);
        } else if (mTrdPlayerView != null) {
        }
    }

    public void setOverrideDuration(long overridedDuration) {
        // mDuration is in milliseconds and feeds the second counts in the reports. The third-party
        // client receives the value cast to int.
        mDuration = overridedDuration;
        if (mPlayerView != null) {
            mPlayerView.setOverrideDuration(overridedDuration);
        } else if(mTrdPlayerView != null){
            if(mTrdPlayerViewClient != null){
                mTrdPlayerViewClient.setUserDuration((int) overridedDuration);
            }
        }
    }

    public void setVideoPath(String path) {
        if (mPlayerView != null) {
            mPlayerView.setVideoPath(path);
        } else if (mTrdPlayerView != null) {
            mTrdPlayerView.setVideoPath(path);
        }
    }

    @Deprecated
    public void setVideoAutoStart() {
    }

    public void start() {
        // Ads controlled by the app ignore this call; their playback goes through play() instead.
        if (!mAdsObject.isEnableAppControlVideo()) {
            realPlay();
        }
    }

    private void realPlay() {
        // Starts only when VideoUtils allows autoplay for this ad. Incentive ads also log an
        // auto-play event with the current play time and duration.
        if (VideoUtils.shouldVideoAutoStart(getContext(), mAdsObject)) {
            if (mAdsObject.isInciteVideo()) {
                InciteVideoReportHelper.reportEventWithTime(getContext(), mAdsObject, "VIDEO_AUTO_PLAY", (int) mAdsObject.getPlayTime(), mAdsObject.native_material.duration, "");
            }
            startPlay();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    public void setmPlayIconMode(int mode) {
        mPlayIconMode = mode;
    }

    /**
     * Fed only by callBackVideoPosition. With the internal player, listeners go to MPlayerView
     * instead.
     */
    List<OnVideoPlayingListener> onVideoPlayingListeners = new ArrayList<>();

    private void callBackVideoPosition(long position) {
        // Fires only while a third-party player exists. The tracker posts this call, so listeners
        // run on the UI thread.
        if (onVideoPlayingListeners.size() > 0 && mTrdPlayerView != null) {
            for (int i = 0; i < onVideoPlayingListeners.size(); i++) {
                onVideoPlayingListeners.get(i).onPlaying(position);
            }
        }
    }

    public long getCurrentPosition() {
        // Returns the position in milliseconds from whichever backend exists, or -1 when neither
        // does.
        return mPlayerView != null ? mPlayerView.getCurrentPosition() : mTrdPlayerView != null ? mTrdPlayerView.getCurrentPosition() : -1;
    }

    private void initPreview() {
        // The preview image is created once and reused. Each call reloads the ad's logo url into
        // it.
        if (previewImage == null) {
            previewImage = new ImageView(getContext());
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            previewImage.setLayoutParams(params);
            addView(previewImage);
        }
        ImageLoader.get().load(mAdsObject.getLogoUrl()).reportData("opt_adslot_id", mAdsObject.getAdslotId()).into(previewImage);
        // Maps playback states to overlays. Start and resume hide the preview, end view and play
        // icon; pause shows the play icon; stop shows the preview and play icon; finish shows the
        // preview and end view. mEndView is created later by addEndView, but these callbacks run
        // only once playback events arrive.
        setSplashImage(new MPlayerView.SplashImageCallback() {
            @Override
            public void onStart() {
                if (clickForUnMute) {
                    setMute(false);
                    requestAudioFocus();
                }
                if (previewImage != null) {
                    previewImage.setVisibility(GONE);
                }
                if (mEndView.getVisibility() == VISIBLE) {
                    mEndView.setVisibility(View.INVISIBLE);
                }
                if (mPlayIconView.getVisibility() == VISIBLE) {
                    mPlayIconView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPause() {
                if (mPlayIconView.getVisibility() != VISIBLE) {
                    mPlayIconView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResume() {
                if (previewImage != null) {
                    previewImage.setVisibility(GONE);
                }
                if (mEndView.getVisibility() == VISIBLE) {
                    mEndView.setVisibility(View.INVISIBLE);
                }
                if (mPlayIconView.getVisibility() == VISIBLE) {
                    mPlayIconView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStop() {
                if (previewImage != null) {
                    previewImage.setVisibility(VISIBLE);
                }
                if (mPlayIconView.getVisibility() != VISIBLE) {
                    mPlayIconView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                if (previewImage != null) {
                    previewImage.setVisibility(VISIBLE);
                }
                if (mEndView.getVisibility() != VISIBLE) {
                    mEndView.show();
                }
                if (mPlayIconView.getVisibility() == VISIBLE) {
                    mPlayIconView.setVisibility(View.GONE);
                }
                if (mVideoPlayListener != null)
                    mVideoPlayListener.onPlayEnd();

            }
        });
    }

    public void trdPlayerViewStartPlayback() {
        // && binds tighter than ||, so this returns when the pooled webview player is visible
        // under VideoManager, or when there is no third-party view.
        if (mAdsObject.isEnableVideoManager() && VideoManager.getInstance().isWebviewPlayerVisible()
                || mTrdPlayerView == null) {
            return;
        }
        mTrdPlayerView.startPlayback();
        // 300 ms after starting, VideoManager is asked to seek this deck to any pause time it
        // saved.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoManager.getInstance().seekToPauseTime(PlayerDeck.this, mAdsObject);
            }
        }, 300);
        //有声时请求焦点，静音时放掉焦点
        if (mAdsObject.getExpFeature().contains("316")) {
            requestAudioFocus();
        } else {
            abandonAudioFocus();
        }
    }



    /**
     * The four helpers do nothing without a stored callback, which happens whenever the internal
     * player owns it.
     */
    private void splashImageCallStart() {
        if (splashImageCallback != null) {
            splashImageCallback.onStart();
        }
    }

    private void splashImageCallPause() {
        if (splashImageCallback != null) {
            splashImageCallback.onPause();
        }
    }

    private void splashImageCallStop() {
        if (splashImageCallback != null) {
            splashImageCallback.onStop();
        }
    }

    private void splashImageCallFinish() {
        if (splashImageCallback != null) {
            splashImageCallback.onFinish();
        }
    }

    public void requestAudioFocus() {
        try {
            if (mTrdPlayerView != null) {
                // Automatic focus handling is switched off before each explicit request, so focus
                // follows this deck's calls. Failures are reported and swallowed.
                mTrdPlayerView.evaluateCommand("QKM_SET_AUTO_AUDIO_FOCUS", new Boolean(false));
                mTrdPlayerView.evaluateCommand("QKM_REQUEST_AUDIO_FOCUS");
            } else if (mPlayerView != null) {
                mPlayerView.requestAudioFocus();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_requestAudioFocus", e);
        }
    }

    public void abandonAudioFocus() {
        try {
            if (mTrdPlayerView != null) {
                // Automatic focus is switched off before releasing, as in requestAudioFocus.
                mTrdPlayerView.evaluateCommand("QKM_SET_AUTO_AUDIO_FOCUS", new Boolean(false));
                mTrdPlayerView.evaluateCommand("QKM_RELEASE_AUDIO_FOCUS");
            } else if (mPlayerView != null) mPlayerView.abandonAudioFocus();
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_abandonAudioFocus", e);
        }
    }

    public void replay() {
        // The internal player restarts as type 1 and fires the splash start itself. The
        // third-party player goes through trdPlayerViewStartPlayback, whose start callback later
        // fires the splash start.
        if (mPlayerView != null) {
            mPlayerView.reanimate(1);
            splashImageCallStart();
        } else if (mTrdPlayerView != null) {
            trdPlayerViewStartPlayback();
        }
        mEndView.setVisibility(View.INVISIBLE);
    }

    public void reportPlayTime() {
        VideoTraceReportHelper.reportPlayTime(getContext(), mAdsObject);
    }

    public void setMute(boolean mute) {
        if (mute) {
            // The internal player mutes through setVolume(0) or setVolume(1), which before
            // preparation only takes effect once the player is prepared.
            if (mPlayerView != null) {
                setVolume(0);
            } else if (mTrdPlayerView != null) {
                mTrdPlayerView.evaluateCommand("QKM_MUTE");
            }
        } else {
            if (mPlayerView != null) {
                setVolume(1);
            } else if (mTrdPlayerView != null) {
                mTrdPlayerView.evaluateCommand("QKM_UNMUTE");
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        if (mPlayerView != null) {
            mPlayerView.setAutoPlay(autoPlay);
        }
    }

    public void stopPlay() {
        // Unlike killPlayback, this records no stopPos, calls no listener and keeps audio focus.
        if (mPlayerView != null) {
            mPlayerView.stopPlayback();
        } else if (mTrdPlayerView != null) {
            mTrdPlayerView.stopPlayback();
        }
    }

    /**
     * Set by handPausePlay and cleared only by startPlay(2). While true, the visibility checks
     * never auto-start playback.
     */
    private boolean isHandPause;

    public void pausePlay() {
        // Feature 100111 shows the play icon while paused, if it is hidden.
        if (mAdsObject.hasExpFeature("100111") && mPlayIconView != null) {
            if (mPlayIconView.getVisibility() != View.VISIBLE) {
                mPlayIconView.setVisibility(View.VISIBLE);
            }
        }
        if (mPlayerView != null) {
            mPlayerView.pause();
        } else if (mTrdPlayerView != null) {
            mTrdPlayerView.pause();
        }
    }

    public void handPausePlay(){
        isHandPause = true;
        pausePlay();
    }


    public void seekTo(int msec) {
        if (mPlayerView != null) {
            mPlayerView.seekTo(msec);
        } else if (mTrdPlayerView != null) {
            // When the enableSeekToAfterRenderStart config is non-empty and enabled, third-party
            // seeks wait for render start; otherwise they go straight to the player.
            if (!TextUtils.isEmpty(GlobalConfig.getInstance().enableSeekToAfterRenderStart)
                    && GlobalConfig.getInstance().isEnableConfig(GlobalConfig.getInstance().enableSeekToAfterRenderStart)) {
                trdPlayerViewSeekTo(msec);
            } else {
                mTrdPlayerView.seekTo(msec);
            }
        }
    }

    //渲染开始前先记录位置，渲染开始后再跳转
    private void trdPlayerViewSeekTo(int position) {
        if (mTrdPlayerView != null) {
            // Only the last deferred position is kept. Calls with 5000 and then 8000 before render
            // start seek to 8000.
            if (renderStart) {
                mTrdPlayerView.seekTo(position);
            } else {
                renderStartSeekTo = position;
            }
        }
    }

    public void recoveryPlay() {
        if (mPlayerView != null) {
            // Resumes without reporting a start or touching audio focus, unlike startPlay.
            mPlayerView.start();
        } else if (mTrdPlayerView != null) {
            mTrdPlayerView.startPlayback();
        }
    }

    public void recyclePlay() {
        // The view is recycled but stays in mTrdPlayerView and remains registered with
        // VideoManager.
        if (mTrdPlayerView != null) {
            mTrdPlayerView.recycle();
        }
    }

    public boolean isThirdPlayerView() {
        if (mTrdPlayerView != null) {
            return true;
        }
        return false;
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        mVideoPlayListener = videoPlayListener;
    }

    public void startPlay() {
        startPlay(1);
    }

    public void startPlay(int type) {
        // The internal player receives the type directly. The third-party path records it and
        // reports the start before playing.
        if (mPlayerView != null) {
            mPlayerView.start(type);
        } else if (mTrdPlayerView != null) {
            mTrdPlayerType = type;
            mVideoReporter.reportStart((int) (mDuration / 1000), 1, mTrdPlayerType);
            trdPlayerViewStartPlayback();
        }
        // Type 2 clears a manual pause, so that visibility autoplay can resume later.
        if(type ==  2){
            isHandPause = false ;
        }
        mAdsObject.setCallStartTime(System.currentTimeMillis()); //视频点击播放时间
    }

    @Override
    public void play() {
        Log.i("cpc_sdk_msg", "playdeck appstart = " + mAdsObject.isEnableAppControlVideo());
        // Entry point for app-controlled ads. It plays only when the deck is visible for play and
        // the ad is not an incentive video, and realPlay still applies the autoplay rule.
        if (mAdsObject.isEnableAppControlVideo() && isVisibleForPlay() && !mAdsObject.isInciteVideo()) {
            realPlay();
        }
    }

    @Override
    public void stop() {
        killPlayback();
    }

    @Override
    public void pause() {
        pausePlay();
    }

    @Override
    public void reset() {
        // Reset does the same as stop: a full killPlayback.
        stop();
    }

    @Override
    public void resume() {
        if (mPlayerView != null) {
            mPlayerView.resume();
        } else if (mTrdPlayerView != null) {
            mTrdPlayerView.resume();
        }
    }

    @Override
    public void recycle() {
        // Only one backend is released: the third-party view is recycled, and the internal player
        // is just stopped.
        if (mTrdPlayerView != null) {
            mTrdPlayerView.recycle();
        } else if (mPlayerView != null) {
            killPlayback();
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns false when neither backend exists.
        return mPlayerView != null ? mPlayerView.isPlaying() : mTrdPlayerView != null ? mTrdPlayerView.isPlaying() : false;
    }

    /**
     * Enclosing banner, looked up once by playWidthPartyVisible and kept. recycleTrdPlayerView
     * clears its click listener.
     */
    private ADBanner mAdBanner;
    /**
     * The single progress tracker for the third-party player. recycleTrdPlayerView drops it.
     */
    AdsObjectHelper.MRunnable runnable;

    private void startAdsObjectHelperRunnable(final TrdPlayerView trdPlayerView) {
        // The tracker is created once under the deck lock. It is posted only if it is not already
        // running, so repeated start callbacks do not stack trackers.
        if (runnable == null) {
            synchronized (this) {
                if (runnable == null) {
                    runnable = new AdsObjectHelper.MRunnable(trdPlayerView) {
                        @Override
                        public void callBack(final int position) {
                            // Converts milliseconds to whole seconds for play time; 14999 ms gives
                            // 14.
                            int currentPosition = position / 1000;
                            mAdsObject.setPlayTime(currentPosition);
                            try {
                                int videoDuration = mAdsObject.getNativeMaterial().duration;
                                // Under feature 100017, reaching the material duration forces
                                // completion through onCompletePlayback, which stops the player
                                // and runs the client's completion handling.
                                if (currentPosition >= videoDuration && mAdsObject.getExpFeature().contains("100017")) {
                                    onCompletePlayback(new Bundle());
                                }
                                // A position more than ten times the duration is reported once per
                                // tracker. For example, with a 15 s video, 151 s triggers the
                                // report and 150 s does not.
                                if (!isReported && currentPosition > 10 * videoDuration) {
                                    isReported = true;
                                    VideoTraceReportHelper.reportPlayTimeError(getContext(), mAdsObject, trdPlayerView.getCurrentPosition());
                                }
                            } catch (NoSuchMaterialException e) {
                                e.printStackTrace();
                            }

                            // 前10秒把播放进度回调给监听者
                            if (currentPosition <= 10) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callBackVideoPosition(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        // Per-tracker flag, so the play-time error is sent at most once.
                        boolean isReported;
                    };
                }
            }
        }
        synchronized (this) {
            if (runnable != null && !runnable.isRunning()) {
                runnable.setRunning(true);
                post(runnable);
            }
        }
    }

    public void pauseOtherTrdPlayerdeck() {
        if (mTrdPlayerView != null) {
            // Asks VideoManager to pause every pooled player except this deck's.
            VideoManager.getInstance().pauseOthersPlayers(mTrdPlayerView);
        }
    }

    public void setEndViewStyle(String style) {
        this.endViewStyle = style;
    }

    /**
     * 通知播放完成
     */
    public void onCompletePlayback(Bundle trdExtra) {
        // Does nothing for the internal player. For the third-party player, it stops the view
        // first and then runs the client's full completion handling.
        if (mTrdPlayerView != null && mTrdPlayerViewClient != null) {
            mTrdPlayerView.stopPlayback();
            mTrdPlayerViewClient.onCompletePlayback(mTrdPlayerView, trdExtra);
        }
    }

    @Override
    public void onScrollChanged() {
        // Every scroll re-checks autoplay for ads other than incentive videos.
        // playWidthPartyVisible throttles these calls.
        if (mAdsObject != null && !mAdsObject.isInciteVideo()) {
            playWidthPartyVisible();
        }
    }

    public void playWidthPartyVisible() {
        // For this one ad slot under 100092, the check runs at once with no throttle, banner or
        // area threshold. It starts playback when visible and not manually paused, and otherwise
        // pauses and shows the stop overlay.
        if (mAdsObject.getAdslotId().equals("7647055") && mAdsObject.hasExpFeature("100092")) {
            if (hasWindowFocus() && hasAttached() && visibleForUser != 0 && AdsObjectHelper.isViewVisible(this)) {
                if (!isPlaying() && !isHandPause) {
                    start();
                }
            } else if (isPlaying()) {
                pause();
                splashImageCallStop();
            }
            return;
        }

        // Calls closer than 500 ms apart are dropped. Calls at 0 and 300 ms run once, and a call
        // at 600 ms runs again.
        if (System.currentTimeMillis() - lastCallPlayTime < 500) {
            return;
        }
        lastCallPlayTime = System.currentTimeMillis();
        // app控制播放的广告这里不自动播放
        if (!mAdsObject.isEnableAppControlVideo()) {
            if (mAdBanner == null) {
                mAdBanner = AdsObjectHelper.getADBanner(this);
            }
            // Without an enclosing ADBanner, nothing starts or pauses on this path.
            if (mAdBanner == null) {
                return;
            }
            // The check runs 400 ms later, after scrolling settles, and does nothing if the deck
            // has been recycled by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destory) {
                        return;
                    }
                    if (mAdBanner != null) {
                        mAdBanner.getLocalVisibleRect(mRect);
                        int h = mAdBanner.getHeight();
                        // The required visible share of the banner height defaults to 0.5, and
                        // features 100044 to 100047 change it. A 600 px banner needs 300 px
                        // visible by default, so a visible rect from 350 to 600, which is 250 px,
                        // pauses a playing video.
                        float percentage = 0.5f;
                        if (mAdsObject != null) {
                            if (mAdsObject.hasExpFeature("100044")) {
                                percentage = 0.4f;
                            } else if (mAdsObject.hasExpFeature("100045")) {
                                percentage = 0.6f;
                            } else if (mAdsObject.hasExpFeature("100046")) {
                                percentage = 0.8f;
                            } else if (mAdsObject.hasExpFeature("100047")) {
                                percentage = 1f;
                            }
                        }

                        // The device's real height gives a second bottom limit, used when it is
                        // larger than CoreConstant.SCR_HEIGHT.
                        int height = 0;
                        if (mAdsObject != null) {
                            height = ICliUtils.DeviceUtil.getDeviceRealHeight(getContext());
                        }


                        // All of these must hold to start: window focus, attached, enough visible
                        // height, the rect within the screen width and a height limit, a host flag
                        // other than 0, and a visible view. Any failure pauses only if the video
                        // is playing.
                        if (hasWindowFocus() && hasAttached() && mRect.bottom - mRect.top >= h * percentage && mRect.left >= 0 && mRect.right <= CoreConstant.SCR_WIDTH &&
                                (mRect.bottom <= CoreConstant.SCR_HEIGHT || mRect.bottom <= height) && visibleForUser != 0 && AdsObjectHelper.isViewVisible(PlayerDeck.this)) {
                            if (!isPlaying() && !isHandPause) {
                                start();
                            }
                        } else if (isPlaying()) {
                            pause();
                            splashImageCallStop();
                        }
                    }
                }
            }, 400);
        }
    }

    /**
     * 1. 当前Activity检测到有焦点
     * 2. 当前的View被展示出来了
     * 3. 容器没有隐藏视频
     */
    private boolean isVisibleForPlay() {
        // A visibleForUser of -1, never set by the host, counts as visible; only 0 blocks
        // playback.
        return hasWindowFocus() && hasAttached() && visibleForUser != 0 && AdsObjectHelper.isViewVisible(this);
    }

    private boolean  hasAttached(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){       //19以下使用自行记录的attach状态
            return this.isAttachedToWindow() ;
        }else {
            return isAttached ;
        }
    }

    public void recycleTrdPlayerView() {
            try {
                // destory is set first so that pending polls and delayed checks stop before the
                // player goes away.
                destory = true;
                if (mTrdPlayerView != null) {
                    try { //通过反射清空trdPlayerViewEventListener
                        // getDeclaredField searches only the concrete class, not its superclasses.
                        // If the field is declared elsewhere, the exception is printed and the
                        // teardown continues.
                        Field listener = mTrdPlayerView.getClass().
                                getDeclaredField("trdPlayerViewEventListener");
                        listener.setAccessible(true);
                        listener.set(mTrdPlayerView, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //先移除 再回收
                    VideoManager.getInstance().removeTrdPlayerView(mTrdPlayerView,false);
                    mTrdPlayerView.recycle();
                    mTrdPlayerView = null;
                }
                runnable = null;
                if (mTrdPlayerViewClient != null) {
                    mTrdPlayerViewClient.destory();
                }
                mTrdPlayerViewClient = null;
                mVideoPlayListener = null;
                onVideoPlayingListeners.clear();
                onVideoFinishListener = null;
                splashImageCallback = null;
                if (screenListener != null) {
                    screenListener.unregisterListener();
                }
                screenListener = null;
                mPlayIconView.setOnClickListener(null);
                setOnClickListener(null);
                if (mAdBanner != null) {
                    mAdBanner.setOnClickListener(null);
                }
                mAdBanner = null;
                // After this the deck has no children, no backend, no listeners and no click
                // handling. isThirdPlayerView then returns false, and any exception during
                // teardown is swallowed.
                removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void  setHostStateData(int visibleForUser){
        // A host value of 0 blocks autoplay in both visibility checks; any other value allows it.
        this.visibleForUser = visibleForUser ;
    }

    public TrdPlayerView getTrdPlayerView(){
        // Returns null for the internal backend, and after recycleTrdPlayerView.
        return mTrdPlayerView;
    }

}

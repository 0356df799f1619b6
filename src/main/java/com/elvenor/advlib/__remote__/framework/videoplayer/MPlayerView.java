package com.elvenor.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 自己的视频播放器：MediaPlayer 播放广告视频，画面出在 SurfaceView 上，开播前盖着封面图
 */
public class MPlayerView extends FrameLayout {

    public interface MPlayerViewEventListener {
        // 播完，或播到了指定时长
        void onDurationElapsed(MPlayerView player);

        // 缓冲卡住
        void onVideoStalled(MPlayerView player);

        // 真正开始播放
        void onVideoBeginPlaying(MPlayerView player);
    }

    public interface SplashImageCallback {
        void onStart();

        void onPause();

        void onResume();

        void onStop();

        void onFinish();
    }

    private static final int TICK_INTERVAL = 500;

    private final ImageView mSplashView;
    private final PlayerListener mListener = new PlayerListener();
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private String mVideoPath;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private int mSeekWhenPrepared = -1;
    private boolean mCompleted;
    private boolean mAutoPlay;
    private long mOverrideDuration = -1;

    private final List<PlayerDeck.OnVideoPlayingListener> mPlayingListeners = new ArrayList<>();
    private PlayerDeck.OnVideoFinishListener mFinishListener;
    private MPlayerViewEventListener mEventListener;
    private SplashImageCallback mSplashCallback;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    // 播放中每 500ms 回调一次进度，到了指定时长就当播完
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            long position = getCurrentPosition();
            for (PlayerDeck.OnVideoPlayingListener l : new ArrayList<>(mPlayingListeners)) {
                l.onPlaying(position);
            }
            if (mOverrideDuration > 0 && position >= mOverrideDuration) {
                mMediaPlayer.pause();
                onFinished();
            } else {
                HandlerUtil.getMainHandler().postDelayed(this, TICK_INTERVAL);
            }
        }
    };

    public MPlayerView(Context context, AdsObject adsObject) {
        super(context);
        if (adsObject != null && adsObject.native_material != null) {
            mVideoPath = adsObject.native_material.url;
        }
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(mListener);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSplashView = new ImageView(context);
        mSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mSplashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnVideoPlayingListener(PlayerDeck.OnVideoPlayingListener l) {
        if (l != null && !mPlayingListeners.contains(l)) {
            mPlayingListeners.add(l);
        }
    }

    public void unregistVideoPlayingListener(PlayerDeck.OnVideoPlayingListener l) {
        mPlayingListeners.remove(l);
    }

    public void setOnVideoFinishListener(PlayerDeck.OnVideoFinishListener l) {
        mFinishListener = l;
    }

    public void setMPlayerViewEventListener(MPlayerViewEventListener l) {
        mEventListener = l;
    }

    public void setSplashImage(Bitmap bitmap) {
        mSplashView.setImageBitmap(bitmap);
    }

    public void setSplashImage(SplashImageCallback callback) {
        mSplashCallback = callback;
    }

    // 已准备好时立即回调
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
        if (l != null && mMediaPlayer != null && mPrepared) {
            l.onPrepared(mMediaPlayer);
        }
    }

    // 把视频当作只有这么长（毫秒）
    public void setOverrideDuration(long ms) {
        mOverrideDuration = ms;
    }

    public void setVideoPath(String path) {
        boolean play = mStartWhenPrepared || isPlaying();
        mVideoPath = path;
        release();
        if (play || mAutoPlay) {
            start(1);
        }
    }

    // 准备好就播
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (autoPlay) {
            start(1);
        }
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void start() {
        start(1);
    }

    /**
     * @param type 1 自动播放，2 用户点击播放；已准备好就播，否则准备好再播
     */
    public void start(int type) {
        LogMan.crap(this, "start, type=" + type);
        if (mMediaPlayer != null && mPrepared) {
            startPlayer(false);
        } else {
            if (mMediaPlayer == null) {
                openVideo();
            }
            mStartWhenPrepared = mMediaPlayer != null;
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mMediaPlayer.pause();
            HandlerUtil.getMainHandler().removeCallbacks(mTicker);
            if (mSplashCallback != null) {
                mSplashCallback.onPause();
            }
        }
    }

    public void resume() {
        if (mMediaPlayer != null && mPrepared) {
            if (!mCompleted) {
                startPlayer(true);
            }
        } else {
            start(1);
        }
    }

    public void seekTo(int msec) {
        mCompleted = false;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    // 停止并释放，之后再 start 会重新准备
    public void stopPlayback() {
        if (mMediaPlayer == null) {
            return;
        }
        release();
        mSplashView.setVisibility(VISIBLE);
        if (mSplashCallback != null) {
            mSplashCallback.onStop();
        }
    }

    // 从头重播
    public void reanimate(int type) {
        seekTo(0);
        start(type);
    }

    // 播放位置（毫秒）
    public int getCurrentPosition() {
        try {
            return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void requestAudioFocus() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    public void abandonAudioFocus() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(mListener);
        }
    }

    private void openVideo() {
        if (TextUtils.isEmpty(mVideoPath)) {
            LogMan.crap(this, "no video url");
            return;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mListener);
            mMediaPlayer.setOnCompletionListener(mListener);
            mMediaPlayer.setOnInfoListener(mListener);
            mMediaPlayer.setOnErrorListener(mListener);
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mVideoPath));
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_MPlayerView_openVideo", e);
            release();
        }
    }

    private void startPlayer(boolean resume) {
        mStartWhenPrepared = false;
        if (mMediaPlayer.isPlaying()) {
            return;
        }
        if (mCompleted) {
            mCompleted = false;
            mMediaPlayer.seekTo(0);
        }
        mMediaPlayer.start();
        mSplashView.setVisibility(GONE);
        if (mSplashCallback != null) {
            if (resume) {
                mSplashCallback.onResume();
            } else {
                mSplashCallback.onStart();
            }
        }
        if (mEventListener != null) {
            mEventListener.onVideoBeginPlaying(this);
        }
        HandlerUtil.getMainHandler().removeCallbacks(mTicker);
        HandlerUtil.getMainHandler().post(mTicker);
    }

    private void onFinished() {
        HandlerUtil.getMainHandler().removeCallbacks(mTicker);
        if (mCompleted) {
            return;
        }
        mCompleted = true;
        if (mSplashCallback != null) {
            mSplashCallback.onFinish();
        }
        if (mEventListener != null) {
            mEventListener.onDurationElapsed(this);
        }
        if (mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    private void release() {
        HandlerUtil.getMainHandler().removeCallbacks(mTicker);
        mPrepared = false;
        mStartWhenPrepared = false;
        mCompleted = false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
        }
    }

    private class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback,
            AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mMediaPlayer) {
                return;
            }
            mPrepared = true;
            if (mSeekWhenPrepared >= 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = -1;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mStartWhenPrepared && mMediaPlayer != null) {
                startPlayer(false);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp == mMediaPlayer) {
                onFinished();
            }
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mEventListener != null) {
                mEventListener.onVideoStalled(MPlayerView.this);
            }
            return false;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogMan.crap(MPlayerView.this, "play error, what=" + what + ", extra=" + extra);
            stopPlayback();
            return true;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }

        // 被别的应用长期抢走焦点时暂停
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pause();
            }
        }
    }
}

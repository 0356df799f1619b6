// Stand-in for the host app's video player component (com.jifen.qukan.components.AdVideoView, shipped by
// the host app): it plays on a timer on the main looper instead of decoding the video.
package com.jifen.qukan.components;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.HashMap;

public class AdVideoView extends TrdPlayerView {
    private static final int TICK_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private long mDuration;
    private long mPosition;
    // started: playing or paused
    private boolean mStarted;
    private boolean mPlaying;
    private boolean mProgressControllerShown = true;
    private int mVolume = 1;
    private String mLastCommand;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPosition = Math.min(mPosition + TICK_MS, mDuration);
            fireStepping();
            if (mPosition >= mDuration) {
                mStarted = false;
                mPlaying = false;
                fireEvent(TrdPlayerViewEventListener.EVENT_COMPLETE_PLAYBACK, null);
            } else {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public AdVideoView(Context context) {
        super(context);
    }

    @Override
    public void setVideoPath(String path) {
        stopPlayback();
        mUrl = path;
        mDuration = readDuration(path);
    }

    private static long readDuration(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void startPlayback() {
        if (mPlaying) {
            return;
        }
        if (mDuration <= 0) {
            Bundle extra = new Bundle();
            extra.putString("error", "no playable video: " + mUrl);
            fireEvent(TrdPlayerViewEventListener.EVENT_ERROR_PLAYBACK, extra);
            return;
        }
        if (!mStarted) {
            mPosition = 0;
        }
        mStarted = true;
        mPlaying = true;
        fireEvent(TrdPlayerViewEventListener.EVENT_STARTS_PLAYBACK, null);
        fireEvent(TrdPlayerViewEventListener.EVENT_MEDIA_RENDERING_START, null);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mHandler.removeCallbacks(mTick);
            mPlaying = false;
            fireEvent(TrdPlayerViewEventListener.EVENT_MEDIA_RENDERING_STOP, null);
            fireEvent(TrdPlayerViewEventListener.EVENT_PAUSE_PLAYBACK, null);
        }
    }

    @Override
    public void resume() {
        if (mStarted) {
            startPlayback();
        }
    }

    @Override
    public void stopPlayback() {
        mHandler.removeCallbacks(mTick);
        if (mStarted) {
            if (mPlaying) {
                fireEvent(TrdPlayerViewEventListener.EVENT_MEDIA_RENDERING_STOP, null);
            }
            mStarted = false;
            mPlaying = false;
            mPosition = 0;
            fireEvent(TrdPlayerViewEventListener.EVENT_STOP_PLAYBACK, null);
        }
    }

    @Override
    public void seekTo(int msec) {
        mPosition = Math.max(0, Math.min(msec, mDuration));
        if (mPlaying) {
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, TICK_MS);
        }
        fireStepping();
    }

    @Override
    public void recycle() {
        stopPlayback();
        mUrl = null;
        mDuration = 0;
    }

    private void fireStepping() {
        Bundle extra = new Bundle();
        extra.putLong("current", mPosition);
        extra.putLong("duration", mDuration);
        fireEvent(TrdPlayerViewEventListener.EVENT_PLAYBACK_STEPPING, extra);
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        return mPosition;
    }

    @Override
    public void setVolume(int volume) {
        mVolume = volume;
    }

    @Override
    public void toggleProgressController(boolean show) {
        mProgressControllerShown = show;
    }

    @Override
    public void evaluateCommand(String command, Object... args) {
        mLastCommand = command;
    }
}

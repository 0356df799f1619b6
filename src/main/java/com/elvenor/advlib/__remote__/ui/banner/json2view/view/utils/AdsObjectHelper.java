package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;
import com.elvenor.advlib.ui.banner.ADBanner;

/**
 * 广告 View 的查找与可见性判断
 */
public class AdsObjectHelper {

    /**
     * 最近的 ADBanner 祖先，没有则为 null
     */
    public static ADBanner getADBanner(View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        while (parent != null) {
            if (parent instanceof ADBanner) {
                return (ADBanner) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * 第一个 DownloadBar 后代，没有则为 null
     */
    public static DownloadBar getDownloadBar(ADBanner banner) {
        return findDownloadBar(banner);
    }

    private static DownloadBar findDownloadBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DownloadBar) {
                return (DownloadBar) child;
            }
            if (child instanceof ViewGroup) {
                DownloadBar bar = findDownloadBar((ViewGroup) child);
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /**
     * 已显示且在屏幕上露出一部分
     */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * 播放中每秒把播放器的位置（毫秒）回调一次，播放器停下即停
     */
    public static abstract class MRunnable implements Runnable {
        private final TrdPlayerView mPlayer;
        private volatile boolean mRunning;

        public MRunnable(TrdPlayerView player) {
            mPlayer = player;
        }

        public abstract void callBack(int position);

        public boolean isRunning() {
            return mRunning;
        }

        public void setRunning(boolean running) {
            mRunning = running;
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            try {
                callBack((int) mPlayer.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_MRunnable_run", e);
            }
            if (mRunning && mPlayer.isPlaying()) {
                mPlayer.postDelayed(this, 1000);
            } else {
                mRunning = false;
            }
        }
    }
}

/*
 * Keeps one audio player per card view and one per URL in two weak-keyed maps, with both maps
 * guarded by one static lock. startsNew releases any player already tied to the view and drops
 * every URL entry that points at it. It then builds a MusicBoxWorker and registers it under both
 * the view and the URL. The worker prepares its MediaPlayer asynchronously, and play and seekTo
 * calls made before preparation are queued and replayed in order once onPrepared fires. After
 * stopAndRelease, play and seekTo no longer reach the player.
 */
package com.elvenor.advlib.__remote__.ui.musicbox;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 音乐播放器 （单播放）
 */
public abstract class MusicBox {
    /**
     * Returns null when no box was started for this view; the entry can also vanish once the view
     * itself is garbage collected, because the map holds its keys weakly.
     */
    public static MusicBox acquire(@NonNull View card_view) {
        synchronized (lock) {
            return instanceMap.get(card_view);
        }
    }
    /**
     * Gives the box most recently started with this exact URL string, or null if none is
     * registered.
     */
    public static MusicBox acquire(@NonNull String audio_url) {
        synchronized (lock) {
            return urlMap.get(audio_url);
        }
    }
    public static MusicBox startsNew(@NonNull View card_view, String audio_url) throws IOException {
        return startsNew(card_view,audio_url,0);
    }
    public static MusicBox startsNew(@NonNull View card_view,
                                     String audio_url,
                                     int init_seek_time
    ) throws IOException {
        // The removal of the old box and the registration of the new one run under one lock, so a
        // concurrent acquire sees either the old pair or the new pair.
        synchronized (lock) {
            //如果已经存在，先释放掉
            MusicBox mb = instanceMap.remove(card_view);
            if (mb != null) {
                //停止旧的
                mb.stopAndRelease();
                //清除关联的url
                HashSet<String> rmSet = new HashSet<>();
                // Matching keys are collected first and removed afterwards, because removing from
                // urlMap while iterating its entrySet would throw ConcurrentModificationException.
                for (Map.Entry<String, MusicBox> x : urlMap.entrySet()) { //找到所有关联的URL
                    if (mb == x.getValue())
                        rmSet.add(x.getKey());
                }
                for (String s : rmSet) { //清除关联的url
                    urlMap.remove(s);
                }
            }
            //再产生新的
            MusicBox newone;
            // Passes the application context, so the player keeps no reference to the view's own
            // context.
            instanceMap.put(card_view, newone = new MusicBoxWorker(
                    card_view.getContext().getApplicationContext(),
                    audio_url,
                    init_seek_time
            ));
            // A second view started with the same URL overwrites this entry; the earlier box then
            // stays reachable only through its view.
            urlMap.put(audio_url, newone);
            return newone;
        }
    }

    public abstract void play();

    public abstract void stop();

    public abstract void stopAndRelease();

    public abstract MediaPlayer getMediaPlayer();

    public abstract void seekTo(int init_seek_time);

    private static final Object lock = new Object();
    /**
     * Weak keys let an entry disappear once its view is no longer referenced elsewhere, without an
     * explicit release.
     */
    private static final Map<View, MusicBox> instanceMap = new WeakHashMap<>();
    private static final Map<String, MusicBox> urlMap = new WeakHashMap<>();

    static class MusicBoxWorker extends MusicBox {
        /**
         * Set once by stopAndRelease; play and seekTo check it before touching the released
         * player.
         */
        private boolean isDead = false;
        /**
         * Calls received before preparation; guarded by jobListLck together with isPrepared.
         */
        private List<Runnable> jobListBeforePrepare = new ArrayList<>();
        private final Object jobListLck = new Object();
        private boolean isPrepared = false;
        private MediaPlayer mPlayer = new MediaPlayer();

        public MusicBoxWorker(@NonNull Context context,
                              @NonNull String audio_url,
                              int init_seek_time
        ) throws IOException {
            mPlayer.setDataSource(context.getApplicationContext(), Uri.parse(audio_url));
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Each queued job calls play or seekTo again; the lock is reentrant and
                    // isPrepared is already true, so the job now reaches the player instead of
                    // being queued a second time.
                    synchronized (jobListLck) {
                        isPrepared = true;
                        for (Runnable r : jobListBeforePrepare) {
                            r.run();
                        }
                    }
                }
            });
            // Only positive offsets seek; because the player is still preparing at this point, the
            // seek is queued and runs before any queued play.
            if (init_seek_time > 0)
                seekTo(init_seek_time);
        }

        @Override
        public void play() {
            synchronized (jobListLck) {
                // For example, calling play right after startsNew finds isPrepared false, so the
                // call is stored and runs from onPrepared.
                if (!isPrepared) {
                    jobListBeforePrepare.add(new Runnable() {
                        @Override
                        public void run() {
                            play();
                        }
                    });
                    return;
                }
            }
            if (!isDead)
                mPlayer.start();
        }

        @Override
        public void stop() {
            // A player that is still preparing, already released, or not playing is left
            // untouched.
            if (isPrepared && !isDead) {
                if (mPlayer.isPlaying())
                    mPlayer.stop();
            }
        }

        @Override
        public void stopAndRelease() {
            if (!isDead) {
                stop();
                // Release comes after stop, and isDead is set once, so a second call does nothing.
                mPlayer.release();
                isDead = true;
            }
        }

        @Override
        public void seekTo(int init_seek_time) {
            synchronized (jobListLck) {
                if (!isPrepared) {
                    jobListBeforePrepare.add(new Runnable() {
                        @Override
                        public void run() {
                            seekTo(init_seek_time);
                        }
                    });
                    return;
                }
            }
            if (!isDead)
                mPlayer.seekTo(init_seek_time);
        }

        @Override
        public MediaPlayer getMediaPlayer() {
            // Returns the same player even after release, so callers must check its state
            // themselves.
            return mPlayer;
        }
    }

}

package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.trdparty.components.ComponentsAdapter;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 宿主播放器组件的小池子：复用空闲的播放器，同一时刻只让一个播放，记下被暂停的播放位置
 */
public class VideoManager {
    private static VideoManager sInstance;

    // 播放器 -> 给它的视频地址；弱引用，宿主不回收 PlayerDeck 时也不泄漏 Activity
    private final Map<TrdPlayerView, String> mPlayers = new WeakHashMap<>();
    // 播放器 -> 它正在播的广告 search id
    private final Map<TrdPlayerView, String> mSearchIds = new WeakHashMap<>();
    // search id -> 被 pauseOthersPlayers 暂停时的位置（毫秒）
    private final Map<String, Long> mPauseTimes = new HashMap<>();

    public static synchronized VideoManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoManager();
        }
        return sInstance;
    }

    /**
     * 取一个空闲（不在任何 View 里）的播放器，没有就经 ComponentsAdapter 新建一个
     */
    public TrdPlayerView getAvailablePlayerFromList(Context context) {
        TrdPlayerView player = findFree(null);
        if (player == null) {
            ComponentsAdapter adapter = ComponentsAdapter.getInstance();
            player = adapter != null ? (TrdPlayerView) adapter.newComponentsInstance("AdVideoView", context) : null;
        }
        if (player != null) {
            mPlayers.put(player, "");
            mSearchIds.remove(player);
        }
        return player;
    }

    /**
     * 优先取已给过该地址（预加载）的空闲播放器，否则取一个空闲的并给它该地址
     */
    public TrdPlayerView getAvailablePlayerFromList(Context context, String url) {
        TrdPlayerView player = findFree(url);
        if (player != null) {
            mSearchIds.remove(player);
            return player;
        }
        player = getAvailablePlayerFromList(context);
        if (player != null && !TextUtils.isEmpty(url)) {
            player.setVideoPath(url);
            mPlayers.put(player, url);
        }
        return player;
    }

    private TrdPlayerView findFree(String url) {
        for (Map.Entry<TrdPlayerView, String> entry : mPlayers.entrySet()) {
            if (entry.getKey().getParent() == null && (url == null || url.equals(entry.getValue()))) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 移出池子；recycle 为 true 时一并回收播放器
     */
    public void removeTrdPlayerView(TrdPlayerView player, boolean recycle) {
        if (player == null) {
            return;
        }
        mPlayers.remove(player);
        mSearchIds.remove(player);
        if (recycle) {
            player.recycle();
        }
    }

    public boolean isWebviewPlayerVisible() {
        // SDK 没有 WebView 播放器
        return false;
    }

    /**
     * 播放开始后调用：记下播放器在播哪条广告；该广告曾被别的播放器暂停过则跳回暂停的位置
     */
    public void seekToPauseTime(PlayerDeck deck, AdsObject ad) {
        if (deck == null || ad == null) {
            return;
        }
        TrdPlayerView player = deck.getTrdPlayerView();
        if (player != null && mPlayers.containsKey(player)) {
            mSearchIds.put(player, ad.getSearchID());
        }
        Long position = mPauseTimes.remove(ad.getSearchID());
        if (position != null && position > 0) {
            deck.seekTo(position.intValue());
        }
    }

    /**
     * 暂停池中除 current 外正在播放的播放器，按 search id 记下位置
     */
    public void pauseOthersPlayers(TrdPlayerView current) {
        // 暂停会回调监听者，先拷一份
        for (TrdPlayerView player : new ArrayList<>(mPlayers.keySet())) {
            if (player != current && player.isPlaying()) {
                String searchId = mSearchIds.get(player);
                if (searchId != null) {
                    mPauseTimes.put(searchId, player.getCurrentPosition());
                }
                player.pause();
            }
        }
    }
}

package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteMap;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteVideoInflateManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FlashImageView;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 激励视频页：播放广告视频与倒计时，开始、播放中、结束三块看板（json2view 样式），倒计时结束为用户领金币
 */
public class InciteVideoLayout extends RelativeLayout {
    // 点击看板上的查看详情
    public static final int MSG_CLICK_DETAIL = 28;
    public static final String FLOAT_BOARD_STYLE = "incitevideofloatboard";

    protected boolean haveAddCoin;
    protected boolean isAddCoinStyle;
    protected AdsObject mAdsObject;
    protected Context mContext;
    protected String mMemberId;
    protected Paser startBoardParser;
    protected Paser floatBoardParser;
    protected Paser endBoardParser;
    protected PlayerDeck mPlayerDeck;
    protected VideoCountDownView mCountDown;
    private View mStartBoard;
    private View mFloatBoard;
    private View mEndBoard;
    private boolean isVideoEnd;

    public InciteVideoLayout(Context context, AdsObject adsObject, Intent intent) {
        super(context);
        mContext = context;
        initView(context, adsObject, intent);
    }

    public InciteVideoLayout(Context context) {
        super(context);
        mContext = context;
    }

    public void initView(Context context, AdsObject adsObject, Intent intent) {
        mAdsObject = adsObject;
        mMemberId = intent.getStringExtra("qk_user_id");
        if (TextUtils.isEmpty(mMemberId)) {
            mMemberId = (String) Stabber.getQukanValue(context, "member_id");
        }
        adsObject.putStash("reward_type", 1);
        adsObject.putStash("memberid", mMemberId);
        adsObject.putStash("coin_type", intent.getIntExtra("coin_type", 0));
        initAddCoinState(adsObject);
        isAddCoinStyle = !haveAddCoin;
        setBackgroundColor(Color.BLACK);

        mPlayerDeck = new PlayerDeck(context, false, adsObject);
        mPlayerDeck.setVideoPath(adsObject.native_material.url);
        mPlayerDeck.setOnVideoFinishListener(new PlayerDeck.OnVideoFinishListener() {
            @Override
            public void onFinish() {
                finishView(getContext());
            }
        });
        // 倒计时随视频走：开播时开始，停止或出错时暂停
        mPlayerDeck.setVideoPlayListener(new PlayerDeck.VideoPlayListener() {
            @Override
            public void onPlayStart() {
                isVideoEnd = false;
                if (!mCountDown.isFinished()) {
                    InciteVideoLayout.this.onPlayStart();
                }
            }

            @Override
            public void onPlayStop() {
                mCountDown.pause();
            }

            @Override
            public void onPlayEnd() {
                isVideoEnd = true;
            }

            @Override
            public void onPlayError() {
                mCountDown.pause();
            }
        });
        addView(mPlayerDeck, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        startBoardParser = new Paser(context, adsObject, boardClicks());
        mStartBoard = board(startBoardParser, getStartBoardStyleId(), true);
        floatBoardParser = new Paser(context, adsObject, boardClicks());
        mFloatBoard = board(floatBoardParser, FLOAT_BOARD_STYLE, false);
        endBoardParser = new Paser(context, adsObject, boardClicks());
        mEndBoard = board(endBoardParser, getEndBoardStyleId(), false);

        FlashImageView flashCoin = null;
        boolean delayClose = adsObject.hasExpFeature("100113") || adsObject.hasExpFeature("100114") || adsObject.hasExpFeature("100115");
        if (delayClose) {
            flashCoin = new FlashImageView(context);
            ImageLoader2.get().load(ImageLoader2.HOST_IMG_CDN + "icon_add_gold.png", flashCoin.getSrcImg());
        }
        mCountDown = delayClose ? new VideoCountDownDelayClose(context, adsObject, getCountdownTime(adsObject), isAddCoinStyle, flashCoin)
                : new VideoCountDownView(context, adsObject, getCountdownTime(adsObject), isAddCoinStyle);
        mCountDown.setId(generateViewId());
        mCountDown.setOnFinishListener(new Runnable() {
            @Override
            public void run() {
                doCountDown(getContext());
            }
        });
        int margin = ICliUtils.PixelUtils.dp2px(context, 12);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.addRule(ALIGN_PARENT_RIGHT);
        countParams.setMargins(margin, margin, margin, margin);
        addView(mCountDown, countParams);
        if (flashCoin != null) {
            flashCoin.setAlpha(0);
            LayoutParams coinParams = new LayoutParams(mCountDown.mCircleWidth, mCountDown.mCircleWidth);
            coinParams.addRule(LEFT_OF, mCountDown.getId());
            coinParams.topMargin = margin;
            addView(flashCoin, coinParams);
        }
    }

    private View board(Paser paser, String style, boolean visible) {
        View board = paser.json2view(JsonCache.hasLocalJson(style, 0));
        if (board == null) {
            return null;
        }
        setupConvertBtn(paser);
        board.setVisibility(visible ? VISIBLE : GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(board, params);
        return board;
    }

    private Map<String, OnClickListener> boardClicks() {
        Map<String, OnClickListener> clicks = new HashMap<>();
        clicks.put("incite_video_detail", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdsObject.doInciteVideoClick(getContext());
            }
        });
        return clicks;
    }

    /**
     * 看板上的行动按钮（convert）
     */
    public void setupConvertBtn(Paser paser) {
        View title = paser.getViewById("title");
        if (title instanceof TextView) {
            ((TextView) title).setText(mAdsObject.getAppName() != null ? mAdsObject.getAppName() : mAdsObject.native_material.ext_video_tag_title);
        }
        View convert = paser.getViewById("convert");
        if (convert instanceof TextView) {
            ((TextView) convert).setText(mAdsObject.getInteractionType() == 2 ? "立即下载" : "查看详情");
        }
    }

    /**
     * 视频开始播放：开始倒计时，换上播放中看板
     */
    protected void onPlayStart() {
        mCountDown.start();
        showFloatBoard();
    }

    protected void showFloatBoard() {
        if (mFloatBoard != null) {
            if (mStartBoard != null) {
                mStartBoard.setVisibility(GONE);
            }
            mFloatBoard.setVisibility(VISIBLE);
        }
    }

    protected void showEndView(Context context) {
        for (View board : new View[]{mStartBoard, mFloatBoard}) {
            if (board != null) {
                board.setVisibility(GONE);
            }
        }
        if (mEndBoard != null) {
            mEndBoard.setVisibility(VISIBLE);
        }
    }

    protected void finishView(Context context) {
        showEndView(context);
    }

    public String getStartBoardStyleId() {
        return "incitevideostartboard";
    }

    protected String getEndBoardStyleId() {
        return "incitevideoendboard";
    }

    protected String getDate() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 今天是否已为这条广告领过金币（没有用户时不能领）
     */
    protected void initAddCoinState(AdsObject adsObject) {
        haveAddCoin = TextUtils.isEmpty(mMemberId)
                || InciteMap.addCoinForSearchidList.contains(getDate() + mMemberId + adsObject.getSearchID());
    }

    /**
     * 倒计时的秒数，默认为视频时长
     */
    public int getCountdownTime(AdsObject adsObject) {
        return adsObject.native_material.duration;
    }

    /**
     * 倒计时结束
     */
    public void doCountDown(Context context) {
        getReward(context);
    }

    public synchronized void getReward(Context context) {
        if (isAddCoinStyle && !haveAddCoin) {
            getReward(context, false);
        }
    }

    /**
     * 在任务服务上领取，结果回到 callBackAddSuccess / callBackAddFailForLimit
     */
    protected void getReward(final Context context, boolean twice) {
        if (TextUtils.isEmpty(mMemberId)) {
            jumpToLogin(context);
            return;
        }
        final InciteMap.AddCoinMessage message = InciteMap.putCallback(mAdsObject.getSearchID());
        final int coins = InciteVideoInflateManager.getCoin(mAdsObject, twice);
        EventBus.get().register(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                EventMsg msg = (EventMsg) arg;
                if (msg.what != InciteVideoInflateManager.MSG_ADD_COIN_RESULT || msg.obj != message) {
                    return;
                }
                EventBus.get().unRegister(this);
                if (message.getSuccess()) {
                    haveAddCoin = true;
                    new AddCoinToast(context).show(coins);
                    callBackAddSuccess(coins);
                } else if (message.getCode() == 2) {
                    haveAddCoin = true;
                    ToastUtils.showShort(context, "今日奖励已领完");
                    callBackAddFailForLimit();
                } else {
                    ToastUtils.showShort(context, "领取金币失败");
                }
            }
        });
        InciteVideoInflateManager.addCoin(mAdsObject, twice);
    }

    public void callBackAddSuccess(int coinNum) {
        InciteMap.addCoinForSearchidList.add(getDate() + mMemberId + mAdsObject.getSearchID());
    }

    public void callBackAddFailForLimit() {
    }

    /**
     * 没有用户时不能领金币
     */
    protected void jumpToLogin(Context context) {
        InciteVideoReportHelper.reportEvent(context, mAdsObject, "NEED_LOGIN");
        ToastUtils.showShort(context, "登录后才能领取金币");
    }

    public void onActivityResume(Activity activity) {
        if (!mPlayerDeck.isPlaying() && !isVideoEnd) {
            mPlayerDeck.startPlay();
        }
    }

    public void onActivityPause(Activity activity) {
        mPlayerDeck.pausePlay();
        mCountDown.pause();
    }

    /**
     * 返回键同点倒计时
     */
    public void onBackPressed() {
        mCountDown.onClick(mCountDown);
    }
}

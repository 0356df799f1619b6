/*
 * A small badge: a rounded orange gradient label with a static coin at its left edge, plus flying
 * coins. Each public startAnimator call creates flyGold new coins and, through postDelayed,
 * attaches each one and hands it to AnimUtil.setYAnimator together with animatorSets, the list
 * that pause, end and release walk. times counts calls: the first batch starts at once, the second
 * and third wait durationSpace longer, and from the fourth call on coins are created and tracked
 * but never attached or animated. release also removes every coin recorded in mImages.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AnimUtil;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FlashImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动动画
 */
public class VerticalGoldMoveView extends RelativeLayout {

    private String coinUrl = "https://cdn.aiclk.com/nsdk/res/imgstatic/icon_coin2.png";
    private TextView mTvCoin;
    /**
     * Coins per batch, and the divisor that setAnimatorDuration uses to derive durationSpace.
     */
    private int flyGold = 2;
    private int flyGoldSpaceTime = 300;//每个金币之间的时间间隔
    private int times;
    private long durationSpace=5000;//可以设置的view间隔时间
    private View anchorView;
    private List<AnimatorSet> animatorSets = new ArrayList<>();
    private List<FlashImageView> mImages = new ArrayList<>();

    private long mAnimtorDuration = 15000L;//view的一次滚动时间
    private int mY = -1;

    public VerticalGoldMoveView(Context context) {
        this(context, null);
    }

    public VerticalGoldMoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGoldMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        addTextView();
        addShowGold();

    }

    /**
     * 添加金币过程显示的金币
     */
    private void addShowGold() {
        // The one coin that sits still next to the label; it is not put in mImages.
        FlashImageView imageView = getGoldCoin();
        addGoldCoin(imageView);
    }

    private void addTextView() {
        mTvCoin = new TextView(getContext());
        mTvCoin.setBackgroundDrawable(getTextBackground());
        mTvCoin.setTextSize(10);
        mTvCoin.setTextColor(Color.WHITE);
        mTvCoin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mTvCoin.setPadding(0, 0, ICliUtils.PixelUtils.dp2px(getContext(), 6), 0);
        mTvCoin.setText("查看详情");
        LayoutParams rl = new LayoutParams(ICliUtils.PixelUtils.dp2px(getContext(), 78), ICliUtils.PixelUtils.dp2px(getContext(), 22));
        addView(mTvCoin, rl);
    }

    private void addGoldCoin(FlashImageView imageView) {
        // Casts the params set in getGoldCoin, so any view passed here needs RelativeLayout params
        // already set.
        LayoutParams rl = (LayoutParams) imageView.getLayoutParams();
        rl.addRule(ALIGN_LEFT, mTvCoin.getId());
        rl.addRule(CENTER_VERTICAL);
        rl.leftMargin = ICliUtils.PixelUtils.dp2px(getContext(), 5);
        // addView without params keeps the ones already on the view.
        addView(imageView);
    }

    /**
     * 获取动画金币
     */
    private FlashImageView getGoldCoin() {
        FlashImageView goldCoin = new FlashImageView(getContext());
        LayoutParams rl = new LayoutParams(ICliUtils.PixelUtils.dp2px(getContext(), 18), ICliUtils.PixelUtils.dp2px(getContext(), 18));
        goldCoin.setLayoutParams(rl);
        ImageLoader2.get().load(coinUrl, goldCoin.getSrcImg());
        return goldCoin;
    }

    /**
     * 返回界面显示的圆角背景
     *
     * @return 显示圆角背景
     */
    private GradientDrawable getTextBackground() {
        int roundRadius = 3; // 3dp 圆角半径
        int startColor = Color.parseColor("#ffff8b24");
        int endColor = Color.parseColor("#ffff4e37");
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                startColor, endColor});
        bg.setCornerRadius(ICliUtils.PixelUtils.dp2px(getContext(),roundRadius));
        return bg;
    }

    /**
     * 处理view的属性动画
     *
     * @param view  对应的view
     * @param index 金币序号
     */
    private void startAnimator(final View view, final int index) {
        // Delays per coin: the first batch waits index * 300ms (0 and 300ms); later batches wait
        // durationSpace plus that, e.g. 5000 and 5300ms by default.
        if (times>2){//可以设置的次数
            return;
        }
        Log.e("GoldMoveView"," durationSpace = " + durationSpace);
        if (times ==0){
            // Runs on this view's handler: the coin is attached only when its turn comes, then its
            // vertical animation starts.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addGoldCoin((FlashImageView) view);
                    AnimUtil.setYAnimator(view, index, animatorSets);
                }
            }, flyGoldSpaceTime * (index));

        }else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addGoldCoin((FlashImageView) view);
                    AnimUtil.setYAnimator(view, index, animatorSets);
                }
            }, durationSpace + flyGoldSpaceTime * (index));
        }
    }

    public TextView getTextView() {
        return mTvCoin;
    }

    public void setAnimatorDuration(int animtorDuration) {//滚动的时间
        this.mAnimtorDuration = animtorDuration;
        // Long divided by int; e.g. 15000 / 2 gives 7500ms between batches.
        durationSpace = mAnimtorDuration / flyGold;
    }

    public void setAnchorY(int y) {
        this.mY = y;
    }

    public void setAnchorView(View anchorV) {
        this.anchorView = anchorV;
    }

    public void setViewWidth(int width){
        LayoutParams rl = (LayoutParams) mTvCoin.getLayoutParams();
        // Edits the label's params in place; nothing here requests a new layout.
        rl.width=width;
    }

    public void startAnimator() {
        for (int i = 0; i < flyGold; i++) {
            FlashImageView imageView = getGoldCoin();
            mImages.add(imageView);
            startAnimator(imageView, i);
        }
        // Incremented after scheduling, so the first call's coins still use the short delays.
        times++;
    }

    /**
     * AnimatorSet.pause needs API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pause() {
        if (animatorSets != null) {
            for (int i = 0; i < animatorSets.size(); i++) {

                AnimatorSet animatorSet = animatorSets.get(i);
                // Only sets that are running or started are paused, leaving finished ones alone.
                if (animatorSet != null && (animatorSet.isRunning() || animatorSet.isStarted())) {
                    animatorSet.pause();
                }
            }

        }
    }

    public void end() {
        if (animatorSets != null) {
            for (int i = 0; i < animatorSets.size(); i++) {

                AnimatorSet animatorSet = animatorSets.get(i);
                if (animatorSet != null && (animatorSet.isRunning() || animatorSet.isStarted())) {
                    animatorSet.end();
                }
            }

        }
    }


    //释放属性动画
    public void release() {
        if (animatorSets != null) {
            for (int i = 0; i < animatorSets.size(); i++) {
                AnimatorSet animatorSet = animatorSets.get(i);
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet.removeAllListeners();
                }
            }
            animatorSets.clear();
        }
        // With the list gone, pause and end hit their null checks and do nothing.
        animatorSets = null;
        // Removes every coin created by startAnimator; the static coin added in initView stays.
        for (int i = 0; i < mImages.size(); i++) {
            removeView(mImages.get(i));
        }
    }

}

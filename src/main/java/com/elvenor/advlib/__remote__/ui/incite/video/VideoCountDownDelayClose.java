/*
 * This countdown view has an optional delay. For ads carrying one of three experiment features, it
 * first draws a plain close "X" in a dark circle for 3, 5 or 10 counts, and hides the coin view
 * during that time. Afterwards it uses the parent's countdown drawing and, once, slides itself in
 * from the left while the coin view fades back in. Clicks during the delay set isClickClose before
 * the parent handles them. Without any of these features, mDelayShowTime stays 0 and the view
 * behaves like its parent.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FlashImageView;

public class VideoCountDownDelayClose extends VideoCountDownView {
    protected FlashImageView mFlashCoinView;
    protected Paint mClosePaint;
    protected int mDelayShowTime; //延迟展示时间只针对展示x的倒计时
    private boolean isStartAnimitoin;
    private int closeWidth;

    public VideoCountDownDelayClose(Context context, AdsObject ao, int time, boolean isShowDialog, FlashImageView flashCoinView) {
        super(context, ao, time, isShowDialog);
        mFlashCoinView = flashCoinView;
        // The features are checked in this order, and the first match sets the delay.
        if (mAdsObject.hasExpFeature("100113")) {
            mDelayShowTime = 3;
        } else if (mAdsObject.hasExpFeature("100114")) {
            mDelayShowTime = 5;
        } else if (mAdsObject.hasExpFeature("100115")) {
            mDelayShowTime = 10;
        }
        // This is how far each arm of the "X" reaches from the center along both axes.
        closeWidth = mCloseWidth * 5 / 6;
    }

    protected void initView(Context context) {
        super.initView(context);
        mClosePaint = new Paint();
        mClosePaint.setAntiAlias(true);    //防止边缘的锯齿
        mClosePaint.setColor(Color.parseColor("#C8CCCB"));    //设置颜色
        mClosePaint.setTextSize(ICliUtils.PixelUtils.dp2px(context, 13));    //设置字体大小
        mClosePaint.setStyle(Paint.Style.FILL);
        mClosePaint.setTextAlign(Paint.Align.LEFT);    //设置字体对齐方式
        mClosePaint.setStrokeWidth(ICliUtils.PixelUtils.dp2px(context, 1.5f));
    }

    protected void onDraw(Canvas canvas) {
        // The delay branch runs while the elapsed count is below the delay. With a total of 15 and
        // a delay of 3, that is while mCountTime is 15, 14 or 13.
        if ((mDelayShowTime != 0) && (mTotalTime - mCountTime < mDelayShowTime)) {
            if ((mFlashCoinView != null) && mFlashCoinView.getAlpha() == 1) {
                mFlashCoinView.setAlpha(0);
            }
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#80000000"));
            // The circle radius is 5/12 of the view width minus the stroke. It is filled first,
            // then outlined with the same geometry.
            canvas.drawCircle(mCircleWidth / 2, mCircleWidth / 2, mCircleWidth * 5 / 12 - mStrokeWidth, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.parseColor("#33FFFFFF"));
            canvas.drawCircle(mCircleWidth / 2, mCircleWidth / 2, mCircleWidth * 5 / 12 - mStrokeWidth, mPaint);
            // Moving the origin to the center lets the four lines drawn outward from it form the
            // "X".
            canvas.translate(mCircleWidth / 2, mCircleWidth / 2);
            canvas.drawLine(0, 0, closeWidth, closeWidth, mClosePaint);
            canvas.drawLine(0, 0, closeWidth, -closeWidth, mClosePaint);
            canvas.drawLine(0, 0, -closeWidth, -closeWidth, mClosePaint);
            canvas.drawLine(0, 0, -closeWidth, closeWidth, mClosePaint);
        } else {
            super.onDraw(canvas);
            // isStartAnimitoin makes the entrance run once. The alpha check means it runs only if
            // the coin view was actually hidden during the delay.
            if (mFlashCoinView != null && mFlashCoinView.getAlpha() == 0 && !isStartAnimitoin) {
                isStartAnimitoin = true;
                // The view slides from one width to the left of its position back to 0 over 300
                // ms, while the coin view fades in over 600 ms.
                ValueAnimator translationAnimator = ObjectAnimator.ofFloat(this, "X", new float[]{-this.getWidth(), 0});
                translationAnimator.setDuration(300);
                translationAnimator.setInterpolator(new DecelerateInterpolator());
                translationAnimator.start();
                ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(mFlashCoinView, "alpha", new float[]{0, 1});
                alphaAnimator.setDuration(600);
                alphaAnimator.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The same delay test as onDraw, so a click counts as a close only while the "X" is
        // showing.
        if ((mDelayShowTime != 0) && (mTotalTime - mCountTime < mDelayShowTime)) {
            isClickClose = true;
        }
        super.onClick(v);
    }
}

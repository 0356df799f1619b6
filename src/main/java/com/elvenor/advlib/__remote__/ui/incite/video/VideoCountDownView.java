package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.dialog.CenterDialog;
import com.elvenor.advlib.__remote__.ui.dialog.DialogItem;

/**
 * 激励视频的圆形倒计时：倒数到 0 才算看完，之后显示关闭的叉；点击关闭页面，未看完时（isShowDialog）先问是否继续看
 */
public class VideoCountDownView extends View implements View.OnClickListener {
    protected AdsObject mAdsObject;
    protected int mCloseWidth;
    protected int mTotalTime;
    protected int mCountTime;
    protected Paint mPaint;
    protected float mStrokeWidth;
    protected int mCircleWidth;
    // 倒计时中点到了关闭位置
    protected boolean isClickClose;
    private final boolean mIsShowDialog;
    private boolean mRunning;
    private Runnable mOnFinish;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mCountTime <= 0) {
                return;
            }
            mCountTime--;
            invalidate();
            if (mCountTime == 0) {
                mRunning = false;
                if (mOnFinish != null) {
                    mOnFinish.run();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoCountDownView(Context context, AdsObject ad, int time, boolean isShowDialog) {
        super(context);
        mAdsObject = ad;
        mTotalTime = time;
        mCountTime = time;
        mIsShowDialog = isShowDialog;
        initView(context);
        setOnClickListener(this);
    }

    protected void initView(Context context) {
        mCircleWidth = ICliUtils.PixelUtils.dp2px(context, 36);
        mCloseWidth = mCircleWidth / 5;
        mStrokeWidth = ICliUtils.PixelUtils.dp2px(context, 2);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(ICliUtils.PixelUtils.dp2px(context, 12));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 倒数完成时回调
     */
    public void setOnFinishListener(Runnable onFinish) {
        mOnFinish = onFinish;
    }

    public void start() {
        if (!mRunning && mCountTime > 0) {
            mRunning = true;
            postDelayed(mTick, 1000);
        }
    }

    public void pause() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    public boolean isFinished() {
        return mCountTime == 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mCircleWidth, mCircleWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = mCircleWidth / 2f;
        float radius = center - mStrokeWidth;
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#80000000"));
        canvas.drawCircle(center, center, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#FFDB00"));
        float sweep = mTotalTime > 0 ? 360f * (mTotalTime - mCountTime) / mTotalTime : 360;
        canvas.drawArc(new RectF(mStrokeWidth, mStrokeWidth, mCircleWidth - mStrokeWidth, mCircleWidth - mStrokeWidth), -90, sweep, false, mPaint);
        mPaint.setColor(Color.WHITE);
        if (mCountTime > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.valueOf(mCountTime), center, center - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        } else {
            canvas.drawLine(center - mCloseWidth, center - mCloseWidth, center + mCloseWidth, center + mCloseWidth, mPaint);
            canvas.drawLine(center - mCloseWidth, center + mCloseWidth, center + mCloseWidth, center - mCloseWidth, mPaint);
        }
    }

    @Override
    public void onClick(View v) {
        if (isClickClose) {
            // 点到的是倒计时中的关闭：只记下
            isClickClose = false;
            InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLICK_CLOSE_IN_COUNTDOWN");
            return;
        }
        if (mCountTime > 0 && mIsShowDialog) {
            CenterDialog dialog = new CenterDialog(getContext());
            dialog.addItem(new DialogItem("继续观看领金币", new DialogItem.Action() {
                @Override
                public void onClick() {
                }
            }));
            dialog.addItem(new DialogItem("放弃奖励", new DialogItem.Action() {
                @Override
                public void onClick() {
                    close();
                }
            }));
            dialog.show();
            return;
        }
        close();
    }

    private void close() {
        InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLICK_CLOSE");
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}

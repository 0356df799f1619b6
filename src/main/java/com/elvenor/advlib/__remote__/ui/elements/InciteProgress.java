package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 细长的横向进度条
 */
public class InciteProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBgColor = Color.parseColor("#E5E5E5");
    private int mProgressColor = Color.parseColor("#FF8C00");
    private float mProgress;

    public InciteProgress(Context context) {
        super(context);
    }

    // 视频进度的配色：半透明白底，黄色进度
    public void setVideoProgress() {
        mBgColor = 0x4DFFFFFF;
        mProgressColor = Color.parseColor("#FFBB00");
        invalidate();
    }

    // progress: 0..1
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(mProgressColor);
        canvas.drawRect(0, 0, getWidth() * mProgress, getHeight(), mPaint);
    }
}

package com.elvenor.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Locale;

/**
 * 圆形播放按钮：半透明黑底、白边，中间白色三角
 */
public class PlayIcon extends View implements IPlayIcon {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTriangle = new Path();
    private int mSeconds;

    public PlayIcon(Context context) {
        super(context);
    }

    @Override
    public void setTime(int seconds) {
        mSeconds = seconds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawButton(canvas, getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f);
    }

    protected void drawButton(Canvas canvas, float cx, float cy, float r) {
        float stroke = Math.max(1f, r / 16f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, r - stroke, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r - stroke, mPaint);
        drawTriangle(canvas, cx + r * 0.08f, cy, r * 0.42f);
    }

    // 朝右的白色等边三角，中心 (cx, cy)，外接圆半径 size
    protected void drawTriangle(Canvas canvas, float cx, float cy, float size) {
        mTriangle.reset();
        mTriangle.moveTo(cx + size, cy);
        mTriangle.lineTo(cx - size * 0.5f, cy + size * 0.866f);
        mTriangle.lineTo(cx - size * 0.5f, cy - size * 0.866f);
        mTriangle.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(mTriangle, mPaint);
    }

    // 时长 mm:ss，居中，baseline 为文字基线；没有时长不画
    protected void drawTime(Canvas canvas, float cx, float baseline, float textSize) {
        if (mSeconds <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format(Locale.US, "%02d:%02d", mSeconds / 60, mSeconds % 60), cx, baseline, mPaint);
    }
}

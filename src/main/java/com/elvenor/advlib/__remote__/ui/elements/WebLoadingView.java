package com.elvenor.advlib.__remote__.ui.elements;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * 网页加载中：居中转动的圆弧，挂到窗口上时才转
 */
public class WebLoadingView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private float mAngle;

    public WebLoadingView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(ICliUtils.PixelUtils.dp2px(context, 3));
        mPaint.setColor(Color.parseColor("#FFBB00"));
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = ICliUtils.PixelUtils.dp2px(getContext(), 16);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
    }
}

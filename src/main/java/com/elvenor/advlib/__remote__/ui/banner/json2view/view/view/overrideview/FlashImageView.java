package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图片上斜扫过一道高光，挂到窗口上时循环扫
 */
public class FlashImageView extends FrameLayout {
    private ImageView mSrcImg;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress = -1f;

    public FlashImageView(Context context) {
        super(context);
        mSrcImg = new ImageView(context);
        mSrcImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mSrcImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        setWillNotDraw(false);
    }

    public ImageView getSrcImg() {
        return mSrcImg;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startShine();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        startShine();
    }

    // 高光只在显示（已挂上且不透明度大于 0）时播放
    private void startShine() {
        if (mAnimator != null || !isAttachedToWindow() || getAlpha() <= 0) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(-1f, 2f);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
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
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || mProgress < -0.5f || mProgress > 1.5f) {
            super.dispatchDraw(canvas);
            return;
        }
        //高光只落在图片不透明处
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        float x = w * mProgress;
        float band = w / 2f;
        mPaint.setShader(new LinearGradient(x - band, 0, x + band, h,
                new int[]{Color.TRANSPARENT, Color.argb(160, 255, 255, 255), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, mPaint);
        canvas.restoreToCount(layer);
    }
}

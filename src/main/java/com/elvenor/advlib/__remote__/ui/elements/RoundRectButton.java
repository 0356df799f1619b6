package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * 圆角按钮：填充色或横向渐变、描边、进度、禁用色都在 onDraw 里画
 */
public class RoundRectButton extends ExTextView {
    private int mFillColor = Color.TRANSPARENT;
    private int mStartColor;
    private int mEndColor;
    private boolean mGradient;
    private float mRadius = 0.5f; //圆角占高度的比例
    private int mStrokenColor = Color.TRANSPARENT;
    private int mStrokenWidth;
    private int mDisableColor = Color.TRANSPARENT;
    private int mProgressColor = Color.TRANSPARENT;
    private float mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public RoundRectButton(Context context) {
        super(context);
        mStrokenWidth = ICliUtils.PixelUtils.dp2px(context, 1);
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    /**
     * @param progress 0..1，从左侧起用进度色填充
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setDisableColor(int color) {
        mDisableColor = color;
        invalidate();
    }

    public void setStrokenColor(int color) {
        mStrokenColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float half = mStrokenColor != Color.TRANSPARENT ? mStrokenWidth / 2f : 0;
        mRect.set(half, half, width - half, height - half);
        float radius = height * mRadius;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(null);
        if (!isEnabled()) {
            mPaint.setColor(mDisableColor);
        } else if (mGradient) {
            mPaint.setColor(Color.BLACK); //渐变按 paint 的透明度画，先置为不透明
            mPaint.setShader(new LinearGradient(0, 0, width, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        } else {
            mPaint.setColor(mFillColor);
        }
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setShader(null);

        if (isEnabled() && mProgress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, width * mProgress, height);
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            canvas.restore();
        }

        if (mStrokenColor != Color.TRANSPARENT) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokenWidth);
            mPaint.setColor(mStrokenColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        super.onDraw(canvas);
    }

    public static class Build {
        private RoundRectButton mButton;
        private int mTextColor = Color.BLACK;
        private int mDisableTextColor;
        private boolean mHasDisableTextColor;

        public Build(Context context) {
            mButton = new RoundRectButton(context);
        }

        public Build text(String text) {
            mButton.setText(text);
            return this;
        }

        public Build textSize(float size) {
            mButton.setTextSize(size);
            return this;
        }

        public Build textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Build fillColor(int color) {
            mButton.mFillColor = color;
            return this;
        }

        public Build gradient(int startColor, int endColor) {
            mButton.mGradient = true;
            mButton.mStartColor = startColor;
            mButton.mEndColor = endColor;
            return this;
        }

        public Build radius(float radius) {
            mButton.mRadius = radius;
            return this;
        }

        public Build padding(int left, int top, int right, int bottom) {
            mButton.setPadding(left, top, right, bottom);
            return this;
        }

        public Build strokenColor(int color) {
            mButton.mStrokenColor = color;
            return this;
        }

        public Build strokenWidth(int width) {
            mButton.mStrokenWidth = width;
            return this;
        }

        public Build disableTextColor(int color) {
            mDisableTextColor = color;
            mHasDisableTextColor = true;
            return this;
        }

        public RoundRectButton build() {
            if (mHasDisableTextColor) {
                mButton.setTextColor(new ColorStateList(
                        new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                        new int[]{mDisableTextColor, mTextColor}));
            } else {
                mButton.setTextColor(mTextColor);
            }
            return mButton;
        }
    }
}

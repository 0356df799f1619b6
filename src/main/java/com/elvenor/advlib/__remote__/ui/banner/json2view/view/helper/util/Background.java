package com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 圆角/描边/渐变背景：Background.build().color(..).radius(..).createBackground()
 */
public class Background {
    protected int mColor = Color.TRANSPARENT;
    protected float mRadius;
    protected float[] mCorners; //左上、右上、右下、左下，单独设置时才有
    protected GradientDrawable mGradient;
    protected int mStrokeWidth;
    protected int mStrokeColor;

    public static Build build() {
        return new Build();
    }

    public GradientDrawable createBackground() {
        GradientDrawable drawable = mGradient != null ? mGradient : new GradientDrawable();
        if (mGradient == null) {
            drawable.setColor(mColor);
        }
        if (mCorners != null) {
            drawable.setCornerRadii(new float[]{mCorners[0], mCorners[0], mCorners[1], mCorners[1],
                    mCorners[2], mCorners[2], mCorners[3], mCorners[3]});
        } else {
            drawable.setCornerRadius(mRadius);
        }
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        return drawable;
    }

    public static class Build extends Background {

        public Build color(int color) {
            mColor = color;
            return this;
        }

        public Build radius(float radius) {
            mRadius = radius;
            return this;
        }

        public Build topLeftRadius(float radius) {
            return corner(0, radius);
        }

        public Build topRightRadius(float radius) {
            return corner(1, radius);
        }

        public Build bottomRightRadius(float radius) {
            return corner(2, radius);
        }

        public Build bottomLeftRadius(float radius) {
            return corner(3, radius);
        }

        public Build gradient(GradientDrawable gradient) {
            mGradient = gradient;
            return this;
        }

        public Build strokeWidth(int width) {
            mStrokeWidth = width;
            return this;
        }

        public Build strokeColor(int color) {
            mStrokeColor = color;
            return this;
        }

        private Build corner(int index, float radius) {
            if (mCorners == null) {
                mCorners = new float[]{mRadius, mRadius, mRadius, mRadius};
            }
            mCorners[index] = radius;
            return this;
        }
    }
}

package com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;

import java.util.Locale;

/**
 * json 里的渐变描述转 GradientDrawable：
 * colors "#A-#B"，gradientType "linear"/"radial"/"sweep"(可带 _GRADIENT)，orientation "left_right" 等，gradientRadius "12dp" 或像素数
 */
public class Gradient {

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context mContext;
        private int[] mColors;
        private int mType = GradientDrawable.LINEAR_GRADIENT;
        private GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        private float mRadius;

        Builder(Context context) {
            mContext = context;
        }

        public Builder colors(String colors) {
            String[] parts = colors.split("-");
            mColors = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                mColors[i] = Color.parseColor(parts[i].trim());
            }
            return this;
        }

        public Builder gradientType(String type) {
            String t = type.toLowerCase(Locale.US);
            if (t.startsWith("radial")) {
                mType = GradientDrawable.RADIAL_GRADIENT;
            } else if (t.startsWith("sweep")) {
                mType = GradientDrawable.SWEEP_GRADIENT;
            } else {
                mType = GradientDrawable.LINEAR_GRADIENT;
            }
            return this;
        }

        public Builder orientation(String orientation) {
            try {
                mOrientation = GradientDrawable.Orientation.valueOf(orientation.trim().toUpperCase(Locale.US));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder gradientRadius(String radius) {
            try {
                mRadius = ValueUtils.str2px(mContext, radius);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public GradientDrawable buildGradientDrawable() {
            GradientDrawable drawable = new GradientDrawable(mOrientation, mColors);
            drawable.setGradientType(mType);
            drawable.setGradientRadius(mRadius);
            return drawable;
        }
    }
}

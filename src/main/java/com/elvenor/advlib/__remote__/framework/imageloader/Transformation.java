package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载后、显示前的变换（如圆角）
 */
public interface Transformation {
    Bitmap transform(Bitmap source);
}

package com.elvenor.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.graphics.Canvas;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * 铺满视频的暗色蒙层，中间播放三角，下面写视频时长
 */
public class PlaySplashView extends PlayIcon {

    public PlaySplashView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x66000000);
        float size = ICliUtils.PixelUtils.dp2px(getContext(), 20);
        float textSize = ICliUtils.PixelUtils.dp2px(getContext(), 14);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        drawTriangle(canvas, cx, cy, size);
        drawTime(canvas, cx, cy + size + textSize * 1.5f, textSize);
    }
}

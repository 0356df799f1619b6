package com.elvenor.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.graphics.Canvas;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * 圆形播放按钮，下面写视频时长 mm:ss
 */
public class PlayIcon2 extends PlayIcon {

    public PlayIcon2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = ICliUtils.PixelUtils.dp2px(getContext(), 12);
        float r = Math.min(getWidth(), getHeight() - textSize * 1.4f) / 2f;
        drawButton(canvas, getWidth() / 2f, r, r);
        drawTime(canvas, getWidth() / 2f, getHeight() - textSize * 0.25f, textSize);
    }
}

/*
 * A span that replaces its text with the same text drawn on a rounded, colored box. The padding,
 * corner radius and top inset are dp values converted to pixels once, in the constructor, using
 * the application context.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.elvenor.advlib.__remote__.core.ICliUtils;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;

    private int mLeftPadding;
    private int mRadius;
    private int mTop;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        Context context = ICliUtils.ContextUtil.getAppContext();
        mRadius = ICliUtils.PixelUtils.dp2px(context, 3);
        mLeftPadding = ICliUtils.PixelUtils.dp2px(context, 4);
        mTop = ICliUtils.PixelUtils.dp2px(context, 1);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the text width plus three paddings: a gap before the box, and one inside on
        // each side. With 4dp padding this is the text width plus 12dp. The line metrics are left
        // unchanged.
        return (int) paint.measureText(text, start, end) + mLeftPadding * 3;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int color = paint.getColor();
        paint.setColor(bgColor);
        // When the span sits at the top of the layout, the box is pushed down by two top insets.
        if (top == 0) {
            top += mTop * 2;
        }
        // The box runs from one padding past x to the full measured width. The text is drawn two
        // paddings past x, which leaves one padding inside on each side.
        RectF rectF = new RectF(x + mLeftPadding, top, (int) paint.measureText(text, start, end) + mLeftPadding * 3 + x, bottom);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + mLeftPadding * 2, y, paint);
        // The paint is shared with the surrounding text, so its original color is restored.
        paint.setColor(color);
    }
}

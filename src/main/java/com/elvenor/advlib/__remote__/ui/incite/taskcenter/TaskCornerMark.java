/*
 * Small label view with white, centred 10sp text.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

public class TaskCornerMark extends ExTextView {

    public TaskCornerMark(Context context) {
        super(context);
        init();
    }


    private void init() {
        setTextColor(Color.WHITE);
        setTextSize(10.0f);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so the view is always 51 by 15 dp whatever its text or
        // its parent's limits.
        int defaultWidth = ICliUtils.PixelUtils.dp2px(getContext(), 51.0f);
        int defaultHeight = ICliUtils.PixelUtils.dp2px(getContext(), 15.0f);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}

package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * 弹窗下方的圆形关闭按钮：白色圆圈里一个叉
 */
public class DialogCloseView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize;

    public DialogCloseView(Context context) {
        super(context);
        mSize = ICliUtils.PixelUtils.dp2px(context, 32);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(ICliUtils.PixelUtils.dp2px(context, 1.5f));
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - mPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, mPaint);
        float arm = r * 0.4f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, mPaint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, mPaint);
    }
}

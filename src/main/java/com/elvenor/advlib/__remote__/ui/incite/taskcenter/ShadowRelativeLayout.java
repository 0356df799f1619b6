/*
 * Draws a soft drop shadow around a rounded rectangle behind its children, so content placed in
 * this RelativeLayout appears on a raised card. The paint and rectangle are built once in init and
 * reused on every draw. The rectangle is inset by the shadow width so the blur stays inside the
 * view's bounds.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;

public class ShadowRelativeLayout extends RelativeLayout {
    private int mShadowWidth; //宽度
    private int mShadowColor; //阴影颜色
    private int mShadowDx;    //阴影x
    private int mShadowDy;    //阴影y
    private int mShadowRadius;//弧度
    private int mBackgroundColor;
    private RectF mRectF;
    private Paint mPaint;

    public ShadowRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * A null context leaves mPaint and mRectF unset, which onDraw checks before drawing anything.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (context == null) {
            return;
        }

        mShadowRadius = ICliUtils.PixelUtils.dp2px(getContext(), 10);
        mShadowWidth = ICliUtils.PixelUtils.dp2px(getContext(), 4);
        mShadowDx = 0;
        mShadowDy = 0;
        mShadowColor = Color.parseColor("#17000000");
        mBackgroundColor = Color.TRANSPARENT;

        // Shadow layers on shapes other than text are drawn only by the software pipeline on many
        // Android versions, so the view opts out of hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setColor(mBackgroundColor);
        mPaint.setShadowLayer(mShadowWidth, mShadowDx, mShadowDy, mShadowColor);
        mPaint.setAntiAlias(true);

        mRectF = new RectF();

        // ViewGroups skip onDraw by default; without this call the shadow is never painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRectF == null || mPaint == null) {
            return;
        }

        // Insetting every edge by the shadow width leaves room for the blur. A 300x120px view with
        // a 12px shadow width gets a rectangle from (12,12) to (288,108).
        mRectF.top = mShadowWidth;
        mRectF.left = mShadowWidth;
        mRectF.bottom = getMeasuredHeight() - mShadowWidth;
        mRectF.right = getMeasuredWidth() - mShadowWidth;
        canvas.drawRoundRect(mRectF, mShadowRadius, mShadowRadius, mPaint);
        // Children are drawn after onDraw returns, so the card always sits beneath them.
        super.onDraw(canvas);
    }
}

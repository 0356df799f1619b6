/*
 * Paints one segment of a sign-in progress line: a thin horizontal bar through the middle, with a
 * filled circle at its left end holding centered text. Callers set the content, sign and last
 * flags before the view is drawn. The setters do not request a redraw, so a value changed after
 * drawing only shows on the next invalidation. The size is fixed whatever the parent's
 * constraints.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;

public class SignAxisView extends View {
    private int mWidth;
    private int mHeight;
    private String mContent = "";
    private boolean mIsLast = false;
    private boolean mIsSign = false;
    private Paint mPaint;
    private Paint mTextPaint;
    private Bitmap mSignedIcon;

    public SignAxisView(Context context) {
        super(context);
        init(context);
    }

    public SignAxisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignAxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A last segment draws its bar across the left half only, so the line stops inside the final
     * circle instead of running to the cell's right edge.
     */
    public void setLast(boolean isLast) {
        mIsLast = isLast;
    }

    public void setSign(boolean sign) {
        mIsSign = sign;
    }

    public void setContent(String content) {
        mContent = content;
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#CEEAFF"));
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(ICliUtils.PixelUtils.dp2px(context, 10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#118EEA"));
        mTextPaint.setAntiAlias(true);

        ImageLoader2.get().getBitmap(ImageLoader2.HOST_IMG_CDN + "task_center_appstore_signed.png", new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                mSignedIcon = bitmap;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions ignore the measure specs. onDraw relies on the mWidth and mHeight
        // captured here, so it needs a measure pass to have run first.
        mWidth = ICliUtils.PixelUtils.dp2px(getContext(), 38);
        mHeight = ICliUtils.PixelUtils.dp2px(getContext(), 22);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A signed view switches the shared paint to the darker blue for both the bar and the
        // circle. Nothing in this class switches it back.
        if (mIsSign) {
            mPaint.setColor(Color.parseColor("#0373E7"));
        }

        Context context  = getContext();
        int rectHeight = ICliUtils.PixelUtils.dp2px(context, 2);
        int rectWidth = mWidth;
        if (mIsLast) {
            rectWidth = mWidth/2;
        }
        // Integer division centers the 2dp bar vertically: at 3x, a 66px height and a 6px bar give
        // a band from y=30 to y=36.
        RectF rect = new RectF(0, (mHeight - rectHeight) / 2, rectWidth, (mHeight + rectHeight) / 2);
        canvas.drawRect(rect, mPaint);

        // An 11dp radius centered at (11dp, 11dp) makes a circle that touches the top, bottom and
        // left edges of the 22dp-tall view.
        int ringRadius  = ICliUtils.PixelUtils.dp2px(context, 11);
        canvas.drawCircle(ringRadius, ringRadius, ringRadius, mPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // The offset moves the baseline so the font's top-to-bottom box is centered on the circle.
        // With top=-30 and bottom=8, offY is 19-8=11, so the box spans from center-19 to
        // center+19.
        float offY = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        canvas.drawText(mContent, ringRadius, ringRadius + offY, mTextPaint);
    }
}

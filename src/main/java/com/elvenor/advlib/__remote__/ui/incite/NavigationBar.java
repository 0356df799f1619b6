package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

/**
 * 页面顶栏：左侧返回箭头 + 居中标题，点返回回调 onBack
 */
public abstract class NavigationBar extends RelativeLayout {
    public TextView title;

    public NavigationBar(final Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int height = ICliUtils.PixelUtils.dp2px(context, 48);

        View back = new BackArrow(context);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(v.getContext());
            }
        });
        addView(back, new LayoutParams(height, height));

        title = new ExTextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#313332"));
        title.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        title.setGravity(Gravity.CENTER);
        addView(title, titleParams);
    }

    public abstract void onBack(Context context);

    private static class BackArrow extends View {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BackArrow(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(ICliUtils.PixelUtils.dp2px(context, 2));
            mPaint.setColor(Color.parseColor("#313332"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float arm = getHeight() / 6f;
            canvas.drawLine(cx + arm / 2, cy - arm, cx - arm / 2, cy, mPaint);
            canvas.drawLine(cx - arm / 2, cy, cx + arm / 2, cy + arm, mPaint);
        }
    }
}

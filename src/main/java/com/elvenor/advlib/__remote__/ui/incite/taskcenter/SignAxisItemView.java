/*
 * Stacks one sign-in axis segment above a small date label to form a single cell of the sign-in
 * row. The label is 22dp wide, the same as the segment's circle diameter, so text centered in it
 * sits directly under the circle.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

public class SignAxisItemView extends LinearLayout {
    /**
     * Both fields are public so an adapter can set the label text and the segment state when it
     * binds a cell.
     */
    public SignAxisView signAxisView;
    public ExTextView time;

    public SignAxisItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        signAxisView = new SignAxisView(context);
        addView(signAxisView);

        time = new ExTextView(context);
        time.setTextColor(Color.parseColor("#F6F7F9"));
        time.setTextSize(10);
        time.setGravity(Gravity.CENTER);

        int timeWidth = ICliUtils.PixelUtils.dp2px(context, 22);
        LinearLayout.LayoutParams timeParams = new LayoutParams(
                timeWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        addView(time,timeParams);
    }
}

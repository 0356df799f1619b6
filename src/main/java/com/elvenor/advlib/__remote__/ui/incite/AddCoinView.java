/*
 * Builds a horizontal badge that shows a coin amount in white text, followed by a coin image
 * loaded from a remote URL. Callers set the amount through the public number field after
 * construction; the view sets no text itself.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

public class AddCoinView extends LinearLayout {
    public TextView number;
    public AddCoinView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        number = new ExTextView(context);
        number.setTextSize(16);
        number.setTextColor(Color.WHITE);
        addView(number);
        // The icon is square, using the same 16dp-in-pixels value for width and height. A 5dp left
        // margin spaces it from the number.
        int iconWidth = ICliUtils.PixelUtils.dp2px(context,16);
        ImageView icon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(iconWidth,iconWidth);
        ImageLoader2.get().load("https://cdn.coinsdk.example/nsdk/res/imgstatic/coin_stack.png",icon);
        iconParams.leftMargin = ICliUtils.PixelUtils.dp2px(context,5);
        addView(icon,iconParams);
    }
}

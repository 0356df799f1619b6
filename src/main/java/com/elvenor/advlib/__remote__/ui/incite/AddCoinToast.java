package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

/**
 * 加金币成功的提示："+N 金币" 带金币图标
 */
public class AddCoinToast {
    private Context mContext;

    public AddCoinToast(Context context) {
        mContext = context;
    }

    public void show(int coins) {
        Context context = mContext;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int ph = ICliUtils.PixelUtils.dp2px(context, 16);
        int pv = ICliUtils.PixelUtils.dp2px(context, 10);
        content.setPadding(ph, pv, ph, pv);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(ICliUtils.PixelUtils.dp2px(context, 8));
        content.setBackgroundDrawable(bg);

        int iconSize = ICliUtils.PixelUtils.dp2px(context, 20);
        ImageView icon = new ImageView(context);
        ImageLoader2.get().load("https://cdn.coinsdk.example/nsdk/res/imgstatic/coin_stack.png", icon);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView text = new ExTextView(context);
        text.setTextSize(16);
        text.setTextColor(Color.WHITE);
        text.setText("+" + coins + " 金币");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ICliUtils.PixelUtils.dp2px(context, 6);
        content.addView(text, textParams);

        Toast toast = new Toast(context);
        toast.setView(content);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

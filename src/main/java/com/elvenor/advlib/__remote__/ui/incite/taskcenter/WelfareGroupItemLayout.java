/*
 * Builds one vertically stacked welfare tile: a centred 44dp icon, then a bold single-line name,
 * then a 64×24dp rounded reward button. Each element sits under the previous one through
 * RelativeLayout BELOW rules. The three child views are public fields so that a caller can fill in
 * the image, name and reward text after construction.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

public class WelfareGroupItemLayout extends RelativeLayout {
    public ImageView icon;
    public ExTextView name;
    public RoundRectButton btn;

    public WelfareGroupItemLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){

        // These ids only serve as BELOW anchors inside this tile; they need to be unique among its
        // children, not across the screen.
        int iconId = 90001;
        int nameId = 90002;

        icon = new ImageView(context);
        icon.setId(iconId);
        int iconSize = ICliUtils.PixelUtils.dp2px(context,44f);
        RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams(iconSize, iconSize);
        rules.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(icon, rules);

        name = new ExTextView(context);
        name.setTextSize(14f);
        name.setId(nameId);
        name.setTextColor(Color.parseColor("#3D3D3D"));
        name.setText("示例应用");
        // Keeping the name to one line with an end ellipsis stops a long app name from pushing the
        // button down and changing the tile height.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.getPaint().setFakeBoldText(true);
        name.setGravity(Gravity.CENTER);

        rules = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rules.addRule(RelativeLayout.BELOW,iconId);
        rules.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rules.topMargin = ICliUtils.PixelUtils.dp2px(context,9f);
        addView(name, rules);

        // The button is filled yellow with a yellow-to-pale-yellow gradient, brown text and an
        // orange stroke. The same orange is used for its disabled text colour.
        btn = new RoundRectButton.Build(context).fillColor(Color.parseColor("#FFDB00"))
                .gradient(Color.parseColor("#FFDB00"),Color.parseColor("#FFFFE171"))
                .textColor(Color.parseColor("#764412")).strokenColor(Color.parseColor("#FFBB00"))
                .disableTextColor(Color.parseColor("#FFBB00"))
                .textSize(16)
                .text("+2000")
                .build();
        int width = ICliUtils.PixelUtils.dp2px(context,64f);
        int height = ICliUtils.PixelUtils.dp2px(context,24f);
        btn.setGravity(Gravity.CENTER);
        // The fixed 64×24dp size keeps every tile's button the same size, whatever its reward
        // text.
        rules = new RelativeLayout.LayoutParams(width,height);
        rules.addRule(RelativeLayout.BELOW,nameId);
        rules.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rules.topMargin = ICliUtils.PixelUtils.dp2px(context,5f);
        addView(btn, rules);
        int paddingTop = ICliUtils.PixelUtils.dp2px(context, 12f);
        int paddingLeftRight = ICliUtils.PixelUtils.dp2px(context, 5f);
        // The same 12dp value pads both the top and the bottom, and 5dp pads each side.
        setPadding(paddingLeftRight,paddingTop, paddingLeftRight,paddingTop);
    }

}

/*
 * Row view for a task group entry. A 50 dp icon sits on the left and a fixed 76 by 30 dp rounded
 * gradient button is pinned to the right, vertically centred. Between them a single-line bold name
 * sits above a single-line smaller description. All four views are public fields, so callers fill
 * in the image, texts and button label directly. The texts and label set here are defaults that
 * callers may overwrite.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

public class TaskGroupItemLayout extends RelativeLayout {
    public ImageView icon;
    public ExTextView name;
    public ExTextView des;
    public RoundRectButton btn;

    public TaskGroupItemLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Ids 70001 to 70003 let the name and description refer to the icon and button in
        // RIGHT_OF, LEFT_OF and BELOW rules.
        int iconViewId = 70001;
        int nameViewId = 70002;
        int btnViewId = 70003;
        icon = new ImageView(context);
        icon.setId(iconViewId);
        int size = ICliUtils.PixelUtils.dp2px(context, 50.0f);
        LayoutParams iconLayoutParam = new LayoutParams(size, size);
        iconLayoutParam.rightMargin = ICliUtils.PixelUtils.dp2px(context, 16.0f);
        iconLayoutParam.leftMargin = ICliUtils.PixelUtils.dp2px(context, 4.0f);
        addView(icon, iconLayoutParam);


        //3.btn view
        btn = new RoundRectButton.Build(context)
                .fillColor(Color.parseColor("#FFDB00"))
                .gradient(Color.parseColor("#FFDB00"), Color.parseColor("#FFFFE171"))
                .textColor(Color.parseColor("#764412"))
                .textSize(18.0f)
                .text("+2000")
                .build();

        // The button keeps a fixed size, pinned right and vertically centred. The name and
        // description sit LEFT_OF its id with a 16 dp right margin, so they end before it rather
        // than overlapping.
        int width = ICliUtils.PixelUtils.dp2px(context, 76.0f);
        int height = ICliUtils.PixelUtils.dp2px(context, 30.0f);
        btn.setGravity(Gravity.CENTER);
        btn.setId(btnViewId);
        LayoutParams btnLayoutParam = new LayoutParams(width, height);
        btnLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(btn, btnLayoutParam);


        //2.name view
        name = new ExTextView(context);
        LayoutParams nameLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayoutParam.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        nameLayoutParam.addRule(RelativeLayout.LEFT_OF, btnViewId);
        nameLayoutParam.topMargin = ICliUtils.PixelUtils.dp2px(context, 3.0f);
        nameLayoutParam.rightMargin = ICliUtils.PixelUtils.dp2px(context, 16.0f);
        name.setId(nameViewId);
        addView(name, nameLayoutParam);
        name.setText("示例应用");
        name.setTextColor(Color.parseColor("#3D3D3D"));
        // One line with a trailing ellipsis, so a long name is cut short instead of making the row
        // taller.
        name.setMaxLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.getPaint().setFakeBoldText(true);

        name.setTextSize(16.0f);




        //3.description view
        des = new ExTextView(context);
        LayoutParams desLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The description sits below the name, offset 2 dp, in the same column between icon and
        // button, and is also cut to one line.
        desLayoutParam.addRule(RelativeLayout.BELOW, nameViewId);
        desLayoutParam.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        desLayoutParam.addRule(LEFT_OF, btnViewId);
        desLayoutParam.rightMargin = ICliUtils.PixelUtils.dp2px(context, 16.0f);
        desLayoutParam.topMargin = ICliUtils.PixelUtils.dp2px(context, 2.0f);
        addView(des, desLayoutParam);
        des.setText("副标题描述文案");
        des.setTextColor(Color.parseColor("#3D3D3D"));
        des.setMaxLines(1);
        des.setEllipsize(TextUtils.TruncateAt.END);
        des.setTextSize(12.0f);


        // Vertical padding only: horizontal spacing comes from the icon margins of 4 dp left and
        // 16 dp right, and the 16 dp right margins on both texts.
        int verticalPadding = ICliUtils.PixelUtils.dp2px(context, 12.0f);
        setPadding(0, verticalPadding, 0, verticalPadding);
    }
}

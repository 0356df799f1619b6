package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

/**
 * 一行任务：图标、名称、描述与金币按钮
 */
public class TaskListItemLayout extends LinearLayout {
    public TextView name;
    public TextView description;
    public RoundRectButton awardBtn;

    public TaskListItemLayout(Context context, Task task) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ICliUtils.PixelUtils.dp2px(context, 12);
        setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        ImageLoader2.get().load(task.getApp_logo(), icon);
        int iconSize = ICliUtils.PixelUtils.dp2px(context, 40);
        addView(icon, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        name = new TextView(context);
        name.setText(task.getApp_name());
        name.setTextColor(Color.parseColor("#333333"));
        texts.addView(name);
        description = new TextView(context);
        description.setText(task.getLong_desc());
        description.setTextColor(Color.parseColor("#999999"));
        texts.addView(description);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        awardBtn = getAwardBtn(context);
        awardBtn.setText("+" + task.getShowCoin());
        addView(awardBtn);
    }

    protected RoundRectButton getAwardBtn(Context ctx) {
        return new RoundRectButton.Build(ctx).textColor(Color.parseColor("#764412")).fillColor(Color.parseColor("#FFDB00")).build();
    }
}

/*
 * Task list row that differs from TaskListItemLayout only in its award button: a rounded
 * yellow-gradient button with bold, centered 12sp brown text. The button starts with empty text,
 * so the label has to be set elsewhere.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

public class TaskCenterItemLayout extends TaskListItemLayout {

    public TaskCenterItemLayout(Context context, Task task) {
        super(context, task);
    }

    @Override
    protected RoundRectButton getAwardBtn(Context ctx) {
        // Horizontal padding is 10dp and vertical 8dp, giving a wider-than-tall button.
        int padding = ICliUtils.PixelUtils.dp2px(ctx, 10);
        int padding_v = ICliUtils.PixelUtils.dp2px(ctx, 8);
        RoundRectButton awardBtn = new RoundRectButton.Build(ctx)
                .text("")
                .textSize(12)
                .textColor(Color.parseColor("#FF916233"))
                .fillColor(Color.parseColor("#FFE06C"))
                .gradient(Color.parseColor("#FFE06C"), Color.parseColor("#FFCB49"))
                .radius(0.1f)
                .padding(padding, padding_v, padding, padding_v)
                .build();
        awardBtn.getPaint().setFakeBoldText(true);
        awardBtn.setGravity(Gravity.CENTER);
        return awardBtn;
    }
}

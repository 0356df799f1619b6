/*
 * Lays out the content card of the task tips dialog as a vertical column: a title, a line telling
 * the user to try the app for 30 seconds and come back to claim coins, and a full-width action
 * button. actionBtn is public so TaskTipsDialog can attach its click handler and relabel it.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

public class TaskTipsDialogView extends LinearLayout {

    public RoundRectButton actionBtn;

    public TaskTipsDialogView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    private void init(Context ctx) {
        int padding_top = ICliUtils.PixelUtils.dp2px(ctx, 44);
        int padding_bottom = ICliUtils.PixelUtils.dp2px(ctx, 24);
        int padding_left_right = ICliUtils.PixelUtils.dp2px(ctx, 32);
        // The 44dp top padding leaves room for the dialog's coin image, which overlaps the top of
        // this card.
        setPadding(padding_left_right, padding_top, padding_left_right, padding_bottom);
        setOrientation(VERTICAL);
        ExTextView title = new ExTextView(ctx);
        title.setTextSize(20);
        title.setText("任务提示");
        title.setTextColor(Color.parseColor("#313332"));
        LayoutParams title_rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title_rl.gravity = Gravity.CENTER;
        title_rl.topMargin = ICliUtils.PixelUtils.dp2px(ctx,8);
        addView(title, title_rl);

        ExTextView des = new ExTextView(ctx);
        des.setTextSize(16);
        des.setText("打开试玩30秒，返回领取金币!");
        des.setTextColor(Color.parseColor("#969998"));
        LayoutParams des_rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        des_rl.gravity = Gravity.CENTER;
        des_rl.topMargin = ICliUtils.PixelUtils.dp2px(ctx, 20);
        addView(des, des_rl);

        int pv = ICliUtils.PixelUtils.dp2px(ctx, 10);
        // The starting label matches the open-now state, which setMyTask also uses for open and
        // paused states.
        actionBtn = new RoundRectButton.Build(ctx)
                .text("现在打开")
                .padding(0, pv, 0, pv)
                .textColor(Color.parseColor("#764412"))
                .textSize(16)
                .fillColor(Color.parseColor("#FFDB00"))
                .gradient(Color.parseColor("#FFDB00"), Color.parseColor("#FFE171"))
                .radius(0.1f)
                .build();
        actionBtn.setProgressColor(Color.parseColor("#35AF5D"));
        actionBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        // MATCH_PARENT makes the button fill the width between the card's 32dp side paddings.
        LayoutParams btn_rl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btn_rl.topMargin = ICliUtils.PixelUtils.dp2px(ctx, 32);
        addView(actionBtn, btn_rl);

    }
}

/*
 * Lays out one app tile, top to bottom: a 50dp icon, a one-line name, and a 64x20dp rounded
 * gradient action button, with a red gradient coin badge overlapping the top. The views are public
 * fields, so callers fill the icon and name directly. setActionBtnText sets the button and badge
 * text from the IAppStore's Task, based on a type code and, for MyTask, its state. Clipping is
 * turned off so the badge's negative top margin can draw above the tile.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Gradient;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.Task;

public class AppItemLayout extends RelativeLayout {
    public ImageView icon;
    public ExTextView name;
    public RoundRectButton actionBtn;
    public TaskCornerMark taskCornerMark;

    public AppItemLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        //icon
        int iconId = 7001;
        int nameId = 7002;
        icon = new ImageView(context);
        icon.setId(iconId);
        int width = ICliUtils.PixelUtils.dp2px(context, 50);
        LayoutParams iconParams = new LayoutParams(width, width);
        iconParams.addRule(CENTER_HORIZONTAL);
        addView(icon, iconParams);

        //name
        name = new ExTextView(context);
        name.setId(nameId);
        name.setTextColor(Color.parseColor("#3D3D3D"));
        name.setTextSize(14);
        // Long names are cut to a single line ending in an ellipsis, so the button below keeps its
        // position.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.BELOW, iconId);
        nameParams.addRule(CENTER_HORIZONTAL);
        nameParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 8);
        addView(name, nameParams);

        //actionBtn
        actionBtn = new RoundRectButton.Build(context)
                .textColor(Color.parseColor("#764412"))
                .textSize(10)
                .radius(0.5f)
                .fillColor(Color.parseColor("#FFDB00"))
                .gradient(Color.parseColor("#FFDB00"), Color.parseColor("#FFE171"))
                .disableTextColor(Color.parseColor("#999999"))
                .strokenColor(Color.parseColor("#C4C4C4"))
                .strokenWidth(ICliUtils.PixelUtils.dp2px(context, 1))
                .build();

        int actionWidth = ICliUtils.PixelUtils.dp2px(context, 64);
        int height = ICliUtils.PixelUtils.dp2px(context, 20);
        LayoutParams actionParams = new LayoutParams(actionWidth, height);
        actionParams.addRule(RelativeLayout.BELOW, nameId);
        actionParams.addRule(CENTER_HORIZONTAL);
        actionParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 2);
        actionBtn.setGravity(Gravity.CENTER);
        addView(actionBtn, actionParams);

        //taskCornerMark
        taskCornerMark = new TaskCornerMark(context);
        // The badge has no alignment rules, so it is placed from the top-left corner only by the
        // margins below: 35dp in from the left and 8dp above the top edge.
        LayoutParams lostLogoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        lostLogoParams.leftMargin = ICliUtils.PixelUtils.dp2px(context, 35);
        lostLogoParams.topMargin = ICliUtils.PixelUtils.dp2px(context, -8);
        // The colour string holds two dash-separated stops, painted from left to right.
        GradientDrawable g = Gradient.builder(context)
                .colors("#FF6161-#FF885B")
                .gradientType("LINEAR_GRADIENT")
                .orientation("LEFT_RIGHT")
                .gradientRadius("0")
                .buildGradientDrawable();
        int corners = ICliUtils.PixelUtils.dp2px(context, 9);
        int smallerCorner = ICliUtils.PixelUtils.dp2px(context, 2);

        // Three corners use a 9dp radius and the bottom-left uses 2dp, which gives the badge its
        // tag shape.
        GradientDrawable gd = Background.build().gradient(g)
                .topLeftRadius(corners)
                .topRightRadius(corners)
                .bottomLeftRadius(smallerCorner)
                .bottomRightRadius(corners)
                .strokeWidth(ICliUtils.PixelUtils.dp2px(context, 1))
                .strokeColor(Color.WHITE)
                .createBackground();
        taskCornerMark.setBackgroundDrawable(gd);
        // A placeholder that setActionBtnText overwrites with the task's real coin value.
        taskCornerMark.setText("+120金币");
        addView(taskCornerMark, lostLogoParams);

        // Without this, the badge pushed 8dp above the top would be cut off by this layout's
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Any type other than 1 or 2 leaves the button and badge unchanged.
     */
    public void setActionBtnText(int type, IAppStore appStore) {
        Task app = appStore.getApps();

        if (type == 2) {
            int state = app.getTask_state();

            // Type 2 takes the badge amount from the task's coin field, run through
            // AppStoreFragment.getCoin.
            taskCornerMark.setText("+" + AppStoreFragment.getCoin(app.getCoin()) + "金币");

            // Only state 0 shows "install and open"; every other state shows "open".
            if (state == 0) {
                actionBtn.setText("安装并打开");
            } else {
                actionBtn.setText("打开");
            }
        } else if (type == 1) {
            // Type 1 takes the badge amount from the task's remaining-coin field. The button text
            // is set only when appStore is a MyTask; otherwise it keeps its previous text.
            taskCornerMark.setText("+" + AppStoreFragment.getCoin(app.getMtv_remain_coin()) + "金币");

            if (appStore instanceof MyTask) {
                int state = ((MyTask) appStore).getState();
                if (state == MyTask.STATE_DOWNLOAD_PAUSED) {
                    actionBtn.setText("安装");
                } else if (state == MyTask.STATE_CLAIMED) {
                    actionBtn.setText("已完成");
                    // Nothing in this method shows the badge again or reselects the button, so on
                    // a reused tile these changes persist into later calls.
                    actionBtn.setSelected(false);
                    taskCornerMark.setVisibility(View.GONE);
                } else if (state == MyTask.STATE_CLAIMABLE) {
                    actionBtn.setText("领取金币");
                } else {
                    actionBtn.setText("打开");
                }
            }
        }
    }


}

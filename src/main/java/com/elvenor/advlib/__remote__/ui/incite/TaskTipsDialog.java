/*
 * Shows a centered, 300dp-wide modal holding the task tips card, an 80dp coin image overlapping
 * the card's top edge, and a close control below it. setMyTask relabels the card's action button
 * from a MyTask state, and setOnOpenClickListener supplies what that button does; the dialog
 * dismisses itself after running it. The dialog also dismisses when LifeCycleDialog reports the
 * current activity destroyed, and touches outside the window do not cancel it.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;

public class TaskTipsDialog extends LifeCycleDialog {

    private View.OnClickListener mOnClickListener;
    private TaskTipsDialogView taskTipsView;

    public TaskTipsDialog(@NonNull Context context) {
        super(context);
        setContentView(getContentView(context));
        // Set after setContentView: width fixed at 300dp, height wraps the content.
        getWindow().setLayout(ICliUtils.PixelUtils.dp2px(context, 300), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // A transparent window background leaves only the rounded white card, the icon and the
        // close control visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    private View getContentView(Context context) {
        RelativeLayout contentView = new RelativeLayout(context);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);

        taskTipsView = new TaskTipsDialogView(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With the 80dp icon at the top, this 40dp margin puts the icon's lower half over the
        // card; the card's 44dp top padding keeps its title clear of it.
        rl.topMargin = ICliUtils.PixelUtils.dp2px(context, 40);
        // The id is needed so the close control's BELOW rule can reference the card.
        int taskTipsViewId = 90001;
        taskTipsView.setId(taskTipsViewId);
        taskTipsView.setBackgroundDrawable(getShapeDrawable(context));
        contentView.addView(taskTipsView, rl);

        // Added after the card, so it is drawn on top of it.
        ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams rl_icon = new RelativeLayout.LayoutParams(ICliUtils.PixelUtils.dp2px(context, 80), ICliUtils.PixelUtils.dp2px(context, 80));
        rl_icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "ic_popup_coin_top.png").into(icon);
        contentView.addView(icon, rl_icon);

        DialogCloseView dialogCloseView = new DialogCloseView(context);
        RelativeLayout.LayoutParams close_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        close_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        close_params.addRule(RelativeLayout.BELOW, taskTipsViewId);
        close_params.topMargin = ICliUtils.PixelUtils.dp2px(context, 24);
        contentView.addView(dialogCloseView, close_params);
        dialogCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        taskTipsView.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing and the dialog stays open; with one,
                // the listener runs first and the dialog dismisses afterwards.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                    dismiss();
                }
            }
        });
        return contentView;
    }

    @Override
    protected void onCurrentActivityDestroyed(Activity activity) {
        super.onCurrentActivityDestroyed(activity);
        dismiss();
    }

    public void setMyTask(MyTask myTask) {
        // Open or paused-download states ask to open now, claimable asks to claim, and claimed
        // shows the claimed amount greyed and disabled; any other state keeps the current label.
        if (myTask.getState() == MyTask.STATE_OPEN || myTask.getState() == MyTask.STATE_DOWNLOAD_PAUSED) {
            taskTipsView.actionBtn.setText("现在打开");
        } else if (myTask.getState() == MyTask.STATE_CLAIMABLE) {
            taskTipsView.actionBtn.setText("领取");
        } else if (myTask.getState() == MyTask.STATE_CLAIMED) {
            taskTipsView.actionBtn.setText("已领");
            taskTipsView.actionBtn.setText("已领 +" + AppStoreFragment.getCoin(myTask.getMtv_remain_coin()));
            // Only this branch changes color, size and enabled state, and a later call with
            // another state does not restore them.
            taskTipsView.actionBtn.setTextColor(Color.parseColor("#AEAEAE"));
            taskTipsView.actionBtn.setTextSize(10);
            taskTipsView.actionBtn.setDisableColor(Color.parseColor("#F5F3F1"));
            taskTipsView.actionBtn.setEnabled(false);
        }
    }

    public void setOnOpenClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @NonNull
    private ShapeDrawable getShapeDrawable(Context context) {
        // All eight radii are 6dp, so the order of entries in the array has no effect; null inset
        // and inner radii make a solid rounded rectangle filled white below.
        float outLeftTop = ICliUtils.PixelUtils.dp2px(context, 6);
        float outRightTop = ICliUtils.PixelUtils.dp2px(context, 6);
        float outRightBottom = ICliUtils.PixelUtils.dp2px(context, 6);
        float outLeftBottom = ICliUtils.PixelUtils.dp2px(context, 6);
        float outRightTop1 = ICliUtils.PixelUtils.dp2px(context, 6);
        float outRightBottom1 = ICliUtils.PixelUtils.dp2px(context,6);
        float outLeftBottom1 = ICliUtils.PixelUtils.dp2px(context, 6);
        float outLeftTop1 = ICliUtils.PixelUtils.dp2px(context,6);
        float outRect[] = new float[]{outRightTop1, outRightBottom1, outLeftBottom1, outLeftTop1, outLeftTop, outRightTop, outRightBottom, outLeftBottom};
        Shape shape = new RoundRectShape(outRect, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.WHITE);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }
}

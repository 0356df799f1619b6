package com.elvenor.advlib.__remote__.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.incite.LifeCycleDialog;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

/**
 * 屏幕居中的操作列表：点击一项执行它的动作并关闭
 */
public class CenterDialog extends LifeCycleDialog {
    private final LinearLayout mContainer;

    public CenterDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundDrawable(Background.build().color(Color.WHITE)
                .radius(ICliUtils.PixelUtils.dp2px(context, 8)).createBackground());
        setContentView(mContainer);
        getWindow().setLayout(ICliUtils.PixelUtils.dp2px(context, 270), LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void addItem(final DialogItem item) {
        Context context = getContext();
        if (mContainer.getChildCount() > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
            mContainer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        TextView textView = new TextView(context);
        textView.setText(item.getText());
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        int padding = ICliUtils.PixelUtils.dp2px(context, 14);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (item.getAction() != null) {
                        item.getAction().onClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_CenterDialog_onClick", e);
                }
                dismiss();
            }
        });
        mContainer.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}

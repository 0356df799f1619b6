package com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;

/**
 * 阅读页（GlobalConfig 的 support_floatwindow_classes）上的下载开始提示条，3 秒后消失
 */
public class MIDUReadingDownloadWindow {
    private static final long SHOW_TIME_MS = 3000;

    public static void showWindow(AdsObject ad) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null || !GlobalConfig.getInstance().floatwindowClasses.contains(activity.getClass().getName())) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final TextView hint = new TextView(activity);
        hint.setText((ad != null && ad.getAppName() != null ? ad.getAppName() : "应用") + " 已开始下载");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xCC000000);
        int padding = ICliUtils.PixelUtils.dp2px(activity, 10);
        hint.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        content.addView(hint, lp);
        hint.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(hint);
            }
        }, SHOW_TIME_MS);
    }
}

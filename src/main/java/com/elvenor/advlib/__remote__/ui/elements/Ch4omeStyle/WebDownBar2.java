package com.elvenor.advlib.__remote__.ui.elements.Ch4omeStyle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * 带关闭按钮的下载进度条
 */
public class WebDownBar2 extends LinearLayout {
    private final ProgressBar mProgressBar;
    private final TextView mPercent;

    public interface onCloseListener {
        void onClosed(View view);
    }

    public WebDownBar2(Context context, final onCloseListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ICliUtils.PixelUtils.dp2px(context, 10);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mPercent = new TextView(context);
        mPercent.setPadding(padding, 0, padding, 0);
        addView(mPercent);
        TextView close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClosed(v);
                }
            }
        });
        addView(close);
        setProgress(0);
    }

    /**
     * progress: 0..100
     */
    public void setProgress(float progress) {
        mProgressBar.setProgress((int) progress);
        mPercent.setText((int) progress + "%");
    }
}

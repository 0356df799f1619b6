package com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.ITextView;

/**
 * 把文本节点的颜色、字号与背景设到 TextView 上
 */
public class TextViewHelper {
    private final ITextView mITextView;
    private final TextView mTextView;

    public TextViewHelper(ITextView iTextView, TextView textView) {
        mITextView = iTextView;
        mTextView = textView;
    }

    public void setViewProperties() {
        if (!TextUtils.isEmpty(mITextView.getTextColor())) {
            mTextView.setTextColor(Color.parseColor(mITextView.getTextColor()));
        }
        if (!TextUtils.isEmpty(mITextView.getTextSize())) {
            mTextView.setTextSize(Float.parseFloat(mITextView.getTextSize()));
        }
        if (!TextUtils.isEmpty(mITextView.getBackground())) {
            mTextView.setBackgroundDrawable(Background.build()
                    .radius(ValueUtils.str2px(mTextView.getContext(), mITextView.getRadius()))
                    .color(Color.parseColor(mITextView.getBackground())).createBackground());
        }
    }
}

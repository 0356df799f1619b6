package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 单选列表
 */
public class MRadioGroup extends RadioGroup {
    private OnSelectedIndexChangeListener mListener;

    public interface OnSelectedIndexChangeListener {
        void onChange(int selectIndex);
    }

    public MRadioGroup(Context context, List<String> options) {
        super(context);
        setOrientation(VERTICAL);
        for (String option : options) {
            RadioButton button = new RadioButton(context);
            button.setId(generateViewId());
            button.setText(option);
            addView(button);
        }
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mListener != null) {
                    mListener.onChange(getSelectedIndex());
                }
            }
        });
    }

    public int getSelectedIndex() {
        return indexOfChild(findViewById(getCheckedRadioButtonId()));
    }

    public String getSelectedText() {
        int index = getSelectedIndex();
        return index >= 0 ? ((RadioButton) getChildAt(index)).getText().toString() : "";
    }

    public void setListener(OnSelectedIndexChangeListener listener) {
        mListener = listener;
    }
}

package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;

/**
 * 字号只在配置打开时跟随客户端字体缩放(sp)，否则按 dp 固定
 */
public class ExTextView extends TextView {

    public ExTextView(Context context) {
        super(context);
    }

    @Override
    public void setTextSize(float size) {
        int unit = GlobalConfig.isEnableSetTextSizeByClient() ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        setTextSize(unit, size);
    }
}

package com.elvenor.advlib.ui.banner;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 宿主放广告的容器
 */
public class ADBanner extends RelativeLayout {
    public ADBanner(Context context) {
        super(context);
    }
}

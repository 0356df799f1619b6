package com.elvenor.advlib.trdparty.components;

import android.content.Context;

import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

/**
 * 按类名反射取宿主 App 的组件（如播放器 AdVideoView）；宿主没有组件时 getInstance() 为 null
 */
public class ComponentsAdapter {
    private static final String COMPONENTS_PACKAGE = "com.jifen.qukan.components.";
    private static ComponentsAdapter sInstance;
    private static boolean sChecked;

    public static synchronized ComponentsAdapter getInstance() {
        if (!sChecked) {
            sChecked = true;
            try {
                Class.forName(COMPONENTS_PACKAGE + "AdVideoView");
                sInstance = new ComponentsAdapter();
            } catch (Throwable e) {
                // 宿主没有带播放器组件
            }
        }
        return sInstance;
    }

    public Object newComponentsInstance(String name, Context context) {
        try {
            return Class.forName(COMPONENTS_PACKAGE + name).getConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_ComponentsAdapter_newComponentsInstance", name, e);
            return null;
        }
    }
}

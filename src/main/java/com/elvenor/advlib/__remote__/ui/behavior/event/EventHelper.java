package com.elvenor.advlib.__remote__.ui.behavior.event;

import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 弹框与 EventBus 事件的绑定
 */
public class EventHelper {
    // 每个弹框只注册一次
    private static final Set<ProgressIndicatorDialog> sRegistered = new HashSet<>();

    /**
     * 应用装好后（EventMsg 23/27）关闭下载弹框；弹框已不在显示时注销
     */
    public static void registCloseDialogEvent(final ProgressIndicatorDialog dialog) {
        if (dialog == null || !sRegistered.add(dialog)) {
            return;
        }
        EventBus.get().register(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (!(arg instanceof EventMsg)) {
                    return;
                }
                int what = ((EventMsg) arg).what;
                boolean installed = what == DownloadMan.MSG_PACKAGE_ADDED || what == DownloadMan.MSG_APP_INSTALLED;
                if (installed || !dialog.isShowing()) {
                    EventBus.get().unRegister(this);
                    sRegistered.remove(dialog);
                    if (installed) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }
}

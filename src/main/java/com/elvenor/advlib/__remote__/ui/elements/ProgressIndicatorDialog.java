package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.LifeCycleDialog;

import java.util.Observable;
import java.util.Observer;

/**
 * 下载进度弹框：显示期间收 EventBus 的消息，可指定弹出位置
 */
public class ProgressIndicatorDialog extends LifeCycleDialog implements Observer, IProgressIndicator {

    public ProgressIndicatorDialog(Context context) {
        super(context);
    }

    @Override
    public void setProgress(float progress) {
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        setProgress(progress);
    }

    public void setDialogLocationX(int x) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
        lp.x = x;
        window.setAttributes(lp);
    }

    public void setDialogLocationY(int y) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
        lp.y = y;
        window.setAttributes(lp);
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.get().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.get().unRegister(this);
        super.onStop();
    }
}

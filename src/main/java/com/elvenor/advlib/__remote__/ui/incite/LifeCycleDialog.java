package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

/**
 * 跟随打开它的 Activity 的弹窗：显示期间监听 Activity 生命周期，Activity 销毁时回调 onCurrentActivityDestroyed
 */
public class LifeCycleDialog extends Dialog {
    protected Context pAppContext;
    private Activity mActivity;
    private Application.ActivityLifecycleCallbacks mCallbacks;

    public LifeCycleDialog(Context context) {
        super(context);
        pAppContext = context.getApplicationContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCallbacks != null || !(pAppContext instanceof Application)) {
            return;
        }
        mCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mActivity) {
                    try {
                        onCurrentActivityDestroyed(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BugMan.asyncReportException(this, "exp_LifeCycleDialog_onActivityDestroyed", e);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        ((Application) pAppContext).registerActivityLifecycleCallbacks(mCallbacks);
    }

    @Override
    protected void onStop() {
        if (mCallbacks != null) {
            ((Application) pAppContext).unregisterActivityLifecycleCallbacks(mCallbacks);
            mCallbacks = null;
        }
        super.onStop();
    }

    protected void onCurrentActivityDestroyed(Activity activity) {
        dismiss();
    }
}

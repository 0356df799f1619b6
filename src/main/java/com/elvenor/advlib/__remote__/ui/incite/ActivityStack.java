package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * 当前（最近 resume 的）Activity
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static ActivityStack sInstance;
    private Application mApplication;
    private WeakReference<Activity> mCurrent = new WeakReference<>(null);

    public static synchronized ActivityStack getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStack();
        }
        Application app = (Application) ICliUtils.ContextUtil.getAppContext();
        if (app != null && app != sInstance.mApplication) {
            app.registerActivityLifecycleCallbacks(sInstance);
            sInstance.mApplication = app;
            sInstance.mCurrent = new WeakReference<>(resumedActivity());
        }
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrent.get();
    }

    // 注册前已 resume 的 Activity，从 ActivityThread 的记录中取
    private static Activity resumedActivity() {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field activities = thread.getClass().getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map) activities.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                paused.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    Field activity = record.getClass().getDeclaredField("activity");
                    activity.setAccessible(true);
                    return (Activity) activity.get(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrent = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrent.get() == activity) {
            mCurrent.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}

package com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

/**
 * 监听亮屏、灭屏、解锁与 Home 键
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();

        void onHomePressed();
    }

    private final Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public ScreenListener(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void begin(ScreenStateListener listener) {
        mListener = listener;
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ScreenStateListener l = mListener;
                String action = intent.getAction();
                if (l == null || action == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    l.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    l.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    l.onUserPresent();
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) && "homekey".equals(intent.getStringExtra("reason"))) {
                    l.onHomePressed();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            mContext.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_ScreenListener_begin", e);
            mReceiver = null;
        }
    }

    public void unregisterListener() {
        mListener = null;
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReceiver = null;
        }
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

import android.os.Looper;

import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * SDK 内的消息总线：观察者在主线程收到 EventMsg
 */
public class EventBus extends Observable {
    private static final EventBus sInstance = new EventBus();

    public static EventBus get() {
        return sInstance;
    }

    public void register(Observer observer) {
        addObserver(observer);
    }

    public void unRegister(Observer observer) {
        deleteObserver(observer);
    }

    public void post(int what, Object obj) {
        final EventMsg msg = new EventMsg(what, obj);
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(msg);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            HandlerUtil.getMainHandler().post(deliver);
        }
    }
}

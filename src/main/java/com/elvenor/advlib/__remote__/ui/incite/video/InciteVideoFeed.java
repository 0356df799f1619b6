package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;

import java.util.Observable;
import java.util.Observer;

/**
 * 信息流激励视频页：收 EventBus 消息，跟随 Activity 的 resume / pause
 */
public class InciteVideoFeed extends InciteVideoLayout implements Observer {
    protected boolean isInstalled;
    protected boolean isJump;
    protected boolean isClickDetail;

    public InciteVideoFeed(Context context, AdsObject adsObject, Intent intent) {
        super(context, adsObject, intent);
    }

    public InciteVideoFeed(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.get().unRegister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        resume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);
        pause(activity);
    }

    protected void resume(Activity activity) {
    }

    protected void pause(Activity activity) {
    }

    /**
     * 为用户领取金币（还没领过时）
     */
    protected void addCoin(Activity activity, boolean twice) {
        if (!haveAddCoin) {
            getReward(activity, twice);
        }
    }
}

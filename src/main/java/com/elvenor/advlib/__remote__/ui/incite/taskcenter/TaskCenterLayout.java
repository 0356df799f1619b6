/*
 * Task-center screen built on InciteADLayout. getHead builds a TaskCenterBanner as the header.
 * refresh reloads that banner and passes the refresh on to the first fragment when it is an
 * AppStoreFragment. update reacts to EventMsg notifications. The banner's coin figure comes from
 * mTaskCoinNumber: updateTaskCoinNumber resets it from today's total in TaskModel, and the code-11
 * event raises it as tasks pay out.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.InciteADLayout;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.TaskCenterBanner;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.utils.Preconditions;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

import java.util.Observable;

public class TaskCenterLayout extends InciteADLayout {

    private TaskCenterBanner banner;
    /**
     * Raw coins earned today, before any display scaling; reset in updateTaskCoinNumber and raised
     * for each paid task in update.
     */
    private int mTaskCoinNumber;

    public TaskCenterLayout(Context context) {
        super(context);
    }

    public TaskCenterLayout(Context context, Bundle bundle, Fragment fragment) {
        super(context, bundle, fragment);
    }

    @Override
    public void loadData(Context context) {
    }

    /**
     * 通知刷新各个模块.
     *
     * @param context
     * @param refresher
     */
    public void refresh(final Context context, final TaskCenterRefreshListener refresher) {
        //1.首先，刷新最上面的金币和任务数
        if (banner != null) {
            banner.loadData();
            updateTaskCoinNumber();
        }

        // Only the first fragment is refreshed, and only if it is an AppStoreFragment.
        if (Preconditions.isNotBlank(fragments) && fragments.get(0) instanceof AppStoreFragment) {
            AppStoreFragment appStoreFragment = (AppStoreFragment) fragments.get(0);
            appStoreFragment.refresh(context, refresher);
        }
    }

    /**
     * 更新Banner上的金币数量
     */
    public void updateTaskCoinNumber() {
        //读取本地已完成任务的金币数量
        mTaskCoinNumber = 0;
        try {
            //只统计当天激活的金币数量
            mTaskCoinNumber = TaskModel.getTodayTaskCoin();

            if (banner != null) {
                // Without args the type stays 0 and the raw count is shown. With coin_type 1 the
                // banner shows six times the stored value: 20 coins display as 120, while
                // mTaskCoinNumber keeps 20.
                int inciteType = 0;
                if (args != null) {
                    inciteType = args.getInt("coin_type");
                }
                int countCoinNumber = mTaskCoinNumber;
                if (inciteType == 1) {
                    countCoinNumber = mTaskCoinNumber * 6;
                }
                banner.updateTaskCoin(countCoinNumber);
            }
        }catch(Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_TaskCenterLayout_updateTaskCoinNumber", e.getMessage(), e);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        if (msg.what == 17) {
            // Code 17 clears the BELOW rule on the tab page and moves the page down by
            // bannerHeight through translation instead.
            if (tabPage != null) {
                ((RelativeLayout.LayoutParams) tabPage.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
                tabPage.setTranslationY(bannerHeight);
            }
        } else if (msg.what == MyTasksFragment.MSG_MY_TASK_CHANGED) {
            //来自InciteADActivity的消息不显示红点
            if (tabLayout != null && msg.obj != null && msg.obj instanceof String) {
                if (!((String) msg.obj).contains("InciteADActivity")) {
                    tabLayout.showDot(1);
                }
            }
        } else if (msg.what == 11) {
            MyTask task = (MyTask) msg.obj;
            // A successful addition adds the task's coins to the running total. That total is then
            // shown through AppStoreFragment.getCoin rather than the coin_type multiplier used in
            // updateTaskCoinNumber.
            if (task != null && task.isAddSuccess()) {
                mTaskCoinNumber += task.getCoin();
                banner.updateTaskCoin(AppStoreFragment.getCoin(mTaskCoinNumber));

            }
        }
    }

    @Override
    protected View getHead(Context context) {
        banner = new TaskCenterBanner(context);
        return banner;
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.PendingHeaderLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * 任务中心第二页：今日已领与待领的金币，用户的任务
 */
public class MyTasksFragment extends Fragment implements Observer {
    public static final int MSG_MY_TASK_CHANGED = 19;

    private final IAppStorePresenter mPresenter = new AppStorePresenterImpl();
    private PendingHeaderLayout mHeader;
    private LinearLayout mList;

    /**
     * 存下用户的任务，发 EventMsg 19（带调用方的类名）
     */
    public static void putMyTask(MyTask task) {
        TaskModel.saveMyTask(task);
        EventBus.get().post(MSG_MY_TASK_CHANGED, new Throwable().getStackTrace()[1].getClassName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mHeader = new PendingHeaderLayout(context);
        content.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 100)));
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        content.addView(mList);
        scroll.addView(content);
        reload();
        EventBus.get().register(this);
        return scroll;
    }

    @Override
    public void onDestroyView() {
        EventBus.get().unRegister(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable o, Object arg) {
        int what = ((EventMsg) arg).what;
        if (what == MSG_MY_TASK_CHANGED || what == 11) {
            reload();
        }
    }

    private void reload() {
        final Context context = getActivity();
        int claimed = 0;
        int pending = 0;
        mList.removeAllViews();
        for (final MyTask task : TaskModel.loadMyTasksFromLocal()) {
            if (task.getState() == MyTask.STATE_CLAIMED) {
                claimed += ICliUtils.DateUtils.isToday(task.getTime()) ? AppStoreFragment.getCoin(task.getCoin()) : 0;
            } else {
                pending += AppStoreFragment.getCoin(task.getMtv_remain_coin());
            }
            TaskCenterItemLayout row = new TaskCenterItemLayout(context, task.getApps());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskTipsDialog dialog = new TaskTipsDialog(context);
                    dialog.setMyTask(task);
                    dialog.setOnOpenClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (task.getState() == MyTask.STATE_CLAIMABLE) {
                                mPresenter.addCoin(task, null, null);
                                return;
                            }
                            Intent launch = context.getPackageManager().getLaunchIntentForPackage(task.getPackageName());
                            if (launch != null) {
                                context.startActivity(launch);
                            }
                        }
                    });
                    dialog.show();
                }
            });
            mList.addView(row);
        }
        mHeader.gotAward.setText(String.valueOf(claimed));
        mHeader.toDoAward.setText(String.valueOf(pending));
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

import android.support.v4.app.Fragment;

/**
 * 任务中心第二页：用户的任务
 */
public class MyTasksFragment extends Fragment {
    public static final int MSG_MY_TASK_CHANGED = 19;

    /**
     * 存下用户的任务，发 EventMsg 19（带调用方的类名）
     */
    public static void putMyTask(MyTask task) {
        TaskModel.saveMyTask(task);
        EventBus.get().post(MSG_MY_TASK_CHANGED, new Throwable().getStackTrace()[1].getClassName());
    }
}

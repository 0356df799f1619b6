package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AddCoinListener;

/**
 * 任务中心的操作：记录正在做的任务，领取任务金币
 */
public class AppStorePresenterImpl implements IAppStorePresenter {
    private final TaskModel mModel = new TaskModel();

    /**
     * 记下用户正在做的任务（领到金币后清除）
     */
    public static void addSteps(Task task) {
        try {
            UniBundle.putString("currentTask", task.marshal().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取金币：成功时任务置为已领取并保存，记下今日任务金币，发 EventMsg 11 与 25
     */
    @Override
    public void addCoin(final IAppStore app, final RoundRectButton button, final AddCoinListener listener) {
        final MyTask myTask = app instanceof MyTask ? (MyTask) app : new MyTask(app.getApps());
        mModel.addCoin(myTask, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                if (body.getCode() != 1) {
                    if (body.getCode() == 2 && button != null) {
                        button.setText("已领取");
                    }
                    if (listener != null) {
                        listener.onFail();
                    }
                    return;
                }
                myTask.setState(MyTask.STATE_CLAIMED);
                myTask.add_success = true;
                myTask.time = System.currentTimeMillis();
                TaskModel.saveMyTask(myTask);
                UniBundle.putInt(AppStoreFragment.sUserId + "taskCoin", TaskModel.getTodayTaskCoin());
                if (button != null) {
                    button.setText("已领取");
                }
                EventBus.get().post(11, myTask);
                EventBus.get().post(25, myTask);
                if (listener != null) {
                    listener.onSuccess(myTask, true);
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }
}

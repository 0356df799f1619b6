/*
 * A card with a bold title, a grey description and a four-column NoScrollGridView of app tasks,
 * fed by setApps from a TaskGrade. AppAdapter builds one AppItemLayout per entry. Depending on the
 * grade type, a tap either opens a TaskDialog or drives a MyTask through download, install, open
 * and coin claim. While attached, the card listens on EventBus and reorders or removes entries as
 * task events arrive. On detach, the adapter unregisters its broadcast receiver and, for type 2,
 * saves the leading in-progress tasks under a per-user UniBundle key.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.DownloadUtil;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.IAppStorePresenter;
import com.elvenor.advlib.__remote__.ui.incite.JsonUtils;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class TaskGradeItemLayout extends RelativeLayout implements Observer {
    public ExTextView title;
    public ExTextView description;
    public NoScrollGridView gridView;

    /**
     * The same list object the adapter reads, so reordering or removing entries here changes the
     * grid after notifyDataSetChanged.
     */
    private List<IAppStore> mApps;
    /**
     * Grade type from TaskGrade; AppAdapter opens a TaskDialog for 2 and handles MyTask entries
     * itself for 1.
     */
    private int mTaskGradeType;
    private AppAdapter mAdapter;
    private IAppStorePresenter mPresenter;

    public TaskGradeItemLayout(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Events arrive only between attach and detach; a detached card ignores task updates.
        EventBus.get().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.get().unRegister(this);
        // mAdapter is null until setApps runs. onDestory runs on every detach: it unregisters the
        // receiver and, for type 2, saves progress.
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
        super.onDetachedFromWindow();
    }


    private void initView(Context context) {
        //1.初出茅庐view
        int titleViewId = 6001;
        title = new ExTextView(context);
        title.setTextColor(Color.parseColor("#3D3D3D"));
        title.setTextSize(18.0f);
        title.setText("初出茅庐");
        title.getPaint().setFakeBoldText(true);
        title.setId(titleViewId);
        LayoutParams titleLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(title, titleLayoutParam);

        //2.描述view
        int desViewId = 6002;
        description = new ExTextView(context);
        description.setTextColor(Color.parseColor("#999999"));
        description.setTextSize(14.0f);
        description.setText("点击打开试玩，领取120金币");
        description.setId(desViewId);
        LayoutParams desLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desLayoutParam.addRule(RelativeLayout.BELOW, titleViewId);
        desLayoutParam.topMargin = ICliUtils.PixelUtils.dp2px(context, 6.0f);
        addView(description, desLayoutParam);

        //3.gridView
        gridView = new NoScrollGridView(context);
        LayoutParams gridViewLayoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridViewLayoutParam.addRule(RelativeLayout.BELOW, desViewId);
        gridViewLayoutParam.topMargin = ICliUtils.PixelUtils.dp2px(context, 16.0f);
        addView(gridView, gridViewLayoutParam);

        //4.布局属性
        int horizontalPadding = ICliUtils.PixelUtils.dp2px(context, 24.0f);
        int verticalTopPadding = ICliUtils.PixelUtils.dp2px(context, 32.0f);
        int verticalBottomPadding = ICliUtils.PixelUtils.dp2px(context, 28.0f);
        setPadding(horizontalPadding, verticalTopPadding, horizontalPadding, verticalBottomPadding);

        //5.阴影设置
        ShadowDrawable.setShadowDrawable(this,
                Color.parseColor("#ffffffff"),
                ICliUtils.PixelUtils.dp2px(context, 6.0f),
                Color.parseColor("#1f394945"),
                ICliUtils.PixelUtils.dp2px(context, 8.0f),
                0,
                0);

        // Clipping is turned off so child views may draw past this card's padding and bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Configures the grid and replaces its adapter with one built from the grade. The presenter is
     * copied into the new adapter only here, so setPresenter has to be called first for coin
     * claims to work.
     */
    public void setApps(final Context context, TaskGrade taskGrade) {
        // 设置GRidView列数  
        gridView.setNumColumns(4);
        // 设置GridView的Item的间距距离  
        gridView.setVerticalSpacing(ICliUtils.PixelUtils.dp2px(context, 24.0f));
        gridView.setVerticalScrollBarEnabled(false);
        // 隐藏GridView的Selector
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mTaskGradeType = taskGrade.getType();
        mApps = taskGrade.getApps();
        mAdapter = new AppAdapter(context, mApps, mTaskGradeType);
        mAdapter.setPresenter(mPresenter);
        gridView.setAdapter(mAdapter);

        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);

    }

    public void setPresenter(IAppStorePresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        // Code 10 carries a map holding the updated Task under "task". Unless its state is 2, the
        // first entry with the same idea id is replaced and the list is sorted by task state,
        // highest first: states [0, 2, 1] become [2, 1, 0]. The sort is stable, so equal states
        // keep their order. A state-2 task leaves the list as it is.
        if (msg.what == 10) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            Task task = (Task) map.get("task");
            //任务未完成时更新列表中的任务并重新排序
            if (task.getTask_state() != 2) {
                for (int i = 0; i < mApps.size(); i++) {
                    Task task1 = mApps.get(i).getApps();
                    if (task1.getIdea_id() == task.getIdea_id()) {
                        //指定位置更新任务
                        mApps.set(i, task);
                        break;
                    }
                }

                Collections.sort(mApps, new Comparator<IAppStore>() {
                    @Override
                    public int compare(IAppStore o1, IAppStore o2) {
                        return o2.getApps().getTask_state() - o1.getApps().getTask_state();
                    }
                });

                mAdapter.notifyDataSetChanged();
            }
        } else if (msg.what == 11) {
            //如果到账,直接移除list中
            MyTask task = (MyTask) msg.obj;
            // Code 11 carries a paid MyTask. It is saved via putMyTask, and the first entry whose
            // idea id equals the task's id is removed. The grid then refreshes and the
            // "currentTask" bundle entry is cleared.
            MyTasksFragment.putMyTask(task);
            for (int j = 0; j < mApps.size(); j++) {
                Task task1 = mApps.get(j).getApps();
                if (task1.getIdea_id() == task.getId()) {
                    mApps.remove(j);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            UniBundle.remove("currentTask");

        }
    }


    /**
     * One adapter per card, and getView builds a new AppItemLayout for every position without
     * reusing the recycled view. The constructor registers a package receiver on the given
     * context, which onDestory removes. Install tracking keeps a single currentDownTask and
     * mPackageName, so an install broadcast is matched only against the task most recently resumed
     * from a paused download.
     */
    static class AppAdapter extends BaseAdapter {
        private Context mContext;
        private Context mAppContext;
        private List<IAppStore> mApps;
        private IAppStorePresenter mPresenter;
        private int mType;
        private MyTask currentDownTask;
        private Timer mTimer;
        /**
         * Timer tasks run on the Timer's own thread, so state changes and notifyDataSetChanged are
         * posted through this main-looper handler; download progress is posted the same way.
         */
        public static Handler sHandler = new Handler(Looper.getMainLooper());

        public AppAdapter(Context context, List<IAppStore> apps, int type) {
            mContext = context;
            mAppContext = context.getApplicationContext();
            mApps = apps;
            mType = type;
            // Because the filter names the "package" data scheme, an intent matches only if it
            // carries a package: URI. The task_resume action shares this filter, so its intent
            // needs such data too, and onReceive reads getData before it checks the action.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction("com.elvenor.adv.task_resume");
            intentFilter.addDataScheme("package");
            context.registerReceiver(broadcastReceiver, intentFilter);
        }

        public void setPresenter(IAppStorePresenter presenter) {
            mPresenter = presenter;
        }

        public void onDestory() {
            if (mContext != null) {
                try {
                    try {
                        mContext.unregisterReceiver(broadcastReceiver);
                    } catch (IllegalArgumentException e) {
                        // 重新附着后再次移除时已注销过，照常保存进行中的任务
                    }
                    DownloadUtil.get().destroy();

                    // For type 2 only the leading run of state-1 tasks is kept, because the loop
                    // stops at the first other state: states [1, 1, 0, 1] save the first two. They
                    // are stored as JSON under the user id plus "doingTasks", and "currentTask" is
                    // cleared.
                    if (mType == 2) {
                        List<Task> doingTasks = new ArrayList<>();
                        for (int i = 0; i < mApps.size(); i++) {
                            Task task = mApps.get(i).getApps();
                            if (task.getTask_state() == 1) {
                                doingTasks.add(task);
                            } else {
                                break;
                            }
                        }
                        UniBundle.putString(AppStoreFragment.sUserId + "doingTasks", JsonUtils.beanListToJson(doingTasks));
                        UniBundle.remove("currentTask");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_TaskGradeItemLayout_onDestory", e.getMessage(), e);
                }
            }
        }

        @Override
        public int getCount() {
            return mApps.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every position; getView reads mApps
         * directly instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {

            final AppItemLayout appItemLayout = new AppItemLayout(mContext);
            final int position = i;
            final IAppStore app = mApps.get(position);
            final Task task = app.getApps();

            //logo
            ImageLoader2.get().load(task.getApp_logo(), appItemLayout.icon);
            //name
            appItemLayout.name.setText(task.getApp_name());
            //设置按钮状态
            appItemLayout.setActionBtnText(mType, app);

            //整个Item布局响应点击事件
            appItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 opens a TaskDialog for the task and its position. Type 1 acts only on
                    // MyTask entries and branches on their state. Other types ignore clicks.
                    if (mType == 2) {
                        new TaskDialog(mContext, task, position, "").show();

                    } else if (mType == 1) {

                        if (app instanceof MyTask) {

                            final MyTask myTask = (MyTask) app;
                            int state = myTask.getState();
                            // Resuming a paused task: it becomes currentDownTask for the install
                            // receiver and is marked as downloading. When a package file was
                            // already recorded and its package name can be read, the system
                            // installer opens directly and mPackageName is set for matching. An
                            // unreadable file or a missing path starts the download again.
                            if (state == MyTask.STATE_DOWNLOAD_PAUSED) {
                                //下载暂停
                                currentDownTask = (MyTask) app;
                                myTask.setState(MyTask.STATE_DOWNLOADING);
                                String packagePath = myTask.getPackagePath();

                                // 如果已经下载完成,之后pause了，这个时候直接跳转到安装链接
                                if (!TextUtils.isEmpty(packagePath)) {
                                    final String packageName = ICliUtils.APKUtils.getPackageName(mContext, packagePath);

                                    if (TextUtils.isEmpty(packageName)) {
                                        startDownload(app, appItemLayout);

                                    } else {
                                        mPackageName = packageName;
                                        ICliUtils.APKUtils.jumpToSystemInstaller(mContext, packagePath);
                                    }
                                } else {
                                    startDownload(app, appItemLayout);
                                }


                            } else if (state == MyTask.STATE_OPEN) {
                                // 打开任务应用, 30秒后将任务状态转换为可加币
                                ToastUtils.showLong(mContext, "打开试玩30秒,即可领金币");

                                // The local copy lets the timer cancel itself even if a later tap
                                // replaces mTimer. After TaskDialog.PLAY_MILLIS the task becomes
                                // claimable on the main thread. A task_resume broadcast cancels
                                // whichever timer mTimer holds at that moment.
                                final Timer timer = mTimer = new Timer();
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                myTask.setState(MyTask.STATE_CLAIMABLE);
                                                AppAdapter.this.notifyDataSetChanged();
                                            }
                                        });

                                    }
                                }, TaskDialog.PLAY_MILLIS);

                                ReportManager.reportEvent(app, "OPEN_APP_AGAIN");

                                // A missing launch intent shows a toast; an exception while
                                // launching is reported to BugMan, and the timer keeps running
                                // either way.
                                PackageManager pm = mContext.getPackageManager();
                                if (pm != null) {
                                    try {
                                        Intent startIntent = pm.getLaunchIntentForPackage(myTask.getPackageName());
                                        if (startIntent != null) {
                                            mContext.startActivity(startIntent);
                                        } else {
                                            ToastUtils.showLong(mContext, "很抱歉，找不到该应用。");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BugMan.asyncReportException(this, "exp_TaskGradeItemLayout_getView", e.getMessage(), e);
                                    }
                                }

                            } else if ((state == MyTask.STATE_CLAIMABLE && mPresenter != null)) {
                                // 申请加币

                                mPresenter.addCoin(app, appItemLayout.actionBtn, new AddCoinListener() {
                                     // On success the task becomes claimed, is saved through
                                     // putMyTask and is redrawn. onFail does nothing, so the task
                                     // stays claimable and another tap retries. Without a
                                     // presenter, a tap on a claimable task does nothing.
                                     @Override
                                     public void onSuccess(IAppStore appStore, boolean bool) {
                                         ReportManager.reportEvent(appStore, "ADD_COIN_MY");
                                         //设置状态的话就需要获取到当前被点击的task
                                         myTask.setState(MyTask.STATE_CLAIMED);
                                         MyTasksFragment.putMyTask(myTask);
                                         AppAdapter.this.notifyDataSetChanged();
                                     }

                                     @Override
                                     public void onFail() {

                                     }
                                 });
                            }
                        }

                    }
                }
            });
            return appItemLayout;
        }

        /**
         * Starts the download for a MyTask. Progress is rounded up to a whole percent on the main
         * thread, so 0.421 shows "43%". onFinish records the file path and its package name
         * without changing state, leaving the install to the receiver. onFail puts the task back
         * to paused, so the next tap tries again.
         */
        private void startDownload(final IAppStore app, final AppItemLayout appItemLayout) {
            DownloadUtil.get().startDownload(mContext, (MyTask) app, new ApkItemView.DownloadStateListener() {
                @Override
                public void onProgress(final float progress) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String progressStr = (int) Math.ceil(progress * 100) + "%";
                            appItemLayout.actionBtn.setText(progressStr);
                        }
                    });
                }

                @Override
                public void onPause(String url) {

                }

                @Override
                public void onFinish(final String packagePath) {
                    ((MyTask) app).setPackagePath(packagePath);
                    mPackageName = ICliUtils.APKUtils.getPackageName(mContext, packagePath);
                }

                @Override
                public void onFail(String url) {
                    ((MyTask) app).setState(MyTask.STATE_DOWNLOAD_PAUSED);
                    ReportManager.reportEvent(app, "DOWNLOAD_FAIL", url);
                }
            });
        }

        /**
         * Package name the receiver waits for; set when the installer is opened or a download
         * finishes.
         */
        private String mPackageName = "";

        private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String mAction = intent.getAction();
                // The data URI has the form package:<name>, so the text after the colon is
                // compared with mPackageName. A match moves currentDownTask to STATE_OPEN, saves
                // it and redraws. A task_resume broadcast only cancels the play timer.
                String packageStr = intent.getData().toString();
                if (Intent.ACTION_PACKAGE_ADDED.equals(mAction)) {
                    if (!TextUtils.isEmpty(packageStr)) {
                        String packageName = packageStr.split(":")[1];
                        if (mPackageName.equals(packageName)) {
                            //安装完成
                            currentDownTask.setState(MyTask.STATE_OPEN);
                            MyTasksFragment.putMyTask(currentDownTask);
                            notifyDataSetChanged();
                        }
                    }
                } else if ("com.elvenor.adv.task_resume".equals(mAction)) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }
            }
        };


    }


}

package com.elvenor.advlib.__remote__.ui.incite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AddCoinListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个试玩任务的弹框：下载、安装、打开试玩 30 秒、领金币，一个按钮走完
 */
public class TaskDialog extends LifeCycleDialog {
    public static final long PLAY_MILLIS = 30000;

    protected final Task mTask;
    protected MyTask mMyTask;
    private final RoundRectButton mActionBtn;
    private final IAppStorePresenter mPresenter = new AppStorePresenterImpl();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() != null && TextUtils.equals(intent.getData().getSchemeSpecificPart(), mMyTask.getPackageName())) {
                ReportManager.reportEvent(mTask, "INSTALL_FINISH");
                mMyTask.setState(MyTask.STATE_OPEN);
                finishTask(mMyTask);
            }
        }
    };

    public TaskDialog(Context context, Task task, int position, String from) {
        super(context);
        mTask = task;
        for (MyTask myTask : TaskModel.loadMyTasksFromLocal()) {
            if (myTask.getId() == task.getIdea_id()) {
                mMyTask = myTask;
            }
        }
        if (mMyTask == null) {
            mMyTask = new MyTask(task);
            if (ICliUtils.APKUtils.checkApkExist(context, task.app_package)) {
                mMyTask.setState(MyTask.STATE_OPEN);
            }
        }
        int padding = ICliUtils.PixelUtils.dp2px(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundDrawable(Background.build().radius(ICliUtils.PixelUtils.dp2px(context, 8)).color(Color.WHITE).createBackground());
        ImageView icon = new ImageView(context);
        ImageLoader2.get().load(task.getApp_logo(), icon);
        int iconSize = ICliUtils.PixelUtils.dp2px(context, 56);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        content.addView(text(context, task.getApp_name(), "#333333", 17));
        content.addView(text(context, task.getLong_desc(), "#999999", 13));
        content.addView(text(context, "+" + task.getShowCoin() + "金币", "#FF5A36", 15));
        mActionBtn = new RoundRectButton.Build(context).textColor(Color.parseColor("#764412")).textSize(16)
                .gradient(Color.parseColor("#FFDB00"), Color.parseColor("#FFE171")).build();
        mActionBtn.setProgressColor(Color.parseColor("#35AF5D"));
        mActionBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 40));
        btnParams.topMargin = padding;
        content.addView(mActionBtn, btnParams);
        DialogCloseView close = new DialogCloseView(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(content, new LinearLayout.LayoutParams(ICliUtils.PixelUtils.dp2px(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(close);
        setContentView(root);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        updateButton();
    }

    private static TextView text(Context context, String text, String color, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, ICliUtils.PixelUtils.dp2px(context, 6), 0, 0);
        return view;
    }

    private void onAction() {
        final Context context = getContext();
        switch (mMyTask.getState()) {
            case MyTask.STATE_DOWNLOAD_PAUSED:
            case MyTask.STATE_DOWNLOADING:
                if (mMyTask.getPackagePath() != null && new File(mMyTask.getPackagePath()).exists()) {
                    ICliUtils.APKUtils.jumpToSystemInstaller(context, mMyTask.getPackagePath());
                    return;
                }
                ReportManager.reportEvent(mTask, "DOWNLOAD_START");
                DownloadUtil.get().startDownload(context, mMyTask, new ApkItemView.DownloadStateListener() {
                    @Override
                    public void onProgress(float progress) {
                        mActionBtn.setProgress(progress);
                        mActionBtn.setText("下载中 " + (int) (progress * 100) + "%");
                    }

                    @Override
                    public void onPause(String message) {
                        updateButton();
                    }

                    @Override
                    public void onFail(String message) {
                        ReportManager.reportEvent(mTask, "DOWNLOAD_FAIL", message);
                        updateButton();
                    }

                    @Override
                    public void onFinish(String filePath) {
                        mActionBtn.setProgress(0);
                        finishTask(mMyTask);
                        ICliUtils.APKUtils.jumpToSystemInstaller(context, filePath);
                    }
                });
                finishTask(mMyTask);
                break;
            case MyTask.STATE_OPEN:
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(mMyTask.getPackageName());
                if (launch == null) {
                    ToastUtils.showShort(context, "很抱歉，找不到该应用。");
                    return;
                }
                context.startActivity(launch);
                ReportManager.reportEvent(mTask, "OPEN_APP");
                ToastUtils.showShort(context, "打开试玩30秒,即可领金币");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMyTask.setState(MyTask.STATE_CLAIMABLE);
                        finishTask(mMyTask);
                    }
                }, PLAY_MILLIS);
                break;
            case MyTask.STATE_CLAIMABLE:
                mPresenter.addCoin(mMyTask, mActionBtn, new AddCoinListener() {
                    @Override
                    public void onSuccess(IAppStore appStore, boolean success) {
                        mMyTask = (MyTask) appStore;
                        addCoinSuccess(mTask);
                        finishTask(mMyTask);
                        dismiss();
                    }

                    @Override
                    public void onFail() {
                    }
                });
                break;
            default:
                break;
        }
    }

    private void updateButton() {
        switch (mMyTask.getState()) {
            case MyTask.STATE_OPEN:
                mActionBtn.setText("打开试玩");
                break;
            case MyTask.STATE_CLAIMABLE:
                mActionBtn.setText("领取金币");
                break;
            case MyTask.STATE_CLAIMED:
                mActionBtn.setText("已领取");
                break;
            case MyTask.STATE_DOWNLOADING:
                break;
            default:
                mActionBtn.setText(mMyTask.getPackagePath() != null ? "安装" : "下载安装");
        }
    }

    /**
     * 领到金币
     */
    public void addCoinSuccess(Task task) {
        new AddCoinToast(getContext()).show(task.getShowCoin());
    }

    /**
     * 任务状态变化：存下用户任务，发 EventMsg 10 通知列表
     */
    public void finishTask(MyTask task) {
        TaskModel.saveMyTask(task);
        mTask.task_state = task.getState() == MyTask.STATE_CLAIMED ? 2 : 1;
        Map<String, Object> msg = new HashMap<>();
        msg.put("task", mTask);
        EventBus.get().post(10, msg);
        updateButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        getContext().registerReceiver(mInstallReceiver, filter);
    }

    @Override
    protected void onStop() {
        getContext().unregisterReceiver(mInstallReceiver);
        super.onStop();
    }
}

/*
 * Builds a white rounded card that lists reward tasks under a title with a coin-total badge, and
 * keeps that list in step with task events from EventBus. The owner calls setTaskGroupData to
 * supply the task list and adapter. The view registers as an Observer while attached to a window,
 * and update then reacts to three message codes. Code 10 replaces a task and re-sorts the list.
 * Code 11 removes a finished task. Code 25 shows a coin dialog that ends at the badge. Each row is
 * drawn by TaskAdapter, which also sends impression requests.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.framework.imageloader.Transformation;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Gradient;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TaskGroupLayout extends RelativeLayout implements Observer {

    private List<IAppStore> mApps;
    private ListView listView;
    private TaskAdapter mAdapter;
    /**
     * Badge beside the title that shows the user's coin total; it is also handed to the add-coin
     * dialog as its finish view.
     */
    private AwardTextView award;

    public TaskGroupLayout(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window lifetime, so update only receives events while the
        // layout is on screen, and the bus drops the reference on detach.
        EventBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.get().unRegister(this);
    }

    private void initView(Context context){
        // Fixed view id that the badge and the list use as their RIGHT_OF, ALIGN_TOP and BELOW
        // anchor; it only has to be unique among this layout's children.
        int titleId = 60001;
        ExTextView taskTip = new ExTextView(context);
        taskTip.setText("试玩列表");
        taskTip.setId(titleId);
        taskTip.setTextColor(Color.parseColor("#FF3D3D3D"));
        taskTip.setTextSize(18f);
        addView(taskTip);

        award = new AwardTextView(context);
        award.setTextSize(10f);
        int padding = ICliUtils.PixelUtils.dp2px(context, 5f);
        award.setPadding(padding,0, padding,0);
        award.setTextColor(Color.WHITE);
        // The per-user key (sUserId followed by "taskCoin") is read first, and the shared
        // "taskCoin" key is used when that value is 0, so a user whose stored value is 0 shows the
        // shared value.
        int coin = UniBundle.getInt(AppStoreFragment.sUserId + "taskCoin");
        if (coin == 0)
            coin = UniBundle.getInt("taskCoin");
        award.setContent(AppStoreFragment.getCoin(coin));

        RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rules.addRule(RelativeLayout.RIGHT_OF, titleId);
        rules.addRule(RelativeLayout.ALIGN_TOP, titleId);
        rules.leftMargin = ICliUtils.PixelUtils.dp2px(context, 8f);
        rules.topMargin = ICliUtils.PixelUtils.dp2px(context, 3f);
        addView(award, rules);

        GradientDrawable gradientDrawable = Gradient.builder(context).colors("#FF6161-#FF885B")
                .gradientType("LINEAR_GRADIENT").orientation("LEFT_RIGHT").gradientRadius("0").buildGradientDrawable();
        // Three corners of the badge are rounded by 9dp and the bottom-left by 2dp, so it points
        // toward the title text.
        Background background = Background.build().gradient(gradientDrawable)
                .topLeftRadius(ICliUtils.PixelUtils.dp2px(context,9))
                .topRightRadius(ICliUtils.PixelUtils.dp2px(context,9))
                .bottomLeftRadius(ICliUtils.PixelUtils.dp2px(context,2))
                .bottomRightRadius(ICliUtils.PixelUtils.dp2px(context,9));
        award.setBackgroundDrawable(background.createBackground());

        listView = new InnerListView(context);
        rules = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rules.addRule(RelativeLayout.BELOW, titleId);
        rules.topMargin = ICliUtils.PixelUtils.dp2px(context, 12f);
        listView.setDivider(new ColorDrawable(Color.parseColor("#EEEEEE")));
        listView.setDividerHeight(ICliUtils.PixelUtils.dp2px(context, 1f));
        addView(listView, rules);

        GradientDrawable bg = Background.build().radius(ICliUtils.PixelUtils.dp2px(context,6)).color(Color.WHITE).createBackground();
        setBackgroundDrawable(bg);
        int paddingLeft = ICliUtils.PixelUtils.dp2px(context, 12f);
        int paddingRight = ICliUtils.PixelUtils.dp2px(context, 12f);
        int paddingTop = ICliUtils.PixelUtils.dp2px(context, 20f);
        int paddingBottom = ICliUtils.PixelUtils.dp2px(context, 11f);
        setPadding(paddingLeft,paddingTop, paddingRight, paddingBottom);
    }

    /**
     * This must run before any event with code 10 or 11 arrives, because update dereferences mApps
     * and mAdapter without a null check.
     */
    public void setTaskGroupData(Context context,TaskGrade taskGrade){
        mApps = taskGrade.getApps();
        mAdapter = new TaskAdapter(context, taskGrade.getApps());
        listView.setAdapter(mAdapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        // Code 10 carries a map whose "task" entry is the updated task. A task with state 2 is
        // ignored; any other state replaces the first entry with the same idea id, and then the
        // list is re-sorted.
        if (msg.what == 10) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            Task task = (Task) map.get("task");
            if (task.getTask_state() == 2)
                return;
            for (int i = 0; i < mApps.size(); i++) {
                IAppStore iApp = mApps.get(i);
                Task appStore = iApp.getApps();
                if (appStore.getIdea_id() == task.getIdea_id()) {
                    mApps.set(i, task);
                    break;
                }
            }

            // Sorts by descending task state, so a task in state 1 moves above one in state 0.
            // Collections.sort is stable, so entries with equal states keep their relative order.
            Collections.sort(mApps, new Comparator<IAppStore>() {
                @Override
                public int compare(IAppStore lhs, IAppStore rhs) {
                    return rhs.getApps().getTask_state() - lhs.getApps().getTask_state();
                }
            });
            mAdapter.notifyDataSetChanged();
        } else if (msg.what == 11){
            //更新我的奇遇,已领取
            MyTask myTask = (MyTask) msg.obj;
            // The claimed task is stored in MyTasksFragment before it is removed here, and only
            // the first entry whose idea id equals the MyTask id is dropped.
            MyTasksFragment.putMyTask(myTask);
            for (int i = 0; i < mApps.size(); i++) {
                IAppStore iApp = mApps.get(i);
                Task appStore = iApp.getApps();
                if (appStore.getIdea_id() == myTask.getId()) {
                    mApps.remove(i);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            // Clears the stored "currentTask" key once the reward has been claimed.
            UniBundle.remove("currentTask");
        } else if (msg.what == 25){
            //显示加金币弹窗
            MyTask myTask = (MyTask) msg.obj;
            // The dialog is posted 200 ms after the event rather than opened inside update.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAddCoinDialog(myTask);
                }
            }, 200);

        }
    }

    private void showAddCoinDialog(MyTask myTask){
        // No dialog is built when the view has no context.
        if (getContext() != null){
            AddCoinDialog dialog = new AddCoinDialog(getContext(), AppStoreFragment.getCoin(myTask.getCoin()));
            dialog.setFinishView(award);
            dialog.show();
        }
    }

    /**
     * Holds the context and the list it was given, and renders each row from the Task returned by
     * getApps. getItem and getItemId return constants, so nothing should rely on them.
     */
    static class TaskAdapter extends BaseAdapter{

        private Context mContext;
        private List<IAppStore> mApps;

        public TaskAdapter(Context context, List<IAppStore> apps){
            mContext = context;
            mApps = apps;
        }

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Task task = mApps.get(position).getApps();
            // A new row layout is inflated on each call and convertView is not used, so no state
            // carries over between rows.
            TaskGroupItemLayout itemLayout = new TaskGroupItemLayout(mContext);
            ImageLoader2.get().with(task.getApp_logo(), itemLayout.icon).transformation(new Transformation() {
                @Override
                public Bitmap transform(Bitmap original) {
                    // Rounds the loaded icon with a 5dp corner radius converted to pixels; a null
                    // bitmap passes through as null.
                    if (original != null){
                        int radius = ICliUtils.PixelUtils.dp2px( mContext, 5f);
                        return ImageLoader2.getRoundedCornerBitmap(original, radius);
                    }
                    return null;
                }
            }).start();
            itemLayout.name.setText(task.getApp_name());
            String coin = "+" + AppStoreFragment.getCoin(task.getCoin());
            SpannableString span = new SpannableString(coin);
            int textSize = ICliUtils.PixelUtils.dp2px(mContext,14);
            // The span covers only index 0, the leading "+". AbsoluteSizeSpan takes pixels here,
            // so 14dp is converted first; the coin digits keep the button's own size.
            span.setSpan(new AbsoluteSizeSpan(textSize),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemLayout.btn.setText(span);
            // State 1 shows the "in progress" label in yellow; every other state shows the task's
            // long description.
            if (task.getTask_state() == 1){
                itemLayout.des.setTextColor(Color.parseColor("#FFE171"));
                itemLayout.des.setText("进行中...");
            } else {
                itemLayout.des.setTextColor(Color.parseColor("#3D3D3D"));
                itemLayout.des.setText(task.getLong_desc());
            }

            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskDialog taskDialog = new TaskDialog(mContext, task,position,"");
                    taskDialog.show();
                    ReportManager.reportEvent(task, "REPORT_CLICK", "");
                    // String.valueOf turns a null feature into "null", so the check never throws.
                    // reportClick is skipped only when the feature text contains "420"; the
                    // REPORT_CLICK event is sent either way.
                    if (!String.valueOf(task.getFeature()).contains("420")){
                        ReportManager.reportClick(task);
                    }
                }
            });

            // report impressions only once per task
            if (!task.isShow()){
                List<String> impList = task.getImp();
                if (impList != null){
                    for (String url : impList) {
                        HttpLite.get().doGetRequest(url, null, null);
                    }
                }
                task.setShow(true);
            }
            return itemLayout;
        }
    }
}

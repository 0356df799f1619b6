package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskGradeItemLayout;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskGrade;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskGroupLayout;
import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

import java.util.List;

/**
 * 任务中心第一页：签到、banner、各档任务与试玩列表
 */
public class AppStoreFragment extends Fragment {
    // 任务档的类型：1 用户进行中的任务，2 任务格子，3 试玩列表，4 banner
    public static final int GRADE_MY_TASKS = 1;
    public static final int GRADE_TRY_LIST = 3;
    public static final int GRADE_BANNER = 4;

    public static String sUserId = "";
    public static String sDeviceId = "";
    public static String sAdslotid = "";
    // 1：金币按 6 倍展示
    public static int sCoinType;

    private final IAppStorePresenter mPresenter = new AppStorePresenterImpl();
    private LinearLayout mContent;

    public static int getCoin(int coin) {
        return sCoinType == 1 || GlobalConfig.getInstance().isUseNewCoinType() ? coin * 6 : coin;
    }

    /**
     * @param args qk_user_id、device_id、adslot_id、coin_type
     */
    public static AppStoreFragment newInstance(Bundle args) {
        sUserId = args.getString("qk_user_id", "");
        sDeviceId = args.getString("device_id", "");
        sAdslotid = args.getString("adslot_id", "");
        sCoinType = args.getInt("coin_type");
        AppStoreFragment fragment = new AppStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        mContent = new LinearLayout(getActivity());
        mContent.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mContent);
        refresh(getActivity(), null);
        return scroll;
    }

    /**
     * 重新取签到与任务，完成后告诉 refresher
     */
    public void refresh(final Context context, final TaskCenterRefreshListener refresher) {
        new TaskModel().getTaskGrades(new HttpLite.HttpCallback<List<TaskGrade>>() {
            @Override
            public void onSuccess(List<TaskGrade> grades) {
                if (mContent != null) {
                    show(context, grades);
                }
                if (refresher != null) {
                    refresher.onRefreshFinish();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                if (refresher != null) {
                    refresher.onRefreshFinish();
                }
            }
        });
    }

    private void show(Context context, List<TaskGrade> grades) {
        mContent.removeAllViews();
        int margin = ICliUtils.PixelUtils.dp2px(context, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, 0);
        mContent.addView(new AppstoreSignView(context), params);
        TaskGrade myTasks = new TaskGrade();
        myTasks.type = GRADE_MY_TASKS;
        myTasks.title = "进行中";
        for (MyTask task : TaskModel.loadMyTasksFromLocal()) {
            if (task.getState() != MyTask.STATE_CLAIMED) {
                myTasks.getApps().add(task);
            }
        }
        if (!myTasks.getApps().isEmpty()) {
            grades.add(0, myTasks);
        }
        for (TaskGrade grade : grades) {
            if (grade.getType() == GRADE_BANNER) {
                mContent.addView(banner(context, grade), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ICliUtils.PixelUtils.dp2px(context, 100)));
            } else if (grade.getType() == GRADE_TRY_LIST) {
                TaskGroupLayout group = new TaskGroupLayout(context);
                group.setTaskGroupData(context, grade);
                mContent.addView(group, params);
            } else {
                TaskGradeItemLayout item = new TaskGradeItemLayout(context);
                if (grade.title != null) {
                    item.title.setText(grade.title);
                }
                item.setPresenter(mPresenter);
                item.setApps(context, grade);
                mContent.addView(item, params);
            }
        }
    }

    private View banner(final Context context, final TaskGrade grade) {
        AutoPlayViewPager pager = new AutoPlayViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // 多于一个 banner 时无限循环，AutoPlayViewPager 一直往后翻
                return grade.getApps().size() > 1 ? Integer.MAX_VALUE : grade.getApps().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(context);
                final Task task = grade.getApps().get(position % grade.getApps().size()).getApps();
                ImageLoader2.get().load(task.getApp_logo(), page);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TaskDialog(context, task, position, "banner").show();
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setBannerSize(grade.getApps().size());
        pager.startPlay();
        return pager;
    }
}

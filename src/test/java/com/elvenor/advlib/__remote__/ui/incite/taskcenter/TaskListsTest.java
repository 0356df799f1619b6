package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.ui.incite.AppStorePresenterImpl;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.Tasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandIn;
import standin.TaskService;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {
    private TaskService service;
    private Activity activity;

    @Before
    public void setUp() {
        service = Tasks.service();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AbsListView list(View root) {
        return find(root, AbsListView.class);
    }

    @Test
    public void tryListShowsTheTasksReportsImpressionsOnceAndClicksOpenTheTaskDialog() throws Exception {
        TaskGroupLayout group = new TaskGroupLayout(activity);
        group.setTaskGroupData(activity, Tasks.grade());
        activity.setContentView(group);
        TaskCenterWidgetsTest.draw(group, 1080);
        TaskCenterWidgetsTest.draw(group, 1080);
        List<String> texts = texts(group);
        assertTrue(texts.containsAll(java.util.Arrays.asList("Game", "+20", "试玩30秒", "Reader", "进行中...")));
        StandIn.start().awaitRequest("imp.adsdk.example/i", 5000);
        assertEquals(1, StandIn.start().requests("imp.adsdk.example/i").size());

        list(group).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载安装"));
        assertTrue(StandIn.start().awaitRequest("clk.adsdk.example/c", 5000) != null);
    }

    @Test
    public void claimingOnTheGradeListStoresTheClickedTaskAndOnlyOnce() throws Exception {
        TaskGrade grade = Tasks.grade();
        MyTask claimable = new MyTask(grade.getApps().get(0).getApps());
        claimable.setState(MyTask.STATE_CLAIMABLE);
        grade.type = 1;
        grade.getApps().set(0, claimable);
        MyTask opened = new MyTask(grade.getApps().get(1).getApps());
        opened.setState(MyTask.STATE_OPEN);
        grade.getApps().set(1, opened);
        TaskGradeItemLayout layout = new TaskGradeItemLayout(activity);
        layout.setPresenter(new AppStorePresenterImpl());
        layout.setApps(activity, grade);
        TaskGroupLayout award = new TaskGroupLayout(activity);
        award.setTaskGroupData(activity, Tasks.grade());
        ViewGroup root = new android.widget.LinearLayout(activity);
        root.addView(layout);
        root.addView(award);
        activity.setContentView(root);
        TaskCenterWidgetsTest.draw(layout, 1080);
        assertTrue(texts(layout).containsAll(java.util.Arrays.asList("领取金币", "+20金币")));

        list(layout).getChildAt(1).performClick();
        list(layout).getChildAt(0).performClick();
        Waits.until(() -> service.claims("m1") == 1 && grade.getApps().size() == 1);
        assertEquals(1, TaskModel.loadDoneTasksFromLocal().size());
        assertEquals(MyTask.STATE_OPEN, opened.getState());
        TaskCenterWidgetsTest.play(5000);
        assertTrue(texts(award).contains("今日已加20金币"));

        final int[] fails = new int[1];
        new AppStorePresenterImpl().addCoin(claimable, null, new AddCoinListener() {
            @Override
            public void onSuccess(com.elvenor.advlib.__remote__.ui.incite.IAppStore appStore, boolean success) {
            }

            @Override
            public void onFail() {
                fails[0]++;
            }
        });
        Waits.until(() -> fails[0] == 1);
        assertEquals(1, service.claims("m1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

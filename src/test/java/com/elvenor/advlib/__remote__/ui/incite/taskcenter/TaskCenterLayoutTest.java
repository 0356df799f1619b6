package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.ui.incite.AutoPlayViewPager;
import com.elvenor.advlib.__remote__.ui.incite.InciteADLayout;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.TaskCenterBanner;
import com.elvenor.advlib.__remote__.ui.incite.TaskCenterItemLayout;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.Tasks;
import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import example.HostActivity;
import standin.StandIn;
import standin.TaskService;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterLayoutTest {

    @Test
    public void hostFragmentShowsBannerTasksAndMyTasksRefreshesAndMarksChanges() throws Exception {
        TaskService service = Tasks.service();
        service.setSign("m1", 3, true);
        MyTask done = new MyTask(Tasks.grade().getApps().get(0).getApps());
        done.setState(MyTask.STATE_CLAIMED);
        TaskModel.saveMyTask(done);
        MyTask pending = new MyTask(Tasks.grade().getApps().get(1).getApps());
        pending.setState(MyTask.STATE_CLAIMABLE);
        TaskModel.saveMyTask(pending);

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final HostActivity.TaskCenterFragment fragment = host.openTaskCenter("m1");
        final TaskCenterBanner banner = find(fragment.taskCenter, TaskCenterBanner.class);
        Waits.until(() -> texts(banner).contains("明日可领取20金币") && texts(fragment.taskCenter).contains("领取金币"));
        assertEquals("20", banner.mTaskCoin.number.getText().toString());
        PendingHeaderLayout header = find(fragment.taskCenter, PendingHeaderLayout.class);
        assertEquals("20", header.gotAward.getText().toString());
        assertEquals("10", header.toDoAward.getText().toString());
        assertTrue(texts(fragment.taskCenter).containsAll(Arrays.asList("试玩", "Game", "Reader", "进行中")));

        service.setGrades(Tasks.GRADES.replace("\"Reader\"", "\"Music\"").replace("\"type\":2", "\"type\":3"));
        final AtomicInteger refreshed = new AtomicInteger();
        fragment.taskCenter.refresh(host, new TaskCenterRefreshListener() {
            @Override
            public void onRefreshFinish() {
                refreshed.incrementAndGet();
            }
        });
        Waits.until(() -> refreshed.get() == 1 && texts(fragment.taskCenter).contains("Music"));

        ((View) withText(fragment.taskCenter, "领取金币").getParent()).performClick();
        Waits.until(() -> "30".equals(banner.mTaskCoin.number.getText().toString()));
        fragment.taskCenter.refresh(host, refreshed::incrementAndGet);
        Waits.until(() -> refreshed.get() == 2 && texts(fragment.taskCenter).contains("今日已加30金币"));
        assertFalse(texts(fragment.taskCenter).contains("Music"));

        ViewGroup myTab = (ViewGroup) find(fragment.taskCenter, InciteADLayout.TabLayout.class).getChildAt(1);
        View dot = myTab.getChildAt(1);
        assertEquals(View.VISIBLE, dot.getVisibility());
        myTab.performClick();
        assertEquals(View.GONE, dot.getVisibility());
        MyTasksFragment.putMyTask(pending);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void claimOnTheMyPagePays() throws Exception {
        TaskService service = Tasks.service();
        MyTask claimable = new MyTask(Tasks.grade().getApps().get(1).getApps());
        claimable.setState(MyTask.STATE_CLAIMABLE);
        TaskModel.saveMyTask(claimable);
        final HostActivity.TaskCenterFragment fragment = Robolectric.buildActivity(HostActivity.class).setup().get().openTaskCenter("m1");
        Waits.until(() -> find(fragment.taskCenter, TaskCenterItemLayout.class) != null);
        find(fragment.taskCenter, TaskCenterItemLayout.class).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取").performClick();
        PendingHeaderLayout header = find(fragment.taskCenter, PendingHeaderLayout.class);
        Waits.until(() -> "10".equals(header.gotAward.getText().toString()));
        assertEquals(1, service.claims("m1"));
    }

    @Test
    public void bannerCarouselGoesRoundItsBanners() throws Exception {
        Tasks.service().setGrades("[{\"type\":4,\"apps\":[{\"idea_id\":1},{\"idea_id\":2}]}]");
        final HostActivity.TaskCenterFragment fragment = Robolectric.buildActivity(HostActivity.class).setup().get().openTaskCenter("m1");
        Waits.until(() -> StandIn.start().requests("task/grades").size() == 2 && find(fragment.taskCenter, AutoPlayViewPager.class) != null);
        AutoPlayViewPager pager = find(fragment.taskCenter, AutoPlayViewPager.class);
        for (int banner : new int[] {1, 0, 1}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoPlayViewPager.DELAY_MILLIS));
            assertEquals(banner, pager.getCurrentItem() % 2);
        }
    }
}

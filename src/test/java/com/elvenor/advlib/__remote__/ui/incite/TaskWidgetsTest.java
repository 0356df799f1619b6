package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static com.elvenor.advlib.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskWidgetsTest {

    @Test
    public void tipsDialogLabelsTheTaskByItsState() throws Exception {
        Tasks.service();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyTask task = new MyTask(Tasks.grade().getApps().get(0).getApps());
        TaskTipsDialog dialog = new TaskTipsDialog(activity);
        String[] labels = {"现在打开", "领取", "已领 +20", "现在打开"};
        for (int state = 0; state < labels.length; state++) {
            task.setState(state);
            dialog.setMyTask(task);
            assertTrue(texts(dialog.getWindow().getDecorView()).contains(labels[state]));
        }
    }

    @Test
    public void apkRowsShowTheTasksAndReportEachImpressionOnce() throws Exception {
        Tasks.service();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Task task = Tasks.grade().getApps().get(0).getApps();
        ApkGridView.ApkAdapter adapter = new ApkGridView.ApkAdapter(activity, Collections.singletonList(task));
        View row = adapter.getView(0, null, null);
        adapter.getView(0, null, null);
        assertTrue(texts(row).containsAll(Arrays.asList("Game", "+20")));
        StandIn.start().awaitRequest("imp.adsdk.example/i", 5000);
        assertEquals(1, StandIn.start().requests("imp.adsdk.example/i").size());
    }

    @Test
    public void apkRowReportsTheInstallOfTheTaskItOpened() throws Exception {
        Tasks.service();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Task task = Tasks.grade().getApps().get(0).getApps();
        View row = new ApkGridView.ApkAdapter(activity, Collections.singletonList(task)).getView(0, null, null);
        activity.setContentView(row);
        row.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.Req report = StandIn.start().awaitRequest("api.coinsdk.example/task/report", "event", "INSTALL_FINISH", 5000);
        assertEquals("1", report.params.get("idea_id"));
    }

    @Test
    public void bannerPagerPagesOnItsTimerAndReportsWhenDetached() {
        Tasks.service();
        StandIn standIn = StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoPlayViewPager pager = new AutoPlayViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("banner " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setBannerSize(3);
        FrameLayout root = new FrameLayout(activity);
        root.addView(pager);
        activity.setContentView(root);
        pager.startPlay();
        shadowOf(Looper.getMainLooper()).idleFor(AutoPlayViewPager.DELAY_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(AutoPlayViewPager.DELAY_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());

        root.removeView(pager);
        StandIn.Req report = standIn.awaitRequest("api.coinsdk.example/task/report", 5000);
        assertEquals("BANNER_SHOW", report.params.get("event"));
        assertEquals("3", report.params.get("index"));
        assertFalse(pager.isAttachedToWindow());
    }
}

package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elvenor.advlib.Apps;
import com.elvenor.advlib.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandIn;
import standin.TaskService;

import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest {

    @Test
    public void oneButtonDownloadsInstallsOpensForThirtySecondsAndClaims() throws Exception {
        TaskService service = Tasks.service();
        StandIn.start().serveFile("dl.adsdk.example/game.apk", new byte[20000], "application/vnd.android.package-archive");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskDialog dialog = new TaskDialog(activity, Tasks.grade().getApps().get(0).getApps(), 0, "");
        dialog.show();
        final View root = dialog.getWindow().getDecorView();

        withText(root, "下载安装").performClick();
        Waits.until(() -> {
            Intent started = shadowOf(activity.getApplication()).peekNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
        shadowOf(activity.getApplication()).getNextStartedActivity();

        ComponentName main = Apps.install(activity.getPackageManager(), "com.game", null);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        shadowOf(Looper.getMainLooper()).idle();

        withText(root, "打开试玩").performClick();
        assertEquals(main, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
        shadowOf(Looper.getMainLooper()).idleFor(TaskDialog.PLAY_MILLIS, TimeUnit.MILLISECONDS);

        withText(root, "领取金币").performClick();
        Waits.until(() -> !dialog.isShowing());
        assertEquals("+20 金币", texts(ShadowToast.getLatestToast().getView()).get(0));
        assertEquals(1, service.claims("m1"));
        assertEquals(1, TaskModel.loadDoneTasksFromLocal().get(0).getId());
        assertFalse(texts(root).contains("领取金币"));
    }
}

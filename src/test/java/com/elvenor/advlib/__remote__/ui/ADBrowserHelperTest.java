package com.elvenor.advlib.__remote__.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.elvenor.advlib.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADBrowserHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installerGetsTheApkAndLauncherOpensTheApp() {
        File apk = new File(app.getFilesDir(), "game.apk");
        new ADBrowserHelper.Builder().jumpPmInstall(app, null, "s1", apk.getAbsolutePath()).jump();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());

        ComponentName main = Apps.install(app.getPackageManager(), "com.game", null);
        new ADBrowserHelper.Builder().jumpLauncher(app, null, "s1", "com.game").jump();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}

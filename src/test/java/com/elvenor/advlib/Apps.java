package com.elvenor.advlib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs a fake app on Robolectric's package manager: a launcher activity (scheme null) or one that
 * answers ACTION_VIEW for a URL scheme.
 */
public class Apps {
    public static ComponentName install(PackageManager packageManager, String pkg, String scheme) {
        ShadowPackageManager pm = shadowOf(packageManager);
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(scheme == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        filter.addCategory(scheme == null ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(app, filter);
        return app;
    }
}

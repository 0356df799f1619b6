package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.StandIn;

import static com.elvenor.advlib.Views.texts;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StyledDialogsTest {

    private static AdsObject ad(int type) throws Exception {
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"search_id\":\"s1\",\"native_material\":{\"type\":" + type
                + ",\"coin\":30,\"app_name\":\"Game\",\"app_package\":\"com.game\"}}"));
        return ad;
    }

    private static View content(android.app.Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void installDialogDrawsTheStyleOfItsMaterialType() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int type = 1; type <= 4; type++) {
            for (int coin : new int[]{0, 12}) {
                InstallDialog dialog = new InstallDialog(activity, coin, ad(type));
                dialog.show();
                shadowOf(Looper.getMainLooper()).idle();
                List<String> texts = texts(content(dialog));
                assertTrue(texts.contains("Game"));
                assertEquals(coin > 0, texts.contains("+12金币"));
                assertTrue(texts.contains("立即安装"));
                dialog.dismiss();
            }
        }

        // its APK was downloaded earlier (another run of the app): installing it still closes the dialog
        AdsObject earlier = ad(2);
        earlier.native_material.c_url = "https://dl.adsdk.example/earlier.apk";
        DownloadEntity row = new DownloadEntity();
        row.downloadKey = earlier.getDownloadKey(earlier.native_material.c_url);
        row.storagePath = activity.getFilesDir().getAbsolutePath();
        row.fileName = "earlier.apk";
        row.status = DownloadMan.STATUS_FINISHED;
        new File(row.storagePath, row.fileName).createNewFile();
        DownloadDao.getInstance(activity).save(row);
        InstallDialog installed = new InstallDialog(activity, 12, earlier);
        installed.show();
        EventBus.get().post(23, "com.other");
        assertTrue(installed.isShowing());
        ((View) withText(content(installed), "立即安装").getParent()).performClick();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(installed.isShowing());

        DownloadDialog noCoin = new DownloadDialog(activity, ad(1));
        noCoin.show();
        assertEquals("[, ×, Game, 立即下载]", texts(content(noCoin)).toString());

        InstallDialog noStyle = new InstallDialog(activity, 12, ad(5));
        noStyle.show();
        assertFalse(noStyle.isShowing());

        InstallDialog noAd = new InstallDialog(activity, 12, null);
        noAd.show();
        EventBus.get().post(23, "com.game");
        assertTrue(noAd.isShowing());
    }

    @Test
    public void indicatorShowsProgressAndCloses() {
        SimpleIndicatorDialog dialog = new SimpleIndicatorDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        dialog.setProgress(42);
        assertTrue(texts(content(dialog)).contains("42%"));
        dialog.setProgressAndState(IProgressIndicator.ProgressIndicatorState.Downloading, 77);
        assertTrue(texts(content(dialog)).contains("77%"));
        withText(content(dialog), "×").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deeplinkToastShowsTheCoins() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DeepLinkAddCoinToastNew(activity, ad(1), 3, 1).show();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("[+18金币, 162金币待领取]", texts(toast.getView()).toString());

        new DeepLinkAddCoinToastNew(activity, ad(1), 3, 0).show();
        assertEquals("[新增收入, +18金币]", texts(ShadowToast.getLatestToast().getView()).toString());
    }
}

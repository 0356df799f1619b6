package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StandIn standIn;
    private byte[] apk;

    @Before
    public void setUp() {
        standIn = StandIn.start();
        standIn.reset();
        apk = new byte[300 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
    }

    // built the way Ch4omeLite builds it for a page's APK link
    private DownloadMan build(String key, String url) {
        DownloadMan man = DownloadMan.builder(app).fileName(url.substring(url.lastIndexOf('/') + 1)).downloadUrl(url).appName("Game")
                .packageName("com.game").logoUrl("https://cdn.adsdk.example/logo.png")
                .customMap(new HashMap<Object, Object>()).downloadKey(key).build();
        man.setDownloadProgressListener(new DownloadMan.DownloadProgressListener() {
            @Override
            public void onProgress(DownloadMan m, long current, long total) {
                if (events.isEmpty() || !events.get(events.size() - 1).equals("progress")) {
                    events.add("progress");
                }
            }

            @Override
            public void onFinish(DownloadMan m, File file) {
                events.add("finish");
            }

            @Override
            public void onFail(DownloadMan m, String reason) {
                events.add("fail " + reason);
            }
        });
        return man;
    }

    // a download row an earlier run of the app left, and the bytes its file holds
    private DownloadEntity leftBehind(String key, String url, int status, long currentSize, byte[] file) throws Exception {
        DownloadEntity left = new DownloadEntity();
        left.downloadKey = key;
        left.downloadUrl = url;
        left.storagePath = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        left.fileName = url.substring(url.lastIndexOf('/') + 1);
        left.status = status;
        left.currentSize = currentSize;
        left.totalSize = apk.length;
        Files.write(new File(left.storagePath, left.fileName).toPath(), file);
        DownloadDao.getInstance(app).save(left);
        return left;
    }

    private void awaitEnd() throws Exception {
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("finish") || (!events.isEmpty() && events.get(events.size() - 1).startsWith("fail"));
            }
        });
    }

    @Test
    public void downloadRunsToTheEndThenAnInstallIsPosted() throws Exception {
        standIn.serveFile("dl.adsdk.example/game.apk", apk, "application/vnd.android.package-archive");
        DownloadMan man = build("k1", "https://dl.adsdk.example/game.apk");
        assertSame(man, DownloadMan.getDownloadMan("k1"));
        assertEquals(DownloadMan.STATUS_NEW, man.getDownloadManStatus());

        man.startDownload(app, "");
        awaitEnd();

        assertEquals(Arrays.asList("progress", "finish"), events);
        DownloadEntity row = DownloadDao.getInstance(app).queryByDownloadKey("k1");
        assertEquals(DownloadMan.STATUS_FINISHED, row.status);
        assertTrue(DownloadFileUtils.isDownloadFinish(row));
        assertArrayEquals(apk, Files.readAllBytes(new File(row.storagePath, row.fileName).toPath()));

        final List<String> posted = new ArrayList<>();
        EventBus.get().register(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                posted.add(((EventMsg) arg).what + " " + ((EventMsg) arg).obj);
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posted.size() == 2;
            }
        });
        assertEquals(Arrays.asList("23 com.game", "27 com.game"), posted);
    }

    @Test
    public void pausedDownloadResumesFromItsOffset() throws Exception {
        standIn.serveFile("dl.adsdk.example/part.apk", apk, "application/vnd.android.package-archive");
        DownloadEntity left = leftBehind("k2", "https://dl.adsdk.example/part.apk", DownloadMan.STATUS_PAUSED, 1000, Arrays.copyOf(apk, 1000));

        DownloadMan man = build("k2", left.downloadUrl);
        assertEquals(DownloadMan.STATUS_PAUSED, man.getDownloadManStatus());
        man.startDownload(app, "");
        awaitEnd();

        assertArrayEquals(apk, Files.readAllBytes(new File(left.storagePath, left.fileName).toPath()));
        assertEquals(DownloadMan.STATUS_FINISHED, man.getDownloadManStatus());
    }

    @Test
    public void aChunkedDownloadPausedMidwayStaysPausedThenResumesToTheEnd() throws Exception {
        final CountDownLatch paused = new CountDownLatch(1);
        standIn.route("dl.adsdk.example/chunked.apk", req -> {
            try {
                paused.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            StandIn.Response r = StandIn.Response.bytes(apk, "application/vnd.android.package-archive");
            r.chunked = true;
            return r;
        });
        DownloadMan man = build("k6", "https://dl.adsdk.example/chunked.apk");
        man.startDownload(app, "");
        man.setPauseState();
        paused.countDown();
        Waits.until(() -> man.getDownloadManStatus() != DownloadMan.STATUS_DOWNLOADING);
        assertEquals(DownloadMan.STATUS_PAUSED, man.getDownloadManStatus());

        man.startDownload(app, "");
        awaitEnd();
        DownloadEntity row = DownloadDao.getInstance(app).queryByDownloadKey("k6");
        assertArrayEquals(apk, Files.readAllBytes(new File(row.storagePath, row.fileName).toPath()));
    }

    @Test
    public void sameNamedApksFromTwoHostsBothEndIntact() throws Exception {
        byte[] other = new byte[5000];
        Arrays.fill(other, (byte) 7);
        standIn.serveFile("dl.adsdk.example/game.apk", apk, "application/vnd.android.package-archive");
        standIn.serveFile("cdn.other.example/game.apk", other, "application/vnd.android.package-archive");
        // k4's game.apk as the shared file left it: marked finished, but broken
        leftBehind("k4", "https://dl.adsdk.example/game.apk", DownloadMan.STATUS_FINISHED, apk.length, new byte[1000]);

        build("k5", "https://cdn.other.example/game.apk").startDownload(app, "");
        awaitEnd();
        events.clear();
        build("k4", "https://dl.adsdk.example/game.apk").startDownload(app, "");
        awaitEnd();

        for (String key : new String[]{"k4", "k5"}) {
            DownloadEntity row = DownloadDao.getInstance(app).queryByDownloadKey(key);
            assertArrayEquals(key.equals("k4") ? apk : other, Files.readAllBytes(new File(row.storagePath, row.fileName).toPath()));
        }
    }

    @Test
    public void notFoundEndsFailed() throws Exception {
        standIn.fail("dl.adsdk.example/gone.apk", 404);
        DownloadMan man = build("k3", "https://dl.adsdk.example/gone.apk");
        man.startDownload(app, "");
        awaitEnd();

        assertEquals(Arrays.asList("fail HTTP 404"), events);
        assertEquals(DownloadMan.STATUS_PAUSED, man.getDownloadManStatus());
        assertEquals(DownloadMan.STATUS_PAUSED, DownloadDao.getInstance(app).queryByDownloadKey("k3").status);
    }
}

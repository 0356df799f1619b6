package com.elvenor.advlib.__remote__.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片磁盘缓存：cacheDir/advlib_img/ 下，文件名为 url 的 MD5；
 * 位图存 .png，原始数据存 .raw，同一 url 两种缓存互不覆盖
 */
public class ImgCache {
    private static final String DIR_NAME = "advlib_img";
    private static final String SUFFIX_BITMAP = ".png";
    private static final String SUFFIX_STREAM = ".raw";
    // 单线程写，写完一个再写下一个
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    public static Bitmap BlockingBitmapPuller(String url) {
        File file = cacheFile(url, SUFFIX_BITMAP);
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static InputStream BlockingStreamPuller(String url) {
        File file = cacheFile(url, SUFFIX_STREAM);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static void AsyncBitmapPusher(final String url, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        sWriter.execute(new ICliUtils.SafeRunnable() {
            @Override
            public void Run() {
                File file = cacheFile(url, SUFFIX_BITMAP);
                File tmp = tempFile(file);
                if (tmp == null) {
                    return;
                }
                OutputStream out = null;
                try {
                    out = new FileOutputStream(tmp);
                    boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    out = null;
                    commit(ok, tmp, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_ImgCache_AsyncBitmapPusher", e);
                    ICliUtils.IOUtil.close(out);
                    tmp.delete();
                }
            }
        });
    }

    public static void AsyncStreamPusher(final String url, final InputStream stream) {
        if (stream == null) {
            return;
        }
        sWriter.execute(new ICliUtils.SafeRunnable() {
            @Override
            public void Run() {
                File file = cacheFile(url, SUFFIX_STREAM);
                File tmp = tempFile(file);
                if (tmp == null) {
                    ICliUtils.IOUtil.close(stream);
                    return;
                }
                OutputStream out = null;
                try {
                    out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = stream.read(buffer)) > -1) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    out = null;
                    commit(true, tmp, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_ImgCache_AsyncStreamPusher", e);
                    ICliUtils.IOUtil.close(out);
                    tmp.delete();
                } finally {
                    ICliUtils.IOUtil.close(stream);
                }
            }
        });
    }

    private static File cacheFile(String url, String suffix) {
        Context context = ICliUtils.ContextUtil.getAppContext();
        if (url == null || context == null || context.getCacheDir() == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, ICliUtils.md5(url) + suffix);
    }

    private static File tempFile(File file) {
        if (file == null) {
            return null;
        }
        try {
            return File.createTempFile(file.getName(), ".tmp", file.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 写完整后才改名，读的一方不会读到半个文件
    private static void commit(boolean ok, File tmp, File file) {
        if (!ok || !tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}

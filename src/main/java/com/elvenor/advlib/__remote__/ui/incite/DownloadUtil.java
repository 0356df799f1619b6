package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务中心的 APK 下载（DownloadMan），进度、暂停、失败与完成交给 DownloadStateListener
 */
public class DownloadUtil {
    private static final DownloadUtil sInstance = new DownloadUtil();
    private final Map<DownloadMan, DownloadMan.DownloadProgressListener> mListeners = new HashMap<>();

    public static DownloadUtil get() {
        return sInstance;
    }

    public void startDownload(Context context, final MyTask task, final ApkItemView.DownloadStateListener listener) {
        final String url = task.getApps().download_url;
        String key = ICliUtils.md5(url);
        DownloadMan man = DownloadMan.builder(context).fileName(key + ".apk").downloadUrl(url).appName(task.getApps().getApp_name())
                .packageName(task.getPackageName()).logoUrl(task.getApps().getApp_logo()).downloadKey(key).build();
        DownloadMan.DownloadProgressListener progressListener = new DownloadMan.DownloadProgressListener() {
            @Override
            public void onProgress(DownloadMan m, long current, long total) {
                listener.onProgress(total > 0 ? (float) current / total : 0);
            }

            @Override
            public void onFinish(DownloadMan m, File file) {
                task.setPackagePath(file.getAbsolutePath());
                listener.onFinish(file.getAbsolutePath());
            }

            @Override
            public void onFail(DownloadMan m, String reason) {
                task.setState(MyTask.STATE_DOWNLOAD_PAUSED);
                listener.onFail(url);
            }
        };
        destroy(man);
        if (man.getDownloadManStatus() == DownloadMan.STATUS_FINISHED) {
            DownloadEntity entity = DownloadDao.getInstance(context).queryByDownloadKey(key);
            progressListener.onFinish(man, new File(entity.storagePath, entity.fileName));
            return;
        }
        mListeners.put(man, progressListener);
        man.setDownloadProgressListener(progressListener);
        if (man.getDownloadManStatus() == DownloadMan.STATUS_DOWNLOADING) {
            man.setPauseState();
            task.setState(MyTask.STATE_DOWNLOAD_PAUSED);
            listener.onPause(url);
            return;
        }
        task.setState(MyTask.STATE_DOWNLOADING);
        man.startDownload(context, "task_center");
    }

    /**
     * 不再向界面回调
     */
    public void destroy() {
        for (Map.Entry<DownloadMan, DownloadMan.DownloadProgressListener> e : mListeners.entrySet()) {
            e.getKey().getDownloadProgressListener().remove(e.getValue());
        }
        mListeners.clear();
    }

    private void destroy(DownloadMan man) {
        DownloadMan.DownloadProgressListener old = mListeners.remove(man);
        if (old != null) {
            man.getDownloadProgressListener().remove(old);
        }
    }
}

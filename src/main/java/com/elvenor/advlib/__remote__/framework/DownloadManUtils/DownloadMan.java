package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * APK 下载：每个下载 key 一个实例，可断点续传，进度回到主线程
 */
public class DownloadMan {
    public static final int STATUS_NEW = 64173;
    public static final int STATUS_PAUSED = 47789;      // 暂停或失败，可重新开始
    public static final int STATUS_DOWNLOADING = 64206;
    public static final int STATUS_FINISHED = 64221;

    // 安装完成后 EventBus 上的消息
    public static final int MSG_PACKAGE_ADDED = 23;
    public static final int MSG_APP_INSTALLED = 27;

    private static final Map<String, DownloadMan> sDownloadMans = new ConcurrentHashMap<>();
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static Context sReceiverContext;

    private final Context mContext;
    private final DownloadEntity mEntity;
    private final Map<Object, Object> mCustomMap;    // 安装相关数据：激活链接、金币、用户等
    private final List<DownloadProgressListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mPauseRequested;

    public interface DownloadProgressListener {
        void onProgress(DownloadMan man, long current, long total);

        void onFinish(DownloadMan man, File file);

        void onFail(DownloadMan man, String reason);
    }

    private DownloadMan(Builder b) {
        mContext = b.mContext;
        mCustomMap = b.mCustomMap;
        DownloadEntity saved = DownloadDao.getInstance(mContext).queryByDownloadKey(b.mDownloadKey);
        if (saved != null) {
            mEntity = saved;
            if (saved.status == STATUS_DOWNLOADING || (saved.status == STATUS_FINISHED && !DownloadFileUtils.isDownloadFinish(saved))) {
                saved.status = STATUS_PAUSED;
            }
        } else {
            mEntity = new DownloadEntity();
            mEntity.downloadKey = b.mDownloadKey;
            mEntity.downloadUrl = b.mDownloadUrl;
            mEntity.fileName = b.mFileName;
            mEntity.packageName = b.mPackageName;
            mEntity.appName = b.mAppName;
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // 每个下载 key 一个目录：不同广告的同名 APK 不共用一个文件
            mEntity.storagePath = new File(dir != null ? dir : new File(mContext.getFilesDir(), "download"), b.mDownloadKey).getAbsolutePath();
            mEntity.status = STATUS_NEW;
        }
    }

    public static DownloadMan getDownloadMan(String downloadKey) {
        return downloadKey == null ? null : sDownloadMans.get(downloadKey);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public List<DownloadProgressListener> getDownloadProgressListener() {
        return mListeners;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getDownloadManStatus() {
        return mEntity.status;
    }

    /**
     * 开始或继续下载（source 为发起方）
     */
    public synchronized void startDownload(Context context, String source) {
        if (mEntity.status == STATUS_DOWNLOADING || mEntity.status == STATUS_FINISHED) {
            return;
        }
        final boolean resume = mEntity.status == STATUS_PAUSED;
        mPauseRequested = false;
        mEntity.status = STATUS_DOWNLOADING;
        DownloadDao.getInstance(mContext).save(mEntity);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(resume);
            }
        });
    }

    /**
     * 暂停正在进行的下载
     */
    public void setPauseState() {
        mPauseRequested = true;
    }

    private void download(boolean resume) {
        File file = new File(mEntity.storagePath, mEntity.fileName);
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            // 只续传本下载暂停时留下的文件，否则从头下载
            long offset = resume && file.length() == mEntity.currentSize ? file.length() : 0;
            conn = (HttpURLConnection) new URL(mEntity.downloadUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            mEntity.totalSize = offset + conn.getContentLength();
            mEntity.currentSize = offset;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, offset > 0);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    mEntity.currentSize += n;
                    postProgress();
                    if (mPauseRequested) {
                        break;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (mPauseRequested && (conn.getContentLength() < 0 || mEntity.currentSize < mEntity.totalSize)) {
                mEntity.status = STATUS_PAUSED;
                DownloadDao.getInstance(mContext).save(mEntity);
                return;
            }
            mEntity.status = STATUS_FINISHED;
            DownloadDao.getInstance(mContext).save(mEntity);
            registerPackageReceiver(mContext);
            postResult(file, null);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_DownloadMan_download", e);
            mEntity.status = STATUS_PAUSED;
            DownloadDao.getInstance(mContext).save(mEntity);
            postResult(null, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress() {
        final long current = mEntity.currentSize;
        final long total = mEntity.totalSize;
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadProgressListener l : mListeners) {
                    l.onProgress(DownloadMan.this, current, total);
                }
            }
        });
    }

    private void postResult(final File file, final String failReason) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadProgressListener l : mListeners) {
                    if (file != null) {
                        l.onFinish(DownloadMan.this, file);
                    } else {
                        l.onFail(DownloadMan.this, failReason);
                    }
                }
            }
        });
    }

    /**
     * 下载完成或调起安装器后监听安装：新装的包名经 EventBus 发出
     */
    public static synchronized void registerPackageReceiver(Context context) {
        if (sReceiverContext == context.getApplicationContext()) {
            return;
        }
        sReceiverContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                UniBundle.putLong("sp_time_app_add", System.currentTimeMillis());
                EventBus.get().post(MSG_PACKAGE_ADDED, packageName);
                EventBus.get().post(MSG_APP_INSTALLED, packageName);
                for (DownloadMan man : sDownloadMans.values()) {
                    // 装上的是这个下载的包：请求它的激活链接
                    String activation = man.mCustomMap != null ? (String) man.mCustomMap.get("MAP_KEY_ACTIVATION_URL") : null;
                    if (packageName != null && packageName.equals(man.mEntity.packageName) && !TextUtils.isEmpty(activation)) {
                        NetUtils.AsyncRequest(activation, "", null);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        sReceiverContext.registerReceiver(receiver, filter);
    }

    public static class Builder {
        private final Context mContext;
        private String mFileName;
        private String mDownloadUrl;
        private String mAppName;
        private String mPackageName;
        private String mLogoUrl;
        private Map<Object, Object> mCustomMap;
        private String mDownloadKey;

        Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder fileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            mDownloadUrl = downloadUrl;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder packageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public Builder logoUrl(String logoUrl) {
            mLogoUrl = logoUrl;
            return this;
        }

        public Builder customMap(Map<Object, Object> customMap) {
            mCustomMap = customMap;
            return this;
        }

        public Builder downloadKey(String downloadKey) {
            mDownloadKey = downloadKey;
            return this;
        }

        /**
         * 同一下载 key 返回同一实例
         */
        public DownloadMan build() {
            synchronized (sDownloadMans) {
                DownloadMan man = sDownloadMans.get(mDownloadKey);
                if (man == null) {
                    man = new DownloadMan(this);
                    sDownloadMans.put(mDownloadKey, man);
                }
                return man;
            }
        }
    }
}

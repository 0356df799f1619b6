package com.elvenor.advlib.__remote__.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.lang.ref.WeakReference;

/**
 * 链式图片加载：ImageLoader.get().load(url).placeholder(d).error(d).into(view)
 * 下载与缓存复用 ImageLoader2 的 DownloadBitmapTask
 */
public class ImageLoader {
    public static String HOST_IMG_CDN = "http://cdn.adplatform.example/nsdk/res/imgstatic/";

    private static ImageLoader mLoader;

    public static ImageLoader get() {
        if (mLoader == null) {
            mLoader = new ImageLoader();
        }
        return mLoader;
    }

    public Request load(String url) {
        return new Request(url);
    }

    /**
     * 下载图片存入系统相册，结果在主线程回调
     */
    public static void saveImageToGallery(final Context context, String url, final ICliUtils.StateListener listener) {
        final Request request = get().load(url);
        request.submit(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    saved = request.mBitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            request.mBitmap, "img_" + System.currentTimeMillis(), "") != null;
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(ImageLoader.class, "exp_ImageLoader_saveImageToGallery", e);
                }
                if (listener == null) {
                    return;
                }
                if (saved) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        });
    }

    public static class Request {
        private final String mUrl;
        private Drawable mPlaceholder;
        private Drawable mError;
        private final ImageLoader2.DownloadBitmapTask mTask;
        private Bitmap mBitmap;

        Request(String url) {
            mUrl = url;
            // 任务只在成功时回调
            mTask = ImageLoader2.get().new DownloadBitmapTask(url, new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    mBitmap = bitmap;
                }
            });
        }

        public Request placeholder(Drawable drawable) {
            mPlaceholder = drawable;
            return this;
        }

        public Request error(Drawable drawable) {
            mError = drawable;
            return this;
        }

        public Request reportData(String key, String value) {
            mTask.repoerData(key, value);
            return this;
        }

        public void into(ImageView imageView) {
            if (imageView == null) {
                return;
            }
            if (mPlaceholder != null) {
                imageView.setImageDrawable(mPlaceholder);
            }
            final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
            submit(new Runnable() {
                @Override
                public void run() {
                    ImageView view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    if (mBitmap != null) {
                        view.setImageBitmap(mBitmap);
                    } else if (mError != null) {
                        view.setImageDrawable(mError);
                    }
                }
            });
        }

        public void into(final BitmapCallback<Bitmap> callback) {
            submit(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && mBitmap != null) {
                        callback.onResourceReady(mBitmap);
                    }
                }
            });
        }

        // 在图片线程池下载，完成后在主线程交付
        private void submit(final Runnable deliver) {
            ImageThreadPool.imageExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    mTask.run();
                    HandlerUtil.getMainHandler().post(deliver);
                }
            });
        }
    }
}

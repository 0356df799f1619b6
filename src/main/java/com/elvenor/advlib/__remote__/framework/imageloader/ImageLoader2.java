/*
 * Fetches images for ad views, first from a blocking cache lookup (ImgCache) and otherwise over a
 * URL connection. The bytes are decoded with subsampling sized to the target ImageView, optionally
 * transformed, and posted to the main-thread Handler for display. One task type drives an
 * ImageView and can show a thumbnail first and then the full image; the other only hands a Bitmap
 * to a callback. Both run on the shared executor and use the shared memory LRU, which the private
 * constructor creates, so get() must run before any task is submitted. Each task ends with a
 * timing report carrying byte count, source, error type and four CDN response headers.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.report.BlockReportUtil;
import com.elvenor.advlib.__remote__.ui.elements.ExImageView;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImageLoader2 {

    /**
     * Keys are URLs (a thumbnail URL for the thumbnail stage). Sizes are counted in kilobytes to
     * match the budget set in the constructor.
     */
    private static LruCache<String, Bitmap> memoryCache;
    private static ExecutorService mService;
    private static ImageLoader2 mLoader;
    /**
     * Bound to the main looper, so every view update posted here runs on the UI thread no matter
     * which executor thread produced the bitmap.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    public static String HOST_IMG_CDN = "http://cdn.adplatform.example/nsdk/res/imgstatic/";

    /**
     * Values for the exclude_direction argument of getRoundedCornerBitmap; EXCLUDE_NONE keeps all
     * four corners rounded.
     */
    public static final int EXCLUDE_NONE = -1;
    public static final int EXCLUDE_LEFT = 0;
    public static final int EXCLUDE_RIGHT = 1;

    private ImageLoader2() {
        mService = ImageThreadPool.imageExecutor();

        // The budget is one eighth of the heap limit in KB. For example, a 256 MB limit gives
        // 262144 KB, so the cache holds up to 32768 KB of bitmaps.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize  = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same KB unit as cacheSize, or eviction would trigger at the wrong
                // total.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Lazy and unsynchronised: two threads calling this first at the same moment could each run
     * the constructor and replace the static executor and cache.
     */
    public static ImageLoader2 get() {
        if(mLoader == null) {
            mLoader = new ImageLoader2();
        }
        return mLoader;
    }

    /**
     * A memory hit is still posted to the main thread rather than set directly, so the caller may
     * be on any thread. A miss queues a task with the memory cache enabled so the next call for
     * the URL hits.
     */
    public void loadForListView(String url, ImageView imageView) {
          Bitmap bitmap = memoryCache.get(url);
          if(bitmap != null) {
              sHandler.post(new Runnable() {
                  @Override
                  public void run() {
                      imageView.setImageBitmap(bitmap);
                      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                  }
              });
          }else {
              mService.submit(new DownloadImageTask(url, imageView, true));
          }
    }

    /**
     * The loadType string only goes into the report as opt_image_load_type.
     */
    public void load(String url, ImageView imageView){
        mService.submit(new DownloadImageTask(url, imageView, "load"));
    }

    /**
     * With a null view, processBitmap returns null, so nothing is shown or put in the memory LRU.
     * The network path still pushes the bytes to ImgCache for later loads.
     */
    public void preload(String url){
        mService.submit(new DownloadImageTask(url, null, "preload"));
    }

    /**
     * Returns an unsubmitted builder; nothing loads until start() is called after configuring it.
     */
    public DownloadImageTask with(String url, ImageView imageView){
        return new DownloadImageTask(url, imageView);
    }

    /**
     * The returned Future lets the caller cancel the queued download.
     */
    public Future getBitmap(String url, BitmapCallback callback) {
        return mService.submit(new DownloadBitmapTask(url, callback));
    }

    /**
     * Bitmap-only download: no view, no subsampling, no transformations and no memory LRU; the
     * result goes to the callback.
     */
    class DownloadBitmapTask implements Runnable {
        private String mUrl;
        private BitmapCallback mCallback;
        private String mLoadType = "load";
        private HashMap<String, String> mReportData = new HashMap<>();

        public DownloadBitmapTask(String url, BitmapCallback callback) {
            mUrl = url;
            mCallback = callback;
        }

        /**
         * Extra key/value pairs are merged into the final report map after the standard fields, so
         * a key here overrides a standard field of the same name.
         */
        public DownloadBitmapTask repoerData(String key, String value) {
            mReportData.put(key, value);
            return this;
        }

        @Override
        public void run() {
            // fromNet and errorType become report fields; errorType stays 0 on success, 1 for
            // FileNotFoundException and 2 for any other exception.
            boolean fromNet = false;
            int errorType =0;
            long start = System.currentTimeMillis();
            int imageLength = 0;
            String event;
            // Stays null on a cache hit, so the CDN header lookups below get no headers for cached
            // images.
            Map<String, List<String>> headers = null;
            try {
                Bitmap bitmap = ImgCache.BlockingBitmapPuller(mUrl);
                if (bitmap == null){
                    fromNet = true;
                    URL urlhandle = new URL(mUrl);
                    URLConnection conn = urlhandle.openConnection();
                    try {
                        headers = conn.getHeaderFields();
                        InputStream stream = conn.getInputStream();
                        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = stream.read(buffer)) > -1) {
                            outSteam.write(buffer, 0, read);
                            imageLength += read;
                        }
                        outSteam.flush();
                        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(outSteam.toByteArray()));
                        // The callback runs on the executor thread, not the main thread, and runs
                        // before the bitmap is handed to ImgCache.
                        if (mCallback != null){
                            mCallback.onBitmap(bitmap);
                        }
                        ImgCache.AsyncBitmapPusher(mUrl, bitmap);
                        outSteam.close();
                        stream.close();
                    } finally {
                        // Only HTTP connections have a disconnect; other URL schemes are left as
                        // they are.
                        if (conn instanceof HttpURLConnection) {
                            ((HttpURLConnection) conn).disconnect();
                        }
                    }
                }else {
                    fromNet = false;
                    if (mCallback != null){
                        mCallback.onBitmap(bitmap);
                    }
                }

                // Reached only when no exception was thrown, so the success event is never
                // reported for a failed load.
                event = BlockReportUtil.RENDER_VIEW_IMAGELOADER;
            }catch (Exception e) {
                e.printStackTrace();
                event = BlockReportUtil.RENDER_VIEW_IMAGELOADER_ERROR;
                if (e instanceof FileNotFoundException) {
                    BugMan.asyncReportException(this, "FileNotFoundException_ImageLoader_DownloadBitmapTask", e);
                    errorType = 1;
                } else {
                    BugMan.asyncReportException(this, "exp_ImageLoader_DownloadBitmapTask", e);
                    errorType = 2;
                }
            }
            // The same fields are built for success and failure; imageLength shows how many bytes
            // arrived before any error.
            Map<String, String> map = new ICliUtils.MapFactory<String,String>()
                    .append("opt_image_length",String.valueOf(imageLength))
                    .append("opt_image_url",String.valueOf(mUrl))
                    .append("opt_image_loadtype",mLoadType)
                    .append("opt_image_load_from_net",fromNet)
                    .append("opt_error",errorType)
                    .append(mReportData).getMap();

            String cdnIp = ICliUtils.HTTPUtils.getHeader("qtt_node_forwarded_for", headers);
            String cdnId = ICliUtils.HTTPUtils.getHeader("qtt_cdn_provider", headers);
            String cdnSip = ICliUtils.HTTPUtils.getHeader("qtt_user_forwarded_for", headers);
            String cdnHy = ICliUtils.HTTPUtils.getHeader("qtt_huiyuan", headers);

            map.put("opt_cdnip", cdnIp);
            map.put("opt_cdnid", cdnId);
            map.put("opt_cdnhy", cdnHy);
            map.put("opt_cdnsip", cdnSip);
            BlockReportUtil.randomReportInfo(event,start,map);
        }
    }


    /**
     * Each instance carries one load's options and state. Fields such as isThumbnail, fromNet and
     * mHeaders change during run(), so an instance should be submitted once.
     */
    public class DownloadImageTask implements Runnable {
        /**
         * A weak reference so a queued or slow download does not keep a detached view alive. Every
         * use re-checks get() for null.
         */
        private WeakReference<ImageView> mImageView;
        private String mUrl;
        private String mThumbnail;
        private String mLoadType = "load";
        private boolean mIsMemCache;
        private Transformation mTransformation;
        private Transformation mThumbnailTransformation;
        private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
        /**
         * Toggled by requestUrl to mark whether the current pass is the thumbnail pass; it decides
         * which transformation applies and whether a second pass follows.
         */
        private boolean isThumbnail = false;
        private boolean mAutoPlay = true;
        private boolean mRepeatPlay = true;
        private boolean fromNet = false;
        private int mErrorType;
        private HashMap<String, String> mReportData = new HashMap<>();
        private String mEvent;

        public DownloadImageTask(String url, ImageView imageView) {
            mUrl = url;
            mImageView = new WeakReference<ImageView>(imageView);
        }

        public DownloadImageTask(String url, ImageView imageView, String loadType) {
            mUrl = url;
            mImageView = new WeakReference<ImageView>(imageView);
            mLoadType = loadType;
        }

        public DownloadImageTask(String url, ImageView imageView, boolean isMemoryCache) {
            mUrl = url;
            mImageView = new WeakReference<ImageView>(imageView);
            mIsMemCache = isMemoryCache;
        }

        public DownloadImageTask transformation(Transformation transformation) {
            mTransformation = transformation;
            return this;
        }

        public DownloadImageTask isGifAutoPlay(boolean autoPlay) {
            mAutoPlay = autoPlay;
            return this;
        }

        public DownloadImageTask repoerData(String key, String value) {
            mReportData.put(key, value);
            return this;
        }

        public DownloadImageTask isGifRepeatPlay(boolean repeatPlay) {
            mRepeatPlay = repeatPlay;
            return this;
        }

        public DownloadImageTask cache(boolean isCache) {
            mIsMemCache = isCache;
            return this;
        }

        public DownloadImageTask scaleType(ImageView.ScaleType scaleType) {
            mScaleType = scaleType;
            return this;
        }

        public DownloadImageTask thumbnail(String thumbnail, Transformation transformation) {
            mThumbnail = thumbnail;
            mThumbnailTransformation = transformation;
            return this;
        }

        /**
         * Sets the background immediately on the calling thread, so it should be called from the
         * UI thread. showImage later clears it to transparent when the bitmap is set.
         */
        public DownloadImageTask placeHolder(Drawable drawable){
            if (mImageView != null) {
                ImageView imageView = mImageView.get();
                if (imageView != null) {
                    imageView.setBackgroundDrawable(drawable);
                }
            }
            return this;
        }

        public void start() {
            mService.submit(this);
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            int imageLength = 0;
            try {
                // requestUrl may load both thumbnail and full image; the returned length is the
                // sum of both passes.
                imageLength = requestUrl();
                mEvent = BlockReportUtil.RENDER_VIEW_IMAGELOADER ;
            } catch (Exception e) {
                mEvent = BlockReportUtil.RENDER_VIEW_IMAGELOADER_ERROR ;
                e.printStackTrace();
                BugMan.asyncReportException(getClass(), "exp_ImageLoader_DownloadImageTask_run", "url is " + mUrl+ "message:" +e.getMessage(), e);
                if (e instanceof FileNotFoundException){
                    mErrorType = 1;
                }else {
                    mErrorType = 2;
                }
            }

            Map<String, String> map = new ICliUtils.MapFactory<String,String>()
                    .append("opt_image_length",String.valueOf(imageLength))
                    .append("opt_image_url",String.valueOf(mUrl))
                    .append("opt_image_loadtype",mLoadType)
                    .append("opt_image_load_from_net",fromNet)
                    .append("opt_error",mErrorType)
                    .append(mReportData).getMap();

            String cdnIp = ICliUtils.HTTPUtils.getHeader("qtt_node_forwarded_for", mHeaders);
            String cdnId = ICliUtils.HTTPUtils.getHeader("qtt_cdn_provider", mHeaders);
            String cdnSip = ICliUtils.HTTPUtils.getHeader("qtt_user_forwarded_for", mHeaders);
            String cdnHy = ICliUtils.HTTPUtils.getHeader("qtt_huiyuan", mHeaders);

            map.put("opt_cdnip", cdnIp);
            map.put("opt_cdnid", cdnId);
            map.put("opt_cdnhy", cdnHy);
            map.put("opt_cdnsip", cdnSip);

            BlockReportUtil.randomReportInfo(mEvent,start,map);

            // When an ad object is registered under this URL with a non-zero render start time, a
            // separate RENDER_VIEW report is sent, timed from that start.
            AdsObject ado = CoreConstant.renderView.get(mUrl);
            if (ado != null && ado.getRenderViewTime() != 0){
                Map<String, String> reportMap = new ICliUtils.MapFactory<String, String>()
                        .append("opt_adslot_id", ado.getAdslotId())
                        .append("opt_search_id", ado.getSearchID())
                        .getMap();

                BlockReportUtil.randomReportInfo(BlockReportUtil.RENDER_VIEW, ado.getRenderViewTime(), reportMap);
            }

        }



        /**
         * Set only on a network fetch. In a thumbnail-then-full load it holds the headers of the
         * last network request made.
         */
        private Map<String, List<String>> mHeaders;

        /**
         * Two passes via recursion. With mThumbnail set, the first call loads the thumbnail and
         * sets isThumbnail; at the end it calls itself, takes the else branch, loads mUrl, clears
         * the flag and stops. Without a thumbnail there is one pass.
         */
        public int requestUrl() throws Exception {
            String url = mUrl;
            if (!TextUtils.isEmpty(mThumbnail) && !isThumbnail) {
                url = mThumbnail;
                isThumbnail = true;
            } else {
                isThumbnail = false;
            }
            // An empty URL loads nothing and counts zero bytes, and no exception reaches the
            // report.
            if (TextUtils.isEmpty(url)) {
                return 0;
            }
            int imageLength = 0;
            boolean isGif = false;
            // A non-null stream means a cached copy exists; null sends this pass to the network
            // branch.
            InputStream stream = ImgCache.BlockingStreamPuller(url);

            InputStream gifstream = null;
            try {
                if (stream != null){
                    fromNet = false;
                    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = stream.read(buffer)) > -1) {
                        outSteam.write(buffer, 0, read);
                        imageLength += read;
                    }
                    outSteam.flush();
                    showImage(outSteam, mImageView, url, mIsMemCache);


                    // Animation bytes are cached under url + "gif", written by the network branch
                    // only when the download passed isGifStream. A cached static image therefore
                    // has no entry here.
                    gifstream = ImgCache.BlockingStreamPuller(url + "gif");
                    if (gifstream != null) {
                        Movie movie = Movie.decodeStream(gifstream);
                        showGif(movie);
                    }
                    outSteam.close();
                    stream.close();
                }else {
                    fromNet = true;
                    URL urlhandle = new URL(url);
                    URLConnection conn = urlhandle.openConnection();
                    try {
                        mHeaders = conn.getHeaderFields();
                        try {
                            stream = conn.getInputStream();
                        } catch (Exception e) {//兼容第一次请求缩略图解析失败
                            e.printStackTrace();
                            if (!isThumbnail) {
                                throw e;
                            }
                            isThumbnail = false;
                            url = mUrl;
                            stream = ImgCache.BlockingStreamPuller(url);
                            if (stream == null) {
                                urlhandle = new URL(url);
                                conn = urlhandle.openConnection();
                                stream = conn.getInputStream();
                            }
                        }
                        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = stream.read(buffer)) > -1) {
                            outSteam.write(buffer, 0, read);
                            imageLength += read;
                        }
                        outSteam.flush();

                        // Cached before display so a later load can use the cache branch even if
                        // display fails.
                        ImgCache.AsyncStreamPusher(url, new ByteArrayInputStream(outSteam.toByteArray()));
                        showImage(outSteam, mImageView, url, mIsMemCache);

                        // Each consumer gets a fresh ByteArrayInputStream over the same bytes,
                        // because isGifStream closes its stream and Movie consumes its own.
                        isGif = isGifStream(new ByteArrayInputStream(outSteam.toByteArray()));
                        if (isGif) {
                            Movie movie = Movie.decodeStream(new ByteArrayInputStream(outSteam.toByteArray()));
                            showGif(movie);
                            ImgCache.AsyncStreamPusher(url + "gif", new ByteArrayInputStream(outSteam.toByteArray()));
                        }
                        stream.close();
                        outSteam.close();
                    } finally {
                        try {
                            // Failures while closing the error stream or disconnecting are
                            // swallowed so they cannot hide an exception from the download itself.
                            if (conn != null && conn instanceof HttpURLConnection) {
                                ICliUtils.IOUtil.close(((HttpURLConnection) conn).getErrorStream());
                                ((HttpURLConnection) conn).disconnect();
                            }
                        } catch (Throwable e) {
                        }
                    }
                }

            } finally {
                    // A second close of streams already closed in the try; it covers the paths
                    // where an exception skipped those closes.
                    if (stream != null){
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (gifstream != null) {
                        try {
                            gifstream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }

            // isThumbnail is still true only after a successful thumbnail pass, which triggers the
            // full-image pass.
            if (isThumbnail) {
                imageLength += requestUrl();
            }
            return imageLength;
        }



        /**
         * Chooses the smaller of the two rounded ratios, so the decoded image stays at least as
         * large as the view along one side. Example: 1200x800 into 300x400 gives ratios 4 and 2,
         * so 2.
         */
        private int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int width = options.outWidth;
            int height = options.outHeight;

            int inSampleSize = 1;

            if (width > reqWidth || height > reqHeight) {
                int widthRaio = (int) Math.round(width * 1.0 / reqWidth);
                int heightRaio = (int) Math.round(height * 1.0 / reqHeight);
                inSampleSize = widthRaio > heightRaio ? heightRaio : widthRaio;
            }

            // A negative requested size (layout params such as MATCH_PARENT) gives a negative
            // ratio. For example, width 1200 over -1 gives -1200, which is clamped here to no
            // subsampling.
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            return inSampleSize;
        }

        /**
         * The bitmap is decoded and transformed on the calling executor thread; only the view
         * update is posted to the main thread.
         */
        private void showImage(final ByteArrayOutputStream outSteam, final WeakReference<ImageView> imageView, final String url, final boolean isMemCache) {
            final Bitmap bitmap = processBitmap(outSteam);
            // Null results (no view, or a failed decode) are never cached, so the LRU never stores
            // null.
            if (isMemCache && bitmap != null) {
                memoryCache.put(url, bitmap);
            }
            sHandler.post(new ICliUtils.SafeRunnable() {
                @Override
                public void Run() {
                    if (imageView != null) {
                        ImageView imgView = imageView.get();
                        if (imgView != null && bitmap != null) {
                            imgView.setScaleType(mScaleType);
                            Object tag = imgView.getTag();
                            // A String tag that differs from mUrl means the view was reused for
                            // another image, such as a recycled list row, so this stale result is
                            // dropped. The thumbnail pass compares against mUrl too, so thumbnails
                            // still show.
                            if (tag != null && tag instanceof String){
                                if ( tag.equals(mUrl)) {
                                    imgView.setBackgroundColor(Color.TRANSPARENT);
                                    imgView.setImageBitmap(bitmap);
                                }
                            }else {
                                imgView.setBackgroundColor(Color.TRANSPARENT);
                                imgView.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            });
        }

        //截取并缩放图片
        private Bitmap processBitmap(ByteArrayOutputStream outSteam) {
            // With no live view there is no target size, so nothing is decoded and null is
            // returned.
            ImageView imageView = null;
            if (mImageView != null) {
                imageView = mImageView.get();
            }
            Bitmap resultBitmap = null;
            if (imageView != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the dimensions into options, so the sample size is
                // picked before pixel memory is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new ByteArrayInputStream(outSteam.toByteArray()), null, options);

                int width = tryImageViewWidth(imageView);
                int height = tryImageViewHeight(imageView);
                options.inSampleSize = caculateInSampleSize(options, width, height);

                options.inJustDecodeBounds = false;
                resultBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(outSteam.toByteArray()), null, options);

                // The thumbnail transformation applies only in the thumbnail pass. The main
                // transformation applies in both passes, after the thumbnail one.
                if (isThumbnail && mThumbnailTransformation != null && resultBitmap != null) {
                    resultBitmap = mThumbnailTransformation.transform(resultBitmap);
                }

                if (mTransformation != null && resultBitmap != null) {
                    resultBitmap = mTransformation.transform(resultBitmap);
                }
            }
            return resultBitmap;
        }


        /**
         * Before layout getWidth() is 0, so the layout params width is used, which may be a
         * negative constant; caculateInSampleSize clamps that case.
         */
        private int tryImageViewWidth(ImageView imageView) {
            int imgWidth = imageView.getWidth();
            if (imgWidth == 0) {
                if (imageView.getLayoutParams() != null) {
                    imgWidth = imageView.getLayoutParams().width;
                }
            }
            return imgWidth;
        }

        private void showGif(final Movie movie) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mImageView != null) {
                        ImageView imageView = mImageView.get();

                        // Only ExImageView can play a Movie; plain ImageViews keep the static
                        // first frame set by showImage.
                        if (imageView != null && movie != null && imageView instanceof ExImageView) {
                            ((ExImageView) imageView).playSetting(mAutoPlay, mRepeatPlay);
                            ((ExImageView) imageView).loadGif(movie);
                        }
                    }
                }
            });
        }


        /**
         * Decides from the first four bytes only, compared with a fixed signature. Any read
         * failure returns false. The stream is closed here, so callers must pass a fresh one.
         */
        private boolean isGifStream(InputStream inputStream) {
            try {
                int[] gifsubstrings = new int[5];
                gifsubstrings[0] = inputStream.read();
                gifsubstrings[1] = inputStream.read();
                gifsubstrings[2] = inputStream.read();
                gifsubstrings[3] = inputStream.read();
                inputStream.skip(inputStream.available() - 1);
                gifsubstrings[4] = inputStream.read();
                inputStream.close();

                if (gifsubstrings[0] == 0x47 && gifsubstrings[1] == 0x49 && gifsubstrings[2] == 0x46 && gifsubstrings[3] == 0x38

                ) {
                    return true;
                } else {
                    return false;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Same fallback as tryImageViewWidth, using the view's height and the layout params height.
     */
    private int tryImageViewHeight(ImageView imageView) {
        int imgHeight = imageView.getHeight();
        if (imgHeight == 0) {
            if (imageView.getLayoutParams() != null) {
                imgHeight = imageView.getLayoutParams().height;
            }
        }

        return imgHeight;
    }

    /**
     * 带圆角的图片
     * */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        return getRoundedCornerBitmap(bitmap, radius, EXCLUDE_NONE);
    }

    /**
     * 带部分圆角的图片
     *
     * @param radius  圆角半径
     * @param exclude_direction 剔除的圆角方位，必须是EXCLUDE_LEFT,EXCLUDE_RIGHT,EXCLUDE_NONE 其一
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius, int exclude_direction) {
        Bitmap output = null;
        if (bitmap != null){
            float leftBlank = exclude_direction == EXCLUDE_LEFT ? radius : 0;
            float rightBlank = exclude_direction == EXCLUDE_RIGHT ? radius : 0;
            output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(((int) (0 - leftBlank)), 0, (int) (bitmap.getWidth() + rightBlank), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // The output starts fully transparent, so pixels outside the rounded shape stay
            // transparent after compositing.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0XFF424242);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // SRC_IN keeps bitmap pixels only where the rounded shape was drawn, which cuts the
            // corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return output;
    }

    /**
     * Called on the executor thread with the decoded bitmap, which may be null if decoding failed.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }


}

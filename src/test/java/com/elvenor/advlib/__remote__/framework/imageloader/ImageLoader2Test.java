package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIn;

import static com.elvenor.advlib.Views.png;
import static com.elvenor.advlib.Views.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {
    static final String CDN = "cdn.adplatform.example/t/";

    static ImageView view() {
        return new ImageView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsIntoViewsThenFromDiskCacheAndHandsBitmaps() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        standIn.serveFile(CDN + "red.png", png(Color.RED), "image/png");
        final String url = "http://" + CDN + "red.png";

        final ImageView first = view();
        ImageLoader2.get().load(url, first);
        Waits.until(() -> shown(first) != null);
        assertEquals(Color.RED, shown(first).getPixel(5, 5));

        Waits.until(() -> {
            InputStream cached = ImgCache.BlockingStreamPuller(url);
            if (cached != null) {
                cached.close();
            }
            return cached != null;
        });
        final ImageView second = view();
        final List<Bitmap> rounded = new CopyOnWriteArrayList<>();
        ImageLoader2.get().with(url, second).transformation(b -> {
            rounded.add(ImageLoader2.getRoundedCornerBitmap(b, 8));
            return rounded.get(0);
        }).start();
        Waits.until(() -> shown(second) != null);
        assertSame(rounded.get(0), shown(second));
        assertEquals(1, standIn.requests(CDN + "red.png").size());

        final List<Bitmap> got = new CopyOnWriteArrayList<>();
        ImageLoader2.get().getBitmap(url, got::add);
        Waits.until(() -> !got.isEmpty());
        assertEquals(Color.RED, got.get(0).getPixel(5, 5));
    }

    @Test
    public void aThumbnailGetsItsOwnTransformationAndIsFollowedByTheFullImage() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        standIn.serveFile(CDN + "thumb.png", png(Color.GREEN), "image/png");
        standIn.serveFile(CDN + "full.png", png(Color.BLUE), "image/png");
        final List<Integer> thumbnails = new CopyOnWriteArrayList<>();
        final ImageView view = view();
        ImageLoader2.get().with("http://" + CDN + "full.png", view).thumbnail("http://" + CDN + "thumb.png", b -> {
            thumbnails.add(b.getPixel(5, 5));
            return b;
        }).start();
        Waits.until(() -> shown(view) != null && shown(view).getPixel(5, 5) == Color.BLUE);
        assertEquals(Collections.singletonList(Color.GREEN), thumbnails);
    }

    @Test
    public void roundedCornerBitmapClearsTheCorners() {
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap out = ImageLoader2.getRoundedCornerBitmap(source, 8);
        assertEquals(20, out.getWidth());
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        // legacy graphics mode records canvas draws instead of painting them: the centre shows in the record
        assertTrue(shadowOf(out).getDescription().contains("erased with 0xffff0000"));
    }

    @Test
    public void missingImageLeavesTheViewEmptyAndIsReported() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        standIn.fail(CDN + "gone.png", 404);
        ImageView view = view();
        ImageLoader2.get().load("http://" + CDN + "gone.png", view);

        StandIn.Req report = standIn.awaitRequest("rcv.adsdk.example/bugman", 5000);
        assertEquals("exp_ImageLoader_DownloadImageTask_run", report.params.get("tag"));
        assertTrue(report.params.get("msg").contains("gone.png"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }
}

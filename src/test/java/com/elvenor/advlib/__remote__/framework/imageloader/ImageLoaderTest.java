package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIn;

import static com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2Test.CDN;
import static com.elvenor.advlib.Views.png;
import static com.elvenor.advlib.Views.shown;
import static com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2Test.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void requestShowsPlaceholderThenTheImageOrTheError() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        standIn.serveFile(CDN + "blue.png", png(Color.BLUE), "image/png");
        standIn.fail(CDN + "none.png", 404);
        ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
        final ColorDrawable error = new ColorDrawable(Color.BLACK);

        final ImageView ok = view();
        ImageLoader.get().load("http://" + CDN + "blue.png").placeholder(placeholder).error(error).into(ok);
        assertSame(placeholder, ok.getDrawable());
        Waits.until(() -> shown(ok) != null);
        assertEquals(Color.BLUE, shown(ok).getPixel(5, 5));

        final ImageView bad = view();
        ImageLoader.get().load("http://" + CDN + "none.png").placeholder(placeholder).error(error).into(bad);
        assertSame(placeholder, bad.getDrawable());
        Waits.until(() -> bad.getDrawable() == error);

        final List<Bitmap> got = new CopyOnWriteArrayList<>();
        ImageLoader.get().load("http://" + CDN + "blue.png").reportData("opt_adslot_id", "7220135").into(got::add);
        Waits.until(() -> !got.isEmpty());
        assertEquals(Color.BLUE, got.get(0).getPixel(5, 5));
    }
}

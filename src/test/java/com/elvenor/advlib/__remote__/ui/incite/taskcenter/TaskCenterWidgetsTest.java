package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import standin.StandIn;

import static com.elvenor.advlib.Views.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskCenterWidgetsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // lays the view out at the given width (0: its own) and draws it
    public static Bitmap draw(View v, int width) {
        v.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED), 0);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    // frame by frame, as a screen would
    public static void play(long ms) {
        ShadowChoreographer.setPaused(true);
        for (long t = 0; t < ms; t += 16) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    public static void serveImage(String url) {
        StandIn standIn = StandIn.start();
        standIn.reset();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap image = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        standIn.serveFile(url.replaceFirst("^https?://", ""), png.toByteArray(), "image/png");
    }

    @Test
    public void addCoinDialogFliesToAwardThenDismisses() {
        StandIn.start();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AwardTextView award = new AwardTextView(activity);
        award.setContent(100);
        activity.setContentView(award);

        AddCoinDialog dialog = new AddCoinDialog(activity, 20);
        dialog.setFinishView(award);
        dialog.show();
        play(1500);
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "+20金币", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
        assertEquals("今日已加100金币", award.getText().toString());
        play(1500);
        assertFalse(dialog.isShowing());
        assertEquals("今日已加120金币", award.getText().toString());

        AddCoinDialog second = new AddCoinDialog(activity, 5);
        second.show();
        controller.pause().stop().destroy();
        assertFalse(second.isShowing());
    }

    @Test
    public void signWidgetsAndCornerMarkDrawTheirData() {
        SignAxisItemView item = new SignAxisItemView(app);
        draw(item, 0);
        SignAxisView axis = item.signAxisView;
        Bitmap open = draw(axis, 0);
        assertEquals(Color.parseColor("#CEEAFF"), open.getPixel(11, 2));
        assertEquals(Color.parseColor("#CEEAFF"), open.getPixel(37, 11));
        axis.setSign(true);
        axis.setLast(true);
        Bitmap signed = draw(axis, 0);
        assertEquals(Color.parseColor("#0373E7"), signed.getPixel(11, 2));
        assertEquals(0, signed.getPixel(37, 11));

        SignDayTextView days = new SignDayTextView(app);
        days.setSignDay(6);
        assertEquals("已连续签到\n6 天", days.getText().toString());
        days.finish(10);
        assertEquals("已连续签到\n7 天", days.getText().toString());

        TaskCornerMark mark = new TaskCornerMark(app);
        draw(mark, 0);
        assertEquals(51, mark.getWidth());
        assertEquals(15, mark.getHeight());
        RuntimeEnvironment.setFontScale(2f);
        assertEquals(10f, new TaskCornerMark(app).getTextSize(), 0.5f);
        GlobalConfig.getInstance().enableSetTextSizeByClient = "-1,1000";
        assertEquals(20f, new TaskCornerMark(app).getTextSize(), 0.5f);
        GlobalConfig.getInstance().enableSetTextSizeByClient = "";
    }

    @Test
    public void signAxisStartsANewWeekAfterSevenDaysWithTodayFirst() {
        SignLayout sign = new SignLayout(app);
        sign.setSignInfo(7, false);
        draw(sign, 720);
        SignAxisItemView first = (SignAxisItemView) find(sign, GridView.class).getChildAt(0);
        assertEquals("今天", first.time.getText().toString());
        assertEquals(Color.parseColor("#CEEAFF"), draw(first.signAxisView, 0).getPixel(11, 2));
    }

    @Test
    public void groupItemsLayOutTheirTextsAndButtons() {
        TaskGroupItemLayout task = new TaskGroupItemLayout(app);
        Bitmap b = draw(task, 360);
        assertEquals("副标题描述文案", task.des.getText().toString());
        assertEquals("+2000", task.btn.getText().toString());
        assertEquals(360, task.btn.getRight());
        assertEquals(task.icon.getRight() + 16, task.name.getLeft());
        int fill = b.getPixel(task.btn.getLeft() + 38, task.btn.getTop() + 26);
        assertTrue(Color.red(fill) == 255 && Color.green(fill) >= 0xDB && Color.blue(fill) <= 0x71);

        WelfareGroupItemLayout welfare = new WelfareGroupItemLayout(app);
        draw(welfare, 100);
        assertEquals(Color.parseColor("#764412"), welfare.btn.getCurrentTextColor());
        welfare.btn.setEnabled(false);
        assertEquals(Color.parseColor("#FFBB00"), welfare.btn.getCurrentTextColor());
    }

    @Test
    public void pendingHeaderTakesItsBackgroundFromTheCdn() throws Exception {
        serveImage(ImageLoader.HOST_IMG_CDN + "ic_banner_mine_top.png");
        PendingHeaderLayout header = new PendingHeaderLayout(app);
        Waits.until(() -> header.getBackground() instanceof BitmapDrawable);
        assertEquals(30, ((BitmapDrawable) header.getBackground()).getBitmap().getWidth());
        assertEquals("今日已领金币数 >>", header.title.getText().toString());
        File cache = new File(app.getCacheDir(), "advlib_img");
        Waits.until(() -> cache.list((d, n) -> n.endsWith(".png")).length == 1);
        PendingHeaderLayout cached = new PendingHeaderLayout(app);
        Waits.until(() -> cached.getBackground() instanceof BitmapDrawable);
    }
}

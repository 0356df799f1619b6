package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.elvenor.advlib.Waits;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

import static com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskCenterWidgetsTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InciteWidgetsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void addCoinViewShowsNumberAndCoinIcon() throws Exception {
        serveImage("cdn.coinsdk.example/nsdk/res/imgstatic/coin_stack.png");
        AddCoinView view = new AddCoinView(app);
        assertSame(view.number, view.getChildAt(0));
        ImageView icon = (ImageView) view.getChildAt(1);
        Waits.until(() -> icon.getDrawable() != null);
    }

    @Test
    public void taskTipsButtonFillsProgressAndDisables() {
        TaskTipsDialogView view = new TaskTipsDialogView(app);
        RoundRectButton btn = view.actionBtn;
        assertEquals("现在打开", btn.getText().toString());
        draw(view, 300);
        int w = btn.getWidth(), y = btn.getHeight() - 4;
        assertEquals(0xFF, Color.red(draw(btn, w).getPixel(10, y)));
        btn.setProgress(0.5f);
        assertEquals(Color.parseColor("#35AF5D"), draw(btn, w).getPixel(10, y));
        assertEquals(0xFF, Color.red(draw(btn, w).getPixel(w - 10, y)));
        btn.setDisableColor(Color.parseColor("#F5F3F1"));
        btn.setEnabled(false);
        assertEquals(Color.parseColor("#F5F3F1"), draw(btn, w).getPixel(10, y));
    }

    @Test
    public void goldCoinsFlyPauseEndAndRelease() {
        StandIn.start();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        VerticalGoldMoveView view = new VerticalGoldMoveView(app);
        host.get().setContentView(view);
        assertEquals("查看详情", view.getTextView().getText().toString());
        view.startAnimator();
        play(500);
        assertEquals(4, view.getChildCount());
        View coin = view.getChildAt(2);
        assertTrue(coin.getTranslationY() < 0);

        view.pause();
        float paused = coin.getTranslationY();
        play(300);
        assertEquals(paused, coin.getTranslationY(), 0.01f);
        view.end();
        assertEquals(-27f, coin.getTranslationY(), 0.01f);
        view.release();
        assertEquals(2, view.getChildCount());
        host.destroy();
    }
}

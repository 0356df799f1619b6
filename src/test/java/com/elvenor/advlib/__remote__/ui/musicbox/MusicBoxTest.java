package com.elvenor.advlib.__remote__.ui.musicbox;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicBoxTest {
    private static final String URL1 = "http://cdn.adplatform.example/a.mp3";
    private static final String URL2 = "http://cdn.adplatform.example/b.mp3";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        for (String url : new String[]{URL1, URL2}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @Test
    public void startsSeeksAndReplacesOnePlayerPerCard() throws Exception {
        View card = new View(app);

        MusicBox first = MusicBox.startsNew(card, URL1, 1500);
        assertSame(first, MusicBox.acquire(card));
        assertSame(first, MusicBox.acquire(URL1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        first.play();
        MediaPlayer player = first.getMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(1500, player.getCurrentPosition());

        MusicBox second = MusicBox.startsNew(card, URL2);
        assertSame(second, MusicBox.acquire(card));
        assertNull(MusicBox.acquire(URL1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playAndSeekBeforePreparedRunWhenReady() throws Exception {
        // a real player goes to its error state when started or sought while still preparing
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MusicBox box = MusicBox.startsNew(new View(app), URL1, 1500);
        box.play();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(box.getMediaPlayer().isPlaying());
        assertEquals(1500, box.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void replacingReleasesAStoppedOrPreparingPlayer() throws Exception {
        View card = new View(app);
        MusicBox box = MusicBox.startsNew(card, URL1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        box.play();
        box.stop();
        MediaPlayer preparing = MusicBox.startsNew(card, URL2).getMediaPlayer();
        MusicBox.startsNew(card, URL1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(box.getMediaPlayer()).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
    }
}

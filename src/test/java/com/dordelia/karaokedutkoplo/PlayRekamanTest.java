/*
 * Checks PlayRekaman with recordings saved at positions 0 and 1. Both players start together at
 * volumes taken from the saved strings, and the seek bar both tracks and moves them. Play toggles
 * pause, next and previous wrap around, and back stops playback and closes. A voice file that
 * fails to open leaves both players stopped and shows a toast. The saved offset shifts the vocal
 * against the music unless speedvoice is off.
 */
package com.dordelia.karaokedutkoplo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PlayRekamanTest extends AppTest {

    private ActivityController<PlayRekaman> open(int id) {
        // The "id" extra is the list position of the recording to play.
        return Robolectric.buildActivity(PlayRekaman.class, new Intent(app, PlayRekaman.class).putExtra("id", id))
                .setup();
    }

    private PlayRekaman play(int id) {
        return open(id).get();
    }

    private String title(PlayRekaman player) {
        return player.textView.getText().toString();
    }

    @Test
    public void playsBothAtSavedVolumesSeeksPausesStepsAndCloses() {
        save("Kopi Pagi", "Sinar Koplo", "/tmp/a.3gp", "0");
        save("Kereta Senja", "Dara Irama", "/tmp/b.3gp", "0");
        ActivityController<PlayRekaman> controller = open(0);
        PlayRekaman player = controller.get();
        assertEquals("Sinar Koplo - Kopi Pagi", title(player));
        assertTrue(player.mediaPlayer.isPlaying() && player.vocalPlayer.isPlaying());
        // With volMusik "50" and volSuara "90" from save(), the left volumes are expected to be
        // 0.1505 and 0.5, so the saved value is not simply divided by 100.
        assertEquals(0.1505f, shadowOf(player.mediaPlayer).getLeftVolume(), 0.001f);
        assertEquals(0.5f, shadowOf(player.vocalPlayer).getLeftVolume(), 0.001f);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second into the ten-second source the bar reads 10, and touching it at 50 seeks to
        // 5000 ms, so the bar runs 0 to 100 across the length.
        assertEquals(10, player.seekBar.getProgress());
        assertEquals(5000, touch(player, 50)[1]);

        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying() || player.vocalPlayer.isPlaying());
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying() && player.vocalPlayer.isPlaying());

        player.nextButton.performClick();
        assertEquals("Dara Irama - Kereta Senja", title(player));
        // With two recordings, next from the last goes back to the first, and previous from the
        // first goes to the last.
        player.nextButton.performClick();
        assertEquals("Sinar Koplo - Kopi Pagi", title(player));
        player.previousButton.performClick();
        assertEquals("Dara Irama - Kereta Senja", title(player));
        assertTrue(player.mediaPlayer.isPlaying() && player.vocalPlayer.isPlaying());

        player.backButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying() || player.vocalPlayer.isPlaying());
        assertTrue(player.isFinishing());
        // Destroying the activity must release both players, leaving them in the END state.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.vocalPlayer).getState());
    }

    /** The device throws when an unprepared player is started; the host is told to do the same. */
    @Test
    public void recordingThatCannotOpenIsToastedAndNothingStarts() {
        // Setting this path as a data source throws IOException. With ASSERT, any call made in a
        // wrong player state throws too, so starting an unprepared player fails the test.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/tmp/hilang.3gp"), new IOException("hilang"));
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
        try {
            save("Kopi Pagi", "Sinar Koplo", "/tmp/hilang.3gp", "0");
            PlayRekaman player = play(0);
            assertEquals("java.io.IOException: hilang", ShadowToast.getTextOfLatestToast());
            assertFalse(player.mediaPlayer.isPlaying() || player.vocalPlayer.isPlaying());
        } finally {
            // Cleared in finally so that other tests run with the default behaviour.
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    /** Sets the seek bar to progress and touches it; gives the music's and the vocal's positions. */
    private int[] touch(PlayRekaman player, int progress) {
        player.seekBar.setProgress(progress);
        long now = SystemClock.uptimeMillis();
        player.seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idled so that the seeks triggered by the touch finish before the positions are read.
        ShadowLooper.idleMainLooper();
        return new int[]{player.mediaPlayer.getCurrentPosition(), player.vocalPlayer.getCurrentPosition()};
    }

    private void pauseAndResume(PlayRekaman player) {
        player.playButton.performClick();
        player.playButton.performClick();
    }

    private int ahead(PlayRekaman player) {
        ShadowLooper.idleMainLooper();
        // A positive result means the vocal is ahead of the music.
        return player.vocalPlayer.getCurrentPosition() - player.mediaPlayer.getCurrentPosition();
    }

    @Test
    public void positiveOffsetMovesTheVocalAheadOtherwiseTheMusic() {
        save("Kopi Pagi", "Sinar Koplo", "/tmp/a.3gp", "3");
        save("Kereta Senja", "Dara Irama", "/tmp/b.3gp", "-2");
        PlayRekaman player = play(0);
        // Offset "3" is expected to put the vocal 300 ms ahead, within 30 ms. The gap must survive
        // pause, resume and a seek: at 50 the music is at 5000 and the vocal at 5300.
        assertEquals(300, ahead(player), 30);
        pauseAndResume(player);
        assertEquals(300, ahead(player), 30);
        assertArrayEquals(new int[]{5000, 5300}, touch(player, 50));
        player.nextButton.performClick();
        // Offset "-2" puts the music 200 ms ahead instead, so at 50 the vocal is at 5000 and the
        // music at 5200.
        assertEquals(-200, ahead(player), 30);
        assertArrayEquals(new int[]{5200, 5000}, touch(player, 50));
    }

    @Test
    public void speedVoiceOffLeavesBothTogether() {
        // Turning speedvoice off in the "setting" preferences makes the saved offset of 3 have no
        // effect.
        app.getSharedPreferences("setting", 0).edit().putBoolean("speedvoice", false).commit();
        save("Kopi Pagi", "Sinar Koplo", "/tmp/a.3gp", "3");
        PlayRekaman player = play(0);
        assertEquals(0, ahead(player), 30);
        pauseAndResume(player);
        assertEquals(0, ahead(player), 30);
        assertArrayEquals(new int[]{5000, 5000}, touch(player, 50));
    }
}

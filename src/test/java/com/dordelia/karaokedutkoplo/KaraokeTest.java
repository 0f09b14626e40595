/*
 * Drives Karaoke end to end. A tapped song opens with its index, and the record button starts and
 * stops a recording that is stored with the chosen volumes and offset. Auto-record starts with the
 * music and saves at the end of the track. Nothing is saved when the microphone permission is
 * missing or when no recording was made.
 */
package com.dordelia.karaokedutkoplo;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.karaokedutkoplo.model.Rekaman;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class KaraokeTest extends AppTest {

    @Test
    public void tappedSongIsSungRecordedAndSaved() {
        grant(RECORD_AUDIO);
        HomeAplikasi home = start();
        ListView songs = list(home);
        // Position 1 is the second data row, which the player shows as "Sinar Koplo - Kopi Pagi".
        songs.performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Karaoke.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", -1));

        Karaoke karaoke = Robolectric.buildActivity(Karaoke.class, intent).setup().get();
        assertEquals("Sinar Koplo - Kopi Pagi", ((TextView) karaoke.findViewById(R.id.judul)).getText().toString());
        assertTrue(karaoke.mediaPlayer.isPlaying());
        // These are stored as "40", "80" and "-2"; "-2" passes the offset check unchanged.
        karaoke.volumeMusik.setProgress(40);
        karaoke.volumeSuara.setProgress(80);
        karaoke.kecepatanVokal.setText("-2");
        karaoke.rekamButton.performClick();
        assertEquals("Stop", karaoke.rekamButton.getText().toString());
        // The second tap stops and saves the recording, shows a toast and finishes.
        karaoke.rekamButton.performClick();
        assertTrue(karaoke.isFinishing());
        assertEquals("Rekaman Disimpan", ShadowToast.getTextOfLatestToast());

        List<Rekaman> saved = saved();
        assertEquals(1, saved.size());
        Rekaman rekaman = saved.get(0);
        assertArrayEquals(new String[]{"Kopi Pagi", "Sinar Koplo", "kopi_pagi.ogg", "40", "80", "-2"},
                new String[]{rekaman.getLagu(), rekaman.getBand(), rekaman.getPathMusik(),
                        rekaman.getVolMusik(), rekaman.getVolSuara(), rekaman.getKecepatanVokal()});
        // The voice path is timestamped, so only its .3gp ending is fixed.
        assertTrue(rekaman.getPathRekaman().endsWith(".3gp"));

        home.findViewById(R.id.tombol_rekaman).performClick();
        // The saved row then appears in the recordings tab.
        assertEquals(1, list(home).getAdapter().getCount());
    }

    @Test
    public void autoRecordStartsWithTheSongAndSavesAtItsEnd() {
        new Preferences(app).setAutorekam(true);
        grant(RECORD_AUDIO);
        // There is no extra, so song 0 is used; with auto-record on, the button already reads
        // "Stop".
        Karaoke karaoke = Robolectric.buildActivity(Karaoke.class).setup().get();
        assertEquals("Stop", karaoke.rekamButton.getText().toString());
        // Eleven seconds run past the ten-second track, so the completion listener saves and
        // finishes.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(karaoke.isFinishing());
        assertEquals(1, saved().size());
    }

    @Test
    public void autoRecordWithoutPermissionAsksInstead() {
        new Preferences(app).setAutorekam(true);
        Karaoke karaoke = Robolectric.buildActivity(Karaoke.class).setup().get();
        // Without the permission, rekam() only requests it, so no recorder exists.
        assertNull(karaoke.mediaRecorder);
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(karaoke).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutAutoRecordNothingRecordsAndBackSavesNothing() {
        grant(RECORD_AUDIO);
        Karaoke karaoke = Robolectric.buildActivity(Karaoke.class).setup().get();
        assertNull(karaoke.mediaRecorder);
        // Back with no recorder closes the activity without writing a row.
        karaoke.onBackPressed();
        assertTrue(karaoke.isFinishing());
        assertEquals(0, saved().size());
    }

    private List<Rekaman> saved() {
        // Reads through a separate helper that is opened and closed around the query.
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        List<Rekaman> list = db.getRekamanList();
        db.closeDB();
        return list;
    }
}

/*
 * Checks the song list against the bundled data.csv: three songs follow the header, and each row
 * shows its title and band. Items keep their asset name and their comma-containing lyrics, and a
 * missing CSV produces a toast and an empty list.
 */
package com.dordelia.karaokedutkoplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.karaokedutkoplo.model.Lagu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KaraokeFragmentTest extends AppTest {

    @Test
    public void songListShowsEveryRowAfterTheHeader() {
        ListView list = list(start());
        // Three data rows; the header line is not counted.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bulan di Atas Sawah", ((TextView) row.findViewById(R.id.judul)).getText().toString());
        assertEquals("Orkes Pelita Desa", ((TextView) row.findViewById(R.id.band)).getText().toString());
        Lagu lagu = (Lagu) list.getAdapter().getItem(2);
        assertEquals("kereta_senja.ogg", lagu.getMusik());
        // This lyric contains commas, so the fifth field must be kept whole.
        assertEquals("Kereta senja membawa rindu, roda berputar di atas batu, pulanglah cepat padaku", lagu.getLirik());
    }

    /** An activity whose assets hold no data.csv. */
    public static class NoData extends FragmentActivity {
        @Override
        public AssetManager getAssets() {
            // The system assets hold no data.csv, so opening it fails.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void unreadableCsvToastsAndLeavesListEmpty() {
        NoData activity = Robolectric.buildActivity(NoData.class).setup().get();
        KaraokeFragment fragment = new KaraokeFragment();
        // commitNow attaches the fragment at once, so its loading runs before the assertions.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Only the end of the toast text is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Database tidak bisa di buka"));
        assertEquals(0, fragment.listView.getCount());
    }
}

/*
 * Checks the home screen: its two buttons swap the song and recordings fragments, and the options
 * menu item stores the auto-record choice and shows it again when the menu is rebuilt. It also
 * checks that banner ads appear on the song list, the recordings list and the player.
 */
package com.dordelia.karaokedutkoplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

public class HomeAplikasiTest extends AppTest {

    @Test
    public void launcherOpensSongListAndRecordingsAreOneTapAway() {
        HomeAplikasi home = start();
        // Idling runs the fragment transaction committed in onCreate.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof KaraokeFragment);
        home.findViewById(R.id.tombol_rekaman).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof RekamanGueFragment);
        home.findViewById(R.id.tombol_lagu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof KaraokeFragment);
    }

    @Test
    public void optionsMenuSwitchStoresAutoRecord() {
        HomeAplikasi home = start();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("Auto Rekam", item.getTitle().toString());
        // With fresh preferences auto-record is off, so a single selection turns it on.
        assertFalse(item.isChecked());
        home.onOptionsItemSelected(item);
        assertTrue(new Preferences(home).getAutoRekam());

        // A freshly built menu shows the stored value, which proves it is read back from
        // Preferences.
        RoboMenu again = new RoboMenu(home);
        home.onCreateOptionsMenu(again);
        assertTrue(again.getItem(0).isChecked());
    }

    @Test
    public void bannersStandInSongListRecordingsAndPlayer() {
        HomeAplikasi home = start();
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.adview) instanceof AdView);
        home.findViewById(R.id.tombol_rekaman).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.adview) instanceof AdView);

        // A row is saved first so that the player has a recording to open.
        save("Kopi Pagi", "Sinar Koplo", "/tmp/suara.3gp", "0");
        PlayRekaman player = Robolectric.buildActivity(PlayRekaman.class).setup().get();
        // In the player, the AdView is expected as the first child of layoutadView.
        LinearLayout banner = player.findViewById(R.id.layoutadView);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    private Object shown(HomeAplikasi home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}

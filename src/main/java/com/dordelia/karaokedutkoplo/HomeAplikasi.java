/*
 * Launcher activity with two buttons that swap the song list and the recordings list into one
 * container. A single checkable menu item stores the auto-record choice in Preferences, and
 * Karaoke reads that choice when a song opens.
 */
package com.dordelia.karaokedutkoplo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * The launcher activity: the song list, one tap away from the recordings list, and the auto
 * record switch in the options menu.
 */
public class HomeAplikasi extends AppCompatActivity {

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        preferences = new Preferences(this);
        // When the activity is recreated, the fragment manager restores the fragment that was
        // shown, so the song list is added only on first creation.
        if (savedInstanceState == null) {
            tampilkan(new KaraokeFragment());
        }
        findViewById(R.id.tombol_lagu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tampilkan(new KaraokeFragment());
            }
        });
        findViewById(R.id.tombol_rekaman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tampilkan(new RekamanGueFragment());
            }
        });
    }

    private void tampilkan(Fragment fragment) {
        // replace keeps at most one fragment in the container, and no back stack entry is added.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.auto_rekam).setCheckable(true).setChecked(preferences.getAutoRekam());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu holds only this one item, so any selection flips it; a checkable item does not
        // toggle itself when selected.
        item.setChecked(!item.isChecked());
        preferences.setAutorekam(item.isChecked());
        return true;
    }
}

/*
 * Base class for the Robolectric tests. It gives every media source a ten-second length and starts
 * the app from its launch intent. It also offers helpers that save recordings through
 * DatabaseHelper, grant permissions, and fetch the shown list once the main looper has run.
 */
package com.dordelia.karaokedutkoplo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dordelia.karaokedutkoplo.model.Rekaman;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part shared by the tests: every media source lasts ten seconds, and the app starts
 * as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void describeMedia() {
        // Every source reports 10000 ms and no preparation delay, so completion times and seek
        // positions are predictable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    HomeAplikasi start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(HomeAplikasi.class, launch).setup().get();
    }

    ListView list(HomeAplikasi home) {
        // Pending fragment transactions and posted work run first, so the list is filled before it
        // is returned.
        ShadowLooper.idleMainLooper();
        return home.findViewById(R.id.list);
    }

    void save(String lagu, String band, String path, String kecepatanVokal) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The music asset and the volumes are fixed; only the title, band, voice path and offset
        // vary.
        db.insertRekaman(new Rekaman(null, lagu, band, path, "kopi_pagi.ogg", "50", "90", kecepatanVokal));
        db.closeDB();
    }

    void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }
}

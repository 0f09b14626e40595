/*
 * Checks the recordings tab, which lists saved rows in save order. A tap opens an "Opsi" dialog
 * whose negative button plays that recording and whose positive button deletes it. With storage
 * and microphone permissions, the voice file and the row are both removed and a toast names the
 * song. Without them, the row still leaves the list but the file stays, both permissions are
 * requested, and a denied answer produces a toast.
 */
package com.dordelia.karaokedutkoplo;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class RekamanGueFragmentTest extends AppTest {

    /**
     * Set by recordings() so that tests can inspect what the home activity started or requested.
     */
    private HomeAplikasi home;

    private ListView recordings() {
        home = start();
        home.findViewById(R.id.tombol_rekaman).performClick();
        return list(home);
    }

    private AlertDialog tap(ListView list, int position) {
        // The tapped position is also passed as the row id.
        list.performItemClick(null, position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idled so that work posted by the button finishes before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordingsListOpensOptionsAndPlaysTheTappedOne() {
        save("Kopi Pagi", "Sinar Koplo", "/tmp/a.3gp", "0");
        save("Kereta Senja", "Dara Irama", "/tmp/b.3gp", "0");
        ListView list = recordings();
        assertEquals(2, list.getAdapter().getCount());
        // Rows follow save order, so position 1 is the second saved recording.
        TextView judul = list.getAdapter().getView(1, null, list).findViewById(R.id.judul);
        assertEquals("Kereta Senja", judul.getText().toString());

        AlertDialog dialog = tap(list, 1);
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Opsi", title.getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayRekaman.class.getName(), intent.getComponent().getClassName());
        // The extra is the list position, 1, not the row's database id.
        assertEquals(1, intent.getIntExtra("id", -1));
    }

    @Test
    public void deleteWithPermissionsRemovesRowAndFile() throws IOException {
        // A real file is needed to show whether deleting removes it.
        File file = new File(app.getFilesDir(), "suara.3gp");
        file.createNewFile();
        save("Kopi Pagi", "Sinar Koplo", file.getPath(), "0");
        // Both permissions are granted before the tab opens.
        grant(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        ListView list = recordings();
        press(tap(list, 0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals("Rekaman Kopi Pagi - Sinar Koplo Dihapus", ShadowToast.getTextOfLatestToast());
        // The same ListView shows the removal without the tab being reopened.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deleteWithoutPermissionsKeepsFileAsksAndToastsTheAnswer() throws IOException {
        File file = new File(app.getFilesDir(), "suara.3gp");
        file.createNewFile();
        save("Kopi Pagi", "Sinar Koplo", file.getPath(), "0");
        ListView list = recordings();
        press(tap(list, 0), DialogInterface.BUTTON_POSITIVE);
        // Without the write permission the file is kept, yet the row is still removed.
        assertTrue(file.exists());
        assertEquals(0, list.getAdapter().getCount());

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, request.requestedPermissions);
        // A denied storage result alongside a granted microphone result still produces the
        // "PermissionDenied" toast.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("PermissionDenied", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Opens the song named by the "id" extra: its row is read from data.csv, and its backing track is
 * prepared from assets and started. mediaRecorder doubles as the recording flag, and null means
 * idle, so the one button calls either rekam() or selesai(). selesai() is reached from the button,
 * from the end of the track and from the back key. It saves a Rekaman row if a recording is
 * running, then releases the player and finishes.
 */
package com.dordelia.karaokedutkoplo;

import static android.Manifest.permission.RECORD_AUDIO;

import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelia.karaokedutkoplo.model.Lagu;
import com.dordelia.karaokedutkoplo.model.Rekaman;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Plays the backing track of the song at row "id" of data.csv, records the voice and saves the
 * recording through DatabaseHelper when it stops.
 */
public class Karaoke extends AppCompatActivity {

    Lagu lagu;
    MediaPlayer mediaPlayer;
    MediaRecorder mediaRecorder;
    /**
     * Set anew for each recording and saved as the row's voice file path.
     */
    String pathRekaman;
    SeekBar volumeMusik, volumeSuara;
    EditText kecepatanVokal;
    Button rekamButton;
    Preferences preferences;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.karaoke);
        preferences = new Preferences(this);
        databaseHelper = new DatabaseHelper(this);
        volumeMusik = findViewById(R.id.volume_musik);
        volumeSuara = findViewById(R.id.volume_suara);
        kecepatanVokal = findViewById(R.id.kecepatan_vokal);
        rekamButton = findViewById(R.id.rekam);
        mediaPlayer = new MediaPlayer();
        try {
            // Without the extra, the first data row, position 0, is used.
            lagu = bacaLagu(getIntent().getIntExtra("id", 0));
            AssetFileDescriptor afd = getAssets().openFd(lagu.getMusik());
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.judul)).setText(lagu.getBand() + " - " + lagu.getLagu());
        ((TextView) findViewById(R.id.lirik)).setText(lagu.getLirik());
        rekamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaRecorder == null) {
                    rekam();
                } else {
                    selesai();
                }
            }
        });
        // When the track ends, the recording is stopped and saved as well, so an auto-record ends
        // with the song.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                selesai();
            }
        });
        mediaPlayer.start();
        if (preferences.getAutoRekam()) {
            rekam();
        }
    }

    /**
     * Reads data.csv as KaraokeFragment does: the header line is skipped and the fifth field keeps
     * its commas.
     */
    private Lagu bacaLagu(int posisi) throws IOException {
        String mLine;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("data.csv")))) {
            mLine = reader.readLine();
            // The loop reads posisi + 1 lines after the header, so the last line read is data row
            // posisi; for posisi 1 it reads the header, then row 0, then row 1.
            for (int i = 0; i <= posisi; i++) {
                mLine = reader.readLine();
            }
        }
        // The limit of 5 keeps any commas in the lyrics inside tokens[4] rather than splitting
        // them into more fields.
        String[] tokens = mLine.split(",", 5);
        return new Lagu(tokens[0], tokens[1], tokens[2], tokens[3], tokens[4]);
    }

    /**
     * Records the voice with the backing track started again from its beginning, so that both
     * start together when PlayRekaman plays them.
     */
    private void rekam() {
        // Without the microphone permission it only asks for it and returns; mediaRecorder stays
        // null, so nothing records.
        if (ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{RECORD_AUDIO}, RekamanGueFragment.RequestPermissionCode);
            return;
        }
        // A timestamped name in the app's external files directory gives each recording its own
        // file.
        pathRekaman = new File(getExternalFilesDir(null), "rekaman_" + System.currentTimeMillis() + ".3gp").getPath();
        MediaRecorder recorder = new MediaRecorder();
        // MediaRecorder needs the source, format, encoder and output file set in this order before
        // prepare().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(pathRekaman);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        mediaPlayer.seekTo(0);
        recorder.start();
        // Assigned only after start(), so selesai() never stops a recorder that was not started.
        mediaRecorder = recorder;
        rekamButton.setText(R.string.stop);
    }

    /**
     * Stops the music and, when recording, the recorder, saves the recording, and closes.
     */
    private void selesai() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            // langkah is kept only if it is an optional minus followed by digits: "-2" stays as it
            // is, while "" or "1.5" is saved as "0".
            String langkah = kecepatanVokal.getText().toString();
            databaseHelper.open();
            databaseHelper.insertRekaman(new Rekaman(null, lagu.getLagu(), lagu.getBand(), pathRekaman,
                    lagu.getMusik(), String.valueOf(volumeMusik.getProgress()),
                    String.valueOf(volumeSuara.getProgress()), langkah.matches("-?\\d+") ? langkah : "0"));
            databaseHelper.closeDB();
            Toast.makeText(this, R.string.tersimpan, Toast.LENGTH_LONG).show();
        }
        mediaPlayer.release();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through selesai(), so a running recording is saved rather than dropped.
        selesai();
    }
}

package com.dordelia.karaokedutkoplo;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelia.karaokedutkoplo.model.Rekaman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a saved recording. mediaPlayer plays the backing track from assets and mediaPlayer1 plays
 * the recorded vocal file. vocalOffset shifts one of them against the other.
 */
public class PlayRekaman extends AppCompatActivity {

    Button playButton;
    Rekaman rekaman;
    Button nextButton;
    Button previousButton;
    Button backButton;
    TextView textView;
    MediaPlayer mediaPlayer,mediaPlayer1 ;
    int rekamanCount;
    List<Rekaman> rekamen;
    boolean playing = true;
    int currentIndex;
    SeekBar seekBar;
    boolean firstPlay = true;
    /**
     * Offset in milliseconds, since it is added to seekTo positions. If it is above zero the vocal
     * is moved ahead; otherwise the music is moved.
     */
    int vocalOffset = 0;
    private int duration;
    private DatabaseHelper databaseHelper;
    public static final int MAX_VOLUME = 100;
    private final Handler handler = new Handler();
    private AdView adView;
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_rekaman);
        preferences= new Preferences(this);
        databaseHelper = new DatabaseHelper(this);
        admobBannerAds();
        rekamen = new ArrayList<>();
        mediaPlayer = new MediaPlayer();
        mediaPlayer1 = new MediaPlayer();
        seekBar   = (SeekBar) findViewById(R.id.seekBar);
        // Progress runs from 0 to 99 and is read as a percentage of duration.
        seekBar.setMax(100 - 1);
        backButton = (Button) findViewById(R.id.back);
        previousButton = (Button) findViewById(R.id.previous_song);
        playButton = (Button) findViewById(R.id.play);
        nextButton = (Button) findViewById(R.id.next_song);
        textView = (TextView) findViewById(R.id.lagu);

        // Defaults to 0 when no "id" extra is present. It indexes rekamen, which is the full
        // getRekamanList result in database order.
        currentIndex = bro_id();
        Helper();
        klikListener();
        sekBarr();

    }

    public void admobBannerAds(){
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutadView);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView = new AdView(this);
        adView.setLayoutParams(adParams);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(preferences.getAdmobBannerId());
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void sekBarr(){
        seekBar.setOnTouchListener(new SeekBarTouchListener(this));
    }

    private void getSekkbar(){
        // With vocalOffset -300 and a target of 10000 ms, the music seeks to 10300 and the vocal
        // to 10000. With +300, the music seeks to 10000 and the vocal to 10300.
        if(vocalOffset < 0){
            progaes();
        } else {

            pregress();
        }
    }

    private void progress(){
        // Integer math: with duration 200050, 200050/100 = 2000 (the 50 is dropped), and progress
        // 50 gives 100000 ms.
        int playPositionInMillisecconds = (duration / 100) * seekBar.getProgress();
        mediaPlayer.seekTo(playPositionInMillisecconds);
        mediaPlayer1.seekTo(playPositionInMillisecconds);

    }

    private void pregress(){
        int playPositionInMillisecconds = (duration / 100) * seekBar.getProgress();
        mediaPlayer.seekTo(playPositionInMillisecconds);
        mediaPlayer1.seekTo(playPositionInMillisecconds+ vocalOffset);
    }

    private void progaes(){
        int playPositionInMillisecconds = (duration / 100) * seekBar.getProgress();
        mediaPlayer.seekTo(playPositionInMillisecconds - vocalOffset);
        mediaPlayer1.seekTo(playPositionInMillisecconds);
    }

    private void Helper(){
        databaseHelper.open();
        rekamen = databaseHelper.getRekamanList();
        databaseHelper.closeDB();
        rekamanCount = rekamen.size();
        // currentIndex must lie within rekamen. An empty list makes get throw here.
        rekaman = rekamen.get(currentIndex);
        // Must follow the assignment of rekaman, because vokalID reads it and starts playback.
        vokalID();
    }

    public void playMusic(String musicUrl) {
        // A MediaPlayer that already holds a source must be reset before setDataSource. Fresh
        // players are already idle, so the first call skips this.
        if (!firstPlay) {
            mediaPlayer.reset();
            mediaPlayer1.reset();
        }
        try {
            AssetFileDescriptor afd =  getApplicationContext().getAssets().openFd(musicUrl);
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            // The player no longer needs afd once setDataSource has returned.
            afd .close();
            mediaPlayer1.setDataSource(rekaman.getPathRekaman());

            mediaPlayer.prepare();
            mediaPlayer1.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
            // The players are not prepared, so they are not started; the next load resets them.
            firstPlay = false;
            return;
        }
        // Both players run before ngantuk, so its seek applies the offset to live playback.
        mediaPlayer1.start();
        mediaPlayer.start();
        if ( preferences.getSpeedVoice() == true){
            ngantuk();
        }
        // Volumes are stored as strings. A non-numeric value throws NumberFormatException.
        int vol = Integer.parseInt(rekaman.getVolMusik());
        Volumemusik(vol,mediaPlayer);

        int vol1 = Integer.parseInt(rekaman.getVolSuara());
        Volumemusik(vol1,mediaPlayer1);

        firstPlay = false;
        // Duration comes from the vocal player, so seek-bar percentages refer to the recording
        // length.
        duration = mediaPlayer1.getDuration();
        seeeeekkk();
    }

    private void ngantuk(){
        // An offset of zero takes the else branch and seeks the music to the vocal position.
        if(vocalOffset > 0){
            mediaPlayer1.seekTo(mediaPlayer1.getCurrentPosition() + vocalOffset);
        } else {
            mediaPlayer.seekTo(mediaPlayer1.getCurrentPosition() - vocalOffset);
        }
    }

    private int bro_id(){
        return getIntent().getIntExtra("id",0);
    }


    private void vokalID(){

        // Signed product. Its sign decides which player ngantuk and getSekkbar shift.
        vocalOffset = (Integer.parseInt(rekaman.getKecepatanVokal()) * Utils.getSpeedSuara(this));

        // Starts playback itself via playMusic.
        playMusic(rekaman.getPathMusik());
        textView.setText(rekaman.getBand()+" - "+rekaman.getLagu());
    }

    /**
     * Pending progress callbacks are removed before finish so seeeeekkk does not run after the
     * activity closes.
     */
    private void mediamusik(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(mediaPlayer1.isPlaying()){
            mediaPlayer1.stop();
        }
        handler.removeCallbacksAndMessages(null);
        finish();
    }


    public void klikListener(){
        backButton.setOnClickListener(new BackListener(this));
        previousButton.setOnClickListener(new PreviousSongListener(this));
        playButton.setOnClickListener(new PlayPauseListener(this));
        nextButton.setOnClickListener(new NextSongListener(this));
    }

    /**
     * Vol is expected in 0..99. Examples: 0 gives r = 0 (silent), 50 gives 1 - log(50)/log(100) ≈
     * 0.15, 90 gives 0.5, and 99 gives 1.0. At 100, log(0) is negative infinity.
     */
    private void Volumemusik(int Vol, MediaPlayer mediaPlayer){
        int numberVolLevel  = Vol;
        float log1=(float)(Math.log(MAX_VOLUME-numberVolLevel)/Math.log(MAX_VOLUME));
        float r =  (float) (1 - log1);
        mediaPlayer.setVolume(r,r);
    }


    private void seeeeekkk() {
        // A position of 60000 of 200000 ms gives progress 30.
        seekBar.setProgress((int)(((float)mediaPlayer1.getCurrentPosition()/duration)*100)); //This math construction give a percentage of "was playing"/"song length"
        // Re-posts itself every 1000 ms while the vocal plays. Once the vocal stops, the loop
        // ends, the music is paused and the play icon is shown.
        if (mediaPlayer1.isPlaying()) {
            Runnable notification = new PlayRekaman.ProgressRunnable(this);
            handler.postDelayed(notification,1000);
        }else{
            mediaPlayer.pause();
            sdkcek();
        }
    }

    /**
     * Previous recording, wrapping from index 0 to the last one. playMusic resets the stopped
     * players before loading, because firstPlay is false by then.
     */
    private void seek(){
        if(currentIndex == 0) {
            currentIndex = rekamanCount - 1;
            rekaman = rekamen.get(currentIndex);
            vokalID();
            mediaPlayer1.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }else {
            currentIndex = currentIndex - 1;
            rekaman = rekamen.get(currentIndex);
            vokalID();
            mediaPlayer1.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }
        ceekk();
    }

    /**
     * Next recording, wrapping from the last index back to 0.
     */
    private void hjuy(){
        if(currentIndex == rekamanCount - 1) {
            currentIndex = 0;
            rekaman = rekamen.get(currentIndex);
            vokalID();
            mediaPlayer1.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }else {
            currentIndex = currentIndex + 1;
            rekaman = rekamen.get(currentIndex);
            vokalID();
            mediaPlayer1.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }
        ceekk();
    }

    /**
     * setBackground exists only from JELLY_BEAN (API 16). Older versions need
     * setBackgroundDrawable.
     */
    private void ceekk(){
        Drawable drawableFinal;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        drawableFinal = this.getResources().getDrawable(android.R.drawable.ic_media_pause);

        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackgroundDrawable(drawableFinal);
        } else {
            playButton.setBackground(drawableFinal);
        }
        playing = true;
    }

    /**
     * The play/pause toggle follows the vocal player's state, not the playing flag.
     */
    private void ceeeklagi(){
        if (mediaPlayer1.isPlaying()) {
            playercek();
        } else {
            kecek();
        }
    }

    private void kecek(){
        ceekk();
        mediaPlayer1.start();
        mediaPlayer.start();
        // Puts the music back at the vocal player's position after resuming, less vocalOffset when
        // speedvoice is on, as ngantuk and getSekkbar place it.
        mediaPlayer.seekTo(mediaPlayer1.getCurrentPosition() - (preferences.getSpeedVoice() ? vocalOffset : 0));
    }

    private void sdkcek(){
        Drawable drawableFinal;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        drawableFinal = this.getResources().getDrawable(android.R.drawable.ic_media_play);
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackgroundDrawable(drawableFinal);
        } else {
            playButton.setBackground(drawableFinal);
        }
        playing = false;
    }

    private void playercek(){
        sdkcek();
        mediaPlayer.pause();
        mediaPlayer1.pause();
    }

    @Override
    public void onBackPressed() {
        mediamusik();
    }

    class ProgressRunnable implements Runnable {

        final PlayRekaman playRekaman;
        ProgressRunnable(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        public void run() {
            playRekaman.seeeeekkk();
        }
    }
    class PreviousSongListener implements View.OnClickListener {
        final PlayRekaman playRekaman;

        PreviousSongListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public void onClick(View view) {
            playRekaman.seek();
        }
    }
    class BackListener implements View.OnClickListener {

        final PlayRekaman playRekaman;

        BackListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public void onClick(View view) {
            playRekaman.mediamusik();
        }
    }
    class SeekBarTouchListener implements View.OnTouchListener {

        final PlayRekaman playRekaman;

        SeekBarTouchListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // With speedvoice on, the seek applies vocalOffset. Otherwise both players go to the
            // same position.
            if ( playRekaman.preferences.getSpeedVoice() == true){
                playRekaman.getSekkbar();
            }else{
                playRekaman.progress();
            }
            // Returning false leaves the touch to the SeekBar itself, so its thumb still moves.
            return false;
        }
    }
    class PlayPauseListener implements View.OnClickListener {

        final PlayRekaman playRekaman;

        PlayPauseListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public void onClick(View view) {
            playRekaman.ceeeklagi();
            // Restarts the one-second progress loop after a resume. After a pause it pauses the
            // music and shows the play icon.
            playRekaman.seeeeekkk();
        }
    }
    class NextSongListener implements View.OnClickListener {

        final PlayRekaman playRekaman;

        NextSongListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public void onClick(View view) {
            playRekaman.hjuy();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        mediaPlayer1.release();
        super.onDestroy();
    }
}

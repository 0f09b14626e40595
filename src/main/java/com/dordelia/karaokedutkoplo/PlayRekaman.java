/*
 * Loads every saved recording from DatabaseHelper, starts the one at the "id" extra, and lets the
 * user step through the list, pause, resume and seek while keeping the two players in step.
 * playCurrentRekaman works out vocalOffset and hands the track path to playMusic, which prepares
 * and starts both players, sets their volumes from the recording and starts updateSeekBar.
 * updateSeekBar reposts itself through handler once a second while the vocal player plays, and
 * pauses the music when it stops. The small inner classes only forward clicks and touches to the
 * activity's private methods, and onDestroy clears the handler and releases both players.
 */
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
 * Plays a saved recording. mediaPlayer plays the backing track from assets and vocalPlayer plays
 * the recorded vocal file. vocalOffset shifts one of them against the other.
 */
public class PlayRekaman extends AppCompatActivity {

    Button playButton;
    Rekaman rekaman;
    Button nextButton;
    Button previousButton;
    Button backButton;
    TextView textView;
    MediaPlayer mediaPlayer,vocalPlayer ;
    int rekamanCount;
    List<Rekaman> rekamanList;
    boolean playing = true;
    int currentIndex;
    SeekBar seekBar;
    boolean firstPlay = true;
    /**
     * Milliseconds of shift between the players, set per recording by playCurrentRekaman; positive
     * moves the vocal ahead, negative moves the music ahead.
     */
    int vocalOffset = 0;
    /**
     * Length of the vocal recording in milliseconds, read in playMusic after prepare; all seek and
     * progress maths scales by it, and it stays 0 until the first successful load.
     */
    private int duration;
    private DatabaseHelper databaseHelper;
    public static final int MAX_VOLUME = 100;
    /**
     * Created on the main thread, so the once-a-second ProgressRunnable runs there; its queue is
     * emptied in stopAndFinish and onDestroy.
     */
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
        rekamanList = new ArrayList<>();
        mediaPlayer = new MediaPlayer();
        vocalPlayer = new MediaPlayer();
        seekBar   = findViewById(R.id.seekBar);
        // Progress runs 0 to 99 while updateSeekBar writes a percentage, so a value of 100 at the
        // very end is clamped to 99.
        seekBar.setMax(100 - 1);
        backButton = findViewById(R.id.back);
        previousButton = findViewById(R.id.previous_song);
        playButton = findViewById(R.id.play);
        nextButton = findViewById(R.id.next_song);
        textView = findViewById(R.id.lagu);

        // Defaults to 0 when no "id" extra is present. It indexes rekamanList, which is the full
        // getRekamanList result in database order.
        currentIndex = getIdExtra();
        loadRekamanList();
        klikListener();
        seekBarListener();

    }

    public void admobBannerAds(){
        LinearLayout linearLayout = findViewById(R.id.layoutadView);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView = new AdView(this);
        adView.setLayoutParams(adParams);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(preferences.getAdmobBannerId());
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void seekBarListener(){
        seekBar.setOnTouchListener(new SeekBarTouchListener(this));
    }

    /**
     * Used when speedvoice is on. A negative offset shifts the music, zero or positive shifts the
     * vocal; with 0 both land on the same position.
     */
    private void seekWithOffset(){
        if(vocalOffset < 0){
            seekMusicAhead();
        } else {

            seekVocalAhead();
        }
    }

    private void seekBoth(){
        // Integer division comes first: with a duration of 215,350 ms, duration / 100 is 2,153, so
        // progress 50 seeks both players to 107,650 ms.
        int playPositionInMilliseconds = (duration / 100) * seekBar.getProgress();
        mediaPlayer.seekTo(playPositionInMilliseconds);
        vocalPlayer.seekTo(playPositionInMilliseconds);

    }

    private void seekVocalAhead(){
        int playPositionInMilliseconds = (duration / 100) * seekBar.getProgress();
        mediaPlayer.seekTo(playPositionInMilliseconds);
        // Example: offset 300 at progress 50 of a 215,350 ms recording puts the music at 107,650
        // ms and the vocal at 107,950 ms.
        vocalPlayer.seekTo(playPositionInMilliseconds+ vocalOffset);
    }

    private void seekMusicAhead(){
        int playPositionInMilliseconds = (duration / 100) * seekBar.getProgress();
        // Subtracting a negative offset moves the music forward: offset -300 at 107,650 ms puts
        // the music at 107,950 ms while the vocal stays at 107,650 ms.
        mediaPlayer.seekTo(playPositionInMilliseconds - vocalOffset);
        vocalPlayer.seekTo(playPositionInMilliseconds);
    }

    private void loadRekamanList(){
        // The database is opened just for this read and closed again before the list is used.
        databaseHelper.open();
        rekamanList = databaseHelper.getRekamanList();
        databaseHelper.closeDB();
        rekamanCount = rekamanList.size();
        // currentIndex must lie within rekamanList. An empty list makes get throw here.
        rekaman = rekamanList.get(currentIndex);
        // Must follow the assignment of rekaman, because playCurrentRekaman reads it and starts
        // playback.
        playCurrentRekaman();
    }

    public void playMusic(String musicUrl) {
        // A player that already has a data source must be reset to idle before setDataSource can
        // be called again; the fresh players from onCreate are already idle, so the first load
        // skips this.
        if (!firstPlay) {
            mediaPlayer.reset();
            vocalPlayer.reset();
        }
        try {
            AssetFileDescriptor afd =  getApplicationContext().getAssets().openFd(musicUrl);
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            // Closing the descriptor once setDataSource has returned does not affect the player.
            afd .close();
            // The vocal comes from the stored file path of the current rekaman, so rekaman must be
            // set before this call.
            vocalPlayer.setDataSource(rekaman.getPathRekaman());

            mediaPlayer.prepare();
            vocalPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
            // The players are not prepared, so they are not started; the next load resets them.
            firstPlay = false;
            return;
        }
        // Both players run before applyVocalOffset, so its seek applies the offset to live
        // playback.
        vocalPlayer.start();
        mediaPlayer.start();
        if ( preferences.getSpeedVoice()){
            applyVocalOffset();
        }
        // Stored volumes are strings; a non-numeric value makes parseInt throw
        // NumberFormatException here, after playback has already started.
        setVolume(Integer.parseInt(rekaman.getVolMusik()),mediaPlayer);
        setVolume(Integer.parseInt(rekaman.getVolSuara()),vocalPlayer);

        firstPlay = false;
        // The vocal recording's length, not the backing track's, sets the seek scale and the
        // progress percentage.
        duration = vocalPlayer.getDuration();
        updateSeekBar();
    }

    private void applyVocalOffset(){
        // Seeks relative to where the vocal is just after start: offset 300 with the vocal at 40
        // ms moves it to 340 ms. For zero or a negative offset the music goes to the vocal
        // position minus the offset, so -300 also gives 340 ms and the music leads by 300 ms.
        if(vocalOffset > 0){
            vocalPlayer.seekTo(vocalPlayer.getCurrentPosition() + vocalOffset);
        } else {
            mediaPlayer.seekTo(vocalPlayer.getCurrentPosition() - vocalOffset);
        }
    }

    private int getIdExtra(){
        return getIntent().getIntExtra("id",0);
    }


    private void playCurrentRekaman(){

        // Signed product. Its sign decides which player applyVocalOffset and seekWithOffset shift.
        vocalOffset = (Integer.parseInt(rekaman.getKecepatanVokal()) * Utils.getSpeedSuara(this));

        playMusic(rekaman.getPathMusik());
        textView.setText(rekaman.getBand()+" - "+rekaman.getLagu());
    }

    /**
     * Pending progress callbacks are removed before finish so updateSeekBar does not run after the
     * activity closes.
     */
    private void stopAndFinish(){
        // Each player is stopped only while it is playing; the players themselves are released
        // later in onDestroy.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(vocalPlayer.isPlaying()){
            vocalPlayer.stop();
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
     * vol is expected in 0..99. Examples: 0 gives r = 0 (silent), 50 gives 1 - log(50)/log(100) ≈
     * 0.15, 90 gives 0.5, and 99 gives 1.0. At 100, log(0) is negative infinity.
     */
    private void setVolume(int vol, MediaPlayer mediaPlayer){
        float log1=(float)(Math.log(MAX_VOLUME-vol)/Math.log(MAX_VOLUME));
        float r = 1 - log1;
        mediaPlayer.setVolume(r,r);
    }


    private void updateSeekBar() {
        // Example: 53,837 ms of a 215,350 ms recording gives 0.25, shown as progress 25. The float
        // cast keeps the division from truncating to 0.
        seekBar.setProgress((int)(((float)vocalPlayer.getCurrentPosition()/duration)*100)); //This math construction give a percentage of "was playing"/"song length"
        if (vocalPlayer.isPlaying()) {
            // Each run posts the next one a second later, so the bar refreshes once a second for
            // as long as the vocal plays.
            handler.postDelayed(new ProgressRunnable(this),1000);
        }else{
            // Once the vocal has ended or been paused, the music is paused as well and the button
            // goes back to the play icon.
            mediaPlayer.pause();
            showPlayIcon();
        }
    }

    private void previousRekaman(){
        // Wraps around: from the first recording it goes to the last one, index rekamanCount - 1.
        if(currentIndex == 0) {
            currentIndex = rekamanCount - 1;
            rekaman = rekamanList.get(currentIndex);
            playCurrentRekaman();
            vocalPlayer.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }else {
            currentIndex = currentIndex - 1;
            rekaman = rekamanList.get(currentIndex);
            playCurrentRekaman();
            vocalPlayer.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }
        showPauseIcon();
    }

    private void nextRekaman(){
        // Wraps around: after the last recording it goes back to index 0.
        if(currentIndex == rekamanCount - 1) {
            currentIndex = 0;
            rekaman = rekamanList.get(currentIndex);
            playCurrentRekaman();
            vocalPlayer.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }else {
            currentIndex = currentIndex + 1;
            rekaman = rekamanList.get(currentIndex);
            playCurrentRekaman();
            vocalPlayer.stop();
            mediaPlayer.stop();
            playMusic(rekaman.getPathMusik());
        }
        showPauseIcon();
    }

    private void showPauseIcon(){
        Drawable drawableFinal;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        drawableFinal = this.getResources().getDrawable(android.R.drawable.ic_media_pause);

        // setBackground exists only from API 16 (Jelly Bean); older versions use
        // setBackgroundDrawable.
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackgroundDrawable(drawableFinal);
        } else {
            playButton.setBackground(drawableFinal);
        }
        // playing mirrors the icon: true while the pause icon is shown, set back to false by
        // showPlayIcon.
        playing = true;
    }

    private void togglePlayPause(){
        // The vocal player is the reference for the play state; the music player follows it.
        if (vocalPlayer.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    private void resumePlayback(){
        showPauseIcon();
        vocalPlayer.start();
        mediaPlayer.start();
        // Puts the music back at the vocal player's position after resuming, less vocalOffset when
        // speedvoice is on, as applyVocalOffset and seekWithOffset place it.
        mediaPlayer.seekTo(vocalPlayer.getCurrentPosition() - (preferences.getSpeedVoice() ? vocalOffset : 0));
    }

    private void showPlayIcon(){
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

    private void pausePlayback(){
        showPlayIcon();
        mediaPlayer.pause();
        vocalPlayer.pause();
    }

    @Override
    public void onBackPressed() {
        stopAndFinish();
    }

    class ProgressRunnable implements Runnable {

        final PlayRekaman playRekaman;
        ProgressRunnable(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        public void run() {
            playRekaman.updateSeekBar();
        }
    }
    class PreviousSongListener implements View.OnClickListener {
        final PlayRekaman playRekaman;

        PreviousSongListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public void onClick(View view) {
            playRekaman.previousRekaman();
        }
    }
    class BackListener implements View.OnClickListener {

        final PlayRekaman playRekaman;

        BackListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public void onClick(View view) {
            playRekaman.stopAndFinish();
        }
    }
    class SeekBarTouchListener implements View.OnTouchListener {

        final PlayRekaman playRekaman;

        SeekBarTouchListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Runs on every touch event (down, move, up), so a drag issues one seek per event,
            // using the progress the bar holds at that moment.
            if ( playRekaman.preferences.getSpeedVoice()){
                playRekaman.seekWithOffset();
            }else{
                playRekaman.seekBoth();
            }
            // Returning false lets the SeekBar handle the touch itself, so the thumb still moves.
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
            // After a toggle, updateSeekBar either starts the once-a-second refresh (now playing)
            // or pauses the music and shows the play icon (now paused).
            playRekaman.togglePlayPause();
            playRekaman.updateSeekBar();
        }
    }
    class NextSongListener implements View.OnClickListener {

        final PlayRekaman playRekaman;

        NextSongListener(PlayRekaman playRekaman) {
            this.playRekaman = playRekaman;
        }

        @Override
        public void onClick(View view) {
            playRekaman.nextRekaman();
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
        // Pending progress callbacks are removed before the players are released, so updateSeekBar
        // cannot run against a released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        vocalPlayer.release();
        super.onDestroy();
    }
}

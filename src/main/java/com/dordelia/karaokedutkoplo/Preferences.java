package com.dordelia.karaokedutkoplo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the "setting" preferences file.
 */
public class Preferences{

    int mode = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public Preferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("setting",mode);
        editor = sharedPreferences.edit();
    }
// auto rekam on dan off
    public void setAutorekam(boolean type) {
        editor.putBoolean("autorekam",type);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    public boolean getAutoRekam(){
        return sharedPreferences.getBoolean("autorekam",false);
    }

// speedvoice on dan off
    public boolean getSpeedVoice(){
        // Defaults to true when never stored, so offset handling is on by default.
        return sharedPreferences.getBoolean("speedvoice",true);
    }

// ID banner iklan admob
    public String getAdmobBannerId(){
        // Falls back to "#" when no banner id is stored.
        return sharedPreferences.getString("admobbannerid","#");
    }
// ID interstitial iklan admob
    public String getInterstitialAdmobId(){
        return sharedPreferences.getString("interstialadmobid","ADMOB_INTERSTITIAL_ID_PLACEHOLDER");
    }

}

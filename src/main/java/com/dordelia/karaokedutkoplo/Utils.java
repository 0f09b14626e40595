package com.dordelia.karaokedutkoplo;

import android.content.Context;

public class Utils {

    /**
     * Milliseconds that one step of a recording's kecepatanVokal moves the vocal.
     */
    public static int getSpeedSuara(Context context) {
        return context.getResources().getInteger(R.integer.speed_suara);
    }
}

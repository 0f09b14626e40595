// Stand-in for the ad service's banner sizes: no registry here serves it.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}

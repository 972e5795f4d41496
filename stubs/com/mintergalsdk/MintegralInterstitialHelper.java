/*
 * Stand-in for the Mintegral ad SDK helpers (not served by any registry; ad services are not
 * rebuilt): nothing loads, so there is never an ad to show ("no fill").
 */
package com.mintergalsdk;

public class MintegralInterstitialHelper {
    public static boolean showAd() {
        return false;
    }

    public static boolean isReady() {
        return false;
    }
}

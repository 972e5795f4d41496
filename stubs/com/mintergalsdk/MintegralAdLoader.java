/*
 * Stand-in for the Mintegral ad SDK helpers (not served by any registry; ad services are not
 * rebuilt): nothing loads, so there is never an ad to show ("no fill").
 */
package com.mintergalsdk;

public class MintegralAdLoader {
    public static boolean hasAd() {
        return false;
    }
}

/*
 * Stand-in for the Mintegral ad SDK helpers (not served by any registry; ad services are not
 * rebuilt): nothing loads, so there is never an ad to show ("no fill").
 */
package com.mintergalsdk;

public class MintegralBannerHelper {
    public static boolean isBannerShown() {
        return false;
    }
}

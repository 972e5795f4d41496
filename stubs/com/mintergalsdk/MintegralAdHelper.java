/*
 * Stand-in for the Mintegral ad SDK helpers (not served by any registry; ad services are not
 * rebuilt): nothing loads, so there is never an ad to show ("no fill").
 */
package com.mintergalsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class MintegralAdHelper {
    public static void init(Context context, String appId, String appKey, boolean debug) {
    }

    public static void init(Context context) {
    }

    /** The callback runs only when an ad loads, which never happens here. */
    public static void loadAd(Runnable onLoaded) {
    }

    public static void loadAd() {
    }

    public static void load(Activity activity) {
    }

    public static void loadNativeAd() {
    }

    public static void loadInterstitial(Activity activity) {
    }

    public static void preloadListAd() {
    }

    public static void preloadDownloadAd() {
    }

    public static void attach(Activity activity) {
    }

    public static void destroy() {
    }

    public static View getAdView() {
        return null;
    }

    public static View getBannerView() {
        return null;
    }

    public static View getNativeAdView() {
        return null;
    }

    public static View getListAdView() {
        return null;
    }

    public static View getDownloadAdView() {
        return null;
    }

    public static boolean hasAd() {
        return false;
    }

    public static boolean isActive() {
        return false;
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isInterstitialLoaded() {
        return false;
    }

    public static boolean showInterstitial() {
        return false;
    }
}

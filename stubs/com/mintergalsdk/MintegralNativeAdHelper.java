/*
 * Stand-in for the Mintegral ad SDK helpers (not served by any registry; ad services are not
 * rebuilt): nothing loads, so there is never an ad to show ("no fill").
 */
package com.mintergalsdk;

import android.content.Context;
import android.view.View;

public class MintegralNativeAdHelper {
    public static void init(Context context, String appId, String appKey, String unitId) {
    }

    public static void refillAds() {
    }

    public static void forceRefillAds() {
    }

    public static void loadAds() {
    }

    public static void loadAd() {
    }

    public static void reload() {
    }

    public static void show() {
    }

    public static void release() {
    }

    public static View getNativeView() {
        return null;
    }

    public static View getNativeAdView() {
        return null;
    }

    public static View getListAdView() {
        return null;
    }

    public static View getAdView() {
        return null;
    }

    public static View getDownloadAdView() {
        return null;
    }

    public static View getBackupAdView() {
        return null;
    }

    public static boolean hasAd() {
        return false;
    }

    public static boolean showAd() {
        return false;
    }

    public static boolean isActive() {
        return false;
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isNativeAdReady() {
        return false;
    }
}

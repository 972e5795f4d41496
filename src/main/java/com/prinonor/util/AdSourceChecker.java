package com.prinonor.util;

import android.content.Context;

import com.prinonor.MusicApp;

/**
 * Decides the app's feature mode: RegionTracker holds the four flags, from the device's region or
 * from the install source that ReferrerReceiver reports.
 */
public class AdSourceChecker {
    public static final AdSourceChecker instance = new AdSourceChecker();
    public static final RegionTracker adSourceHelper = new RegionTracker();

    /**
     * Restores the stored flags, then checks the device's region, which may turn one on.
     */
    public static void init() {
        adSourceHelper.restoreState();
        adSourceHelper.checkRegion(MusicApp.appContext);
    }

    public static ReferrerReceiver.ReferrerHandler getReporter() {
        return ReferrerReceiver.createHandler();
    }

    /**
     * A Google ads click id or an AdMob campaign marks an ad-channel install.
     */
    public boolean isAdmobSource(String referrer) {
        String lower = referrer.toLowerCase();
        return lower.contains("gclid") || lower.contains("admob");
    }

    public boolean isFacebookSource(String referrer) {
        return referrer.toLowerCase().contains("facebook");
    }

    /**
     * Ad-channel users get the mode with the video site's engine.
     */
    public void markAdmobSource() {
        adSourceHelper.setYtbOpened();
    }

    /**
     * Any other install is left to the region check.
     */
    public void markDefaultSource(Context context) {
        adSourceHelper.checkRegion(context);
    }

    /**
     * The package of the store that installed the app, or "" when unknown.
     */
    public String getSourceTag(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public String getChannelId(Context context) {
        return adSourceHelper.getNetworkCountry(context);
    }
}

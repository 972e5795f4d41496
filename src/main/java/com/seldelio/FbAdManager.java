/*
 * Keeps ready-to-show Facebook Audience Network ads in memory: a queue of interstitials, a queue
 * of native banners and two NativeAdsManager pools for native ads. init must run first, because it
 * stores the context and placement ids that every load uses and clears both queues. Interstitials
 * and banners fill through chains of loads, where each successful load queues its ad and starts
 * the next, up to a fixed count. Callers take the oldest ad; an empty queue starts a new chain but
 * yields nothing on that call. Native ads come from the secondary pool first, then the primary,
 * and both are reloaded at most once a minute.
 */
package com.seldelio;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.concurrent.CopyOnWriteArrayList;

public class FbAdManager {
    private static final String TAG = "FB_AD";
    /**
     * Time the last interstitial was handed out; it starts at zero, so the first ready ad passes
     * the one-per-minute check.
     */
    private static long lastInterstitialTime;
    /**
     * Time of the last native reload started by getNativeAd; zero lets the first miss reload at
     * once.
     */
    private static long lastRequestTime;
    private static Context appContext;
    /**
     * Pool for the first native placement; each reload replaces it with a new manager.
     */
    private static NativeAdsManager nativeAdsManager;
    /**
     * Pool for the second native placement, tried before the primary one.
     */
    private static NativeAdsManager secondaryNativeAdsManager;
    private static String interstitialPlacementId1;
    private static String interstitialPlacementId2;
    private static String nativePlacementId1;
    private static String nativePlacementId2;
    private static String bannerPlacementId1;
    private static String bannerPlacementId2;
    private static NativeAdView.Type nativeAdType = NativeAdView.Type.HEIGHT_300;
    private static NativeAdViewAttributes nativeAdAttributes = new NativeAdViewAttributes();

    private static NativeBannerAdView.Type bannerAdType = NativeBannerAdView.Type.HEIGHT_100;
    private static NativeAdViewAttributes bannerAdAttributes = new NativeAdViewAttributes();
    /**
     * The oldest ad sits at index 0. Load callbacks append without holding the class lock while
     * synchronized callers remove, which the copy-on-write lists tolerate.
     */
    private final static CopyOnWriteArrayList<InterstitialAd> interstitialAds = new CopyOnWriteArrayList<InterstitialAd>();
    private final static CopyOnWriteArrayList<NativeBannerAd> bannerAds = new CopyOnWriteArrayList<NativeBannerAd>();
    /**
     * Ads queued by the current load chain. refillBanner and refillInterstitial reset these to
     * zero, and onAdLoaded stops the chain once they pass their limit.
     */
    private static volatile int bannerCount = 0;
    private static volatile int interstitialCount = 0;

    // Banner
    public synchronized static View getBannerView(Activity activity) {
        View view = null;
        try {
            bannerAdAttributes.setBackgroundColor(ContextCompat.getColor(appContext, R.color.fb_backgroud));
            NativeBannerAd nativeBannerAd = null;
            if (bannerAds.size() > 0) {
                nativeBannerAd = bannerAds.remove(0);
                if (nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated()) {
                    view = NativeBannerAdView.render(activity, nativeBannerAd, bannerAdType, bannerAdAttributes);
                }
            } else {
                refillBanner("");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return view;
    }

    /**
     * Same oldest-first rule as banners. A stale ad is discarded and null is returned without
     * starting a refill; only an empty queue triggers one. A loaded ad polled too early stays
     * first in the queue.
     */
    public synchronized static InterstitialAd pollInterstitialAd() {
        try {
            InterstitialAd interstitialAd = null;
            if (interstitialAds.size() > 0) {
                interstitialAd = interstitialAds.remove(0);
                if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    // At most one interstitial per minute; an ad polled too early is put back
                    if (Math.abs((System.currentTimeMillis() - lastInterstitialTime)) < 60 * 1000) {
                        // The time is stamped only when an ad is handed out. Math.abs also counts
                        // a clock set back by under a minute as too early.
                        interstitialAds.add(0, interstitialAd);
                        return null;
                    }

                    // Example: with lastInterstitialTime at 100000, a poll at 130000 sees 30000
                    // ms, under 60000, so the ad goes back and null is returned. A poll at 170000
                    // hands the ad out and stamps 170000.
                    lastInterstitialTime = System.currentTimeMillis();
                    return interstitialAd;
                }
            } else {
                refillInterstitial("");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    // Native
    public static View getNativeAdView(final Activity activity, NativeAd nativeAd) {
        return buildNativeAdView(activity, nativeAd, false);
    }

    /**
     * Returns false when the queue was empty, the head ad was stale, or a minute has not passed
     * since the last interstitial.
     */
    public synchronized static boolean showInterstitial() {
        InterstitialAd interstitialAd = pollInterstitialAd();
        if (interstitialAd != null) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * Inflates the ad template and adds the rendered native ad to its ad_frame container. Any
     * failure in inflation, colour lookup or rendering returns null instead of a partial view.
     */
    public static View buildNativeAdView(Activity activity, NativeAd nativeAd, boolean adReset) {
        View adView = null;
        try {
            adView = LayoutInflater.from(activity).inflate(R.layout.fb_ad_temple, null);
            nativeAdAttributes.setBackgroundColor(ContextCompat.getColor(appContext, R.color.fb_backgroud));
            View admobNativeAdView = NativeAdView.render(activity, nativeAd, nativeAdType, nativeAdAttributes);
            FrameLayout adFrame = adView.findViewById(R.id.ad_frame);
            adFrame.addView(admobNativeAdView);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
        return adView;
    }

    /**
     * Stores the context and the six placement ids and empties both queues; the load counters are
     * left as they are. Errors from AudienceNetworkAds.initialize are swallowed.
     */
    public synchronized static void init(final Context context, String interstitialPlacementId1, String interstitialPlacementId2, String nativePlacementId1, String nativePlacementId2, String bannerPlacementId1, String bannerPlacementId2) {
        appContext = context;
        FbAdManager.interstitialPlacementId1 = interstitialPlacementId1;
        FbAdManager.interstitialPlacementId2 = interstitialPlacementId2;
        FbAdManager.nativePlacementId1 = nativePlacementId1;
        FbAdManager.nativePlacementId2 = nativePlacementId2;
        FbAdManager.bannerPlacementId1 = bannerPlacementId1;
        FbAdManager.bannerPlacementId2 = bannerPlacementId2;
        interstitialAds.clear();
        bannerAds.clear();
        try {
            AudienceNetworkAds.initialize(context);
        } catch (Throwable throwable) {
            //do ignore
            throwable.getMessage();
        }
    }

    public static void loadPrimaryNativeAds(String nativePlacementId) {
        try {
            // Requests up to 10 ads in one load; the previous manager is replaced, not reused.
            nativeAdsManager = new NativeAdsManager(appContext, nativePlacementId, 10);
            nativeAdsManager.loadAds();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * True when either native pool has finished loading.
     */
    public static boolean isAnyAdLoaded() {
        return (nativeAdsManager != null && nativeAdsManager.isLoaded()) || (secondaryNativeAdsManager != null && secondaryNativeAdsManager.isLoaded());
    }

    /**
     * Secondary source first, then primary. When neither gives a loaded ad, null is returned, and
     * both managers are recreated and reloaded at most once a minute, so loads still pending are
     * not cut short.
     */
    public static NativeAd getNativeAd() {
        try {
            NativeAd ad1 = nextSecondaryNativeAd();
            if (ad1 != null && ad1.isAdLoaded()) {
                return ad1;
            }
            NativeAd ad2 = nextPrimaryNativeAd();
            if (ad2 != null && ad2.isAdLoaded()) {
                return ad2;
            }
            // Example: after a reload at 200000, a miss at 230000 only returns null; a miss at
            // 260000 or later starts both reloads again.
            if (System.currentTimeMillis() - lastRequestTime >= 60 * 1000) {
                lastRequestTime = System.currentTimeMillis();
                loadPrimaryNativeAds(nativePlacementId1);
                loadSecondaryNativeAds(nativePlacementId2);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static void loadSecondaryNativeAds(final String nativePlacementId) {
        try {
            secondaryNativeAdsManager = new NativeAdsManager(appContext, nativePlacementId, 10);
            secondaryNativeAdsManager.loadAds();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Null until the primary pool has loaded; after that, the ad comes from the manager's
     * nextNativeAd.
     */
    public static NativeAd nextPrimaryNativeAd() {
        if (nativeAdsManager != null && nativeAdsManager.isLoaded()) {
            return nativeAdsManager.nextNativeAd();
        } else {
            return null;
        }
    }

    /**
     * Starts a new interstitial chain counting from zero. An empty placement id, which is what
     * pollInterstitialAd passes, falls back to the first interstitial id.
     */
    public synchronized static void refillInterstitial(String placementId) {
        try {
            interstitialCount = 0;
            placementId = TextUtils.isEmpty(placementId) ? interstitialPlacementId1 : placementId;
            loadInterstitialAd(placementId);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public static NativeAd nextSecondaryNativeAd() {
        if (secondaryNativeAdsManager != null && secondaryNativeAdsManager.isLoaded()) {
            return secondaryNativeAdsManager.nextNativeAd();
        } else {
            return null;
        }
    }

    /**
     * Starts a new banner chain counting from zero. An empty id, as getBannerView passes, falls
     * back to the first banner id.
     */
    public synchronized static void refillBanner(String placementId) {
        try {
            bannerCount = 0;
            placementId = TextUtils.isEmpty(placementId) ? bannerPlacementId1 : placementId;
            loadBannerAd(placementId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Loads one banner; on success the ad is queued and the same placement is loaded again, so one
     * refill grows the queue step by step. An error ends the chain with no retry.
     */
    private static void loadBannerAd(final String placementId) {
        try {
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(appContext, placementId);
            nativeBannerAd.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    AdLogger.log(TAG, " BannerNative onError:: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdLogger.log(TAG, " onAdLoaded sBannerCount:: " + bannerCount);
                    // Example: counts 0 to 4 each queue an ad, giving five banners; the sixth load
                    // sees 5, which is above 4, and its ad is dropped.
                    if (bannerCount > 4) {
                        return;
                    }
                    // Ad loaded callback
                    if (nativeBannerAd.isAdLoaded()) {
                        bannerAds.add(nativeBannerAd);
                        bannerCount++;
                        loadBannerAd(placementId);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            nativeBannerAd.loadAd();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Same chain as for banners, with a lower limit.
     */
    private static void loadInterstitialAd(final String placementId) {
        final InterstitialAd interstitialAd = new InterstitialAd(appContext, placementId);
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                AdLogger.log(TAG, " InterstitialAd onError:: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                AdLogger.log(TAG, " onAdLoaded interstitialAdCount:: " + interstitialCount);
                // Counts 0, 1 and 2 each queue an ad, so a chain stores three; the fourth loaded
                // ad sees 3 and is dropped.
                if (interstitialCount > 2) {
                    return;
                }

                if (interstitialAd.isAdLoaded()) {
                    interstitialAds.add(interstitialAd);
                    interstitialCount++;
                    loadInterstitialAd(placementId);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }
}

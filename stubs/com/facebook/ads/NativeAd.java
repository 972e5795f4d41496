/*
 * Stand-in for the Audience Network ad SDK (not served by any registry; ad services are not
 * rebuilt): every request answers "no fill".
 */
package com.facebook.ads;

public class NativeAd implements Ad {
    /**
     * Always false here, while the SDK's turns true once an ad is loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }
}

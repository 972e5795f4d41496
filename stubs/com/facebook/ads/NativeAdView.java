/*
 * Stand-in for the Audience Network ad SDK (not served by any registry; ad services are not
 * rebuilt): every request answers "no fill".
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        // Gives null here, while the SDK returns the rendered ad view.
        return null;
    }
}

/*
 * Stand-in for the Facebook helper SDK (not served by any registry; attribution services are not
 * rebuilt): takes the install referrer and hands it to FaceBookUtils' report handler.
 */
package com.facebook.internal;

import android.content.Context;

import com.facebook.common.FaceBookUtils;

public class InstallReferrerHandler {
    /** The application. */
    public static Context applicationContext;

    /** Hands the referrer on. */
    public static void handleReferrer(Context context, String referrer) {
        FaceBookUtils.report(referrer);
    }
}

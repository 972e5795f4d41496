/*
 * Stand-in for the Mintegral ad SDK helpers (not served by any registry; ad services are not
 * rebuilt): nothing loads, so there is never an ad to show ("no fill").
 */
package com.mintergalsdk;

import android.content.Context;

public class MintegralAdConfig {
    public static void setIds(String appId, String appKey) {
    }

    public static void init(Context context, String unitId) {
    }
}

/*
 * Stand-in for the update-server client (the server is not rebuilt): it reports nothing new, so
 * its callback is never called.
 */
package com.weak.upgrade;

import android.content.Context;

public class UpgradeChecker {
    public interface Callback {
        void onJamendoClientId(String clientId);
    }

    public static void init(Context context) {
    }

    public static void setCallback(Callback callback) {
    }

    public static void check() {
    }
}

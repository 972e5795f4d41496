package com.seldelio;

import android.util.Log;

/**
 * FbAdManager's log: one line per ad event.
 */
public class AdLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

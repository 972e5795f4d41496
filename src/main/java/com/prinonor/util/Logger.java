/*
 * Logging entry points with empty bodies, so every call does nothing.
 */
package com.prinonor.util;

public class Logger {

    public static void logDebug(String TAG, String msg) {
    }

    public static void logInfo(String TAG, String msg) {
    }

}

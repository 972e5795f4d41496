package com.prinonor.fb;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.prinonor.MusicApp;

/**
 * Each report sends one app event with its values. MusicApp.appContext must already be set by
 * onCreate.
 */
public class StatsReporter {

    private static void log(String event, Bundle bundle) {
        AppEventsLogger.newLogger(MusicApp.appContext).logEvent(event, bundle);
    }

    private static void log(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        log(event, bundle);
    }

    public static void init() {
        log("MainOpen", null);
    }

    public static void logEvent(String event) {
        log(event, null);
    }

    public static void reportSearch(String query) {
        log("Search", "query", query);
    }

    public static void reportSearchOpened() {
        log("SearchOpen", null);
    }

    public static void trackSpecialOpen1() {
        log("SpecialOpen1", null);
    }

    public static void trackSpecialOpen2() {
        log("SpecialOpen2", null);
    }

    public static void reportResponseCode(String code) {
        log("ReferrerResponse", "code", code);
    }

    public static void reportReferrer(String url, boolean instantParam, long installBeginSeconds, long clickSeconds) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("instant", instantParam);
        bundle.putLong("install_begin", installBeginSeconds);
        bundle.putLong("click", clickSeconds);
        log("Referrer", bundle);
    }

    public static void reportReceiverReferrer(String referrer) {
        log("ReceiverReferrer", "referrer", referrer);
    }

    public static void reportReceiverSource(String sourceTag, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("source", sourceTag);
        bundle.putString("channel", channelId);
        log("ReceiverSource", bundle);
    }

    public static void reportUserType(String userType) {
        log("UserType", "type", userType);
    }

    public static void logServerTime(boolean bizSleep, String time) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("biz_sleep", bizSleep);
        bundle.putString("time", time);
        log("ServerTime", bundle);
    }

    public static void reportDownload(String songName) {
        log("Download", "song", songName);
    }

    public static void reportPlay() {
        log("Play", null);
    }
}

/*
 * Reports recommendation close, CTA-click and display events to Facebook App Events, each tagged
 * with the recommendation title and a type label.
 */
package com.prinonor;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class RecommendStats{

    public static void reportRecommendClose(int type, String msg) {
        // A new logger is made on each call from MusicApp.appContext, which MusicApp.onCreate must
        // already have set.
        AppEventsLogger logger = AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle bundle = new Bundle();
        bundle.putString("title", msg);
        // Type 2 is labelled "dialog_recom"; any other value becomes "small_recom". The other two
        // methods use the same mapping.
        bundle.putString("recom_type", 2 == type ? "dialog_recom" : "small_recom");
        logger.logEvent("RecomClickClose", bundle);
    }

    public static void reportRecommendCta(int type, String msg) {
        AppEventsLogger logger = AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle bundle = new Bundle();
        bundle.putString("title", msg);
        bundle.putString("recom_type", 2 == type ? "dialog_recom" : "small_recom");
        logger.logEvent("RecomClickCTA", bundle);
    }

    public static void reportRecommendDisplay(int type, String msg) {
        AppEventsLogger logger = AppEventsLogger.newLogger(MusicApp.appContext);
        Bundle bundle = new Bundle();
        bundle.putString("title", msg);
        bundle.putString("recom_type", 2 == type ? "dialog_recom" : "small_recom");
        logger.logEvent("RecomClickDisPlay", bundle);
    }
}

/*
 * Stand-in for the cross-promotion ("recommend") SDK (not served by any registry; ad services are
 * not rebuilt): it asks the app for a recommend view, which the ad stand-ins never supply.
 */
package com.recommend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class RecommendManager {
    private static final long MIN_INTERVAL = 60 * 1000;
    private static RecommendManager instance;
    private RecommendCallbacks callbacks;
    private RecommendListener listener;

    public static void init(Context context) {
        instance = new RecommendManager();
    }

    public static RecommendManager getInstance() {
        return instance;
    }

    public void setRecommendListener(RecommendListener listener) {
        this.listener = listener;
    }

    public void setCallbacks(RecommendCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int getMenuIconRes() {
        return android.R.drawable.btn_star_big_on;
    }

    public void prepare(Activity activity) {
        if (callbacks != null) {
            callbacks.loadAd();
        }
    }

    /** Asks the app for a recommend view and shows it in a dialog, at most once a minute. */
    public void show(final Activity activity) {
        long now = System.currentTimeMillis();
        if (callbacks == null || now - AdHelper.lastShowTime < MIN_INTERVAL) {
            return;
        }
        AdHelper.lastShowTime = now;
        callbacks.setLoadListener(new RecommendCallbacks.RecommendLoadListener() {
            @Override
            public void onLoadSuccess(View view) {
                callbacks.removeLoadListener(this);
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity).setView(view).show();
                    if (listener != null) {
                        listener.onRecommendDisplay(2, null);
                    }
                }
            }
        });
        callbacks.loadAd();
    }
}

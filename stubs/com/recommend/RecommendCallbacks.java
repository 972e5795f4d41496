/*
 * Stand-in for the cross-promotion ("recommend") SDK (not served by any registry; ad services are
 * not rebuilt): it asks the app for a recommend view, which the ad stand-ins never supply.
 */
package com.recommend;

import android.view.View;

public interface RecommendCallbacks {
    interface RecommendLoadListener {
        void onLoadSuccess(View view);
    }

    void setLoadListener(RecommendLoadListener listener);

    void removeLoadListener(RecommendLoadListener listener);

    void loadAd();
}

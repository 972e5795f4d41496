/*
 * Stand-in for the cross-promotion ("recommend") SDK (not served by any registry; ad services are
 * not rebuilt): it asks the app for a recommend view, which the ad stand-ins never supply.
 */
package com.recommend;

import com.recommend.bean.Recommend;

public interface RecommendListener {
    void onRecommendClose(int type, Recommend recommend);

    void onRecommendCta(int type, Recommend recommend);

    void onRecommendDisplay(int type, Recommend recommend);
}

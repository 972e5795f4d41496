/*
 * Reports every non-null referrer it is given, then acts only while the "receiver_go" preference
 * is unset and sets that flag before doing anything else. That first call classifies the referrer
 * with isAdmobSource and isFacebookSource and records the result through AdSourceChecker.instance.
 */
package com.prinonor.util;

import android.content.Context;
import android.util.Log;

import com.prinonor.MusicApp;
import com.prinonor.fb.StatsReporter;

public class ReferrerReceiver {

    public static ReferrerHandler createHandler() {
        return new ReferrerHandler();
    }

    public static class ReferrerHandler {

        public void handleReferrer(Context context, String referrer, AdSourceChecker adSourceChecker) {
            if (referrer == null)
                return;
            StatsReporter.reportReceiverReferrer(referrer);
            // Later calls stop here, and PromoHelper.trackInstallReferrer checks the same flag.
            if (MusicApp.preferences.getBoolean("receiver_go", false)) {
                return;
            }
            // 记录一次
            MusicApp.preferences.edit().putBoolean("receiver_go", true).apply();

            //判断用户是否是广告渠道入装
            if (!MusicApp.preferences.getBoolean("isrefer",true)) {
                // A stored false for "isrefer" stops classification even though the flag above is
                // already set; the default is true.
                Log.e("ReReferrer","isReceiverRefer false ");
                return;
            }
            String sourceTag = AdSourceChecker.instance.getSourceTag(context);
            String channelId = AdSourceChecker.instance.getChannelId(context);

            StatsReporter.reportReceiverSource(sourceTag, channelId);
            String userType;
            // The passed checker classifies the referrer, while tags and marks go through the
            // shared instance. The facebook branch also calls markAdmobSource, and only these two
            // branches report a user type.
            if (adSourceChecker.isAdmobSource(referrer)) {
                userType = " admob for user";
                AdSourceChecker.instance.markAdmobSource();

                StatsReporter.reportUserType(userType);
            } else if (adSourceChecker.isFacebookSource(referrer)) {
                AdSourceChecker.instance.markAdmobSource();
                userType = "facebook for user";
                StatsReporter.reportUserType(userType);
            } else {
                AdSourceChecker.instance.markDefaultSource(context);
            }
        }
    }
}

package com.prinonor.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prinonor.MusicApp;
import com.prinonor.fb.StatsReporter;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RegionTracker {

    private volatile boolean secondOpened = false;
    private volatile boolean ytbOpened = false;
    private volatile boolean ytbSleepOpened = false;
    private volatile boolean commonOpened = false;

    private boolean isSecondRegion(String simCountry) {
        if ("cy".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ro".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("bg".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("nz".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ma".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("la".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("lk".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ec".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("co".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("dz".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("my".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("bo".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ee".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ke".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("za".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("pt".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("cl".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("lv".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ph".equals(simCountry.toLowerCase())) {
            return true;
        }

        return false;
    }

    private boolean isCommonRegion(String simCountry) {
        if ("it".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ca".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("au".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("gb".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("mx".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("id".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("fr".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("us".equals(simCountry.toLowerCase())) {
            reportServerTime(MusicApp.appContext);
            return false;
        }

        if ("be".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("ar".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("fr".equals(simCountry.toLowerCase())) {
            return true;
        }

        return false;
    }

    private static boolean isYtbRegion(String simCountry) {
        if ("id".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("br".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("th".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("tn".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("vn".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("py".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("bd".equals(simCountry.toLowerCase())) {
            return true;
        }

        if ("sa".equals(simCountry.toLowerCase())) {
            return true;
        }

        return false;
    }

    public String getNetworkCountry(Context context) {
        String networkCountry = "";
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                networkCountry = telephonyManager.getNetworkCountryIso();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkCountry;
    }

    public void setSecondOpened() {
        secondOpened = true;
        MusicApp.preferences.edit().putBoolean("second_key", true).apply();
    }

    public String getSimCountry(Context context) {
        String simCountry = "";
        try {
            simCountry = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if (simCountry == null || simCountry.length() != 2) {
                simCountry = "";
            } else {
                simCountry = simCountry.toUpperCase(Locale.ENGLISH);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return simCountry;
    }

    public void setCommonOpened() {
        commonOpened = true;
        MusicApp.preferences.edit().putBoolean("common_key", true).apply();
    }

    public void restoreState() {
        secondOpened = MusicApp.preferences.getBoolean("second_key", false);
        ytbOpened = MusicApp.preferences.getBoolean("ytb_key", false);
        ytbSleepOpened = MusicApp.preferences.getBoolean("ytb_sle_key", false);
        commonOpened = MusicApp.preferences.getBoolean("common_key", false);

        PromoHelper.loadSpecialOpenFlags();
    }

    /**
     * 按SIM卡地区分组, 开启对应的模式.
     */
    public void checkRegion(Context context) {
        String networkCountry = getNetworkCountry(context);
        String simCountry = getSimCountry(context);
        if (TextUtils.isEmpty(simCountry)) {
            return;
        }

        if (!TextUtils.isEmpty(networkCountry) && !networkCountry.toLowerCase().equals(simCountry.toLowerCase()) && AppUtils.isDeviceRooted()) {
            return;
        }

        if ("ru".equals(simCountry.toLowerCase())) {
            return;
        }

        if (isYtbRegion(simCountry)) {
            setYtbOpened();
            StatsReporter.logEvent(" ytb open");

        } else if (isCommonRegion(simCountry) || isSecondRegion(simCountry)) {
            setSecondOpened();
            StatsReporter.logEvent("second open");

        } else if ("jp".equals(simCountry.toLowerCase())) {
            return;

        } else if ("in".equals(simCountry.toLowerCase())) {
            return;

        } else {
            setCommonOpened();
            StatsReporter.logEvent("common open");

        }
    }

    public void setYtbOpened() {
        ytbOpened = true;
        MusicApp.preferences.edit().putBoolean("ytb_key", true).apply();
    }

    public void reportServerTime(final Context context) {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://www.google.com");
                    URLConnection urlc = url.openConnection();
                    urlc.setConnectTimeout(10000);
                    urlc.setReadTimeout(10000);
                    urlc.connect();
                    long serverTime = urlc.getDate();
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(serverTime);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
                    boolean report = false;
                    boolean bizSleep = false;
                    // 服务器时间不在 9 点到 19 点之间时开启
                    if (!(hourOfDay > 8 && hourOfDay <= 19)) {
                        setSecondOpened();
                        bizSleep = true;
                        report = true;
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String reportTime = dateFormat.format(c.getTime());
                    if (report) {
                        StatsReporter.logServerTime(bizSleep, reportTime);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isSecondOpened() {
        return secondOpened;
    }

    public boolean isYtbSleepOpened() {
        return ytbSleepOpened;
    }

    public boolean isYtbOpened() {
        return ytbOpened;
    }

    public boolean isCommonOpened() {
        return commonOpened;
    }
}

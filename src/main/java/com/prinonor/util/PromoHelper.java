/*
 * Holds promotion checks: whether the clock is before a fixed cutoff or inside a daily time-of-day
 * window, plus two flags kept in static fields and mirrored in shared preferences.
 * trackInstallReferrer asks the Play Install Referrer service for the install source and reports
 * what it gets. It passes a usable referrer on unless the "receiver_go" flag, which
 * ReferrerReceiver sets, shows one was already handled. Each check catches its own errors and
 * answers false instead of throwing.
 */
package com.prinonor.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.internal.InstallReferrerHandler;
import com.prinonor.MusicApp;
import com.prinonor.fb.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PromoHelper {

    /**
     * Both flags stay false until loadSpecialOpenFlags or an enable method runs.
     */
    public static boolean specialOpen1;
    public static boolean specialOpen2;

    public static boolean isBeforeDeadline() {
        try {
            // 当前时间
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Formatting and then parsing back cuts the current time down to whole minutes.
            Date nowTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            // SimpleDateFormat is lenient by default, so an hour of 24 rolls over to midnight at
            // the start of the next day.
            Date endTime = simpleDateFormat.parse("2020-2-29 24:00");

            Calendar date = Calendar.getInstance();
            date.setTime(nowTime);

            Calendar end = Calendar.getInstance();
            end.setTime(endTime);

            // logDebug has an empty body, so this string is built and then thrown away.
            Logger.logDebug("XX","isInOpenTime nowTime " + date.getTime().toString() + " endTime " + end.getTime().toString() + " before: " +  date.before(end));
            return date.before(end);

        } catch (Throwable e) {
            // Parse errors end up here and count as not before the cutoff.
            e.getMessage();
            return false;
        }
    }

    /**
     * 现在的时间 是否在给定的时间段之内
     *
     * @param startTime string "19:00"
     * @param endTime string "24:00"
     * @return boolean 是否在时间段之内
     */
    public static boolean isNowInTimeRange(String startTime,String endTime) {
        try {
            // 当前时间
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            // Only HH:mm is kept, so the current time and both bounds fall on the same default
            // epoch day and only the time of day is compared.
            Date nowTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            Date startTimeDate = simpleDateFormat.parse(startTime);
            Date endTimeDate = simpleDateFormat.parse(endTime);

            Calendar date = Calendar.getInstance();
            date.setTime(nowTime);

            // 时间段开始时间
            Calendar begin = Calendar.getInstance();
            begin.setTime(startTimeDate);

            // 时间段结束时间
            Calendar end = Calendar.getInstance();
            end.setTime(endTimeDate);

            // Both bounds are exclusive. For 19:00 to 24:00, the 24:00 rolls to next-day midnight,
            // so 19:01 through 23:59 pass and 19:00 itself fails. A range that crosses midnight,
            // such as 22:00 to 02:00, ends before it begins and is always false.
            return date.before(end) && date.after(begin);
        } catch (Throwable e) {
            e.getMessage();
            return false;
        }
    }

    public static void enableSpecialOpen1() {
        specialOpen1 = true;
        // apply() updates the in-memory preference at once and writes it to disk in the
        // background.
        MusicApp.preferences.edit().putBoolean("specialopen11", true).apply();
    }

    public static void loadSpecialOpenFlags() {
        // Reads the keys the two enable methods write, defaulting to false.
        specialOpen1 = MusicApp.preferences.getBoolean("specialopen11", false);
        specialOpen2 = MusicApp.preferences.getBoolean("specialopen22", false);
    }

    public static void enableSpecialOpen2() {
        specialOpen2 = true;
        MusicApp.preferences.edit().putBoolean("specialopen22", true).apply();
    }

    public static boolean isInEveningWindow() {
        try {
            return isNowInTimeRange("19:00", "24:00");
        } catch (Throwable e) {
            e.getMessage();
            return false;
        }
    }

    public static boolean isInMorningWindow() {
        try {
            // 4:00 parses as 04:00, so this window runs from 04:01 through 07:59.
            return isNowInTimeRange("4:00", "8:00");
        } catch (Throwable e) {
            e.getMessage();
            return false;
        }
    }

    public static void trackInstallReferrer() {
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(MusicApp.appContext).build();
            // The callback runs later, and this method returns as soon as the connection is
            // started.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        Logger.logDebug("startInstallReferrer ", "onInstallReferrerSetupFinished responseCode " + responseCode);
                        StatsReporter.reportResponseCode(String.valueOf(responseCode));
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            // getInstallReferrer can throw; the catch below takes that case and
                            // the connection is still ended.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            if (response == null) return;
                            final String url = response.getInstallReferrer();
                            StatsReporter.reportReferrer(
                                    url,
                                    response.getGooglePlayInstantParam(),
                                    response.getInstallBeginTimestampSeconds(),
                                    response.getReferrerClickTimestampSeconds()
                            );

                            Log.v("startInstallReferrer ", "onInstallReferrerSetupFinished referrerUrl " + url + " getGooglePlayInstantParam: " +
                                    response.getGooglePlayInstantParam() + " getInstallBeginTimestampSeconds "
                                    + response.getInstallBeginTimestampSeconds() + " getReferrerClickTimestampSeconds "
                                    + response.getReferrerClickTimestampSeconds());

                            // && binds tighter than ||, so this returns on an empty URL or when
                            // both timestamps are zero; a URL whose only timestamp is a click time
                            // of 123 goes on.
                            if (TextUtils.isEmpty(url)
                                    || response.getInstallBeginTimestampSeconds() == 0
                                    && response.getReferrerClickTimestampSeconds() == 0) return;
                            // This is the same flag ReferrerReceiver sets when it handles its
                            // first referrer.
                            if (MusicApp.preferences.getBoolean("receiver_go", false)) {
                                // 此次开启已经收到过一个refer，跳过这个没有意义
                                return;
                            }
                            InstallReferrerHandler.handleReferrer(MusicApp.appContext, url);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Every return above still ends the connection.
                        referrerClient.endConnection();
                    }
                }
                // Nothing reconnects when the service drops.
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

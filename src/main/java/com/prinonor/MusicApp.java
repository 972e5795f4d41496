/*
 * Bootstraps the app process. It stores the application context and default preferences in static
 * fields. Then, only in the process whose name equals the package name, it sets up the ad-source
 * checker, a one-time launcher shortcut, the music player and its cache, crash reporting, rating
 * prompts, the NewPipe extractor, the Mintegral and Facebook ad SDKs, the recommendation manager
 * and the upgrade checker. It also serves as RecommendManager's callbacks: the manager registers a
 * load listener, and loadAd hands that listener the Mintegral ad view once loading succeeds.
 */
package com.prinonor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.common.FaceBookUtils;
import com.facebook.internal.InstallReferrerHandler;
import com.seldelio.FbAdManager;
import com.prinonor.downloader.DownloaderFactory;
import com.prinonor.fb.StatsReporter;
import com.prinonor.jamendo.JamendoClient;
import com.prinonor.ui.SplashActivity;
import com.prinonor.util.AdSourceChecker;
import com.prinonor.util.Logger;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzx.musiclibrary.cache.CacheConfig;
import com.lzx.musiclibrary.cache.CacheUtils;
import com.lzx.musiclibrary.manager.MusicLibrary;
import com.lzx.musiclibrary.notification.NotificationCreater;
import com.mintergalsdk.MintegralAdConfig;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralNativeAdHelper;
import com.rating.RatingActivity;
import com.recommend.RecommendCallbacks;
import com.recommend.RecommendListener;
import com.recommend.RecommendManager;
import com.recommend.bean.Recommend;
import com.tencent.bugly.crashreport.CrashReport;
import com.weak.upgrade.UpgradeChecker;

import java.io.File;
import java.util.List;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public class MusicApp extends Application implements RecommendCallbacks {
    /**
     * Set at the start of onCreate in every process, before the main-process check, and null until
     * then; RecommendStats and the Facebook report handler read it.
     */
    public static Context appContext;
    /**
     * Default shared preferences, also set in every process; they hold the "short_cut" flag and
     * the saved Jamendo "clientid".
     */
    public static SharedPreferences preferences;
    /**
     * Only one load listener is kept; a later setLoadListener replaces the earlier one.
     */
    private RecommendLoadListener recommendListener;
    /**
     * Forwards recommendation close, CTA and display events with the recommendation title to
     * RecommendStats; events with a null recommendation are dropped.
     */
    RecommendListener recommendCallback = new RecommendListener() {
        @Override
        public void onRecommendClose(int type, Recommend recommend) {
            if (recommend != null) {
                RecommendStats.reportRecommendClose(type, recommend.title);
            }
        }

        @Override
        public void onRecommendCta(int type, Recommend recommend) {
            if (recommend != null) {
                RecommendStats.reportRecommendCta(type, recommend.title);
            }
        }

        @Override
        public void onRecommendDisplay(int type, Recommend recommend) {
            if (recommend != null) {
                RecommendStats.reportRecommendDisplay(type, recommend.title);
            }
        }
    };

    /**
     * Broadcasts the launcher install-shortcut action. The inner intent starts launchClass in a
     * new task and carries shortCutName as the "tName" extra. The label the launcher shows is
     * always the app-name string resource. Setting "duplicate" to false asks the launcher not to
     * add a second copy.
     */
    public static void createShortcut(Context context, Class launchClass, String shortCutName, int iconResId) {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent startAppIntent = new Intent(Intent.ACTION_MAIN);
        startAppIntent.putExtra("tName", shortCutName);
        startAppIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
        startAppIntent.setClassName(context, launchClass.getName());
        startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.music_app_name));
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startAppIntent);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResId));
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * Each switch below only returns a flag of AdSourceChecker.adSourceHelper, so its answer
     * depends on what that helper holds when asked.
     */
    public static boolean isOfflineEnabled() {
        return AdSourceChecker.adSourceHelper.isSecondOpened();
    }

    public static boolean isLyricsEnabled() {
        return AdSourceChecker.adSourceHelper.isYtbOpened();
    }

    public static boolean isEqualizerEnabled() {
        return AdSourceChecker.adSourceHelper.isCommonOpened();
    }

    public static boolean isSleepTimerEnabled() {
        return AdSourceChecker.adSourceHelper.isYtbSleepOpened();
    }

    private void initMusicLibrary() {
        // 通知的配置
        NotificationCreater notificationCreater = new NotificationCreater.Builder()
                .setTargetClass("MainActivity")
                .setCreateSystemNotification(true)
                .build();
        // 应用缓存目录不可读写时，改用音乐库提供的缓存目录
        File cacheDir = getCacheDir();
        if (!cacheDir.canRead() || !cacheDir.canWrite()) {
            cacheDir = CacheUtils.getDefaultSongCacheDir();
        }

        // 缓存的配置
        CacheConfig cacheConfig = new CacheConfig.Builder()
                .setOpenCacheWhenPlaying(true)
                .setCachePath(cacheDir.getPath())
                .build();

        // 播放的配置
        new MusicLibrary.Builder(this)
                .setNotificationCreater(notificationCreater)
                .setCacheConfig(cacheConfig)
                .setUseMediaPlayer()
                .build();
    }


    /**
     * Matches this process's pid against the running-process list. It returns an empty string when
     * the list is null or nothing matches, and onCreate then stops early as if this were not the
     * main process.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    @Override
    public void setLoadListener(RecommendLoadListener listener) {
        recommendListener = listener;
    }

    /**
     * Clears the stored listener whatever listener is passed.
     */
    @Override
    public void removeLoadListener(RecommendLoadListener listener) {
        recommendListener = null;
    }

    /**
     * Supplies the Downloader that onCreate passes to NewPipe.init; it is protected so a subclass
     * can provide another.
     */
    protected Downloader createDownloader() {
        return DownloaderFactory.create(null);
    }

    /**
     * Requests a Mintegral ad; on success the view goes to whichever listener is registered at
     * that moment. If there is no listener or the view is null, the result is not delivered.
     */
    @Override
    public void loadAd() {
        Log.v("xx", "loadAD ----->");
        MintegralAdHelper.loadAd(new Runnable() {
            @Override
            public void run() {
                Log.v("xx", "loadAD SUCCESS---->");
                if (recommendListener != null) {
                    View recommend = MintegralAdHelper.getAdView();
                    if (recommend != null) {
                        recommendListener.onLoadSuccess(recommend);
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during initialisation.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        FileDownloader.setup(appContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String pkgName = getPackageName();
        String prcName = getCurrentProcessName();
        // 只在主进程中继续初始化
        if (!TextUtils.isEmpty(pkgName) && !pkgName.equals(prcName)) {
            return;
        }
        // From here on, code runs in the main process only; the referrer handler gets the context
        // before AdSourceChecker.init.
        InstallReferrerHandler.applicationContext = this;
        AdSourceChecker.init();

        // The flag is written right after the broadcast, so later launches skip the shortcut even
        // if the launcher ignored the request.
        if (!preferences.getBoolean("short_cut", false)) {
            createShortcut(this, SplashActivity.class, getString(R.string.music_app_name), R.mipmap.ic_launcher);
            preferences.edit().putBoolean("short_cut", true).apply();
        }
        // Fragmentation 内部的异常只打印堆栈
        me.yokeyword.fragmentation.Fragmentation.builder().handleException(new me.yokeyword.fragmentation.helper.ExceptionHandler() {
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }).install();
        initMusicLibrary();
        CrashReport.initCrashReport(getApplicationContext());
        RatingActivity.setRatingListener(new RatingActivity.RatingListener() {
            @Override
            public void onFiveStar() {
                StatsReporter.logEvent("five_start");
            }

            @Override
            public void onNoRating() {
                StatsReporter.logEvent("no_rating");
            }
        });
        RatingActivity.init(this, 2);

        NewPipe.init(createDownloader(), Localization.DEFAULT, ContentCountry.DEFAULT);
        //初始化mintegral sdk
        MintegralNativeAdHelper.init(this, "", "", "");
        MintegralAdConfig.setIds("", "");
        MintegralAdConfig.init(this, "");
        MintegralAdHelper.init(this, "YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY", false);
        RecommendManager.init(this);
        // RecommendManager.init has to run before getInstance is used to attach the event listener
        // and this object as callbacks.
        RecommendManager.getInstance().setRecommendListener(recommendCallback);
        RecommendManager.getInstance().setCallbacks(this);
        // The ids come in pairs (two interstitial, two native, two banner), in the order of
        // FbAdManager.init's parameters.
        FbAdManager.init(this, /*Interstitial*/"YOUR_FB_INTERSTITIAL_ID_1", "YOUR_FB_INTERSTITIAL_ID_2",
                /*Native*/"YOUR_FB_NATIVE_ID_1", "YOUR_FB_NATIVE_ID_2", "YOUR_FB_BANNER_ID_1", "YOUR_FB_BANNER_ID_2");
        FaceBookUtils.setDebug(false);
        FaceBookUtils.setReportHandler(new FaceBookUtils.ReportHandler() {
            @Override
            public void onReport(String msg) {
                // Any Throwable from the referrer reporter is caught and printed, so it does not
                // propagate back into the Facebook report call.
                try {
                    AdSourceChecker.getReporter().handleReferrer(appContext, msg, AdSourceChecker.instance);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        UpgradeChecker.init(this);
        UpgradeChecker.setCallback(new UpgradeChecker.Callback() {
            @Override
            public void onJamendoClientId(String clientId) {
                Logger.logDebug("xx", "onJamendoClientId clientId " + clientId);
                // The id is assigned even when empty, but only a non-empty id is saved under
                // "clientid", so an empty callback leaves the stored value unchanged.
                JamendoClient.clientId = clientId;
                if (!TextUtils.isEmpty(JamendoClient.clientId)) {
                    MusicApp.preferences.edit().putString("clientid", JamendoClient.clientId).apply();
                }
            }
        });
    }
}

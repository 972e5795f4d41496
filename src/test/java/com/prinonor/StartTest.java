/*
 * Robolectric tests of start-up and of the modes that the SIM country and the install referrer
 * switch on. The splash test checks a first run, which waits for the start button, against a later
 * run, which moves on by itself after a delay on the main looper. The SIM tests restart the app
 * with a country, then read MusicApp's mode flags or the screens MainActivity shows. The referrer
 * tests call AdSourceChecker directly, and also go through the Facebook referrer handler, which
 * the stub hands on to the report handler the app sets.
 */
package com.prinonor;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.prinonor.ui.MainActivity;
import com.prinonor.ui.SearchFragment;
import com.prinonor.ui.SplashActivity;
import com.prinonor.ui.search.EnginePagerAdapter;
import com.prinonor.ui.search.YouTubeSearchFragment;
import com.prinonor.util.AdSourceChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void firstRunShowsPrivacyAndStartThenLaterStartsPassOnTheirOwn() throws Exception {
        SplashActivity first = AppRun.launch(SplashActivity.class).get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.privacy_policy_link).getVisibility());
        // Clicking start finishes the splash, and startNext hands back the activity it started,
        // which must be MainActivity.
        first.findViewById(R.id.btn_start).performClick();
        assertTrue(first.isFinishing());
        assertTrue(AppRun.startNext(first) instanceof MainActivity);

        SplashActivity later = AppRun.launch(SplashActivity.class).get();
        // A second launch in the same test is a later run, and its layout has no start button at
        // all, so findViewById gives null.
        assertNull(later.findViewById(R.id.btn_start));
        // Traced: the splash is still open at 1000 ms and finishing by 1600 ms, so it leaves by
        // itself after 1000 ms and no later than 1600 ms of looper time.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(later.isFinishing());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(later.isFinishing());
        assertTrue(AppRun.startNext(later) instanceof MainActivity);
    }

    @Test
    public void videoRegionSimOpensEngineTabsWithTheVideoSiteFirst() throws Exception {
        AppRun.restartWithSim("br");
        // The flag is read right after the restart, before any activity exists, so the SIM country
        // alone turns it on.
        assertTrue(MusicApp.isLyricsEnabled());
        MainActivity main = AppRun.launch(MainActivity.class).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_viewpager).getVisibility());

        SearchFragment search = SearchFragment.newInstance("golden");
        // The search fragment is started directly rather than through the search bar, with its
        // query given at creation.
        main.start(search, 1);
        AppRun.idle();
        ViewPager engines = search.getView().findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, engines.getVisibility());
        // In this region, item 0 of the engine pager is the video-site page.
        assertTrue(((EnginePagerAdapter) engines.getAdapter()).getItem(0) instanceof YouTubeSearchFragment);
    }

    @Test
    public void noRegionLeavesTheSingleEngineHome() throws Exception {
        AppRun.restartWithSim("");
        // With no region, none of the four features is on.
        assertFalse(MusicApp.isLyricsEnabled() || MusicApp.isOfflineEnabled()
                || MusicApp.isEqualizerEnabled() || MusicApp.isSleepTimerEnabled());
        MainActivity main = AppRun.launch(MainActivity.class).get();
        assertEquals(View.GONE, main.findViewById(R.id.main_viewpager).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recommon_swipeRe).getVisibility());
    }

    @Test
    public void regionGroupsPickTheirMode() {
        // Each restart picks one mode, and only the flag expected for that country is checked.
        AppRun.restartWithSim("ro");
        assertTrue(MusicApp.isOfflineEnabled());
        AppRun.restartWithSim("de");
        assertTrue(MusicApp.isEqualizerEnabled());
    }

    @Test
    public void referrerRules() {
        AdSourceChecker checker = AdSourceChecker.instance;
        // Going by these cases, a gclid or a google or AdMob source counts as AdMob, while the
        // organic google-play source does not.
        assertTrue(checker.isAdmobSource("gclid=abc&utm_source=google"));
        assertTrue(checker.isAdmobSource("utm_source=AdMob"));
        assertFalse(checker.isAdmobSource("utm_source=google-play&utm_medium=organic"));
        assertTrue(checker.isFacebookSource("utm_source=facebook_ads"));

        AppRun.restartWithSim("");
        // The install referrer reaches the app's handler; an ad-channel one opens the video mode.
        com.facebook.internal.InstallReferrerHandler.handleReferrer(MusicApp.appContext, "gclid=1");
        assertTrue(MusicApp.isLyricsEnabled());
    }

    @Test
    public void referrerIsIgnoredAfterTheFirstOrOnceTheFirstStartPassed() {
        AppRun.restartWithSim("");
        MusicApp.preferences.edit().putBoolean("isrefer", false).apply();
        // Here AdSourceChecker's reporter is called directly with the checker; with "isrefer"
        // false and then true, a gclid referrer leaves the video mode off.
        AdSourceChecker.getReporter().handleReferrer(MusicApp.appContext, "gclid=1", AdSourceChecker.instance);
        assertFalse(MusicApp.isLyricsEnabled());

        MusicApp.preferences.edit().putBoolean("isrefer", true).apply();
        AdSourceChecker.getReporter().handleReferrer(MusicApp.appContext, "gclid=2", AdSourceChecker.instance);
        assertFalse(MusicApp.isLyricsEnabled());
    }
}

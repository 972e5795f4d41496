/*
 * Drives the home screen under Robolectric and checks three things: its sections load, its title
 * rows open the recommend, grid and list screens, and list paging stops at an empty page. The
 * helpers support this: list looks up a RecyclerView, filled builds a polling condition for
 * AppRun.waitFor, clickTitle taps a title row by its text, and pull runs a refresh as a swipe
 * would. The tests share StandInServers' static stalled and down host sets, so a test that fills
 * them must clear them before it relies on the service. The last test pages the hot tab's lists,
 * then relaunches under another SIM country.
 */
package com.prinonor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinonor.bean.JamendoModel;
import com.prinonor.bean.TitleBean;
import com.prinonor.stubserver.StandInServers;
import com.prinonor.ui.HomeGridActivity;
import com.prinonor.ui.HomeListActivity;
import com.prinonor.ui.HomeRecommendActivity;
import com.prinonor.ui.MainActivity;
import com.prinonor.ui.RecommendFragment;
import com.prinonor.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppRun {

    /**
     * The cast is unchecked, so an id naming another kind of view throws ClassCastException, and a
     * missing id gives null, which fails at the caller's first call on it.
     */
    private static RecyclerView list(android.app.Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * The condition holds once an adapter is attached and has at least count rows; because of the
     * >=, a trailing loading row or an extra page still satisfies it, so exact counts are asserted
     * separately.
     */
    private static Callable<Boolean> filled(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        };
    }

    /** Clicks the section title row whose text is the given title. */
    private static void clickTitle(RecyclerView home, String title) {
        // Only rows that are laid out as children are searched, so a title scrolled off screen is
        // not found and ends in the AssertionError below.
        for (int i = 0; i < home.getChildCount(); i++) {
            View row = home.getChildAt(i);
            View text = row.findViewById(R.id.home_title_item_tv);
            // Rows without the title text view, such as item rows, give null here and are skipped.
            if (text != null && ((TextView) text).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no title " + title);
    }

    @Test
    public void homeShowsTheSectionsAndOpensThem() throws Exception {
        MainActivity main = AppRun.launch(MainActivity.class).get();
        RecyclerView home = list(main, R.id.recycler_view);
        // The texts are read only after at least 10 rows are bound, otherwise the section titles
        // could still be missing.
        AppRun.waitFor(filled(home, 10));
        List<String> texts = AppRun.texts(home);
        assertTrue(texts.toString(), texts.contains("RECOMMEND") && texts.contains("INSTRUMENTS"));
        // The fragment's static lookup holds the loaded items per title: 50 under the top-download
        // title and 4 under the instrument title.
        assertEquals(50, ((List<?>) RecommendFragment.getItemAfterTitle(TitleBean.TOP_DOWNLOAD_TYPE)).size());
        assertEquals(4, ((List<?>) RecommendFragment.getItemAfterTitle(TitleBean.INSTRUMENT_TYPE)).size());

        clickTitle(home, "RECOMMEND");
        // startNext takes the next activity that main started, so it must follow the click that
        // starts it.
        HomeRecommendActivity recommend = AppRun.startNext(main);
        assertEquals(50, list(recommend, R.id.recycler_view).getAdapter().getItemCount());

        // The home list is still the one in main, so clicking another title here makes the grid
        // main's next started activity.
        clickTitle(home, "GENRES");
        HomeGridActivity grid = AppRun.startNext(main);
        RecyclerView genres = list(grid, R.id.recycler_view);
        // The first genre cell opens a song list that pages 50 songs at a time.
        genres.getChildAt(0).performClick();
        HomeListActivity pop = AppRun.startNext(grid);
        final RecyclerView songs = list(pop, R.id.recycler_view);
        AppRun.waitFor(filled(songs, 50));
        // The first page is asked once: 50 songs and the loading row.
        assertEquals(51, songs.getAdapter().getItemCount());
        // Position 49 is the last song, just above the loading row at 50.
        songs.scrollToPosition(49);
        // The catalog has 55 pop songs: scrolling to the end loads the second page.
        AppRun.waitFor(filled(songs, 55));
        assertEquals(56, songs.getAdapter().getItemCount());
        // The empty third page ends the list and takes its loading row away.
        songs.scrollToPosition(55);
        // filled only checks a lower bound, so a list that shrinks needs this exact-count
        // condition: 56 rows drop to 55 once the loading row goes.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return songs.getAdapter().getItemCount() == 55;
            }
        });
    }

    /** Runs the refresh listener as a pull does. */
    private static void pull(android.support.v4.widget.SwipeRefreshLayout refresh) throws Exception {
        // The layout is put into its refreshing state first, as a real pull does, before the
        // listener is read from the private mListener field and called; getDeclaredField searches
        // only the exact runtime class, so it throws NoSuchFieldException on any subclass.
        refresh.setRefreshing(true);
        java.lang.reflect.Field listener = refresh.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void homeShowsTheErrorWhenTheServiceFailsAndKeepsItsListOnAFailedRefresh() throws Exception {
        // A service that never answers fails once the 20-second read timeout runs out.
        StandInServers.stalled.add("api.jamendo.com");
        MainActivity main = AppRun.launch(MainActivity.class).get();
        final TextView status = (TextView) main.findViewById(R.id.status_iv);
        // The 30000 ms wait leaves room beyond the read timeout before the error view must show.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.getVisibility() == View.VISIBLE;
            }
        }, 30000);
        assertEquals(main.getString(R.string.network2_error2), status.getText().toString());

        // A pull once the service is back shows the sections without the error.
        StandInServers.stalled.clear();
        RecyclerView home = list(main, R.id.recycler_view);
        pull((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.recommon_swipeRe));
        AppRun.waitFor(filled(home, 10));
        assertEquals(View.GONE, status.getVisibility());
        // With the host marked down, the next refresh fails while the sections from the last load
        // are still showing.
        StandInServers.down.add("api.jamendo.com");
        // The reset drops earlier toasts, so the wait below ends only on a toast from this pull.
        ShadowToast.reset();
        pull((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.recommon_swipeRe));
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(main.getString(R.string.load2_error2), ShadowToast.getTextOfLatestToast());
        // A failed refresh reports through a toast and leaves the already filled list visible.
        assertEquals(View.VISIBLE, home.getVisibility());
    }

    @Test
    public void hotTabPagesTrendingAgainAfterAPullAndFillsInTheVideoMode() throws Exception {
        // Jamendo's trending, paged to its end, pages again after a pull.
        AppRun.restartWithSim("gb");
        MainActivity main = AppRun.launch(MainActivity.class).get();
        final RecyclerView trending = list(main, R.id.hot_rv);
        // The loop waits for 50, then 100, then 120 rows: the step is 50 below 100 and 20 from
        // there, so 120 moves to 140 and ends the loop; each pass scrolls to the last row to ask
        // for the next page.
        for (int count = 50; count <= 120; count += count < 100 ? 50 : 20) {
            AppRun.waitFor(filled(trending, count));
            trending.scrollToPosition(trending.getAdapter().getItemCount() - 1);
        }
        trending.scrollToPosition(0);
        // The list is scrolled back to the top first; after the pull it must drop to exactly 51
        // rows, one page of 50 plus the loading row, showing the paged rows were replaced.
        pull((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh));
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trending.getAdapter().getItemCount() == 51;
            }
        });
        // Scrolling to the end after the pull must page again, from 51 rows up to 100.
        trending.scrollToPosition(trending.getAdapter().getItemCount() - 1);
        AppRun.waitFor(filled(trending, 100));

        // The charts page on as the list is scrolled, one page at a time.
        android.support.v4.view.ViewPager tabs = main.findViewById(R.id.main_viewpager);
        tabs.setCurrentItem(1);
        // Running queued work lets the second tab's fragment create its view before the list is
        // taken from it.
        AppRun.idle();
        final RecyclerView chart = ((android.support.v4.app.Fragment) tabs.getAdapter().instantiateItem(tabs, 1))
                .getView().findViewById(R.id.hot_rv);
        // Its first page, then the next one that paging asks for while the list is still short.
        AppRun.waitFor(filled(chart, 41));
        // The large scroll reaches the end of the short list so that paging asks for the next
        // page.
        chart.scrollBy(0, 100000);
        // get() blocks until an empty task on AppUtils.diskExecutor has run, so the test moves on
        // only after that executor has reached it.
        AppUtils.diskExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // A second scroll while that page is on its way asks for no other, so no page is skipped.
        chart.scrollBy(0, -10);
        // The waits are for 61, 81, 101 and then 120 rows, because 121 is capped by Math.min; the
        // loop ends at 141. Each pass scrolls to the last row to request one more 20-row page.
        for (int count = 61; count < 140; count += 20) {
            AppRun.waitFor(filled(chart, Math.min(count, 120)));
            chart.scrollToPosition(chart.getAdapter().getItemCount() - 1);
        }
        // Exactly 120 rows shows that no page was skipped or loaded twice and that paging stopped
        // at the end.
        assertEquals(120, chart.getAdapter().getItemCount());

        // Relaunching under the "th" SIM country must still fill the hot list, with more than five
        // texts in it.
        AppRun.restartWithSim("th");
        main = AppRun.launch(MainActivity.class).get();
        RecyclerView hot = list(main, R.id.hot_rv);
        AppRun.waitFor(filled(hot, 20));
        assertTrue(AppRun.texts(hot).size() > 5);
    }
}

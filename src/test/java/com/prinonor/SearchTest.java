package com.prinonor;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.prinonor.stubserver.StandInServers;
import com.prinonor.ui.MainActivity;
import com.prinonor.ui.SearchFragment;
import com.prinonor.ui.search.BaseSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppRun {

    /**
     * Restarts with the given SIM country before launching, so that country decides the home and
     * the engines; StartTest shows that an empty country leaves the single-engine home.
     */
    private static MainActivity launchIn(String simCountry) {
        AppRun.restartWithSim(simCountry);
        return AppRun.launch(MainActivity.class).get();
    }

    /**
     * Focuses the bar, then sets the text with no key press; typingShowsSuggestions waits on this
     * alone, and search() sends Enter on the returned field.
     */
    private static EditText type(MainActivity main, String text) {
        ((FloatingSearchView) main.findViewById(R.id.fl_search_view)).setSearchFocused(true);
        EditText input = main.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.setText(text);
        return input;
    }

    /** Types the query and presses the keyboard's search key; returns the search screen. */
    private static SearchFragment search(MainActivity main, String query) {
        type(main, query).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRun.idle();
        SearchFragment search = main.findFragment(SearchFragment.class);
        // Fails at once if Enter did not leave a visible search screen, before any test reads its
        // view.
        assertTrue(search.isVisible());
        return search;
    }

    /** The rows shown: the songs, and the loading row while more pages may follow. */
    private static int rows(RecyclerView list) {
        // A list that is not VISIBLE counts as 0, so it never matches a positive count while
        // hidden; a full first page of 50 plus the loading row counts 51.
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    private static void waitForRows(final RecyclerView list, final int count) {
        try {
            AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows(list) == count;
                }
            });
        } catch (AssertionError e) {
            // Replaces waitFor's failure with the last count, e.g. "rows 50, expected 51" when the
            // loading row never appeared.
            throw new AssertionError("rows " + rows(list) + ", expected " + count);
        }
    }

    /** Scrolls to the end, as the user does, and waits for the next page. */
    private static void scrollForMore(RecyclerView list, int total) {
        // With 51 rows this scrolls to position 50, the loading row at the end of the list.
        list.scrollToPosition(rows(list) - 1);
        waitForRows(list, total);
    }

    /**
     * The tests use status_iv in the given page's view as the sign that an engine found nothing or
     * failed.
     */
    private static void waitForStatus(final View page) {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.status_iv).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void typingShowsSuggestions() {
        MainActivity main = launchIn("");
        type(main, "golden");
        final RecyclerView suggestions = main.findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions.getAdapter().getItemCount() == 10;
            }
        });
    }

    @Test
    public void singleEngineSearchPagesJamendoInFifties() {
        SearchFragment search = search(launchIn(""), "l");
        RecyclerView results = search.getView().findViewById(R.id.recycler_view);
        // 99 songs match: a full page of 50 means more may follow, the short second page ends it.
        waitForRows(results, 51);
        // 99 = 50 + 49, with no loading row left, because the short second page ended paging.
        scrollForMore(results, 99);
    }

    @Test
    public void singleEngineFallsBackToCcMixterOrShowsTheStatus() {
        // Jamendo is down from before launch, so even the first search is answered by ccMixter.
        StandInServers.down.add("api.jamendo.com");
        MainActivity main = launchIn("");
        // ccMixter answers gzipped, and finds the whole title with its ampersand.
        SearchFragment search = search(main, "Neon & Fire");
        waitForRows((RecyclerView) search.getView().findViewById(R.id.recycler_view), 1);

        // Back returns from the search screen before each new query, as a user starting another
        // search would.
        main.onBackPressed();
        AppRun.idle();
        // Jamendo is still down here, and with no result for this query the page ends on the
        // status view.
        search = search(main, "zzz");
        waitForStatus(search.getView());

        // A later page that fails falls back once, then paging ends.
        StandInServers.down.clear();
        main.onBackPressed();
        AppRun.idle();
        RecyclerView results = search(main, "l").getView().findViewById(R.id.recycler_view);
        waitForRows(results, 51);
        StandInServers.down.add("api.jamendo.com");
        // 90 rows and no loading row: the first 50 Jamendo songs plus 40 from the single fallback
        // page.
        scrollForMore(results, 90);
    }

    @Test
    public void engineTabsSearchEachEngineWithTheirPagingAndRememberTheTab() {
        AppRun.restartWithSim("br");
        ActivityController<MainActivity> controller = AppRun.launch(MainActivity.class);
        MainActivity main = controller.get();
        SearchFragment search = search(main, "l");
        ViewPager pager = search.getView().findViewById(R.id.view_pager);
        // Video site pages of 20 by token, NetMusic of 30 by offset, Xiami of 50 by page, Baidu in one.
        int[] firstPage = {21, 31, 51, 99};
        // Traced: each first page plus its loading row gives 21, 31 and 51; one scroll gives 41,
        // 61 and 99 = 50 + 49 with paging over; Baidu's 99 arrive whole.
        int[] secondPage = {41, 61, 99, 99};
        for (int tab = 0; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            AppRun.idle();
            RecyclerView results = ((BaseSearchFragment) pager.getAdapter().instantiateItem(pager, tab))
                    .getView().findViewById(R.id.recycler_view);
            waitForRows(results, firstPage[tab]);
            // Equal entries mean one page and no loading row, so there is nothing to scroll to.
            if (secondPage[tab] != firstPage[tab]) {
                scrollForMore(results, secondPage[tab]);
            }
        }
        // A page whose view is made again, as a pager does when it detaches and attaches it, pages on.
        BaseSearchFragment video = (BaseSearchFragment) pager.getAdapter().instantiateItem(pager, 0);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once; the rebuilt list must still hold its 41 rows and load a further page.
        search.getChildFragmentManager().beginTransaction().detach(video).commitNow();
        search.getChildFragmentManager().beginTransaction().attach(video).commitNow();
        RecyclerView results = video.getView().findViewById(R.id.recycler_view);
        waitForRows(results, 41);
        scrollForMore(results, 59);
        // Recreated, as when the device turns: the restored pages take the next query, Baidu's
        // with its ampersand.
        main = controller.recreate().get();
        AppRun.idle();
        // After recreate the new query must reach the restored pages; tab 3 is Baidu, going by the
        // order above, and it must find the one title with the ampersand.
        pager = search(main, "Neon & Fire").getView().findViewById(R.id.view_pager);
        waitForRows((RecyclerView) ((BaseSearchFragment) pager.getAdapter().instantiateItem(pager, 3))
                .getView().findViewById(R.id.recycler_view), 1);
        main.onBackPressed();
        AppRun.idle();
        pager = search(main, "golden").getView().findViewById(R.id.view_pager);
        // Tab 3 was the tab last shown before the recreate and the back press, and the new search
        // reopens on it.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void ccMixterAndMiguFindTheQueryAndAFailingEngineShowsTheStatus() {
        MainActivity main = launchIn("");
        SearchFragment.newInstance("river");
        StandInServers.down.add("api.xiami.com");
        int[] types = {9, 10, 6};
        int[] found = {12, 12, 0};
        for (int i = 0; i < types.length; i++) {
            BaseSearchFragment engine = BaseSearchFragment.createFragment(types[i]);
            // Each engine fragment is added straight into fl_view_container, outside the search
            // pager; commitNow makes its view exist before getView is read.
            main.getSupportFragmentManager().beginTransaction().add(R.id.fl_view_container, engine).commitNow();
            AppRun.idle();
            // A found entry of 0 marks the type expected to fail, which must end on the status
            // view instead of rows.
            if (found[i] > 0) {
                waitForRows((RecyclerView) engine.getView().findViewById(R.id.recycler_view), found[i]);
            } else {
                waitForStatus(engine.getView());
            }
        }
    }
}

/*
 * Hosts the search results, either as a tab strip with one pager page per search engine or as one
 * results fragment, chosen by whether any of four app feature flags is on. The query comes in as
 * arguments on first creation and as a new bundle when the fragment is reused, and is routed to
 * the current page or the single fragment. The pager mode remembers the selected engine index when
 * the view is destroyed and restores it on the next setup. Setting up the views also starts ad
 * loading and an upgrade check, and destroying the fragment may preload native ads.
 */
package com.prinonor.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seldelio.FbAdManager;
import com.prinonor.MusicApp;
import com.prinonor.util.Logger;
import com.prinonor.util.AppUtils;
import com.prinonor.R;
import com.prinonor.fb.StatsReporter;
import com.prinonor.ui.search.BaseSearchFragment;
import com.prinonor.ui.search.EnginePagerAdapter;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralAdLoader;
import com.mintergalsdk.MintegralNativeAdHelper;
import com.recommend.RecommendManager;
import com.weak.upgrade.UpgradeChecker;

import me.yokeyword.fragmentation.SupportFragment;

public class SearchFragment extends SupportFragment{

    private EnginePagerAdapter pagerAdapter;
    private BaseSearchFragment resultsFragment;
    private String query;
    /**
     * Static copy of the most recent query passed to newInstance, readable without a fragment
     * instance.
     */
    public static String searchQuery;
    private ViewPager viewPager;

    public static SearchFragment newInstance(String query) {
        searchQuery = query;
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        // The same bundle is used twice: as arguments, read in onCreateView on first creation, and
        // as a new bundle that the Fragmentation library delivers to onNewBundle if an existing
        // instance is brought back instead.
        fragment.putNewBundle(args);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupTabs(View v) {
        TabLayout tabs = v.findViewById(R.id.search_tabs);
        FrameLayout content = v.findViewById(R.id.content);
        viewPager = v.findViewById(R.id.view_pager);
        // Pager mode is used when any one of the four flags is on; only when all are off is the
        // single results fragment used, and the same check gates the recommendation popup below.
        if (MusicApp.isOfflineEnabled() || MusicApp.isLyricsEnabled() || MusicApp.isSleepTimerEnabled() || MusicApp.isEqualizerEnabled()) {
            viewPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);

            pagerAdapter = new EnginePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the page count, so every engine page stays alive while the user
            // switches tabs.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            try {
                // Restores the engine index saved in onDestroyView; any error here is swallowed
                // and the pager stays on its default page.
                viewPager.setCurrentItem(AppUtils.getSearchEngine());
            } catch (Throwable e) {
                e.getMessage();
            }
            tabs.setupWithViewPager(viewPager);
        } else {
            viewPager.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

            // Single mode always uses engine 1 inside the content frame, so pagerAdapter stays
            // null and onNewBundle can tell the modes apart.
            resultsFragment = BaseSearchFragment.createFragment(1);
            loadRootFragment(R.id.content, resultsFragment);
        }

        if (MusicApp.isOfflineEnabled() || MusicApp.isLyricsEnabled() || MusicApp.isSleepTimerEnabled() || MusicApp.isEqualizerEnabled()) {
            // The popup is posted 100 ms later through the tab view rather than shown during view
            // creation.
            tabs.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecommendManager.getInstance().show(_mActivity);
                }
            }, 100);
        }

        // Runs on every view creation, in both modes.
        MintegralAdHelper.load(getActivity());

        //check up date
        UpgradeChecker.check();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        query = bundle.getString("query");

        // In pager mode only the page that is currently selected receives the new query.
        if (pagerAdapter != null) {
            pagerAdapter.updateFragmentQuery(query, viewPager.getCurrentItem());
        } else if (resultsFragment != null) {
            resultsFragment.search(query);
        }

        StatsReporter.reportSearch(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_fragment, container, false);
        Logger.logDebug("SearchFragment", "SearchFragment onCreateView");
        // Without arguments query stays null, and that null is still passed to setup and to the
        // search report.
        if (getArguments() != null) {
            query = getArguments().getString("query");
        }
        setupTabs(v);
        StatsReporter.reportSearchOpened();
        StatsReporter.reportSearch(query);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If none of the four ad helpers reports a loaded ad, native ads are requested now; the
        // helper used in setupTabs is destroyed in every case.
        if (!MintegralAdHelper.hasAd() && !FbAdManager.isAnyAdLoaded()
                && !MintegralAdLoader.hasAd() && !MintegralNativeAdHelper.hasAd()) {
            MintegralNativeAdHelper.loadAds();
        }

        MintegralAdHelper.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The index is saved only in pager mode, where a visible pager means tabs were shown;
        // setupTabs reads it back as the starting page.
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            int position = viewPager.getCurrentItem();
            AppUtils.saveSearchEngine(position);
        }
    }
}

/*
 * Home screen: when any of three feature flags is on, it shows a tabbed ViewPager of
 * MainPagerAdapter pages; otherwise it hides the tabs and fills main_content with a
 * RecommendFragment.
 */
package com.prinonor.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinonor.MusicApp;
import com.prinonor.adapter.MainPagerAdapter;
import com.prinonor.R;

import me.yokeyword.fragmentation.SupportFragment;

public class MainFragment extends SupportFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.main_viewpager);
        MainPagerAdapter adapter = new MainPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page is kept alive rather than
        // rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        tabLayout = view.findViewById(R.id.home_tablayout);
        // The tab titles and selection follow the pager's pages.
        tabLayout.setupWithViewPager(viewPager);

        View shadowView = view.findViewById(R.id.shadow_view);

        // Any one of the three flags shows the pager, tabs and shadow; with all three off, these
        // are hidden and RecommendFragment takes their place.
        if (MusicApp.isLyricsEnabled() || MusicApp.isSleepTimerEnabled() || MusicApp.isOfflineEnabled()) {
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            loadRootFragment(R.id.main_content, new RecommendFragment());
        }
    }
}

package com.prinonor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prinonor.R;
import com.prinonor.ui.HotFragment;
import com.prinonor.ui.HotFragment2;

/**
 * The hot pages of the main screen: trending, then the charts site's "New & hot" (type 2) and
 * "Top 50" (type 4).
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = new String[]{context.getString(R.string.hot_trending), context.getString(R.string.hot_new),
                context.getString(R.string.hot_top)};
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HotFragment();
        }
        return HotFragment2.newInstance(position == 1 ? 2 : 4);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Builds the fixed list of search fragments that the view pager shows, choosing one of six
 * orderings when the adapter is constructed. The constructor reads static promo flags and feature
 * checks, then calls exactly one layout method, which fills the fragments list in page order.
 * getCount, getItem, getPageTitle and updateFragmentQuery all index into that list by pager
 * position. Each layout first asks the fragment manager for a fragment the pager already restored
 * under its tag, and creates a new one only when none is found, so a recreated screen keeps its
 * existing pages instead of duplicating them.
 */
package com.prinonor.ui.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.prinonor.MusicApp;
import com.prinonor.R;
import com.prinonor.fb.StatsReporter;
import com.prinonor.util.PromoHelper;

import java.util.ArrayList;

public class EnginePagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles by page position. No layout adds more than five fragments, so only the first five
     * entries can ever be asked for, and every position getPageTitle receives stays in range.
     */
    private String[] titles = {"Engine 1", "Engine 2", "Engine 3", "Engine 4", "Engine 5", "Engine 6", "Engine 7", "Engine 8"};
    /**
     * Filled only by the constructor, so the page count and engine order are fixed for the
     * adapter's lifetime. If none of the constructor's branches matches, the list stays empty and
     * the pager shows no pages.
     */
    private ArrayList<BaseSearchFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    public EnginePagerAdapter(FragmentManager fm) {
        super(fm);

        // Must be set before any layout method runs, since each layout method calls
        // findFragmentByTag on it.
        this.fragmentManager = fm;

        // The engine order depends on the app's current feature flags
        if (PromoHelper.specialOpen1) {
            // The promo flags are checked before any feature check, so when either flag is set the
            // feature checks below are skipped. The stats calls run only in these two branches.
            addFragmentsLayout5();
            StatsReporter.trackSpecialOpen1();
        } else if (PromoHelper.specialOpen2) {
            addFragmentsLayout6();
            StatsReporter.trackSpecialOpen2();
        } else {

            // Features are tried in a fixed priority: sleep timer, then lyrics, then offline, then
            // equalizer. Only the first one that returns true decides the layout.
            if (MusicApp.isSleepTimerEnabled()) {

                addFragmentsLayout1();

            } else if (MusicApp.isLyricsEnabled()) {

                addFragmentsLayout2();

            } else if (MusicApp.isOfflineEnabled()) {

                // For offline and equalizer the deadline wins over the time windows. For example,
                // if isBeforeDeadline and isInEveningWindow are both true, layout 5 is used and
                // only enableSpecialOpen1 is called.
                if (PromoHelper.isBeforeDeadline()) {
                    addFragmentsLayout5();
                    PromoHelper.enableSpecialOpen1();
                } else if (PromoHelper.isInEveningWindow() || PromoHelper.isInMorningWindow()) {
                    addFragmentsLayout6();
                    PromoHelper.enableSpecialOpen2();
                } else {
                    // Outside the deadline and both windows, offline gets the only five-page
                    // layout.
                    addFragmentsLayout4();
                }

            } else if (MusicApp.isEqualizerEnabled()) {

                if (PromoHelper.isBeforeDeadline()) {
                    addFragmentsLayout5();
                    PromoHelper.enableSpecialOpen1();
                } else if (PromoHelper.isInEveningWindow() || PromoHelper.isInMorningWindow()) {
                    addFragmentsLayout6();
                    PromoHelper.enableSpecialOpen2();
                } else {
                    addFragmentsLayout3();
                }
            }

        }
    }

    // Each layout reuses fragments the pager already restored, or creates new ones
    private void addFragmentsLayout1() {
        // The tag follows FragmentPagerAdapter's default "android:switcher:<view id>:<item id>"
        // naming. getItemId is not overridden, so the item id equals the position, and ":0" is the
        // page-0 fragment. A reused fragment keeps whatever it was created with; only missing
        // slots get the argument written here.
        BaseSearchFragment f1 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        if (f1 == null) {
            fragments.add(BaseSearchFragment.createFragment(3));
        } else {
            fragments.add(f1);
        }

        BaseSearchFragment f2 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        if (f2 == null) {
            fragments.add(BaseSearchFragment.createFragment(6));
        } else {
            fragments.add(f2);
        }

        BaseSearchFragment f3 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        if (f3 == null) {
            fragments.add(BaseSearchFragment.createFragment(11));
        } else {
            fragments.add(f3);
        }

        BaseSearchFragment f4 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        if (f4 == null) {
            fragments.add(BaseSearchFragment.createFragment(12));
        } else {
            fragments.add(f4);
        }
    }

    /**
     * Same as layout 1, except that arguments 6 and 11 are swapped between pages 1 and 2.
     */
    private void addFragmentsLayout2() {
        BaseSearchFragment f1 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        if (f1 == null) {
            fragments.add(BaseSearchFragment.createFragment(3));
        } else {
            fragments.add(f1);
        }

        BaseSearchFragment f2 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        if (f2 == null) {
            fragments.add(BaseSearchFragment.createFragment(11));
        } else {
            fragments.add(f2);
        }

        BaseSearchFragment f3 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        if (f3 == null) {
            fragments.add(BaseSearchFragment.createFragment(6));
        } else {
            fragments.add(f3);
        }

        BaseSearchFragment f4 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        if (f4 == null) {
            fragments.add(BaseSearchFragment.createFragment(12));
        } else {
            fragments.add(f4);
        }
    }

    /**
     * Same four slots as layout 1, except that page 0 is created with 9 instead of 3.
     */
    private void addFragmentsLayout3() {
        BaseSearchFragment f1 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        if (f1 == null) {
            fragments.add(BaseSearchFragment.createFragment(9));
        } else {
            fragments.add(f1);
        }

        BaseSearchFragment f2 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        if (f2 == null) {
            fragments.add(BaseSearchFragment.createFragment(6));
        } else {
            fragments.add(f2);
        }

        BaseSearchFragment f3 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        if (f3 == null) {
            fragments.add(BaseSearchFragment.createFragment(11));
        } else {
            fragments.add(f3);
        }

        BaseSearchFragment f4 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        if (f4 == null) {
            fragments.add(BaseSearchFragment.createFragment(12));
        } else {
            fragments.add(f4);
        }
    }

    /**
     * The only five-page layout. Its first four slots match layout 3, and a fifth page, tagged
     * ":4", is created with 3.
     */
    private void addFragmentsLayout4() {
        BaseSearchFragment f1 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        if (f1 == null) {
            fragments.add(BaseSearchFragment.createFragment(9));
        } else {
            fragments.add(f1);
        }

        BaseSearchFragment f2 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        if (f2 == null) {
            fragments.add(BaseSearchFragment.createFragment(6));
        } else {
            fragments.add(f2);
        }

        BaseSearchFragment f3 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        if (f3 == null) {
            fragments.add(BaseSearchFragment.createFragment(11));
        } else {
            fragments.add(f3);
        }

        BaseSearchFragment f4 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        if (f4 == null) {
            fragments.add(BaseSearchFragment.createFragment(12));
        } else {
            fragments.add(f4);
        }

        BaseSearchFragment f5 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":4");
        if (f5 == null) {
            fragments.add(BaseSearchFragment.createFragment(3));
        } else {
            fragments.add(f5);
        }
    }

    /**
     * Checks for non-null first but works like the other layouts, creating 3, 6, 12 and 11 for
     * missing pages 0 to 3.
     */
    private void addFragmentsLayout5() {
        BaseSearchFragment f1 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        if (f1 != null) {
            fragments.add(f1);
        } else {
            fragments.add(BaseSearchFragment.createFragment(3));
        }

        BaseSearchFragment f2 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        if (f2 != null) {
            fragments.add(f2);
        } else {
            fragments.add(BaseSearchFragment.createFragment(6));
        }

        BaseSearchFragment f3 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        if (f3 != null) {
            fragments.add(f3);
        } else {
            fragments.add(BaseSearchFragment.createFragment(12));
        }

        BaseSearchFragment f4 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        if (f4 != null) {
            fragments.add(f4);
        } else {
            fragments.add(BaseSearchFragment.createFragment(11));
        }
    }

    /**
     * Layout 5 with its first two pages swapped: it creates 6, 3, 12 and 11.
     */
    private void addFragmentsLayout6() {
        BaseSearchFragment f1 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        if (f1 != null) {
            fragments.add(f1);
        } else {
            fragments.add(BaseSearchFragment.createFragment(6));
        }

        BaseSearchFragment f2 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        if (f2 != null) {
            fragments.add(f2);
        } else {
            fragments.add(BaseSearchFragment.createFragment(3));
        }

        BaseSearchFragment f3 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        if (f3 != null) {
            fragments.add(f3);
        } else {
            fragments.add(BaseSearchFragment.createFragment(12));
        }

        BaseSearchFragment f4 = (BaseSearchFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        if (f4 != null) {
            fragments.add(f4);
        } else {
            fragments.add(BaseSearchFragment.createFragment(11));
        }
    }


    /**
     * A position outside the list throws IndexOutOfBoundsException. A fragment that is not yet
     * added to its activity is skipped and gets no query from this call.
     */
    public void updateFragmentQuery(String query, int position) {
        BaseSearchFragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            fragment.search(query);
        }
    }

    @Override
    public int getCount() {
        // Four or five, depending on the chosen layout, or zero when no branch matched.
        return fragments.size();
    }

    /**
     * FragmentPagerAdapter calls this only when the manager holds no fragment under the page's
     * tag. It hands back the instance prebuilt in the constructor rather than creating one here.
     */
    @Override
    public Fragment getItem(int position) {
        Log.v("XX", "getItem ::::" + position + " fragments size: " + fragments.size() + " " + fragments.get(position));
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

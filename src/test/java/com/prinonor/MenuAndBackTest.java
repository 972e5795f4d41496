/*
 * Checks the main screen's overflow menu and its back button. tap finds an item in the floating
 * search view's menu, invokes it as the popup would, runs the queued work and returns the next
 * activity recorded by Robolectric, which is null when the action started none. The first test
 * clears the launches recorded so far, so each tap's result belongs to that tap. The second test
 * opens a search over the main fragment. It then checks that the first back removes the search and
 * the second back sends the task to the background without finishing it.
 */
package com.prinonor;

import android.content.Intent;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.util.view.MenuView;
import com.prinonor.ui.DownloadActivity;
import com.prinonor.ui.MainActivity;
import com.prinonor.ui.MainFragment;
import com.prinonor.ui.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuAndBackTest extends AppRun {

    /** Taps the overflow menu's item, as the menu's popup does, and returns what it started. */
    private static Intent tap(MainActivity main, int itemId) {
        // The menu view's id comes from the search view library's own R class, not the app's.
        MenuView menu = main.findViewById(com.arlib.floatingsearchview.R.id.menu_view);
        for (MenuItemImpl item : menu.getCurrentMenuItems()) {
            if (item.getItemId() == itemId) {
                item.invoke();
                AppRun.idle();
                // getNextStartedActivity consumes the recorded intent, so the next tap sees only
                // what its own item started.
                return Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    @Test
    public void overflowMenuActions() {
        MainActivity main = AppRun.launch(MainActivity.class).get();
        // Launching the activity may record starts of its own, and clearing them keeps them out of
        // the first tap's result.
        Shadows.shadowOf(main.getApplication()).clearNextStartedActivities();

        Intent chooser = tap(main, R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps its intent in a chooser; the wrapped intent carries the share
        // text built with the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share2_content2, "com.prinonor"), share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("market://details?id=com.prinonor", tap(main, R.id.action_rating).getDataString());

        // The disclaimer opens a dialog rather than an activity, so no intent is recorded and the
        // dialog is checked instead.
        assertNull(tap(main, R.id.action_declare));
        MaterialDialog disclaimer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals(main.getString(R.string.disclaimer_text), disclaimer.getContentView().getText().toString());

        assertEquals(DownloadActivity.class.getName(), tap(main, R.id.action_download).getComponent().getClassName());

        // The recommend asks the ad stand-in, which has nothing to show.
        assertNull(tap(main, R.id.action_ad));
    }

    @Test
    public void backClosesTheSearchThenSendsTheTaskToTheBackground() {
        MainActivity main = AppRun.launch(MainActivity.class).get();
        main.start(SearchFragment.newInstance("river"), 1);
        AppRun.idle();
        // Starting the search hides the main fragment without removing it, so back can bring it
        // back.
        assertTrue(main.findFragment(MainFragment.class).isHidden());

        main.onBackPressed();
        AppRun.idle();
        assertNull(main.findFragment(SearchFragment.class));
        assertEquals(View.VISIBLE, main.findFragment(MainFragment.class).getView().getVisibility());
        assertFalse(main.findFragment(MainFragment.class).isHidden());

        // With only the main fragment left, back moves the task to the background, and the
        // activity stays alive.
        main.onBackPressed();
        assertTrue(Shadows.shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}

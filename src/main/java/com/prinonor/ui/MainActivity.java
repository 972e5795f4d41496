/*
 * Hosts the main screen: a root fragment under a floating search bar that suggests queries as the
 * user types and opens a search screen on submit. Each text change goes through the query listener
 * to loadSuggestions, which fetches and parses suggestions on a background executor and swaps them
 * into the search view. Submitting or picking a suggestion cancels the pending fetch and starts
 * SearchFragment. The shared suggestTask and skipNextQuery fields link these callbacks. Four
 * MusicApp flags choose the overflow menu, secure-window mode and ad preparation.
 */
package com.prinonor.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.Util;
import com.arlib.floatingsearchview.util.view.MenuView;
import com.prinonor.MusicApp;
import com.prinonor.util.Logger;
import com.prinonor.util.AppUtils;
import com.prinonor.R;
import com.prinonor.data.MusicSuggistion;
import com.prinonor.fb.StatsReporter;
import com.recommend.AdHelper;
import com.recommend.RecommendManager;
import com.weak.upgrade.UpgradeChecker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class MainActivity extends SupportActivity {
    /**
     * Assigned by initSearchView, which onCreate calls after setContentView; most callbacks
     * dereference it without a null check, so they rely on that order.
     */
    private FloatingSearchView searchView;
    /**
     * Set by onSuggestionClicked just before setSearchText and cleared by onSearchTextChanged, so
     * exactly one text change is ignored.
     */
    private boolean skipNextQuery = false;

    /**
     * Static, so every instance shares it; onCreate sets it to true.
     */
    public static boolean isActive;
    private boolean searchPending = false;
    /**
     * Most recent suggestion fetch. It is a raw AsyncTask, so its params and result are Object and
     * get cast in the callbacks. It is cancelled by a new query, by a search action and in
     * onDestroy.
     */
    private AsyncTask suggestTask;

    /**
     * The query is passed as the only element of a String array and the task runs on
     * AppUtils.diskExecutor.
     */
    private void loadSuggestions(final String query) {
        // Only the newest query may publish results. A cancelled task reaches onCancelled instead
        // of onPostExecute, and that hides the progress only if no newer fetch replaced it.
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
        suggestTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // The cast holds because executeOnExecutor is given a String[] itself as the
                // varargs array.
                return fetchSuggestions((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                // The result is null when the request failed or nothing parsed; showSuggestions
                // handles that.
                showSuggestions((List<MusicSuggistion>) o);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // A newer fetch that replaced this one keeps its progress.
                if (suggestTask == this) {
                    searchView.hideProgress();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (searchView != null) {
                    searchView.showProgress();
                }
            }

            // Builds a GET URL with the URL-encoded query, so "daft punk" is sent as "daft+punk".
            // A non-200 reply, an empty body or any thrown exception ends in null, and the caller
            // then keeps the old list.
            protected List<MusicSuggistion> fetchSuggestions(String... params) {
                try {
                    Logger.logDebug("MainActivity", "doInBackground suggistion");
                    final String query = params[0];
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL("https://suggestqueries.google.com/complete/search?client=firefox&hl=fr&q=" + URLEncoder.encode(query, "UTF-8")).openConnection();
                    httpUrlConnection.setRequestMethod("GET");
                    httpUrlConnection.connect();
                    if (httpUrlConnection.getResponseCode() == 200) {
                        final InputStream stream = httpUrlConnection.getInputStream();
                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // A read may return fewer than 1024 bytes, so only len bytes are copied
                        // each time until read returns -1.
                        while ((len = stream.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }

                        baos.close();
                        stream.close();
                        byte[] ret = baos.toByteArray();
                        // Decodes with the platform default charset.
                        String content = new String(ret);
                        Logger.logDebug("MainActivity", "searchSuggestions content::" + content);
                        if (!TextUtils.isEmpty(content)) {
                            // The first nested array in the response holds the suggested words
                            final JSONArray jsonArray = new JSONArray(content);
                            // Returns on the first element that is an array. For ["abc",["abc
                            // song","abc lyrics"]], index 0 is a string and optJSONArray gives
                            // null, so index 1 yields two suggestions.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONArray words = jsonArray.optJSONArray(i);
                                if (words != null) {
                                    final List<MusicSuggistion> suggestions = new ArrayList<>();
                                    for (int j = 0; j < words.length(); j++) {
                                        // Any exception here falls to the outer catch and discards
                                        // the whole list, not just this word.
                                        final String word = words.getString(j);
                                        suggestions.add(new MusicSuggistion(word));
                                    }
                                    return suggestions;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Runs on the UI thread. It skips the swap when the result is null or the activity is
            // finishing, but it always hides the progress.
            protected void showSuggestions(List<MusicSuggistion> suggestions) {
                super.onPostExecute(suggestions);
                if (suggestions != null && !isFinishing()) {
                    searchView.swapSuggestions(suggestions);
                }
                searchView.hideProgress();
            }
        }.executeOnExecutor(AppUtils.diskExecutor, new String[]{query});
    }

    /**
     * Must run after setContentView, because it looks up the view and registers every listener on
     * it.
     */
    private void initSearchView() {
        searchView = findViewById(R.id.fl_search_view);
        searchView.setSearchHint(getString(R.string.music_app_name));

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String currentQuery) {
                Logger.logInfo("MainActivity", "onSearchAction>>");
                // Clearing and cancelling keep an in-flight fetch from refilling the list after
                // navigation; the progress is hidden now rather than waiting for onCancelled.
                searchView.clearSuggestions();
                if (suggestTask != null) {
                    suggestTask.cancel(true);
                }
                searchView.hideProgress();
                // SINGLETOP makes Fragmentation reuse a SearchFragment already on top instead of
                // stacking a duplicate.
                start(SearchFragment.newInstance(currentQuery), SupportFragment.SINGLETOP);
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Clicked suggestions take the same path as a typed submission.
                onSearchAction(searchSuggestion.getBody());
                searchView.clearSearchFocus();
                // The flag is consumed by the next text change, so this setSearchText call does
                // not start another suggestion fetch.
                skipNextQuery = true;
                searchView.setSearchText(searchSuggestion.getBody());
            }
        });
        searchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView,
                                 ImageView leftIcon,
                                 TextView textView,
                                 SearchSuggestion item,
                                 int itemPosition) {
                leftIcon.setImageResource(R.drawable.ic_search_6060_24dp);
                textView.setText(item.getBody());
            }
        });
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                Logger.logInfo("MainActivity", ">> isSearched " + skipNextQuery);
                if (skipNextQuery) {
                    skipNextQuery = false;
                    return;
                }

                // Only erasing non-empty text clears the list; any other change fetches. For
                // example, "ab" to "abc" fetches "abc", while "abc" to "" clears.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    searchView.clearSuggestions();
                } else {
                    loadSuggestions(newQuery);
                }
            }
        });
        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    // Formats the package name into the share text and lets the user pick a target
                    // from a chooser; any failure is printed and ignored.
                    case R.id.action_share: {
                        try {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareBodyText = String.format(getString(R.string.share2_content2), getPackageName());
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share2_text2)));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case R.id.action_ad:
                        AdHelper.setLastShowTime(-1L);
                        RecommendManager.getInstance().show(MainActivity.this);
                        break;
                    case R.id.action_rating:
                        AppUtils.openAppInStore(MainActivity.this);
                        break;
                    case R.id.action_declare:
                        showDisclaimer();
                        break;
                    case R.id.action_download:
                        DownloadActivity.start(getApplicationContext());
                        break;
                }
            }
        });
        // With all four flags off the plain menu is used; if any flag is on, search_menu2 is
        // inflated and its first icon is replaced below.
        if (!MusicApp.isSleepTimerEnabled()
                && !MusicApp.isOfflineEnabled()
                && !MusicApp.isLyricsEnabled()
                && !MusicApp.isEqualizerEnabled()) {
            searchView.inflateOverflowMenu(R.menu.search_menu);
        } else {
            searchView.inflateOverflowMenu(R.menu.search_menu2);
            // Posting defers the work until after the current UI pass, once the inflated menu
            // items exist as child views.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The menu view is private in FloatingSearchView, so it is reached by reflection
                        final Field menuViewField = searchView.getClass().getDeclaredField("mMenuView");
                        menuViewField.setAccessible(true);
                        MenuView mMenuView = (MenuView) menuViewField.get(searchView);
                        // Only the first child is changed. If it is not an ImageView nothing
                        // happens; if its new drawable is an AnimationDrawable, it is tinted gray
                        // and started.
                        final View childView = mMenuView.getChildAt(0);
                        Log.v("xx", "childView ::" + childView + " getChildCount:" + mMenuView.getChildCount());
                        if (childView instanceof ImageView) {
                            ((ImageView) childView).setImageResource(RecommendManager.getInstance().getMenuIconRes());
                            if (((ImageView) childView).getDrawable() instanceof AnimationDrawable) {
                                final AnimationDrawable drawable = (AnimationDrawable) ((ImageView) childView).getDrawable();
                                Util.setIconColor((ImageView) childView, Util.getColor(getApplication(), R.color.gray_active_icon));
                                drawable.start();
                            }
                        }
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When any of the four flags is on, Android treats the window as secure, which blocks
        // screenshots and display on non-secure screens.
        if (MusicApp.isSleepTimerEnabled()
                || MusicApp.isOfflineEnabled()
                || MusicApp.isEqualizerEnabled()
                || MusicApp.isLyricsEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        AppUtils.applyImmersiveFlags(this);
        setContentView(R.layout.activity_main);

        AppUtils.hasStoragePermission(this);
        isActive = true;
        // After recreation the fragment manager restores the fragments, so the root is loaded only
        // when none exists, which avoids a duplicate.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_view_container, MainFragment.newInstance());
        }

        initSearchView();
        // isrefer defaults to true; 500 ms after the first launch it is stored as false, so later
        // launches skip this block.
        if (MusicApp.preferences.getBoolean("isrefer", true)) {
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicApp.preferences.edit().putBoolean("isrefer", false).apply();
                }
            }, 500);
        }
        StatsReporter.init();
        placeholder();
        // The background height is the status-bar dimension in pixels plus AppUtils.dpToPx of 65
        // and of 58.
        findViewById(R.id.main_bg_view).getLayoutParams().height = (int) getResources().getDimension(R.dimen.statusbar_view_height) + AppUtils.dpToPx(this, 65.0F) + AppUtils.dpToPx(this, 58.0F);

        // This checks three flags, not the equalizer one; prepare runs 100 ms later on the UI
        // thread.
        if (MusicApp.isSleepTimerEnabled() || MusicApp.isOfflineEnabled() || MusicApp.isLyricsEnabled()) {
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecommendManager.getInstance().prepare(MainActivity.this);
                }
            }, 100);
        }
        UpgradeChecker.check();
    }

    private void placeholder() {

    }

    /**
     * Returns early while finishing, because showing a dialog on a finishing activity can fail
     * with a bad window token.
     */
    private void showDisclaimer() {
        if (isFinishing()) return;
        new MaterialDialog.Builder(this)
                .title(R.string.disclaimers)
                .content(R.string.disclaimer_text)
                .cancelable(true)
                .positiveText(R.string.confirm_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Public so other screens can drop the keyboard and search focus. Because it also makes the
     * view non-focusable, touches will not refocus it until something sets it focusable again.
     */
    public void releaseSearchFocus() {
        AppUtils.hideKeyboard(this);
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setFocusableInTouchMode(false);
            searchView.setFocusable(false);
        }
    }

    @Override
    public void onBackPressedSupport() {
        Logger.logDebug("MainActivity", "onBackPressedSupport");
        // With more than one back-stack entry the top fragment is popped; with only the root left,
        // the task moves to the background and the activity is not finished.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means onPostExecute will not run against this destroyed activity, and
        // cancel(true) also interrupts the worker thread during its network read.
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
    }
}

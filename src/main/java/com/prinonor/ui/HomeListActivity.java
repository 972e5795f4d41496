/*
 * Shows a scrolling list of songs fetched from Jamendo, opened through start or startWithTags with
 * a list type, a title and optional tags. onCreate takes its state from the saved bundle or the
 * intent. Untagged lists are prefilled from RecommendFragment, and tagged lists start empty and
 * fetch their first page at once. Later pages come when Paginate calls loadMoreListener, which
 * runs loadNextPage; its AsyncTask requests a page on a background executor, and on the main
 * thread shuffles and appends the results to songs, sometimes inserting a native ad view. The
 * songs list, pageOffset, loading and loadedAll are shared by these steps, and all but the two
 * flags survive recreation through onSaveInstanceState.
 */
package com.prinonor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.seldelio.FbAdManager;
import com.prinonor.MusicApp;
import com.prinonor.R;
import com.prinonor.bean.JamendoModel;
import com.prinonor.bean.TitleBean;
import com.prinonor.jamendo.JamendoClient;
import com.prinonor.util.AppUtils;
import com.prinonor.util.HeaderFooterAdapter;
import com.prinonor.util.Logger;
import com.prinonor.util.TimeFormatter;
import com.prinonor.view.DownloadDialog;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralInterstitialHelper;
import com.mintergalsdk.MintegralNativeAdHelper;
import com.paginate.Paginate;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;

public class HomeListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private View loadingView;
    private TextView statusView;
    private RecyclerView recyclerView;
    /**
     * Set by startLoading when Paginate asks for more, cleared once a page result arrives. The
     * first tagged load from onCreate does not set it.
     */
    private boolean loading;

    private HeaderFooterAdapter adapter;
    private ArrayList<SongInfo> songs = new ArrayList<>();
    private Paginate paginate;
    /**
     * Offset sent with the next page request: 50 for prefilled lists, 0 for tagged ones, and
     * restored from curOffset after recreation.
     */
    private int pageOffset = 50;
    /**
     * Becomes true only after an empty page; both startLoading and finishLoading reset it to
     * false.
     */
    private boolean loadedAll;
    private String title;
    private int type;
    private String tags;
    private int key;
    /**
     * Covers are center-cropped and show default_thumbnail while loading and on error.
     */
    RequestOptions requestOptions = new RequestOptions().centerCrop()
            .placeholder(R.drawable.default_thumbnail).error(R.drawable.default_thumbnail);

    /**
     * No tags extra is set, so tags reads as null in onCreate and the list is prefilled from
     * RecommendFragment for its type.
     */
    public static void start(Activity activity, int type, String title) {
        Intent intent = new Intent(activity, HomeListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    /**
     * A non-empty tags string makes onCreate skip the prefill and fetch tagged tracks from offset
     * 0.
     */
    public static void startWithTags(Activity activity, int type, String title, String tags) {
        Intent intent = new Intent(activity, HomeListActivity.class);
        intent.putExtra("tags", tags);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Builds the row adapter over the current songs object, so onCreate must assign songs, whether
     * restored, prefilled or new, before calling this.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        CommonAdapter<SongInfo> songAdapter = new CommonAdapter<SongInfo>(this,
                R.layout.list_item, songs) {

            @Override
            protected void convert(final ViewHolder holder, final SongInfo songInfo, int position) {
                ImageView thIV = holder.getView(R.id.itemThIV);

                Glide.with(HomeListActivity.this)
                        .load(songInfo.getSongCover()).apply(requestOptions).into(thIV);

                // The listener is set again on every bind and captures this row's songInfo, so a
                // recycled row opens the dialog for the song it now shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadDialog.newInstance(songInfo).showIfNotShown(getSupportFragmentManager());
                    }
                });

                ((TextView) holder.getView(R.id.itemTitleView)).setText(songInfo.getSongName());
                ((TextView) holder.getView(R.id.itemTextView)).setText(songInfo.getArtist());
                TextView timeTV = holder.getView(R.id.time_tv);
                // A zero duration hides the time, and INVISIBLE keeps its layout space so the row
                // does not shift.
                if (songInfo.getDuration() != 0) {
                    timeTV.setText(TimeFormatter.formatDuration(songInfo.getDuration()));
                    timeTV.setVisibility(View.VISIBLE);
                } else {
                    timeTV.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Wrapping lets ad views be placed among the song rows as fixed views.
        adapter = new HeaderFooterAdapter(songAdapter);

        recyclerView.setAdapter(adapter);

        // The recommend type gets no paging, and onCreate does not fill it from RecommendFragment
        // either.
        if (type != TitleBean.RECOMMEND_TYPE) {
            // Paginate calls loadMoreListener.onLoadMore when the list scrolls within 2 items of
            // its end.
            paginate = Paginate.with(recyclerView, loadMoreListener)
                    .setLoadingTriggerThreshold(2).build();
            paginate.setHasMoreDataToLoad(true);
        }

        // Only lists that already hold more than 3 songs here, prefilled or restored, get this ad
        // at position 22. The Mintegral native view is tried first, then the native helper's.
        if (songs.size() > 3) {
            View adView = MintegralAdHelper.getNativeAdView();
            if (adView == null) {
                adView = MintegralNativeAdHelper.getNativeAdView();
            }
            if (adView != null) {
                HeaderFooterAdapter.FixedViewInfo fixedViewInfo = new HeaderFooterAdapter.FixedViewInfo(adView, 1);
                adapter.addFixedView(22, fixedViewInfo);
            }
        }

    }

    private void startLoading() {
        loading = true;
        loadedAll = false;
    }

    /**
     * Clears loadedAll as well, so onPageLoaded must decide the end-of-list flag after calling
     * this.
     */
    private void finishLoading() {
        loading = false;
        loadedAll = false;
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the icon's bounds are set to its own
     * minimum size first.
     */
    private void showError() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        Drawable topDrawable = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_error);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        statusView.setCompoundDrawables(null, topDrawable, null, null);
        statusView.setText(R.string.network2_error2);
    }

    private void loadNextPage() {
        // Top downloads are ordered by downloads_total and every other type by listens_total.
        // This value only reaches the request when tags is empty; otherwise the tags string is
        // sent in its place.
        final String param = type == TitleBean.TOP_DOWNLOAD_TYPE ? "downloads_total" : "listens_total";
        // Each page request also starts a native ad load.
        MintegralAdHelper.loadNativeAd();
        new AsyncTask<String, Void, JamendoModel>() {

            // Runs on the background thread with the executed Retrofit call; any exception returns
            // null, and a body of null is handled the same way in onPageLoaded.
            protected JamendoModel loadPage(String... params) {
                try {
                    if (TextUtils.isEmpty(tags)) {
                        return JamendoClient.getService(MusicApp.appContext)
                                .getTracksByOrder(JamendoClient.getClientId(), params[0],
                                        pageOffset)
                                .execute().body();
                    } else {
                        return JamendoClient.getService(MusicApp.appContext)
                                .getTracksByTag(JamendoClient.getClientId(), tags,
                                        pageOffset)
                                .execute().body();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Runs on the main thread with the page, or null on failure.
            protected void onPageLoaded(JamendoModel jamendoModel) {
                super.onPostExecute(jamendoModel);

                // A result arriving after the activity began finishing is dropped without touching
                // any view.
                if (isFinishing()) {
                    return;
                }

                // The spinner is only visible during a tagged list's first load, so this
                // re-enables the paging that onCreate held off.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                    if (paginate != null) {
                        paginate.setHasMoreDataToLoad(true);
                    }
                }

                finishLoading();
                // An empty page is the end of the list: paging stops and its loading row goes.
                if (jamendoModel != null && jamendoModel.results.size() == 0) {
                    loadedAll = true;
                    if (paginate != null) {
                        paginate.setHasMoreDataToLoad(false);
                    }
                }

                if (jamendoModel != null && jamendoModel.results.size() > 0) {
                    Logger.logDebug("HomeListActivity", "NEXT PAGE FINISHED ....");
                    // Starts at 50 (0 for a tagged list) and grows by 50 for each non-empty page, and is
                    // saved as curOffset. An empty or failed page leaves it unchanged.
                    pageOffset = pageOffset + 50;
                    // Adapter count before insertion, including any fixed ad views already added.
                    int startPos = adapter.getItemCount();
                    int totalLen = jamendoModel.results.size();
                    // Append an ad view after the current items when one is available
                    View adView = MintegralAdHelper.getNativeAdView();
                    if (adView == null) {
                        adView = MintegralNativeAdHelper.getNativeAdView();
                    }
                    if (adView != null) {
                        int pos = adapter.getItemCount();
                        // With 50 items already in the adapter and 20 results, the ad takes
                        // position 51 and the notified range starts at 50 with length 21.
                        adapter.addFixedView(pos + 1, new HeaderFooterAdapter.FixedViewInfo(adView, pos + 1));
                        totalLen += 1;
                    }
                    // Only this page is shuffled; pages already shown keep their order.
                    Collections.shuffle(jamendoModel.results);
                    songs.addAll(jamendoModel.results);

                    adapter.notifyItemRangeInserted(startPos, totalLen);
                } else if (jamendoModel != null && jamendoModel.results.size() == 0
                        && songs.size() == 0) {
                    // Empty state appears only when the first result is empty and nothing is
                    // listed; an empty later page just stops paging.
                    showEmpty();
                } else if (songs.size() == 0 && jamendoModel == null) {
                    // A failure with nothing listed shows the error state, and a failure after
                    // songs are listed keeps the list as it is.
                    showError();
                }
            }

            @Override
            protected JamendoModel doInBackground(String... params) {
                return loadPage(params);
            }

            @Override
            protected void onPostExecute(JamendoModel associations) {
                onPageLoaded(associations);
            }
        }.executeOnExecutor(AppUtils.backgroundExecutor, param);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        Drawable topDrawable = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_empty);
        // Bounds are set by hand for the same reason as in showError.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        statusView.setCompoundDrawables(null, topDrawable, null, null);
        statusView.setText(R.string.empty_error);
    }


    @Override
    public void finish() {
        super.finish();
        // Slides out to the bottom, mirroring the slide-in used by start and startWithTags.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list_layout);

        toolbar = findViewById(R.id.toolbar);
        AppUtils.skipView(toolbar);
        AppUtils.enterImmersiveMode(HomeListActivity.this);

        loadingView = findViewById(R.id.loading_pb);
        statusView = findViewById(R.id.status_iv);
        recyclerView = findViewById(R.id.recycler_view);

        // On recreation songs is replaced by the saved list, and the adapter built below uses that
        // list. A missing tags value reads as an empty string.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", 0);
            title = savedInstanceState.getString("title");
            tags = savedInstanceState.getString("tags", "");
            key = savedInstanceState.getInt("key");
            songs = savedInstanceState.getParcelableArrayList("list");
            pageOffset = savedInstanceState.getInt("curOffset", 50);
        } else {
            type = getIntent().getIntExtra("type", 0);
            title = getIntent().getStringExtra("title");
            // Null when launched through start; TextUtils.isEmpty treats null as empty.
            tags = getIntent().getStringExtra("tags");
            key = getIntent().getIntExtra("key", 0);
            try {
                if (TextUtils.isEmpty(tags)) {
                    if (type != TitleBean.RECOMMEND_TYPE) {
                        // A failed cast or lookup lands in the catch, which calls finish().
                        // onCreate still runs the setup below, since finish() does not return from
                        // it.
                        ArrayList<SongInfo> origin = (ArrayList<SongInfo>) RecommendFragment.getItemAfterTitle(type);
                        if (origin != null) {
                            songs.addAll(origin);
                        }
                    }
                } else {
                    // Tagged lists are filled only by loadNextPage, from their first page.
                    songs = new ArrayList<>();
                    pageOffset = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        // Runs before the tagged first load because onPageLoaded uses adapter and paginate.
        setupRecyclerView();
        setupToolbar();

        // Tagged lists start empty: paging is held off and the spinner shown until the first page
        // lands. Paginate may have asked for that page already when it was built.
        if (!TextUtils.isEmpty(tags)) {
            if (paginate != null) {
                paginate.setHasMoreDataToLoad(false);
            }
            loadingView.setVisibility(View.VISIBLE);
            // Skips this call when Paginate's onLoadMore has already started a load, so the first
            // page is not requested twice.
            if (!loading) {
                loadNextPage();
            }
        }

        // Interstitial load started when the list opens.
        MintegralAdHelper.loadInterstitial(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (paginate != null) {
            // Detaches Paginate from the RecyclerView; the recommend type never built one.
            paginate.unbind();
        }
        // Try each ad helper in turn; if none shows an ad, load one
        if (!MintegralAdHelper.showInterstitial() && !FbAdManager.showInterstitial()
                && !MintegralInterstitialHelper.showAd() && !MintegralNativeAdHelper.showAd()) {
            MintegralNativeAdHelper.loadAd();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, which finishes the activity, so
                // finish's slide-out animation also applies here.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("type", type);
        outState.putString("tags", tags);
        outState.putInt("key", key);
        outState.putParcelableArrayList("list", songs);
        outState.putInt("curOffset", pageOffset);
    }

    /**
     * Created with the activity, so it exists before setupRecyclerView passes it to Paginate.
     */
    Paginate.Callbacks loadMoreListener = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            Logger.logDebug("HomeListActivity", "onLoadMore>>>>>>> curOffset:" + pageOffset);
            // Sets loading before the request starts, so isLoading stops Paginate from requesting
            // the same page again while it runs.
            startLoading();
            loadNextPage();
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return loadedAll;
        }
    };
}

/*
 * Shows paged song search results for one music source, picked by a type number kept in the
 * fragment's arguments and reused as the loader id in the activity's LoaderManager. A query comes
 * in through search(), or from SearchFragment.searchQuery whenever the fragment becomes visible,
 * and search() sets searching before it forces the loader. Each result reaches onLoadResult, which
 * replaces the list for a new search or appends a page, and may add an ad row. Paginate asks for
 * further pages by forcing the same loader, and it shares the loadingMore and reachedEnd flags
 * through paginationCallbacks. Subclasses supply the loader, the per-search reset and whether
 * paging applies.
 */
package com.prinonor.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.prinonor.R;
import com.prinonor.ui.MainActivity;
import com.prinonor.ui.SearchFragment;
import com.prinonor.util.CachedAsyncLoader;
import com.prinonor.util.HeaderFooterAdapter;
import com.prinonor.util.Logger;
import com.seldelio.FbAdManager;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralNativeAdHelper;
import com.paginate.Paginate;

import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseSearchFragment extends SupportFragment implements LoaderManager.LoaderCallbacks {

    private static final String TAG = "SearchEngineFragment";
    protected MainActivity mainActivity;
    RecyclerView recyclerView;
    /**
     * Set from the "type" argument in onViewCreated and used as the loader id, so each source type
     * has its own loader in the activity's LoaderManager.
     */
    protected int currentType;
    private SongListAdapter songAdapter;
    private HeaderFooterAdapter adsAdapter;
    /**
     * Restored from saved state in onViewCreated, and compared in syncQueryFromGlobal so that the
     * same query is not searched twice.
     */
    protected String query;//current query
    private Paginate paginator;
    /**
     * Read by paginationCallbacks.isLoading and set in onLoadMore; onLoadResult resets it.
     */
    protected boolean loadingMore;//is loading more
    protected boolean reachedEnd;//has reached list end
    private View loadingView;
    private View statusView;

    /**
     * Maps each supported type to its subclass and stores the type under "type", which
     * onViewCreated reads back. Any other type, such as 2, returns null.
     */
    public static BaseSearchFragment createFragment(int type) {
        BaseSearchFragment baseFragment;
        switch (type) {
            case 1:
                JamendoSearchFragment jamendoSearchFragment = new JamendoSearchFragment();
                Bundle args = new Bundle();
                args.putInt("type", type);
                jamendoSearchFragment.setArguments(args);
                baseFragment = jamendoSearchFragment;
                break;
            case 3:
                YouTubeSearchFragment youTubeSearchFragment = new YouTubeSearchFragment();
                Bundle args2 = new Bundle();
                args2.putInt("type", type);
                youTubeSearchFragment.setArguments(args2);
                baseFragment = youTubeSearchFragment;
                break;
            case 6:
                XiamiSearchFragment xiamiSearchFragment = new XiamiSearchFragment();
                Bundle args3 = new Bundle();
                args3.putInt("type", type);
                xiamiSearchFragment.setArguments(args3);
                baseFragment = xiamiSearchFragment;
                break;
            case 9:
                CCMixterSearchFragment ccMixterSearchFragment = new CCMixterSearchFragment();
                Bundle args4 = new Bundle();
                args4.putInt("type", type);
                ccMixterSearchFragment.setArguments(args4);
                baseFragment = ccMixterSearchFragment;
                break;
            case 10:
                MiguSearchFragment miguSearchFragment = new MiguSearchFragment();
                Bundle args5 = new Bundle();
                args5.putInt("type", type);
                miguSearchFragment.setArguments(args5);
                baseFragment = miguSearchFragment;
                break;
            case 11:
                NetMusicSearchFragment netMusicSearchFragment = new NetMusicSearchFragment();
                Bundle args6 = new Bundle();
                args6.putInt("type", type);
                netMusicSearchFragment.setArguments(args6);
                baseFragment = netMusicSearchFragment;
                break;
            case 12:
                BaiduSearchFragment baiduSearchFragment = new BaiduSearchFragment();
                Bundle args7 = new Bundle();
                args7.putInt("type", type);
                baiduSearchFragment.setArguments(args7);
                baseFragment = baiduSearchFragment;
                break;
            default:
                baseFragment = null;
                break;
        }

        return baseFragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs each time the fragment becomes visible, so a query entered while another source was
        // showing is searched here.
        syncQueryFromGlobal();
    }

    /**
     * New searches and next pages use the same loader id; onLoadResult tells them apart by the
     * searching flag, not by the loader.
     */
    Paginate.Callbacks paginationCallbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            Logger.logInfo(TAG, "onLoadMore >>>> ");
            loadingMore = true;
            // The loader exists only between initLoader in onViewCreated and its destruction, so
            // the lookup is null-checked before forcing it.
            if (mainActivity!=null&&mainActivity.getSupportLoaderManager().getLoader(currentType) != null) {
                mainActivity.getSupportLoaderManager().getLoader(currentType).forceLoad();
            }
        }

        @Override
        public boolean isLoading() {
            return loadingMore;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return reachedEnd;
        }
    };

    public void onLoadResult(Loader<List<SongInfo>> loader, List<SongInfo> data) {
        // Results can arrive after the fragment has been detached, and then they are dropped.
        if (!isAdded()) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        Logger.logDebug(TAG, "onLoadFinished isShowPullRefresh "
                + isShowPullRefresh()
                + " isStartSearch " + searching
                + " currentType: " + currentType);
        if (data != null && data.size() > 0) {
            // searching is set by search(), so the first result after it replaces the list, and
            // any later result is appended as the next page.
            if (searching) {
                searching = false;
                // Drops ad rows left over from the previous search before the list is replaced.
                adsAdapter.clearFixedViews();

                int adIndex = adsAdapter.getItemCount();

                // Pages with more than four songs get an ad view two rows below the current end
                NativeAd nativeAd = FbAdManager.getNativeAd();

                // Ad sources are tried in order: a loaded native ad from FbAdManager, then
                // MintegralAdHelper's view, then MintegralNativeAdHelper's view. If none is
                // available, the page gets no ad row.
                if (nativeAd != null && data.size() > 4) {
                    adsAdapter.addFixedView(adIndex + 2,
                            new HeaderFooterAdapter.FixedViewInfo(FbAdManager.getNativeAdView(getActivity(), nativeAd), 2));
                }else if(data.size() > 4){
                    View adPlacement = MintegralAdHelper.getAdView();
                    if(adPlacement==null){
                        adPlacement = MintegralNativeAdHelper.getNativeView();
                    }
                    if(adPlacement!=null){
                        adsAdapter.addFixedView(adIndex + 2,
                                new HeaderFooterAdapter.FixedViewInfo(adPlacement, 2));
                    }
                }

                // setSongs does not notify, so the wrapping adapter is told to redraw all rows.
                songAdapter.setSongs(data);
                adsAdapter.notifyDataSetChanged();
            } else {
                // Taken before the page is appended. With 20 rows shown and a 10-song page, the ad
                // goes at 22 and notifyItemRangeInserted(20, 10) announces the new rows.
                int adIndex = adsAdapter.getItemCount();

                NativeAd nativeAd = FbAdManager.getNativeAd();

                if (nativeAd != null && data.size() > 4) {
                    adsAdapter.addFixedView(adIndex + 2, new HeaderFooterAdapter.FixedViewInfo(FbAdManager.getNativeAdView(getActivity(), nativeAd),
                            adIndex + 2));
                }else if(data.size() > 4){
                    View adPlacement = MintegralAdHelper.getAdView();
                    if(adPlacement==null){
                        adPlacement = MintegralNativeAdHelper.getNativeView();
                    }
                    if(adPlacement!=null){
                        adsAdapter.addFixedView(adIndex + 2, new HeaderFooterAdapter.FixedViewInfo(adPlacement, adIndex + 2));
                    }
                }
                songAdapter.addSongs(data);
                adsAdapter.notifyItemRangeInserted(adIndex, data.size());
            }

        } else {
            // An empty result for a new search ends the search and shows the status view. An empty
            // page while paging changes nothing here.
            if (searching) {
                searching = false;
                showStatus();
            }
        }

        if (isShowPullRefresh()) {
            // Reset after every page so the next scroll near the end can trigger another load.
            // This comes before the paginator is built or told, since either may start that
            // load at once, and the load it starts must stay marked as running.
            loadingMore = false;
            reachedEnd = false;
            // Built lazily, once for each view, because it needs the RecyclerView. Threshold 2
            // starts the next load when the user scrolls within two items of the end.
            if (paginator == null && recyclerView != null) {
                paginator = Paginate.with(recyclerView,
                        paginationCallbacks)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(2)
                        .build();
            }
            if (paginator != null) {
                paginator.setHasMoreDataToLoad(true);
            }
        } else {
            // For sources without paging, the paginator is told that nothing more exists, and
            // reachedEnd makes hasLoadedAllItems return true.
            if (paginator != null) {
                paginator.setHasMoreDataToLoad(false);
                loadingMore = false;
                reachedEnd = true;
            }
        }
    }

    /**
     * prepareSearch runs first so that the subclass can reset its own state before the loader is
     * forced. If no native ad is ready, a fallback ad request starts so that one may exist when
     * results arrive. query and searching are set before forceLoad because onLoadResult reads
     * them. Any Throwable, such as one from mainActivity being null before attach, is caught and
     * printed.
     */
    public void search(String query) {
        try {
            prepareSearch();
            if(!FbAdManager.isAnyAdLoaded()) {
                MintegralAdHelper.loadAd();
            }
            this.query = query;
            searching = true;
            if (mainActivity.getSupportLoaderManager().getLoader(currentType) != null) {
                mainActivity.getSupportLoaderManager().getLoader(currentType).forceLoad();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Called from onCreateLoader whenever the LoaderManager creates the loader for currentType.
     */
    abstract CachedAsyncLoader createLoader();

    abstract void prepareSearch();

    /**
     * True means the source pages its results. onLoadResult then keeps the paginator armed after
     * each result, and false marks the list as ended.
     */
    abstract boolean isShowPullRefresh();

    /**
     * Set by search() and cleared by onLoadResult on the first result, whether empty or not.
     */
    protected volatile boolean searching = false;

    /**
     * Searches only when the shared query is non-empty and differs from the current one, so
     * showing the fragment again with the same query does nothing.
     */
    public void syncQueryFromGlobal() {
        if (!TextUtils.isEmpty(SearchFragment.searchQuery)
                && !SearchFragment.searchQuery.equals(query)) {
            query = SearchFragment.searchQuery;
            search(query);
        }
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    protected void showStatus() {
        loadingView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    protected void hideAll() {
        loadingView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity; attaching it to any other activity throws
        // ClassCastException.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public Loader<List<SongInfo>> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    /**
     * This is called after onCreateView
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Songs are wrapped in a HeaderFooterAdapter so that ad rows can be placed at fixed
        // positions without SongListAdapter knowing about them.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        songAdapter = new SongListAdapter(getActivity());
        adsAdapter = new HeaderFooterAdapter(songAdapter);
        recyclerView.setAdapter(adsAdapter);

        // Touching the list releases the search box's focus. Returning false lets scrolling and
        // clicks go on as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    mainActivity.releaseSearchFocus();
                }catch (Throwable t){
                    t.printStackTrace();
                }
                return false;
            }
        });

        currentType = getArguments().getInt("type");

        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
        }

        Logger.logDebug(TAG, "onViewCreated initLoader " + currentType);
        // Destroying any existing loader first makes initLoader build a fresh one through
        // onCreateLoader, instead of reusing one from an earlier view.
        if (mainActivity.getSupportLoaderManager().getLoader(currentType) != null) {
            mainActivity.getSupportLoaderManager().destroyLoader(currentType);
        }
        mainActivity.getSupportLoaderManager().initLoader(currentType, null, this);

        // Kept hidden until the first result arrives, when onLoadResult makes it visible.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated, so a recreated fragment keeps its query and
        // syncQueryFromGlobal does not search it again.
        outState.putString("query", query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_engine_fragment, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_pb);
        statusView = view.findViewById(R.id.status_iv);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView may already have unbound and cleared the paginator, so the null check
        // avoids a second unbind.
        if (paginator != null) {
            paginator.unbind();
            paginator = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Results can still arrive after this point, which is why onLoadResult checks recyclerView
        // for null. The paginator goes with the view, and onLoadResult builds it on the next one.
        recyclerView = null;
        if (paginator != null) {
            paginator.unbind();
            paginator = null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast: the loader from createLoader is expected to deliver a List of SongInfo.
        onLoadResult(loader, (List<SongInfo>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Empties the song data when the loader is reset.
        songAdapter.setSongs(Collections.<SongInfo>emptyList());
    }
}

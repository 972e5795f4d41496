/*
 * Builds the home screen as one vertical list in which title rows alternate with horizontally
 * scrolling rows, all drawn from a static list that loadData fills on a background executor.
 * onViewCreated must find the views and build the multi-type adapter before the first load,
 * because the task's callbacks touch the refresh spinner, the list and the status text. Each
 * result either replaces the list, shows a network-error or empty state, or only shows a toast
 * when older rows are still on screen. Three delegates pick the row layout from the runtime type
 * of each element, and taps open other screens or a download dialog.
 */
package com.prinonor.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.prinonor.MusicApp;
import com.prinonor.data.DataRepository;
import com.prinonor.util.Logger;
import com.prinonor.util.AppUtils;
import com.prinonor.R;
import com.prinonor.bean.JamendoModel;
import com.prinonor.bean.TitleBean;
import com.prinonor.view.CornerRadiusTransform;
import com.prinonor.view.DownloadDialog;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class RecommendFragment extends SupportFragment {

    private RecyclerView recyclerView;
    private com.zhy.adapter.recyclerview.MultiItemTypeAdapter adapter;
    /**
     * Static, so the loaded rows outlive this fragment's view and are shared by every instance and
     * by getItemAfterTitle; the adapter wraps this same list object rather than a copy.
     */
    private static ArrayList<Object> items = new ArrayList<>();
    /**
     * Shared image request settings: a corner-radius transform with argument 4 and a rounded
     * placeholder; public and static so other screens can apply the same look.
     */
    public static RequestOptions imageOptions = new RequestOptions()
            .transforms(new Transformation[]{new CornerRadiusTransform(MusicApp.appContext, 4)})
            .placeholder(R.drawable.default_thumbnail_corners);

    private AsyncTask loadTask;
    private SwipeRefreshLayout swipeRefresh;
    private TextView statusView;

    /**
     * Scans for the first TitleBean whose type matches and returns the element stored right after
     * it, which is the row of content for that section; returns null when no title matches,
     * including when nothing has loaded yet.
     */
    public static Object getItemAfterTitle(int type) {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if ((o instanceof TitleBean) && ((TitleBean) o).type == type) {
                return items.get(i + 1);
            }
        }
        return null;
    }

    private void loadData(boolean showLoading) {
        // Only one load runs at a time: a cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so a stale result cannot overwrite a newer one.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // The Boolean parameter carries showLoading into doInBackground, and the result is the
        // flat list of titles and row lists, or null on failure.
        loadTask = new AsyncTask<Boolean, Void, ArrayList<Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger.logDebug("initData", "onPreExecute");

                swipeRefresh.setRefreshing(true);
                // The list is made visible again, and the status hidden, in case an earlier error
                // or empty state replaced it.
                recyclerView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            }

            @Override
            protected ArrayList<Object> doInBackground(Boolean... params) {
                Logger.logDebug("initData", "doInBackground");

                // showLoading is forwarded unchanged; it is true for the first load from
                // onViewCreated and false for a swipe refresh.
                return DataRepository.loadHomeData(MusicApp.appContext, params[0]);
            }

            @Override
            protected void onPostExecute(ArrayList<Object> data) {
                super.onPostExecute(data);
                Logger.logDebug("initData", "onPostExecute");

                swipeRefresh.setRefreshing(false);

                // For example, if a refresh returns an empty list while five rows are already
                // shown, the five rows stay and only the toast appears; the empty state appears
                // only when there was nothing to keep.
                if (data == null || data.size() == 0) {
                    if (items.size() == 0) { //no data at all
                        if (data == null) { //null result means loading failed, so showing network error
                            showNetworkError();
                        } else { //loaded, but there are no results
                            showEmptyState();
                        }
                    } else {  //old items are still shown, only notify
                        Toast.makeText(_mActivity, R.string.load2_error2, Toast.LENGTH_LONG).show();
                    }
                } else { //got data, replace the list
                    items.clear();
                    items.addAll(data);
                    // The adapter holds the same list object, so clearing and refilling it in
                    // place and then notifying is enough to redraw.
                    adapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AppUtils.loaderExecutor, showLoading);
    }

    private void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);

        //add network error icon
        Drawable errorIcon = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_error);
        // setCompoundDrawables draws the drawable at its own bounds, so without setting them the
        // icon would have zero size and not appear.
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        statusView.setCompoundDrawables(null, errorIcon, null, null);

        statusView.setText(R.string.network2_error2);
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);

        //add empty icon
        Drawable errorIcon = ContextCompat.getDrawable(MusicApp.appContext, R.drawable.ic_empty);
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        statusView.setCompoundDrawables(null, errorIcon, null, null);

        statusView.setText(R.string.empty_error);
    }

    /**
     * Binds TitleBean rows. A tap opens a screen chosen by type: genres or instruments open the
     * grid, recommend opens the recommend screen, and any other type opens the list.
     */
    class TitleItemDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.home_item_title_layout;
        }

        @Override
        public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object item, int position) {
            // The title text is shown upper-cased, while the unchanged title is what the tap
            // passes to the next screen.
            final TitleBean titleBean = (TitleBean) item;
            ((TextView) holder.getView(R.id.home_title_item_tv)).setText(titleBean.title.toUpperCase());

            holder.getView(R.id.title_relative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleBean.type == TitleBean.GENRES_TYPE || titleBean.type == TitleBean.INSTRUMENT_TYPE) {   // 跳转到图片模式
                        HomeGridActivity.start(_mActivity, titleBean.title, titleBean.type);
                    } else if (titleBean.type == TitleBean.RECOMMEND_TYPE) {  //如果点击的是recommend
                        HomeRecommendActivity.start(_mActivity);
                    } else { // 跳转到list模式
                        HomeListActivity.start(_mActivity, titleBean.type, titleBean.title);
                    }
                }
            });
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof TitleBean;
        }
    }

    /**
     * Binds a list of JamendoModel.Content as a horizontal row of covers and names; tapping one
     * opens the download dialog for that item, hosted by this fragment's child fragment manager.
     */
    class HorizontalContentDelegate implements
            com.zhy.adapter.recyclerview.base.ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.home_item_horzontal;
        }

        @Override
        public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object item, int position) {
            // Every bind creates a new layout manager and inner adapter over this row's list, so a
            // recycled holder always shows the list of the position it is bound to.
            ArrayList<JamendoModel.Content> datas = (ArrayList) item;
            RecyclerView view = holder.getView(R.id.item_horzontal_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(MusicApp.appContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            view.setLayoutManager(layoutManager);
            view.setAdapter(new com.zhy.adapter.recyclerview.CommonAdapter<JamendoModel.Content>(getActivity(),
                    R.layout.home_item_horzontal_item, datas) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder,
                                        final JamendoModel.Content content, int position) {
                    ImageView imageView = holder.getView(R.id.song_iv1);
                    // Glide is tied to the host activity, so loads stop with that activity's
                    // lifecycle; the cover uses the shared rounded options.
                    com.bumptech.glide.Glide.with(_mActivity)
                            .load(content.getSongCover())
                            .apply(imageOptions)
                            .into(imageView);
                    ((TextView) holder.getView(R.id.song_title_tv1)).setText(content.name);
                    holder.setOnClickListener(R.id.list_item_linear1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 调起歌曲下载列表选择
                            DownloadDialog.newInstance(content)
                                    .showIfNotShown(getChildFragmentManager());
                        }
                    });
                }

            });

        }

        @Override
        public boolean isForViewType(Object item, int position) {
            // Only the first element is checked, so the row type is decided by what the list
            // starts with: Content lists come here, JamendoModel lists go to
            // HorizontalBeanDelegate.
            return (item instanceof ArrayList)
                    && (((ArrayList) item).get(0) instanceof JamendoModel.Content);
        }
    }

    /**
     * Binds a list of JamendoModel as a horizontal row. A tap opens the list screen filtered by the
     * bean's type, name and tags.
     */
    class HorizontalBeanDelegate implements
            com.zhy.adapter.recyclerview.base.ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.home_item_horzontal;
        }

        @Override
        public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object item, int position) {
            ArrayList<JamendoModel> datas = (ArrayList) item;
            RecyclerView view = holder.getView(R.id.item_horzontal_recyclerview);

            LinearLayoutManager layoutManager = new LinearLayoutManager(MusicApp.appContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            view.setLayoutManager(layoutManager);
            view.setAdapter(new com.zhy.adapter.recyclerview.CommonAdapter<JamendoModel>(getActivity(),
                    R.layout.home_item_horzontal_item, datas) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder,
                                        final JamendoModel bean, int position) {
                    ImageView imageView = holder.getView(R.id.song_iv1);
                    // Unlike the Content row, the image comes from the bean's imageRes field
                    // rather than a cover lookup.
                    com.bumptech.glide.Glide.with(_mActivity)
                            .load(bean.imageRes)
                            .apply(imageOptions)
                            .into(imageView);

                    ((TextView) holder.getView(R.id.song_title_tv1)).setText(bean.name);
                    holder.setOnClickListener(R.id.list_item_linear1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HomeListActivity.startWithTags(_mActivity, bean.type, bean.name, bean.tags);
                        }
                    });
                }

            });

        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return (item instanceof ArrayList)
                    && (((ArrayList) item).get(0) instanceof JamendoModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommon_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh = view.findViewById(R.id.recommon_swipeRe);
        //toolbar height offset
        swipeRefresh.setProgressViewOffset(true, 0, AppUtils.dpToPx(getContext(), 60.0F));
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(_mActivity, R.color.colorPrimary2),
                ContextCompat.getColor(_mActivity, R.color.colorPrimary),
                ContextCompat.getColor(_mActivity, R.color.sdcound_primary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh loads with showLoading false, unlike the first load.
                loadData(false);
            }
        });

        statusView = view.findViewById(R.id.status_iv);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over the static items list, so rows loaded earlier reappear at once
        // when the view is recreated, before the new load finishes.
        adapter = new com.zhy.adapter.recyclerview.MultiItemTypeAdapter<>(_mActivity, items);
        adapter.addItemViewDelegate(new TitleItemDelegate());
        adapter.addItemViewDelegate(new HorizontalContentDelegate());
        adapter.addItemViewDelegate(new HorizontalBeanDelegate());
        recyclerView.setAdapter(adapter);

        // Runs last, after every view the task's callbacks use has been found.
        loadData(true);
    }
}

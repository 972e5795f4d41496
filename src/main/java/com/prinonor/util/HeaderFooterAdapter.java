/*
 * Wraps another RecyclerView adapter and splices extra ready-made Views into its list. Each fixed
 * view is stored under a key that becomes its RecyclerView view type, and the stored entry's
 * viewType field is matched against adapter positions. Position-based calls check that field
 * first: on a match the wrapper serves the fixed view, and any other position is shifted down by
 * the count of fixed entries with a smaller field value and sent to the inner adapter. Lifecycle
 * callbacks and data observers are passed through to the inner adapter.
 */
package com.prinonor.util;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by the view type handed to RecyclerView, while each value's viewType field holds the
     * position where that view shows. If an inner view type equals a key, onCreateViewHolder
     * serves the fixed view for it instead.
     */
    private SparseArrayCompat<FixedViewInfo> fixedViews = new SparseArrayCompat<>();

    public static class FixedViewInfo {
        public View view;
        public int viewType;

        public FixedViewInfo(View view, int viewType) {
            this.view = view;
            this.viewType = viewType;
        }
    }

    private RecyclerView.Adapter innerAdapter;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    /**
     * Scans for the entry whose viewType field equals the argument and returns its key, or -1 when
     * none matches; callers pass an adapter position. Example: an entry stored under key 100 with
     * viewType 0 makes position 0 report type 100.
     */
    private int getFixedViewKey(int viewType) {
        for (int i = 0; i < fixedViews.size(); i++) {
            FixedViewInfo fixedViewInfo = fixedViews.valueAt(i);
            if (fixedViewInfo != null && fixedViewInfo.viewType == viewType) {
                return fixedViews.keyAt(i);
            }
        }
        return -1;
    }

    // Number of fixed views placed before the given position, used to map to the inner adapter's position
    public int countFixedViewsBefore(int viewType) {
        int count = 0;
        for (int i = 0; i < fixedViews.size(); i++) {
            FixedViewInfo fixedViewInfo = fixedViews.valueAt(i);
            // The comparison is strictly less, so a fixed view at exactly the argument is not
            // counted: with fixed entries at 0 and 5, position 3 counts one and maps to inner
            // position 2.
            if (fixedViewInfo != null && fixedViewInfo.viewType < viewType) {
                count++;
            }
        }
        return count;
    }

    public void clearFixedViews() {
        fixedViews.clear();
    }

    public void addFixedView(int viewType, FixedViewInfo fixedViewInfo) {
        this.fixedViews.put(viewType, fixedViewInfo);
    }

    @Override
    public int getItemCount() {
        // Each stored entry adds one row, whatever its viewType field holds.
        return innerAdapter.getItemCount() + fixedViews.size();
    }

    @Override
    public long getItemId(int position) {
        // A fixed view has no id; a row has its song's id, found at the shifted position.
        if (getFixedViewKey(position) != -1) {
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - countFixedViewsBefore(position));
    }

    @Override
    public int getItemViewType(int position) {
        int key = getFixedViewKey(position);
        if (key != -1) {
            return key;
        }

        int fixedBefore = countFixedViewsBefore(position);
        return innerAdapter.getItemViewType(position - fixedBefore);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 固定布局不需要绑定
        int key = getFixedViewKey(position);
        if (key != -1) {
            return;
        } else {
            int fixedBefore = countFixedViewsBefore(position);
            try {
                // An exception thrown while binding is printed and dropped, and the holder keeps
                // whatever it showed before.
                innerAdapter.onBindViewHolder(viewHolder, position - fixedBefore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Looks up the fixed view by key, which is the same value getItemViewType returned for its
        // position.
        if (fixedViews.get(viewType) != null) {
            View view = fixedViews.get(viewType).view;
            return com.zhy.adapter.recyclerview.base.ViewHolder.createViewHolder(parent.getContext(), view);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Registering the observer on both adapters lets changes that the inner adapter announces
        // reach it too.
        innerAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        innerAdapter.unregisterAdapterDataObserver(observer);
    }

}

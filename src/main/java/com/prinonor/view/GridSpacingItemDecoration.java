/*
 * Sets offsets around each RecyclerView grid item so columns get equal widths and an even gap of
 * spacing between them, optionally on the outer edges too.
 */
package com.prinonor.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);// item position
        // The column comes from the adapter position, which holds when every item takes one span
        // and rows fill left to right.
        int column = position % spanCount;// item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 12: left/right are 12/4, 8/8 and 4/12, so each
            // inner gap is 4+8=12 and every item gives up 16.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same 3-column, 12-pixel case: 0/8, 4/4, 8/0, giving inner gaps of 12 and no outer
            // margins.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

/*
 * Gives every RecyclerView item the same inset on all four sides: 4 density-independent pixels,
 * converted to whole pixels once at construction.
 */
package com.ralnevo.thepizzacompany.home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a small margin around every item of a list.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        // The cast truncates, so density 2.0 gives 8 px, 1.5 gives 6 px and 1.33 gives 5 px (from
        // 5.32).
        margin = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}

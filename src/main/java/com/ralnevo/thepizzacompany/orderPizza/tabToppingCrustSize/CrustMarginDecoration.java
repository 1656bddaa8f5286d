/*
 * Gives every grid cell the same fixed inset on all four sides through RecyclerView's item-offset
 * hook.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnevo.thepizzacompany.R;

/**
 * Puts splace0 on every side of each cell of the two-column crust grid.
 */
public class CrustMarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public CrustMarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.splace0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbouring cells add up, so if the margin were 8 px, two adjacent cells
        // would sit 16 px apart and outer cells 8 px from the edge.
        outRect.set(margin, margin, margin, margin);
    }
}

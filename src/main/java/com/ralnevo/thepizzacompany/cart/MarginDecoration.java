package com.ralnevo.thepizzacompany.cart;

import android.content.Context;

/**
 * The same row spacing as the home lists.
 */
public class MarginDecoration extends com.ralnevo.thepizzacompany.home.MarginDecoration {

    public MarginDecoration(Context context) {
        super(context);
    }
}

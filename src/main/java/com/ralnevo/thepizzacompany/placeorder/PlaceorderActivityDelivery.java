/*
 * Sets the delivery place-order screen's title; the subclass binds the views and calls
 * initAfterViews once the layout is set.
 */
package com.ralnevo.thepizzacompany.placeorder;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Hosts PlaceorderFragmentDelivery_, which sets this screen's result and finishes it.
 */
@EActivity(R.layout.activity_placeorder_delivery)
public class PlaceorderActivityDelivery extends BaseSubActivity {

    @AfterViews
    protected void initAfterViews() {
        // toUpperCase() follows the device's default locale, so the title's casing depends on that
        // locale.
        setTitle(getString(R.string.placeorder).toUpperCase());
    }
}

/*
 * Hosts the sauce selection screen from activity_ingredient, looks up the frgSouce fragment by id,
 * receives toppingId and pricePizza as intent extras and sets the screen title once the views are
 * ready.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Souce;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_ingredient)
public class SouceActivity extends BaseSubActivity {
    @FragmentById
    protected SouceFragment frgSouce;
    @Extra
    public int toppingId;
    @Extra
    public float pricePizza;

    @AfterViews
    protected void init() {
        setTitle(getString(R.string.select_souce));

    }


}

/*
 * Hosts the ingredient screen: AndroidAnnotations inflates activity_ingredient for this
 * BaseSubActivity, and once its views are bound the title is set from the ingredinets string.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_ingredient)
public class IngredientActivity extends BaseSubActivity {


    @AfterViews
    protected void init() {
        setTitle(getString(R.string.ingredinets));
    }
}

/*
 * Hosts the pizza detail fragment under the pizza title. The fragment reads this activity's extra
 * to choose its mode.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_pizza_detail)
public class PizzaDetailActivity extends BaseSubActivity {

    @FragmentById
    protected PizzaDetailFrg frgPizzaDetail;
    /**
     * Cart line id of the pizza to edit. The fragment treats a positive value as edit mode;
     * otherwise it adds a new pizza.
     */
    @Extra
    public long orderDetailIdPizza;

    @AfterViews
    protected void init() {
        setTitle(getString(R.string.pizza));
    }
}

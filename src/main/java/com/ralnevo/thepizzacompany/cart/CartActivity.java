/*
 * Cart screen that titles itself and lets its embedded cart fragment handle the back key first.
 */
package com.ralnevo.thepizzacompany.cart;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_cart)
public class CartActivity extends BaseSubActivity {

    /**
     * Filled by looking the fragment up by id once the layout is set.
     */
    @FragmentById
    protected CartFragment frgCart;

    /**
     * Read from the launching intent's "cartID" extra; it keeps its default 0 when the extra is
     * absent.
     */
    @Extra
    protected long cartID;

    @AfterViews
    protected void initAfterViews() {
        setTitle(getString(R.string.my_cart));
    }

    @Override
    public void onBackPressed() {
        // A true return from the fragment means it used the back press itself, so the activity
        // stays open.
        if (!frgCart.onBackPressed())
            super.onBackPressed();
    }
}

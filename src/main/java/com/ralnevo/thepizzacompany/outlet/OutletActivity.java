/*
 * Outlet list screen laid out by activity_outlet, whose title depends on the isReturn extra:
 * "select outlet" when it is picking an outlet for a caller, "outlets" otherwise.
 */
package com.ralnevo.thepizzacompany.outlet;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_outlet)
public class OutletActivity extends BaseSubActivity {

    /**
     * Stays false when the extra is absent. OutletFragment reads it to choose between picker and
     * browse behaviour.
     */
    @Extra
    public boolean isReturn = false;

    @AfterViews
    protected void initAfterViews() {
        if (isReturn) {
            setTitle(getString(R.string.select_outlet));
        } else {
            setTitle(getString(R.string.outlets));
        }
    }
}

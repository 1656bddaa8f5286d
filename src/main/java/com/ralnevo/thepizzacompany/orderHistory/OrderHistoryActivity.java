/*
 * Screen that shows the order history layout and, after its views are bound, sets its title from a
 * string resource.
 */
package com.ralnevo.thepizzacompany.orderHistory;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_order_history)
public class OrderHistoryActivity extends BaseSubActivity {
    @AfterViews
    protected void initAfterViews() {
        setTitle(getString(R.string.order_history));
    }
}

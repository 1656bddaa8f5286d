/*
 * Shows one past order: the cartID extra is read by the fragment to load that order's lines, and
 * this activity loads the cart row on a background thread to show its time in the toolbar. The
 * toolbar title is hidden and the up arrow finishes the screen. Back presses go to the fragment
 * first, so leaving item selection mode takes priority over closing the activity.
 */
package com.ralnevo.thepizzacompany.orderHistory.detail;

import android.view.MenuItem;
import android.widget.TextView;

import ralnevo.tool.DateTimeUtil;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.Cart;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_history_detail)
public class OrderHistoryDetailActivity extends BaseSubActivity {

    @FragmentById
    protected OrderHistoryDetailFragment frgOrderHistoryDetail;
    @ViewById
    protected TextView tvTitleRight;

    /**
     * Left at 0 when no extra is passed, which makes the fragment show the open cart (status 0)
     * instead of a stored order.
     */
    @Extra
    public long cartID = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still falls through to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    @AfterViews
    protected void initAcb() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.order));
        load();
    }

    @Background
    protected void load() {
        // Looks up the cart by id; an empty result leaves the right title untouched.
        List<Cart> carts = SugarRecord.findWithQuery(Cart.class, "select * from cart where id=" + cartID);
        if (carts != null && carts.size() > 0)
            refresh(carts.get(0));
    }

    @UiThread
    protected void refresh(Cart cart) {
        // Reformats the cart's stored time between the two patterns before it is posted to the
        // title view on the UI thread.
        String dateTime = DateTimeUtil.FormatDate("yyyy-MM-dd HH:mm:ss", DateTimeUtil.DATE_FORMAT_EEE_MMM_dd_hh_mm_a, cart.getTime());
        tvTitleRight.setText(dateTime);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true only when it consumed the press by leaving selection mode.
        if (!frgOrderHistoryDetail.onBackPressed())
            super.onBackPressed();
    }
}

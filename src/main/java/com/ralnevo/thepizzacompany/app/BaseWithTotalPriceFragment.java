/*
 * Shows the running total of the open cart in a fragment that uses the cart layout. After views
 * are bound, a SQL query sums the total on a background thread. The total is then handed to the UI
 * thread, which fills the total text, hides the place-order button when the total is zero and
 * animates the total text. Tapping the total replays the animation.
 */
package com.ralnevo.thepizzacompany.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Sum;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_cart)
public class BaseWithTotalPriceFragment extends BaseFragment {

    @ViewById
    protected TextView btnPlaceOrder;
    @ViewById
    protected TextView tvTotal;
    boolean isFirst = true;

    @AfterViews
    protected void init() {
        reloadTotalInCart();
    }

    @Background
    protected void reloadTotalInCart() {
        // Sums amount over cart_detail rows that belong to carts with status 0; the [total] alias
        // names the column read back through Sum's total.
        String qry = "select sum(amount)[total] from cart_detail where cart_id in (select id from cart where status=0)";
        List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);

        float total = 0;
        if (sum != null) {
            if (sum.size() >= 0) {
                // A total that is not above zero leaves total at 0.
                if (sum.get(0).getTotal() > 0) {
                    total = sum.get(0).getTotal();
                }
            }
        }
        refreshTotalInCart(total);
        // While isFirst holds, the animation waits 500 ms after the update is posted.
        if (isFirst) {
            animTotalInCartDelayed();
        } else {
            animTotalInCart();
        }
    }

    @UiThread
    protected void refreshTotalInCart(float total) {
        // A zero total hides the place-order button but keeps its layout space. A view left
        // meanwhile has nothing to show it on.
        if (getView() == null)
            return;
        if (total == 0)
            btnPlaceOrder.setVisibility(View.INVISIBLE);
        tvTotal.setText(CurrencyFormater.getPriceDisplay(total));
    }

    @UiThread
    protected void animTotalInCart() {
        // Posted work may arrive after the view is gone, so it returns without touching the views.
        if (getView() == null)
            return;
        Animation animation = AnimationUtils.loadAnimation(app, R.anim.scal_up_down);
        tvTotal.startAnimation(animation);
    }

    @UiThread(delay = 500)
    protected void animTotalInCartDelayed() {
        if (getView() == null)
            return;
        Animation animation = AnimationUtils.loadAnimation(app, R.anim.scal_up_down);
        tvTotal.startAnimation(animation);
    }

    @Click(R.id.tvTotal)
    protected void onClickTvTotal(){
        animTotalInCart();
    }
}

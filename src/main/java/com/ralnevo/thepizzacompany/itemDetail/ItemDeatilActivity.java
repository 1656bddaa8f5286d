/*
 * Shows one product, passed in as JSON, and keeps a running total of the open cart on screen. The
 * total comes from a raw SQL query over cart_detail. When the total changes, the total view
 * shakes, and a price label can be animated flying into it. Local broadcasts registered in
 * onResume and removed in onPause start a reload with shake each time the cart update action
 * arrives.
 */
package com.ralnevo.thepizzacompany.itemDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Debug;
import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.db.Sum;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.menu_main)
@EActivity(R.layout.activity_item_detail)
public class ItemDeatilActivity extends BaseSubActivity {
    /**
     * JSON form of a Product, parsed once in afterExtras.
     */
    @Extra
    protected String itemStr;
    protected Product item;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    @ViewById
    protected TextView tvTotalInCart, tvPriceForMove;
    /**
     * Local broadcast action; when received here it triggers a delayed reload and shake of the
     * cart total.
     */
    public static final String ACTIION_CART_UPDATED = "cart_updated";

    /**
     * Runs before afterViews, so item is ready when afterViews sets the title.
     */
    @AfterExtras
    protected void afterExtras() {
        item = new Gson().fromJson(itemStr, Product.class);
    }

    @AfterViews
    protected void afterViews() {
        setTitle(item.getName(this));

        app.analyticTrackScreenName(item.getName(this));
        // Created here and registered in onResume, so afterViews must run before the first
        // onResume.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPrefUtils.getBoolean(ItemDeatilActivity.this, "sentTokenToServer");
            }
        };
    }

    @UiThread
    protected void reloadTotalInCart() {
        // The displayed text is kept so that a changed total can be detected.
        String oldTotal = tvTotalInCart.getText().toString();
        // Total of open-cart lines, each with its option amounts multiplied by quantity
        String qry = "select sum((amount+(qty*(case when sub_amount is null  then 0 else sub_amount end))))[total] from\n" +
                "(\n" +
                "select *\n" +
                ",(select sum(amount) from cart_detail[cd] where cart_detail_id=cd1.id) [sub_amount]\n" +
                "from cart_detail[cd1] where cart_id in (select id from cart where status=0) and cart_detail_id=0\n" +
                ")";
        Debug.log(new Exception(), qry);
        // For example, a top-level line with amount 50000, qty 2 and child lines of 5000 and 3000
        // adds 50000 + 2*8000 = 66000. A line with no children has a null sub_amount, which counts
        // as 0.
        List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);

        Debug.log(new Exception(), new Gson().toJson(sum));

        String totalStr;
        if (sum != null && sum.size() > 0) {
            // A total of zero or less, or no result row, hides the label with INVISIBLE so that
            // its layout space stays.
            if (sum.get(0).getTotal() > 0) {
                tvTotalInCart.setVisibility(View.VISIBLE);
                totalStr = CurrencyFormater.getPriceDisplay(sum.get(0).getTotal());
                // The shake is scheduled before setText, and it reloads 300 ms later. By then the
                // text matches, so that second reload does not shake again.
                if (!totalStr.equalsIgnoreCase(oldTotal)) shakToTalInCart();
                tvTotalInCart.setText(totalStr);
            } else tvTotalInCart.setVisibility(View.INVISIBLE);
        } else {
            tvTotalInCart.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread
    protected void reloadTotalInCartWithoutShak() {
        tvTotalInCart.getText().toString();
        // Same query and display rules as reloadTotalInCart, but the view never animates, so a
        // resume does not shake.
        String qry = "select sum((amount+(qty*(case when sub_amount is null  then 0 else sub_amount end))))[total] from\n" +
                "(\n" +
                "select *\n" +
                ",(select sum(amount) from cart_detail[cd] where cart_detail_id=cd1.id) [sub_amount]\n" +
                "from cart_detail[cd1] where cart_id in (select id from cart where status=0) and cart_detail_id=0\n" +
                ")";
        List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);
        String totalStr;
        if (sum != null && sum.size() > 0) {
            if (sum.get(0).getTotal() > 0) {
                tvTotalInCart.setVisibility(View.VISIBLE);
                totalStr = CurrencyFormater.getPriceDisplay(sum.get(0).getTotal());
                tvTotalInCart.setText(totalStr);
            } else tvTotalInCart.setVisibility(View.INVISIBLE);
        } else {
            tvTotalInCart.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread(delay = 300)
    public void shakToTalInCart() {
        // Reloading first makes the label show the current total before it shakes.
        reloadTotalInCart();
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shaking);
        tvTotalInCart.startAnimation(anim);
    }

    @UiThread
    public void movePriceToCart(View v) {
        int[] startingLocationData = new int[2];
        v.getLocationOnScreen(startingLocationData);
        int[] endLocationData = new int[2];
        tvTotalInCart.getLocationOnScreen(endLocationData);
        // Moves from the tapped view's screen position to the cart label's position, with each y
        // value raised by its view's height.
        TranslateAnimation anim = new TranslateAnimation(startingLocationData[0], endLocationData[0], startingLocationData[1] - v.getHeight(), endLocationData[1] - tvTotalInCart.getHeight());
        anim.setDuration(300);
        // v must be a TextView, since its text is copied onto the moving label.
        tvPriceForMove.setText(((TextView) v).getText());

        tvPriceForMove.startAnimation(anim);
        // The moving label is visible only while the animation runs.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvPriceForMove.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvPriceForMove.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private BroadcastReceiver onCartUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is matched without regard to case, so any broadcast on this filter that
            // matches triggers a delayed reload with shake.
            if (action.equalsIgnoreCase(ACTIION_CART_UPDATED)) {
                shakToTalInCart();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(getApplication());
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Both receivers use LocalBroadcastManager, so they get only broadcasts from inside this
        // app.
        mLocalBroadcastManager.registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        IntentFilter cartUpdatedFilter = new IntentFilter(ACTIION_CART_UPDATED);
        mLocalBroadcastManager.registerReceiver(onCartUpdate, cartUpdatedFilter);

        // Refreshes the total on each resume, since the cart may have changed while another screen
        // was showing.
        reloadTotalInCartWithoutShak();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Removes both receivers registered in onResume.
        mLocalBroadcastManager.unregisterReceiver(mRegistrationBroadcastReceiver);

        super.onPause();

        mLocalBroadcastManager.unregisterReceiver(onCartUpdate);
    }

}

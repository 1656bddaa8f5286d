/*
 * Hosts the crust, topping and size pager and owns the pizza order being built. The order is kept
 * in a static field so the page fragments can read it through getPizzaOrdered without holding the
 * activity. Callers must create or set that order before the pages start. The action bar's
 * full/half item stays hidden until the pager asks for it, and each tap toggles its icon and sends
 * a local "half" or "full" broadcast.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_tab_topping_crust_size)
public class TabToppingCrustSizeActivity extends BaseSubActivity {

    /**
     * Because it is static, it outlives this activity instance, and it is null until
     * newPizzaOrdered or setPizzaOrdered runs.
     */
    private static PizzaOrdered pizzaOrdered;

    @FragmentById
    protected TabToppingCrustSizeFragment frgTab;
    @Extra
    protected String crushIdSelected;

    protected MenuItem menuItem;
    /**
     * When true, the next tap broadcasts "half" and changes the item to the full icon and title;
     * when false, the tap does the reverse.
     */
    protected boolean isFull=true;

    public static void newPizzaOrdered() {
        pizzaOrdered=new PizzaOrdered();
    }

    public static void setPizzaOrdered(PizzaOrdered pizzaOrdered){
        TabToppingCrustSizeActivity.pizzaOrdered=pizzaOrdered;
    }

    public static PizzaOrdered getPizzaOrdered(){
        return pizzaOrdered;
    }

    @AfterViews
    protected void init() {
        setTitle(getString(R.string.pizza));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_pizza, menu);
        // menuItem is assigned only here, so visibleFullBtn and invisibleFullBtn depend on the
        // options menu having been created first.
        menuItem=menu.findItem(R.id.action_full);
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==R.id.action_full) {
            if (isFull) {
                item.setIcon(R.drawable.ic_full);
                item.setTitle(R.string.full);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("half"));
            } else {
                item.setIcon(R.drawable.ic_half);
                item.setTitle(R.string.half_half);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("full"));
            }
            isFull=!isFull;
            return true;
        } else if (id == android.R.id.home) {
            // Up moves back one page first, and the activity closes only when the pager is already
            // on the crust page.
            if (!frgTab.onBackPressed()) {
                finish();
            }
        }

        return true;
    }

    public void visibleFullBtn(){
        menuItem.setVisible(true);
    }

    public void invisibleFullBtn(){
        menuItem.setVisible(false);
    }
}

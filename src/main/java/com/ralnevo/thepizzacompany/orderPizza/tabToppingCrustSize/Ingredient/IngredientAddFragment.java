/*
 * Shows the ingredients that can be added to the pizza being ordered and keeps a running total for
 * it. init sets up the RecyclerView and an empty adapter, then loadDataLocal queries the
 * ingredients off the main thread. It copies counts already on the order onto matching rows and
 * hands the list to the adapter, to TabIngredientFragment and to the total calculation. Each plus
 * or minus in the adapter calls refreshToTotalAmount, which passes the new total to
 * TabIngredientFragment. setTabIngredientFragment must be called before loading finishes, because
 * both the load and the total use that fragment.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.cart.MarginDecoration;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.PizzaIngredient;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ingredient)
@OptionsMenu(R.menu.menu_cart)
public class IngredientAddFragment extends BaseFragment implements IngredientAddAdapter.OnItemClickListner {
    @ViewById
    protected RecyclerView rv;
    protected IngredientAddAdapter adapter;
    /**
     * The adapter and TabIngredientFragment receive this same list, so count changes made by the
     * adapter's buttons are seen here through the shared objects.
     */
    protected List<PizzaIngredient> pizzaIngredients;
    private TabIngredientFragment tabIngredientFragment;
    protected RecyclerView.LayoutManager mLayoutManager;
    private PizzaOrdered pizzaOrdered;
    @ViewById
    protected TextView tvLoading;


    public void setTabIngredientFragment(TabIngredientFragment tabIngredientFragment) {
        this.tabIngredientFragment = tabIngredientFragment;
    }

    @AfterViews
    protected void init() {
        app.analyticTrackScreenName("Add ingredient");
        // Must be read before loadDataLocal, whose query uses its topping code.
        pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
        setHasOptionsMenu(true);
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new IngredientAddAdapter(this, getActivity());
        tvLoading.setText(getString(R.string.loading));
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);
        loadDataLocal();
    }

    @Background
    public void loadDataLocal() {
        // Selects group 1 ingredients whose productCode is the order's topping code, sorted by
        // name1; the code is bound as a query parameter.
        String qry = "select * from pizza_ingredient where GroupNumber=1 and productCode=? order by name1";
        pizzaIngredients = SugarRecord.findWithQuery(PizzaIngredient.class, qry, pizzaOrdered.getToppingCode());
        List<PizzaIngredient> orderedIngredients = pizzaOrdered.getPizzaIngredients();
        // Restores counts for ingredients already on the order. Each ordered code is matched
        // case-insensitively, and only the first matching row gets the count. Ordered codes with
        // no row in the result are ignored.
        if (orderedIngredients != null && orderedIngredients.size() > 0) {
            for (PizzaIngredient orderedIngredient : orderedIngredients) {
                for (PizzaIngredient ingredient : pizzaIngredients) {
                    if (ingredient.getCode().equalsIgnoreCase(orderedIngredient.getCode())) {
                        ingredient.setItemCount(orderedIngredient.getItemCount());
                        break;
                    }
                }
            }
        }
        // refreshData and refreshToTotalAmount are queued on the UI thread, while
        // setPizzaIngredientsAdd runs here on the background thread.
        refreshData(pizzaIngredients);
        tabIngredientFragment.setPizzaIngredientsAdd(pizzaIngredients);
        refreshToTotalAmount();
    }

    @Background
    protected void reloadTotalInCart() {
    }

    @UiThread
    protected void refreshData(List<PizzaIngredient> pizzaIngredients) {
        // The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
        if (getView() == null) return;
        adapter.setData(pizzaIngredients);
        adapter.notifyDataSetChanged();
        // Hides the loading text that init showed.
        tvLoading.setVisibility(View.INVISIBLE);
    }


    /**
     * Copies each detail row of cart cartId into new rows under the app's current cart, keeping
     * amount, item, price, quantity and size. runnableAfterDone then runs on this same background
     * thread.
     */
    @Background
    protected void addOrderItemToCart(long cartId, Runnable runnableAfterDone) {
        Cart cartTmp = app.getCart();
        String qry = "Select * from cart_detail where cart_id = " + cartId;
        List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, qry);
        for (CartDetail cartDetail : cartDetails) {
            CartDetail cd = new CartDetail();
            cd.setCardId(cartTmp.getId());
            cd.setAmount(cartDetail.getAmount());
            cd.setItemId(cartDetail.getItemId());
            cd.setPrice(cartDetail.getPrice());
            cd.setQty(cartDetail.getQty());
            cd.setSize(cartDetail.getSize());
            SugarRecord.save(cd);
        }
        if (runnableAfterDone != null) {
            runnableAfterDone.run();
        }
    }

    @UiThread
    protected void backToMenu() {
        // RESULT_OK signals the caller that started this activity for a result.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Actions 1 and 2 recalculate the total; action 3 (long press) causes no change here.
     */
    @Override
    public void onItemClick(int position, int action, IngredientAddAdapter.ViewHolder viewHolder) {
        PizzaIngredient ingredient = pizzaIngredients.get(position);
        switch (action) {
            case 1://dec
            case 2://inc
                refreshToTotalAmount();
                break;
        }
    }

    @UiThread
    protected void refreshToTotalAmount() {
        // The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
        if (getView() == null) return;
        // Sums, over ingredients with a positive count, the price at the current size index times
        // the count. It then adds the size price and multiplies by the pizza quantity. Example: a
        // size price of 10 with 1.5 x 2 and 2 x 1 gives (10 + 5) x 2 = 30 for a quantity of 2.
        float amount = 0;
        for (PizzaIngredient ingredient : pizzaIngredients) {
            if (ingredient.getItemCount() > 0) {
                amount += (ingredient.getPirceByIndex(pizzaOrdered.getSizeIndex()) * ingredient.getItemCount());
            }
        }
        amount = (pizzaOrdered.getSizePrice() + amount) * pizzaOrdered.getQuantity();
        tabIngredientFragment.onTotalIngedientAmountChange(amount);
    }

}

/*
 * Runs the delete-ingredient tab. Once its views are bound, init sets up the RecyclerView with
 * IngredientDeleteAdapter, shows a loading label and calls loadDataLocal, which is annotated to
 * run in the background. That method reads the ingredients for the current pizza's topping code
 * from the local Sugar database and copies the item counts of ingredients already on the pizza
 * onto matching rows. It then passes the list to refreshData, annotated for the UI thread, and
 * hands the same list object to TabIngredientFragment, which later reads the counts the user
 * toggled. setTabIngredientFragment has to be called before loadDataLocal runs, as the pager
 * adapter does right after building this fragment.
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
public class IngredientDeleteFragment extends BaseFragment implements IngredientDeleteAdapter.OnItemClickListner
{
    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected TextView tvLoading;
    protected IngredientDeleteAdapter adapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected List<PizzaIngredient> pizzaIngredients;
    /**
     * loadDataLocal dereferences this field, so it must be set before the view is created.
     */
    private TabIngredientFragment tabIngredientFragment;
    private PizzaOrdered pizzaOrdered;

    public void setTabIngredientFragment(TabIngredientFragment tabIngredientFragment)
    {
        this.tabIngredientFragment = tabIngredientFragment;
    }

    @AfterViews
    protected void init()
    {
        app.analyticTrackScreenName("Delete ingredient");
        this.pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();

        setHasOptionsMenu(true);

        // The list never resizes the RecyclerView itself, which lets layout skip size
        // recalculation when the data changes.
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new IngredientDeleteAdapter(this, getActivity());
        // The loading label stays visible until refreshData hides it.
        tvLoading.setText(getString(R.string.loading));
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);
        loadDataLocal();
    }

    @Override
    public void onItemClick(int position, int action, IngredientDeleteAdapter.ViewHolder viewHolder)
    {
        PizzaIngredient pizzaIngredient = this.pizzaIngredients.get(position);
        switch (action)
        {
            default:
                return;
        }
    }

    @Background
    public void loadDataLocal()
    {
        /**
         * load ingredient by topping code
         */
        String qry = "select * from pizza_ingredient where GroupNumber=-1 and productCode=? " +
                " order by name1";
        pizzaIngredients = SugarRecord.findWithQuery(PizzaIngredient.class, qry, pizzaOrdered.getToppingCode());
        // For each ingredient already on the pizza, the first loaded row whose code matches
        // ignoring case takes its count. For example, an ordered "abc" with count 1 marks row
        // "ABC" as checked. Ordered ingredients with no matching row are not shown.
        List<PizzaIngredient> pizzaIngredientOrdereds = pizzaOrdered.getPizzaIngredients();
        if(pizzaIngredientOrdereds != null && pizzaIngredientOrdereds.size()>0)
        {
            for(PizzaIngredient pizzaIngredientOrdered : pizzaIngredientOrdereds)
            {
                for(PizzaIngredient pizzaIngredient : pizzaIngredients)
                {
                    if(pizzaIngredient.getCode().equalsIgnoreCase(pizzaIngredientOrdered.getCode()))
                    {
                        pizzaIngredient.setItemCount(pizzaIngredientOrdered.getItemCount());
                        break;
                    }
                }
            }
        }
        /**
         * show ingredient data
         */
        refreshData(pizzaIngredients);
        // refreshData only queues work, so the tab fragment receives the very list the adapter
        // will mutate and later sees every toggle.
        tabIngredientFragment.setPizzaIngredientsDel(pizzaIngredients);
    }

    @Background
    protected void reloadTotalInCart()
    {

    }

    @UiThread
    protected void refreshData(List<PizzaIngredient> pizzaIngredients)
    {
        // The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
        if (getView() == null) return;
        // The adapter now shares this list.
        adapter.setData(pizzaIngredients);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);
    }

    @Background
    protected void addOrderItemToCart(long cartId, Runnable runnableAfterDone)
    {
        // Copies each cart_detail row of cart cartId into a new row under the app's current cart,
        // with cartId concatenated into the SQL as a number. runnableAfterDone then runs on this
        // same background thread after all the saves.
        Cart cartTmp = app.getCart();
        List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, "Select * from cart_detail where cart_id = " + cartId);
        for (CartDetail cartDetail : cartDetails)
        {
            CartDetail cd = new CartDetail();
            cd.setCardId(cartTmp.getId());
            cd.setAmount(cartDetail.getAmount());
            cd.setItemId(cartDetail.getItemId());
            cd.setPrice(cartDetail.getPrice());
            cd.setQty(cartDetail.getQty());
            cd.setSize(cartDetail.getSize());
            SugarRecord.save(cd);
        }

        if (runnableAfterDone != null)
            runnableAfterDone.run();
    }

    @UiThread
    protected void backToMenu()
    {
        // Closes the host activity with RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}

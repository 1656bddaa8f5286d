/*
 * Third page of the crust, topping and size picker. It reads the shared order from
 * TabToppingCrustSizeActivity, looks up the chosen topping and crust products in the local
 * SugarRecord tables, and lists up to five sizes taken from the topping product in a RecyclerView.
 * init runs once the views are bound and starts loadDataLocal, which queries off the UI thread and
 * hands its list to refreshData on the UI thread. A tap on a size writes the name, price, index
 * and column onto the order and asks the parent pager fragment to move on, and the parent calls
 * loadDataLocal again when the topping changes.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.db.Size;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_size)
public class SizeFragment extends BaseFragment implements OnItemClickListner {

    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected TextView tvSizeNoData;
    protected SizeAdapter adapter;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Parent pager fragment. It must be set through setTabToppingCrustSizeFragment before
     * refreshData or onItemClick run, because both call it directly.
     */
    protected TabToppingCrustSizeFragment tabToppingCrustSizeFragment;
    /**
     * Sizes built by the latest loadDataLocal, or null when the crust or topping is missing.
     * onItemClick indexes into it with the adapter position, so it has to match the list the
     * adapter shows.
     */
    protected List<Size> sizes;
    /**
     * The activity's static order object, shared with the crust and topping pages; this page
     * writes only the size fields onto it.
     */
    protected PizzaOrdered pizzaOrdered;
    String toppingImageUrl;

    public void setTabToppingCrustSizeFragment(TabToppingCrustSizeFragment tabToppingCrustSizeFragment){
        this.tabToppingCrustSizeFragment=tabToppingCrustSizeFragment;
    }

    @AfterViews
    protected void init() {
        // The activity must have created or set the static order (newPizzaOrdered or
        // setPizzaOrdered) before this page's views are bound.
        pizzaOrdered=TabToppingCrustSizeActivity.getPizzaOrdered();
        toppingImageUrl = pizzaOrdered.getToppingImageUrl();
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        // An empty adapter is attached straight away; refreshData later swaps in a new one holding
        // the loaded sizes.
        adapter = new SizeAdapter(this, getActivity());
        rv.setAdapter(adapter);
        loadDataLocal();
    }

    /**
     * Runs on a background thread because of the database queries, and its result reaches the
     * views only through refreshData.
     */
    @Background
    public void loadDataLocal(){
        // Both codes must be non-empty. For example, a crust chosen but no topping yet leads to a
        // null list and the no-data label.
        if (pizzaOrdered.getCrustCode().length()>0 && pizzaOrdered.getToppingCode().length()>0){
            String toppingQry="select * from product where code=? limit 1";
            String crustQry="select * from product where code=?";


            Debug.log(new Exception(),toppingQry);
            Debug.log(new Exception(),crustQry);

            // Names and prices come only from the topping product. The crust rows decide only
            // whether any size list is built at all; with no crust or topping row the list is null.
            List<Product> products=SugarRecord.findWithQuery(Product.class,toppingQry,pizzaOrdered.getToppingCode());
            List<Product> crustProducts=SugarRecord.findWithQuery(Product.class,crustQry,pizzaOrdered.getCrustCode());
            if (crustProducts!=null && crustProducts.size()>0 && products!=null && products.size()>0) {
                Product crustProduct = crustProducts.get(0);
                Product product=products.get(0);


                sizes = new ArrayList<>();
                Size size;
                // Each of the five slots is added only when the product reports it available and
                // its name is not blank, and ordering keeps the slot number even when earlier
                // slots are skipped. For example, if only slots 1 and 3 qualify, the list holds
                // two entries with orderings 1 and 3.
                if (product.isSizeAvailable("1") && product.getSize1().trim().length()>0) {
                    size= new Size();
                    size.setName1(product.getSize1());
                    size.setName2(product.getSize1());
                    // The display names both get the same size text, and the price string is
                    // parsed as a float, so "12.50" becomes 12.5f.
                    size.setPrice(Float.parseFloat(product.getUnitPrice1()));
                    size.setOrdering(1);
                    // Records which product column the price came from; onItemClick copies it onto
                    // the order as the size column.
                    size.setColumn_name("Size1");
                    sizes.add(size);
                }

                if (product.isSizeAvailable("2") && product.getSize2().trim().length()>0) {
                    size= new Size();
                    size.setName1(product.getSize2());
                    size.setName2(product.getSize2());
                    size.setPrice(Float.parseFloat(product.getUnitPrice2()));
                    size.setOrdering(2);
                    size.setColumn_name("Size2");
                    sizes.add(size);
                }

                if (product.isSizeAvailable("3") && product.getSize3().trim().length()>0) {
                    size= new Size();
                    size.setName1(product.getSize3());
                    size.setName2(product.getSize3());
                    size.setPrice(Float.parseFloat(product.getUnitPrice3()));
                    size.setOrdering(3);
                    size.setColumn_name("Size3");
                    sizes.add(size);
                }

                if (product.isSizeAvailable("4") && product.getSize4().trim().length()>0) {
                    size= new Size();
                    size.setName1(product.getSize4());
                    size.setName2(product.getSize4());
                    size.setPrice(Float.parseFloat(product.getUnitPrice4()));
                    size.setOrdering(4);
                    size.setColumn_name("Size4");
                    sizes.add(size);
                }

                if (product.isSizeAvailable("5") && product.getSize5().trim().length()>0) {
                    size= new Size();
                    size.setName1(product.getSize5());
                    size.setName2(product.getSize5());
                    size.setPrice(Float.parseFloat(product.getUnitPrice5()));
                    size.setOrdering(5);
                    size.setColumn_name("Size5");
                    sizes.add(size);
                }

            } else {
                sizes=null;
            }
        } else {
            sizes=null;
        }

        refreshData(sizes);
    }

    @Override
    public void onResume() {
        // Each time the page resumes, the order's ingredient list is set to null. The null check
        // covers a resume that happens before init has read the order.
        super.onResume();
        if (pizzaOrdered != null) {
            pizzaOrdered.setPizzaIngredients(null);
        }
    }

    @UiThread
    protected void refreshData(List<Size> sizes) {
        // The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
        if (getView() == null) return;
        // The size choice is reset on every reload, so a size picked for an earlier topping never
        // carries over. As a result, setSelectedName receives the empty name and no row starts
        // marked.
        pizzaOrdered.setSizePrice(0f);
        pizzaOrdered.setSizeName("");


        // A fresh adapter replaces the old one rather than being updated in place.
        adapter = new SizeAdapter(this, getActivity());
        adapter.setData(sizes);
        adapter.setSelectedName(pizzaOrdered.getSizeName());
        rv.setAdapter(adapter);
        // Clears the parent's topping-changed flag so the page listener does not reload this list
        // a second time for the same change.
        tabToppingCrustSizeFragment.setIsToppingChange(false);
        // INVISIBLE rather than GONE keeps the label's layout space when there is data.
        if (sizes != null && sizes.size() > 0) {
            tvSizeNoData.setVisibility(View.INVISIBLE);
        } else {
            tvSizeNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, int action) {
        // position comes from the adapter and indexes sizes directly, and the same localized name
        // goes to analytics and to the order.
        app.analyticTrackScreenName(sizes.get(position).getName(getActivity()));
        pizzaOrdered.setSizeName(sizes.get(position).getName(getActivity()));
        pizzaOrdered.setSizePrice(sizes.get(position).getPrice());
        pizzaOrdered.setSizeIndex(sizes.get(position).getOrdering());
        pizzaOrdered.setSize_column(sizes.get(position).getColumn_name());
        // From this last page, swipNext opens the pizza detail screen instead of paging.
        tabToppingCrustSizeFragment.swipNext();
    }
}

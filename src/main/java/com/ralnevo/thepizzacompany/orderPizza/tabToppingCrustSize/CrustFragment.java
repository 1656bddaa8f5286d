/*
 * Lists pizza crusts from the local database in a two-column grid and applies the chosen crust to
 * the order being built. init sets up the grid. loadDataLocal then queries on a background thread
 * and hands the list to refreshData on the UI thread, which builds a fresh adapter whose highlight
 * comes from the order or from the activity's crushIdSelected. A tap, or a preset crust id, writes
 * the crust code and image to the shared PizzaOrdered, clears the topping code, and asks the
 * parent tab fragment to refresh sizes and move to the next page.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.db.Product;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_crust)
public class CrustFragment extends BaseFragment implements OnItemClickListner {
    /**
     * Order obtained from the activity's static accessor; the crust choice is written into it.
     */
    protected PizzaOrdered pizzaOrdered;
    protected List<Product> crusts;
    protected CrustAdapter adapter;
    @ViewById
    protected RecyclerView rv;
    /**
     * Parent tab fragment. It must be set before a tap or a preset crust id is handled, since both
     * paths call into it.
     */
    protected TabToppingCrustSizeFragment tabToppingCrustSizeFragment;
    protected GridLayoutManager mLayoutManager;


    public void setTabToppingCrustSizeFragment(TabToppingCrustSizeFragment tabToppingCrustSizeFragment) {
        this.tabToppingCrustSizeFragment = tabToppingCrustSizeFragment;
    }


    @AfterViews
    protected void init() {
        pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
        rv.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv.setLayoutManager(mLayoutManager);

        rv.addItemDecoration(new CrustMarginDecoration(getActivity()));

        // An empty adapter is attached first, so the grid has one before the load finishes;
        // refreshData later replaces it.
        adapter = new CrustAdapter(this, getActivity());
        rv.setAdapter(adapter);

        loadDataLocal();
    }


    @Background
    protected void loadDataLocal() {
        // Only rows with IsPizza=1 are listed, ordered by Sequence. The same list becomes both
        // this field and the adapter's data, so adapter positions index this.crusts directly.
        String qry = "select * from product where IsPizza=1 order by Sequence";
        crusts = SugarRecord.findWithQuery(Product.class, qry);
        refreshData(crusts);
    }

    @UiThread
    protected void refreshData(List<Product> crusts) {
        // The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
        if (getView() == null) return;
        adapter = new CrustAdapter(this, getActivity());
        adapter.setData(crusts);
        adapter.setCrustcode(pizzaOrdered.getCrustCode());
        String crustIdSelected = ((TabToppingCrustSizeActivity) getActivity()).crushIdSelected;
        Debug.log(new Exception(), crustIdSelected);
        // A non-empty crustIdSelected is applied to the order as though it had been tapped, which
        // also advances the tabs.
        if (crustIdSelected != null && crustIdSelected.length() > 0) {
            initCrust(crustIdSelected);
        }
        // The final highlight follows the activity's crushIdSelected when it has one, not the code
        // stored in the order.
        if (crustIdSelected != null) {
            // An empty crustIdSelected also reaches this line, so the highlight is set to an empty
            // code and no tile is marked.
            adapter.setCrustcode(crustIdSelected);
        }
        rv.setAdapter(adapter);
    }


    @Override
    public void onItemClick(int position, int action) {
        // The tracked screen name is the crust's localized name.
        app.analyticTrackScreenName(this.crusts.get(position).getName(getActivity()));
        pizzaOrdered.setCrustCode(this.crusts.get(position).getCode());
        pizzaOrdered.setToppingImageUrl(this.crusts.get(position).getImage());
        tabToppingCrustSizeFragment.setIsToppingChange(true);
        // These are the same steps as in initCrust: the topping code is cleared and a topping
        // change is flagged, then the size tab is refreshed before the swipe moves to it.
        pizzaOrdered.setToppingCode("");
        tabToppingCrustSizeFragment.refreshSize();
        tabToppingCrustSizeFragment.swipNext();
    }


    public void initCrust(String crustId) {
        String qry = "select * from product where Code=? limit 1";
        List<Product> products = SugarRecord.findWithQuery(Product.class,
            qry, crustId);
        // A code with no matching row leaves the order and the tabs unchanged. The query runs on
        // the calling thread, which is the UI thread when called from refreshData.
        if (products != null && products.size() > 0) {
            Product crust = products.get(0);
            pizzaOrdered.setCrustCode(crust.getCode());
            pizzaOrdered.setToppingImageUrl(crust.getImage());
            tabToppingCrustSizeFragment.setIsToppingChange(true);
            pizzaOrdered.setToppingCode("");
            tabToppingCrustSizeFragment.refreshSize();
            tabToppingCrustSizeFragment.swipNext();
        }

    }
}

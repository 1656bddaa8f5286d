/*
 * Lists sauces in a two-column grid. init sets up the RecyclerView with SouceAdapter and then
 * triggers loadDataLocal, which reads all sauce rows ordered by their ordering column and passes
 * them to refreshData. A tap on any sauce asks the owning TabToppingCrustSizeFragment to move to
 * the next page.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Souce;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.db.Sauce;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.CrustMarginDecoration;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeFragment;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_crust)
public class SouceFragment extends BaseFragment implements OnItemClickListner {
    @ViewById
    protected RecyclerView rv;
    protected SouceAdapter adapter;
    protected PizzaOrdered pizzaOrdered;
    protected List<Sauce> sauces;
    protected GridLayoutManager mLayoutManager;
    protected TabToppingCrustSizeFragment tabToppingCrustSizeFragment;

    /**
     * Must be called before any item is tapped, because onItemClick calls swipNext on this field
     * without a null check.
     */
    public void setTabToppingCrustSizeFragment(TabToppingCrustSizeFragment tabToppingCrustSizeFragment) {
        this.tabToppingCrustSizeFragment = tabToppingCrustSizeFragment;
    }

    @AfterViews
    protected void init() {
        // Takes the shared order from the static accessor on TabToppingCrustSizeActivity.
        pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
        rv.setHasFixedSize(true);
        // two-column grid
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv.setLayoutManager(mLayoutManager);

        rv.addItemDecoration(new CrustMarginDecoration(getActivity()));
        // This fragment is the adapter's click listener, which is how a tap reaches onItemClick.
        adapter = new SouceAdapter(this, getActivity());
        rv.setAdapter(adapter);

        loadDataLocal();
    }

    @Background
    protected void loadDataLocal() {
        String qry = "select * from sauce order by ordering";
        sauces = SugarRecord.findWithQuery(Sauce.class, qry);
        refreshData(sauces);
    }
    @UiThread
    protected void refreshData(List<Sauce> sauces){};

    @Override
    public void onItemClick(int position,  int action) {

        tabToppingCrustSizeFragment.swipNext();
    }


}

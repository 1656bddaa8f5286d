/*
 * Shows up to ten products from the local Sugar database in a vertical list. init wires the
 * adapter, then loadDataLocal queries on a background thread and hands the rows to refreshData on
 * the UI thread. A "db_updated" local broadcast, listened for from onAttach until onDetach,
 * repeats that load. A row tap (action 1) opens the item-detail screen with the product serialized
 * to JSON.
 */
package com.ralnevo.thepizzacompany.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.itemDetail.ItemDeatilActivity_;
import com.orm.SugarRecord;
import com.google.gson.Gson;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements OnItemClickListner {

    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected View tvLoading;

    protected HomeAdapter adapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    @AfterViews
    protected void init() {
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new HomeAdapter(this, getActivity());
        rv.setAdapter(adapter);

        tvLoading.setVisibility(View.VISIBLE);
        loadDataLocal();
    }

    @Background
    protected void loadDataLocal() {
        // Selects products whose IsRecommended is '0', ordered by Sequence, keeping the first 10.
        String qry = "select * from product where IsRecommended='0' order by Sequence limit 10";
        // The field is assigned on the background thread and later read by onItemClick on the UI
        // thread; it is the same list the adapter receives.
        products = SugarRecord.findWithQuery(Product.class, qry);
        refreshData(products);
    }

    @UiThread
    protected void refreshData(List<Product> products) {
        // Hides the loading indicator once results arrive, even when the list is empty.
        tvLoading.setVisibility(View.INVISIBLE);
        adapter.setData(products);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered in onAttach and removed in onDetach, so reloads happen only while the
        // fragment is attached.
        IntentFilter filter = new IntentFilter("db_updated");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, filter);
    }

    private BroadcastReceiver onDbUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits this receiver to "db_updated", so this check repeats it
            // without regard to case.
            if (intent.getAction().equalsIgnoreCase("db_updated")) {
                tvLoading.setVisibility(View.VISIBLE);
                loadDataLocal();
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onDbUpdate);
    }

    @Override
    public void onItemClick(int position, int action) {
        // Only action 1 (row tap) is handled; the add (0) and love (2) actions fall through to
        // default and do nothing.
        switch (action) {
            case 1:
                // position indexes the products field, which matches the adapter's rows because
                // both hold the same list.
                ItemDeatilActivity_.intent(getActivity()).itemStr(new Gson().toJson(products.get(position))).start();
                break;
            default:
                break;
        }

    }

    protected List<Product> products;
}

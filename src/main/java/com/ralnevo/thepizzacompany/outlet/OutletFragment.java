/*
 * Lists all outlets stored in the local database, nearest first relative to the last saved
 * position. init sets up the list and loading indicator, then calls loadDataLocal, which queries,
 * computes distances and sorts off the UI thread before refreshData updates the views on the UI
 * thread. The outlets field is shared by the loader, the maps menu and item clicks. In picker mode
 * a click returns the outlet as a JSON result; otherwise it opens the outlet's detail screen.
 */
package com.ralnevo.thepizzacompany.outlet;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.db.Outlet;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_outlet)
@OptionsMenu(R.menu.menu_outlet)
public class OutletFragment extends BaseFragment implements OutletAdapter.OnItemClickListener {
    private static final String QUERY_SELECT_ALL_OUTLET = "select * from outlet";

    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected View tvLoading;
    @ViewById
    protected View btnPlaceOrder;
    @ViewById
    protected TextView tvTotal;
    @ViewById
    protected View tvEmpty;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected OutletAdapter adapter;

    protected List<Outlet> outlets;

    boolean isFirst = true;

    @AfterViews
    protected void init() {
        rv.setHasFixedSize(true);

        // The maps menu is shown only when the fragment is not picking an outlet. The cast assumes
        // the host activity is an OutletActivity.
        setHasOptionsMenu(!((OutletActivity) getActivity()).isReturn);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);

        adapter = new OutletAdapter(this, getActivity());
        // The loading indicator stays visible until refreshData hides it.
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);

        loadDataLocal();
    }

    @OptionsItem(R.id.action_outlet)
    public void selectMapsMenu() {
        OutletMapsActivity.getIntentBuilder(this, outlets).start();
    }

    public class CustomComparator implements Comparator<Outlet> {
        @Override
        public int compare(Outlet o1, Outlet o2) {
            // The difference is cast to int, so outlets less than one unit apart compare as equal.
            // For example, 1200.7 and 1200.2 give 0 and keep their relative order.
            return (int) (o1.getDisctance() - o2.getDisctance());
        }
    }

    @Background
    public void loadDataLocal() {
        // Runs on a background thread because of @Background. It replaces the outlets list with a
        // fresh query result each time.
        outlets = SugarRecord.findWithQuery(Outlet.class, QUERY_SELECT_ALL_OUTLET);

        float lat = SharedPrefUtils.getFloat(getActivity(), "lat");
        float lon = SharedPrefUtils.getFloat(getActivity(), "lon");
        // A saved coordinate of 0 counts as "no position", and then no distances are computed
        // here.
        if (lat != 0 && lon != 0) {
            Location l1 = new Location("l1");
            l1.setLatitude(lat);
            l1.setLongitude(lon);

            for (Outlet item : outlets) {
                // Outlets with a zero coordinate are skipped and keep whatever distance they
                // already had.
                if (item.getLatitude() != 0 && item.getLongitude() != 0) {
                    Location l2 = new Location("l2");
                    l2.setLatitude(item.getLatitude());
                    l2.setLongitude(item.getLongitude());

                    // distanceTo returns metres, the unit OutletAdapter divides by 1000.
                    item.setDisctance(l1.distanceTo(l2));
                }
            }
        }

        // Outlets without a known distance are sorted to the end, then reset to 0
        for (Outlet item : outlets) {
            if (item.getDisctance() <= 0f) {
                item.setDisctance(999999f);
            }
        }

        // Example: distances 500, 0 and 1200 become 500, 999999 and 1200, which sort to 500, 1200,
        // 999999 and are then reset to 500, 1200, 0.
        Collections.sort(outlets, new CustomComparator());

        for (Outlet item : outlets) {
            if (item.getDisctance() == 999999f) {
                item.setDisctance(0f);
            }
        }

        // refreshData is a @UiThread method, so the sorted list is handed to the UI thread from
        // here.
        refreshData(outlets);
    }

    @UiThread
    protected void refreshData(List<Outlet> outlets) {
        // The screen may have been left while the list loaded.
        if (getView() == null) {
            return;
        }
        // The adapter gets the same list instance, so adapter positions index directly into
        // outlets in onItemClick.
        adapter.setData(outlets);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);

        // An empty result hides the list and shows tvEmpty instead.
        if (outlets == null || outlets.size() == 0) {
            rv.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, int action, OutletAdapter.ViewHolder viewHolder) {
        Outlet outlet = outlets.get(position);
        Activity currentActivity = getActivity();
        if (currentActivity instanceof OutletActivity) {
            // In picker mode the outlet goes back to the caller as Gson JSON under the key
            // "outlet", and this screen closes.
            if (((OutletActivity) currentActivity).isReturn) {
                Intent i = new Intent();
                i.putExtra("outlet", new Gson().toJson(outlet));
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            } else {
                // Otherwise the detail screen is opened by the outlet's id, not by its position.
                com.ralnevo.thepizzacompany.outlet.detail.OutletDetailActivity_.intent(this)
                        .id(outlets.get(position).getId()).start();
            }
        }
    }

    @OnActivityResult(1)
    protected void onResultAddAddress(int resultCode) {
        // Only RESULT_OK for request code 1 triggers a reload, which reruns the full query,
        // distance calculation and sort.
        if (Activity.RESULT_OK == resultCode) {
            loadDataLocal();
        }
    }

}

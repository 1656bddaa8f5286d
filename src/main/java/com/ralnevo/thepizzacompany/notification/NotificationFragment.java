/*
 * Shows the signed-in user's notifications in a vertical list, with a loading label, an
 * empty-state label and a progress dialog. init sets up the RecyclerView and adapter, shows the
 * loading state, then calls loadDataFromServer, which AndroidAnnotations runs on a background
 * thread. That method fetches with the stored access token and passes the result to refreshData,
 * which runs on the UI thread, fills the adapter and switches between the list and the empty view.
 * The notifications field is written by the background load and read by both click handlers, which
 * index it by adapter position.
 */
package com.ralnevo.thepizzacompany.notification;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ralnevo.tool.Debug;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Notification;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.ralnevo.thepizzacompany.outlet.OutletActivity;
import com.ralnevo.thepizzacompany.outlet.OutletAdapter;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.google.gson.Gson;

import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Implements OutletAdapter's click callback for the outlet-picking flow, while taps from this
 * fragment's own NotificationAdapter go through onItemClickListener below.
 */
@EFragment(R.layout.fragment_notification_list)
public class NotificationFragment extends BaseFragment implements OutletAdapter.OnItemClickListener {
    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected View tvLoading;
    @ViewById
    protected View tvEmpty;
    @ViewById
    protected TextView tvTotal;
    @ViewById
    protected View btnPlaceOrder;
    protected NotificationAdapter adapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set only when a server response carries a non-null list, so it stays null until then;
     * refreshData treats null like an empty list.
     */
    protected List<Notification> notifications;
    @RestService
    Server server;

    boolean isFirst = true;

    @AfterViews
    protected void init() {
        // Item changes do not resize the RecyclerView itself, so it can skip measuring itself
        // again on each change.
        rv.setHasFixedSize(true);
        setHasOptionsMenu(false);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        // The adapter gets the field listener, not this fragment, because the fragment implements
        // OutletAdapter's interface, not NotificationAdapter's.
        adapter = new NotificationAdapter(onItemClickListener, getActivity());

        // Stays visible until refreshData hides it, whether or not the fetch succeeds.
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);

        // Closed at the end of refreshData, which loadDataFromServer reaches on every path.
        Dialog.showProgressDialogLoading(getActivity());
        loadDataFromServer();
    }

    @Background
    public void loadDataFromServer() {
        String token=  AccountUtils.getAccessToken(getActivity());

        // With no token no request is made, but refreshData still runs with the current field, so
        // the empty state appears if nothing was loaded before.
        if(!TextUtils.isEmpty(token)) {
            // Any exception from the request is caught and ignored, leaving the field as it was,
            // possibly null.
            try {
                Response res = server.getNotification(token);
                // Each level is checked so that a partial response keeps the previous list instead
                // of replacing it with null.
                if (res != null && res.getResult() != null && res.getResult().getNotifications() != null) {
                    notifications = res.getResult().getNotifications();
                }
            } catch (Exception e) {

            }
        }

        refreshData(notifications);
    }

    @UiThread
    protected void refreshData(List<Notification> notifications) {
        // The adapter holds the same list reference as the field, which is why the click handlers
        // can index the field with adapter positions.
        adapter.setData(notifications);
        adapter.notifyDataSetChanged();

        tvLoading.setVisibility(View.INVISIBLE);
        // A null list and an empty list both show the empty label and hide the list.
        if (null == notifications || notifications.size() == 0) {
            rv.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.INVISIBLE);
        }

        Dialog.dismissProgressDialog();
    }

    @Override
    public void onItemClick(int position, int action, OutletAdapter.ViewHolder viewHolder) {
        // The position comes from the adapter, so it relies on the adapter's data being this same
        // list.
        Notification notification = notifications.get(position);
        // The cast requires the host activity to be an OutletActivity. When its isReturn flag is
        // set, the tapped item goes back to the caller as JSON under "outlet" with RESULT_OK and
        // the activity closes; otherwise the tap does nothing.
        if (((OutletActivity) getActivity()).isReturn) {
            Intent i = new Intent();
            i.putExtra("outlet", new Gson().toJson(notification));
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }

    /**
     * Orders notifications by ascending getDate using the date type's natural ordering; a null
     * date on the first argument would throw.
     */
    public class CustomComparator implements Comparator<Notification> {
        @Override
        public int compare(Notification o1, Notification o2) {
            return o1.getDate().compareTo(o2.getDate());
        }
    }

    /**
     * A tap on a notification row only logs the title of the item at that position.
     */
    public NotificationAdapter.OnItemClickListener onItemClickListener = new NotificationAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, int action, NotificationAdapter.ViewHolder viewHolder) {
            Debug.log(new Exception(), notifications.get(position).getTitle());
        }
    };

}

/*
 * Lists the user's orders whose cart status is above 0 and below 4, read from the local database,
 * and keeps them in step with the server. On view setup and on the refresh item, calApi fetches
 * order history with the stored access token and runs any SQL statements in the reply locally.
 * loadDataLocal then reruns the grouped query. Its rows become both the adapter data and the
 * orderHistories list that row clicks index into. A receipt screen opened from a row can close the
 * host activity by returning OK.
 */
package com.ralnevo.thepizzacompany.trackorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.db.OrderHistory;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.ralnevo.thepizzacompany.orderHistory.detail.ReceiptActivity_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_track_order)
@OptionsMenu(R.menu.menu_track_odrer)
public class TrackOrderFragment extends BaseFragment implements TrackOrderAdapterV1.OnItemClickListener{

    /**
     * Joins each cart's detail lines and product names, then groups by cart id, so each cart
     * yields one row even with no detail lines. detail is the group_concat of product names and
     * amount is the sum over the joined rows, with the newest id first.
     */
    private final static String QUERY_ORDERS_IN_PROGRESS = "select id,status,status_name,time,receipt,group_concat(name)[detail],sum(amount)[amount],order_type,remaining,address_info  " +
            "from " +
            "(select c.id[id],time,receipt,status,status_name,p.name1[name],amount,order_type,remaining,address_info " +
            "from (select * from cart where status > 0 and status < 4)[c] " +
            "left outer join " +
            "cart_detail [cd] on c.id=cd.cart_id " +
            "left outer join " +
            "product [p] on p.Code=cd.item_id)[t] " +
            "group by id " +
            "order by id desc";

    @OptionsMenuItem
    protected MenuItem menuDelete;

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

    protected TrackOrderAdapterV1 adapter;

    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Last list from loadDataLocal. onItemClick looks orders up here by adapter position, so it
     * must match what the adapter shows. It is null until the first load has run.
     */
    protected List<OrderHistory> orderHistories;

    @RestService
    protected Server server;

    @AfterViews
    protected void init(){


        rv.setHasFixedSize(true);
        setHasOptionsMenu(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());

        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new TrackOrderAdapterV1(this, getActivity());
        // Stays visible until refreshData hides it after a load.
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);
        calApi();
    }

    @OptionsItem(R.id.menuRefresh)
    protected void onClickMenuRefresh(){
        calApi();
    }

    /**
     * Queries SQLite on a background thread, then posts the rows to the UI thread through
     * refreshData.
     */
    @Background
    public void loadDataLocal(){
        List<OrderHistory> orderHistories = OrderHistory.findWithQuery(OrderHistory.class, QUERY_ORDERS_IN_PROGRESS);

        for(OrderHistory orderHistory : orderHistories){
            Debug.log(new Exception(), orderHistory.getAmount() + " | " + orderHistory.getStatus_name() + " | " + orderHistory.getRemaining());
        }
        // Set before refreshData is posted, so clicks on the new rows resolve against this same
        // list.
        this.orderHistories = orderHistories;
        refreshData(orderHistories);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from the receipt screen.
        loadDataLocal();
    }

    @UiThread
    protected void refreshData(List<OrderHistory> orderHistories){
        adapter.setData(orderHistories);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);
        // A null or zero-size list hides rv and shows tvEmpty; anything else does the reverse.
        if(orderHistories == null || orderHistories.size() == 0){
            rv.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        }else{
            rv.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dialog is closed by onErrorNoInternet, onError or onLoadFinish.
     */
    @UiThread
    protected void onLoadStart() {

        Dialog.showProgressDialogLoading(getActivity());
    }

    @UiThread
    protected void onErrorNoInternet() {
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void onError(String msg) {
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void onLoadFinish(boolean isUpdate) {
        Dialog.dismissProgressDialog();
        // Only a sync whose statements were executed reloads the list; a failed or empty sync just
        // closes the dialog.
        if(isUpdate){
            loadDataLocal();
        }
    }

    @Override
    public void onItemClick(int position, int action, TrackOrderAdapterV1.ViewHolder viewHolder) {
        OrderHistory orderHistory = orderHistories.get(position);
        // Action 0 opens the order's receipt HTML under request code 1. Action -1 starts the
        // cancel flow with the id narrowed to int, and any other action does nothing.
        switch (action){
            case 0:
                Debug.log(new Exception(), position+" "+action);
                ReceiptActivity_.intent(TrackOrderFragment.this).receiptHtml(orderHistory.getReceipt()).startForResult(1);
                break;
            case -1:
                cacelOrder(orderHistory.getId().intValue());
                break;
        }
    }

    /**
     * Cancels nothing itself: the alert asks the user to phone the call center. Its call button
     * dials the value of the first option row named call-center.
     */
    protected void cacelOrder(int orderId){
        Dialog.alert(getActivity(),
                getString(R.string.please_contact_callcenter_to_canel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        List<Option> options = Option.findWithQuery(Option.class,
                                "select * from option where name = 'call-center'"
                        );
                        String phone = options.get(0).getValue();
                        DeviceUtils.call(getActivity(), phone);
                    }
                },
                getString(R.string.call_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.cancel)
        );
    }

    /**
     * Copies every detail line of cart cardID into the app's current cart as new CartDetail rows,
     * carrying over amount, item, price, qty and size. It then returns OK to the caller via
     * backToCart. With no lines, nothing is copied but the activity still finishes.
     */
    @Background
    protected void addOrderItemToCart(long cardID){
        final Cart cartTmp = app.getCart();

        final String qry = "Select * from cart_detail where cart_id = " + cardID;
        List<CartDetail> cartDetails = CartDetail.findWithQuery(CartDetail.class, qry);

        for(CartDetail detail : cartDetails){
            CartDetail cd = new CartDetail();
                cd.setCardId(cartTmp.getId());
                cd.setAmount(detail.getAmount());
                cd.setItemId(detail.getItemId());
                cd.setPrice(detail.getPrice());
                cd.setQty(detail.getQty());
                cd.setSize(detail.getSize());
                cd.save();
        }

        backToCart();
    }

    @UiThread
    protected void backToCart(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Background
    protected void createCartTmpForReorder(OrderHistory orderHistory){
        openCartDetail(orderHistory);
    }

    @UiThread
    protected void openCartDetail(OrderHistory orderHistory){
        // Unlike the action 0 click, this launch also passes the order id as cardID.
        ReceiptActivity_.intent(this)
                .cardID(orderHistory.getId())
                .receiptHtml(orderHistory.getReceipt())
                .startForResult(1);
    }

    @OnActivityResult(1)
    void onResult(int resultCode) {
        // Both receipt launches use request code 1. An OK result is passed up to the host
        // activity, which then finishes; other results leave the list open.
        if(resultCode == Activity.RESULT_OK){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Background
    protected void calApi() {
        // These are static fields, so the context and listener set here serve every request
        // through HttpInterceptor until something replaces them.
        HttpInterceptor.context = getActivity();
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                onErrorNoInternet();
            }

            @Override
            public void onRequesTimeout() {
                onTimeout();
            }
        };
        try {
            onLoadStart();

            String token = AccountUtils.getAccessToken(getActivity());

            Response res = server.getOrderHistory(token);
            
            Debug.log(new Exception(), new Gson().toJson(res));
            // Statements are executed only for a non-null reply with code 200 and a non-empty
            // queries array. Every other reply, and any exception, ends in onLoadFinish(false).
            if(res != null && res.getCode() == 200 &&
                    res.getResult() != null && res.getResult().getQueries() != null &&
                    res.getResult().getQueries().length > 0){
                SugarRecord.executeQuerys(res.getResult().getQueries());
                onLoadFinish(true);
                // Returning skips the onLoadFinish(false) below.
                return;
            }

        } catch (Exception e) {
            // onError only closes the dialog; the message is not shown.
            onError(e.getMessage());
        }
        onLoadFinish(false);
    }

    @OptionsItem(R.id.menuDelete)
    protected void deleteItemFromCart(){
        // The OK button only writes a log line; cancel dismisses the dialog.
        Dialog.alert(getActivity(),
                getString(R.string.comfirm_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Debug.log(new Exception(), "DELETE Called");
                    }
                },
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.cancel)
        );
    }
}

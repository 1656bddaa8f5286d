/*
 * Lists past orders from the local database and lets the user open an order's receipt or copy its
 * items into the current cart. After the views are bound, init sets up the list and starts
 * callApi. callApi fetches SQL statements from the server with the access token, runs them locally
 * and, if any ran, reloads through loadDataLocal; onResume also reloads. loadDataLocal keeps the
 * last result in orderHistories and passes a new list to refreshData only when it differs. Opening
 * a receipt that returns OK, or copying an order into the cart, finishes the host activity with
 * RESULT_OK.
 */
package com.ralnevo.thepizzacompany.orderHistory;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ralnevo.tool.Debug;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.OrderHistory;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.ralnevo.thepizzacompany.orderHistory.detail.ReceiptActivity_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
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

@EFragment(R.layout.fragment_order_history)
@OptionsMenu(R.menu.menu_order_history)
public class OrderHistoryFragment extends BaseFragment implements OrderHistoryAdapter.OnItemClickListener {
    /**
     * Only carts with status 4 or above count as orders. Each cart's detail lines are left-joined
     * to products, so a cart with no lines still gives a row. Rows are grouped per cart id: detail
     * becomes the product names joined by commas, amount the sum of line amounts, newest id first.
     * The bracketed names are SQLite column aliases.
     */
    private final static String QUERY = "select id,status,status_name,time,receipt,group_concat(name)[detail],sum(amount)[amount],order_type  from (select c.id[id],time,receipt,status_name,status,p.name1[name],amount,order_type from (select * from cart where status >= 4 )[c] left outer join cart_detail [cd] on c.id=cd.cart_id left outer join product [p] on p.Code=cd.item_id)[t] group by id order by id desc";
    @RestService
    protected Server server;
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
    @OptionsMenuItem
    protected MenuItem menuDelete;
    protected OrderHistoryAdapter adapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Last list shown, null until the first load; onItemClick indexes it by adapter position, so
     * it must hold the same list the adapter was given.
     */
    protected List<OrderHistory> orderHistories;

    @AfterViews
    protected void init() {
        rv.setHasFixedSize(true);
        setHasOptionsMenu(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new OrderHistoryAdapter(this, getActivity());
        // Stays visible until refreshData runs, which hides it whether or not rows were found.
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);
        // Runs on a background thread; the local list is drawn once it finishes, or earlier from
        // onResume.
        callApi();
    }

    @Background
    public void loadDataLocal() {
        List<OrderHistory> orderHistories = SugarRecord.findWithQuery(OrderHistory.class, QUERY);
        // The first load always draws, even an empty list, so the loading text gets replaced by
        // the empty view.
        if (this.orderHistories == null) {
            this.orderHistories = orderHistories;
            refreshData(orderHistories);
        } else if(orderHistories != null && !new Gson().toJson(orderHistories).equals(new Gson().toJson(this.orderHistories))) {
            this.orderHistories = orderHistories;
            refreshData(orderHistories);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up database changes made while another screen was in
        // front.
        loadDataLocal();
    }

    @UiThread
    protected void refreshData(List<OrderHistory> orderHistories) {
        Debug.log(new Exception(), new Gson().toJson(orderHistories));
        adapter.setData(orderHistories);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);
        // A null or empty list hides the RecyclerView and shows tvEmpty instead.
        if (orderHistories == null || orderHistories.size() == 0) {
            rv.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }

    @UiThread
    protected void onLoadStart() {
        Dialog.showProgressDialogLoading(getActivity());
    }

    @UiThread
    protected void onErrorNoInternet() {
        // Only closes the progress dialog; nothing is shown to the user here.
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void onError(String msg) {
        // msg is not displayed; only the progress dialog is closed.
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void onLoadFinish(boolean isUpdate) {
        Dialog.dismissProgressDialog();
        // isUpdate is true only when server queries were executed, so the local query reruns just
        // then.
        if (isUpdate) {
            loadDataLocal();
        }
    }

    @Override
    public void onItemClick(int position, int action, OrderHistoryAdapter.ViewHolder viewHolder) {
        OrderHistory orderHistory = orderHistories.get(position);
        switch (action) {
            case 0:
                openCartDetail(orderHistory);
                break;
            case 1:
                addOrderItemToCart(orderHistory.getId());
                break;
        }
    }

    /**
     * Links a copied top-level detail row's old id to the id of its copy.
     */
    class IdPair {
        long oldId;
        long newId;
    }

    @Background
    protected void addOrderItemToCart(long cardID) {
        Cart cartTmp = app.getCart();
        // Copies every detail row of order cardID into the app's current cart, then remaps child
        // rows to their new parents.
        List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, "Select * from cart_detail where cart_id = " + cardID);
        Debug.log(new Exception(), new Gson().toJson(cartDetails));
        List<IdPair> idPairs = new ArrayList<>();
        for (CartDetail cartDetail : cartDetails) {
            CartDetail cd = new CartDetail();
            cd.setCart_detail_id(cartDetail.getCart_detail_id());
            cd.setCardId(cartTmp.getId());
            cd.setAmount(cartDetail.getAmount());
            cd.setItemId(cartDetail.getItemId());
            cd.setPrice(cartDetail.getPrice());
            cd.setQty(cartDetail.getQty());
            cd.setSize(cartDetail.getSize());
            cd.setItem_type(cartDetail.getItem_type());
            long newId = SugarRecord.save(cd);
            // Rows with cart_detail_id 0 are parents; others point at a parent through
            // cart_detail_id.
            if (cartDetail.getCart_detail_id() == 0) {
                IdPair idPair = new IdPair();
                idPair.oldId = cartDetail.getId();
                idPair.newId = newId;
                idPairs.add(idPair);
            }
        }
        // The updates run only after every row is copied, so children copied before their parent
        // are still remapped.
        String[] qrys = new String[idPairs.size()];
        int i = 0;
        for (IdPair idPair : idPairs) {
            // Example: parent id 10 copied as id 25; its child, copied with cart_detail_id 10,
            // gets 25 in the current cart.
            qrys[i++] = "update cart_detail set cart_detail_id=" + idPair.newId + " where cart_detail_id=" + idPair.oldId + " and cart_id=" + cartTmp.getId();
        }
        SugarRecord.executeQuerys(qrys);
        backToCart();
    }

    @UiThread
    protected void backToCart() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @UiThread
    protected void openCartDetail(OrderHistory orderHistory) {
        Debug.log(new Exception(), orderHistory.getReceipt());
        // Request code 1 is the one onResult handles.
        ReceiptActivity_.intent(this).cardID(orderHistory.getId()).receiptHtml(orderHistory.getReceipt()).startForResult(1);
    }

    @OnActivityResult(1)
    void onResult(int resultCode) {
        // Passes a successful receipt result up to this activity's caller; any other code leaves
        // the history open.
        if(resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Background
    protected void callApi() {
        // Static fields, so whichever screen set them last receives network errors.
        HttpInterceptor.context = getActivity();
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                OrderHistoryFragment.this.onErrorNoInternet();
            }

            @Override
            public void onRequesTimeout() {
                OrderHistoryFragment.this.onTimeout();
            }
        };

        try {
            onLoadStart();
            String token = AccountUtils.getAccessToken(getActivity());
            Response res = server.getOrderHistory(token);
            // Success needs code 200 and at least one query; the queries are then run against the
            // local database.
            if (res != null && res.getCode() == 200 && res.getResult() != null && res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
                SugarRecord.executeQuerys(res.getResult().getQueries());
                onLoadFinish(true);
                return;
            }
        } catch (Exception e) {
            // After an exception control falls through to onLoadFinish(false), closing the dialog
            // without a reload.
            onError(e.getMessage());
        }
        onLoadFinish(false);
    }

    @OptionsItem(R.id.menuDelete)
    protected void deleteItemFromCart() {
        // The OK listener only writes a log entry; the cancel listener dismisses the dialog.
        Dialog.alert(getActivity(), getString(R.string.comfirm_delete)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Debug.log(new Exception(), "DELETE Called");
                    }
                }, getString(R.string.ok)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.cancel));
    }
}

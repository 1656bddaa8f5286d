/*
 * Shows the recommended products from the local database in a pull-to-refresh list and turns taps
 * on a row into order, cart or favorite actions. init builds the list and starts loadDataLocal,
 * which queries in the background, drops free non-pizza items and hands the rest to refreshData on
 * the UI thread. onItemClick routes by action code: it opens a pizza, combo or detail screen, adds
 * a plain item to the cart, or toggles the favorite on the server, first sending a signed-out user
 * to sign in and keeping the toggle in paddingAction. Local broadcasts reload the list or stop the
 * refresh spinner, and screen results reload data or announce a cart change.
 */
package com.ralnevo.thepizzacompany.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.MainActivity;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.MyApp;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.comboSet.ComboSetActivity_;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.favorite.FavoriteParams;
import com.ralnevo.thepizzacompany.item.ItemAdapter;
import com.ralnevo.thepizzacompany.itemDetail.ItemDeatilActivity_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity_;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/**
 * Its annotated methods only bind views, run in the background or run on the UI thread when the
 * instance is the HomeFragmentV1_ subclass; a plain instance runs them inline with views left
 * null.
 */
@EFragment(R.layout.fragment_item)
public class HomeFragmentV1 extends BaseFragment implements ItemAdapter.OnItemClickListner {
    /**
     * Request codes for startForResult. Sign-in uses AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY
     * in onItemClick and onResultLogin.
     */
    public static final int REQ_ADD_PIZZA = 1;
    public static final int REQ_VIEW_DETAIL = 2;
    private static final String TAG = "ComboSetFragment";
    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected View tvLoading;
    @ViewById
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Used only by toggleSendFavorite for the add and remove favorite calls.
     */
    @RestService
    protected Server server;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected ItemAdapter adapter;
    /**
     * Holds the list that loadDataLocal last handed to the adapter; onItemClick looks rows up here
     * by adapter position, so positions index into this list.
     */
    protected List<Product> products;
    protected String departmentCode;

    protected View tvPrice;

    /**
     * Row of the last favorite tap; showLoveLoading and hideLoveLoading check it for null.
     */
    ItemAdapter.ViewHolder holder;


    // Favorite toggle deferred until the user has logged in; run from onResultLogin.
    Runnable paddingAction;
    private Product mProduct;
    private ImageView favoriteButton;


    /**
     * Runs once the views are bound. The screen width from the default display is passed to the
     * adapter, and the loading label stays visible until refreshData hides it.
     */
    @AfterViews
    protected void init() {
        rv.setHasFixedSize(true);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);

        adapter = new ItemAdapter(this, getActivity(), width);
        rv.setAdapter(adapter);
        tvLoading.setVisibility(View.VISIBLE);
        loadDataLocal();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only starts an API call when MainActivity is not already loading; the
                // spinner is stopped later by the db_updated or request_error broadcast, not here.
                if (((MainActivity) getActivity()).isLoading == false) {
                    swipeRefreshLayout.setRefreshing(true);
                    ((MainActivity) getActivity()).callApi(false);
                }
            }
        });
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    /**
     * Runs on a background thread and reassigns products before the UI-thread refresh. Matches are
     * collected first and removed in a second loop, because removing from products inside the
     * for-each would throw ConcurrentModificationException.
     */
    @Background
    public void loadDataLocal() {
        String qry = "select *\n" +
                " from product where IsRecommended = 1 order by RecommendedOrdering";
        products = SugarRecord.findWithQuery(Product.class, qry);
        Debug.log(new Exception(), qry);
        Debug.log(new Exception(), new Gson().toJson(products));
        List<Product> pds = new ArrayList<>();
        // Drop non-pizza products whose price is zero
        for (Product i : products) {
            // Example: A (price 0, not pizza), B (price 0, pizza), C (price 5, not pizza) leaves B
            // and C; only a zero price on a non-pizza is dropped.
            if (i.getPrice().floatValue() == 0.0F && i.getIsPizza() == 0) {
                pds.add(i);
            }
        }
        for (Product i : pds) {
            products.remove(i);
        }
        refreshData(products);
    }

    @UiThread
    protected void refreshData(List<Product> pds) {
        // A background load can finish after the fragment has left its activity; then the adapter
        // is not touched.
        if (getActivity() != null) {
            adapter.setData(pds);
            adapter.notifyDataSetChanged();
            tvLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * RESULT_OK from the pizza screen means a pizza went into the cart, so cart_updated is
     * broadcast locally for listeners to refresh.
     */
    @OnActivityResult(REQ_ADD_PIZZA)
    protected void onResultFromAddPizza(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_updated"));
        }
    }

    /**
     * Any RESULT_OK from the detail screen reloads the product list.
     */
    @OnActivityResult(REQ_VIEW_DETAIL)
    protected void onResultFromViewDetail(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            Debug.log(new Exception());
            loadDataLocal();
        }
    }

    /**
     * Only a successful sign-in reloads and runs the deferred favorite toggle; on any other result
     * paddingAction stays set and runs after a later successful sign-in.
     */
    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void onResultLogin(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            tvLoading.setVisibility(View.VISIBLE);
            loadDataLocal();
            if (paddingAction != null) {
                paddingAction.run();
            }
        }
    }

    /**
     * Action 1 opens the product, 0 adds it to the cart, 2 toggles the favorite; other values do
     * nothing. position must be a valid index into products.
     */
    @Override
    public void onItemClick(int position, int action, final ItemAdapter.ViewHolder clickedHolder) {
        final Product item = products.get(position);
        switch (action) {
            case 1: {
                if (item.getIsPizza() == 1) {
                    TabToppingCrustSizeActivity.newPizzaOrdered();
                    TabToppingCrustSizeActivity_.intent(this).crushIdSelected(item.getCode()).startForResult(REQ_ADD_PIZZA);
                } else if (item.isPackage()) {
                    // Started with start(), not for a result, so returning from the combo screen
                    // triggers no callback here.
                    ComboSetActivity_
                            .intent(this)
                            .name(item.getName(getActivity()))
                            .code(item.getCode())
                            .price(item.getPrice())
                            .sizeColumn(item.getSizeColumn())
                            .start();
                } else {
                    // The product travels as JSON; RESULT_OK from this screen reloads the list
                    // through REQ_VIEW_DETAIL.
                    ItemDeatilActivity_.intent(this).itemStr(new Gson().toJson(item)).startForResult(REQ_VIEW_DETAIL);
                }
                break;
            }
            case 0: {
                // addItemToCart reads tvPrice after saving the cart line, for the animation toward
                // the cart.
                tvPrice = clickedHolder.tvPrice;
                addItemToCart(item);
                break;
            }

            case 2: {
                holder = clickedHolder;
                if (!AccountUtils.isLoggedIn(getActivity())) {
                    mProduct = item;
                    favoriteButton = clickedHolder.btnLove;
                    // The deferred toggle clears paddingAction after it runs, so a later sign-in
                    // does not repeat it.
                    paddingAction = new Runnable() {
                        @Override
                        public void run() {
                            toggleFavorite(item, clickedHolder.btnLove);
                            paddingAction = null;
                        }
                    };
                    SignInActivity_
                            .intent(this)
                            .message(getString(R.string.you_need_to_login_to_use_this_feature))
                            .startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                    break;
                } else {
                    toggleFavorite(item, clickedHolder.btnLove);
                    break;
                }
            }


        }
    }

    /**
     * Runs in the background. Pizza and package products open their screens as in onItemClick;
     * other products are written to the cart directly. Only the newest line of the current cart
     * (highest id) is checked for a merge, so an older matching line behind a different item gets
     * a new line instead.
     */
    @Background
    protected void addItemToCart(Product product) {
        if (product.getIsPizza() == 1) {
            TabToppingCrustSizeActivity.newPizzaOrdered();
            TabToppingCrustSizeActivity_.intent(this).crushIdSelected(product.getCode()).startForResult(REQ_ADD_PIZZA);
        } else if (product.isPackage()) {
            Debug.log(new Exception(), new Gson().toJson(product));
            ComboSetActivity_
                    .intent(this)
                    .name(product.getName(getActivity()))
                    .code(product.getCode())
                    .price(product.getPrice())
                    .sizeColumn(product.getSizeColumn())
                    .start();
        } else {
            Cart cart = app.getCart();
            String qry = "select * from cart_detail where cart_id=" + cart.getId() + " order by id desc limit 1";

            CartDetail dt;
            List<CartDetail> ls = SugarRecord.findWithQuery(CartDetail.class, qry);

            // Merge into the last cart line when it is the same item and size
            if (ls != null && ls.size() > 0
                    && ls.get(0).getItemId().equalsIgnoreCase(product.getCode())
                    &&
                    (ls.get(0)
                            .getItem_type()
                            .equalsIgnoreCase("item"))
                    &&
                    ls.get(0)
                            .getSize()
                            .equalsIgnoreCase(product.getSizeColumn())
            ) {
                // Example: last line is item X, size M, qty 2, amount 10; adding X at price 5 and
                // size M makes it qty 3, amount 15. The same X in size L creates a new line.
                dt = ls.get(0);
                dt.setQty(dt.getQty() + 1);
                dt.setAmount(dt.getAmount() + product.getPrice());
            } else {
                // A new line starts at qty 1 with amount equal to one unit price.
                dt = new CartDetail();
                dt.setItem_type("item");
                dt.setCardId(cart.getId());
                dt.setItemId(product.getCode());
                dt.setPrice(product.getPrice());
                dt.setSize(product.getSizeColumn());
                dt.setQty(1);
                dt.setAmount(product.getPrice());
            }
            // The analytics event is sent before the save, with a count of 1 per tap.
            app.analyticTrackEvent(MyApp.ADD_TO_CART, product.getName(getActivity()) + " " + product.getSize(), 1);
            SugarRecord.save(dt);
            // The broadcast and the price animation need an attached activity, and the animation
            // uses the tvPrice set by onItemClick.
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_updated"));
                ((MainActivity) getActivity()).movePriceToCart(tvPrice);
            }
        }
    }



    /**
     * Disabling the button blocks a second request until onFinishToggleSendFavorite re-enables it;
     * the request itself runs in the background.
     */
    protected void toggleFavorite(Product item, ImageView btn) {
        btn.setEnabled(false);
        toggleSendFavorite(item, btn);
    }

    @UiThread
    protected void showLoveLoading() {
        if (holder != null) {
        }
    }

    @UiThread
    protected void hideLoveLoading() {
        if (holder != null) {
        }
    }

    /**
     * The current favorite state picks the call: not loved sends add, loved sends remove.
     */
    @Background
    protected void toggleSendFavorite(Product item, ImageView btn) {
        final boolean isLove = item.isMyLove();
        final String productCode = item.getCode();
        showLoveLoading();
        Log.i(TAG, "toggleFavorite(): itemCode = " + productCode + ", isLoved = " + isLove);
        com.ralnevo.thepizzacompany.server.Response r = null;
        FavoriteParams params = new FavoriteParams(AccountUtils.getAccessToken(getActivity()), productCode);
        try {
            if (isLove == false) {
                Log.i(TAG, "Send addMyLove");
                r = server.addMyLoveProduct(params);
            } else {
                Log.i(TAG, "Send removeMyLove");
                r = server.removeMyLoveProduct(params);
            }
        } catch (RestClientException e) {
            e.printStackTrace();
        }
        // A RestClientException leaves r null, and it is still passed on so the button is enabled
        // again.
        onFinishToggleSendFavorite(r, item, btn);
    }

    @UiThread
    protected void onFinishToggleSendFavorite(com.ralnevo.thepizzacompany.server.Response response, final Product item, final ImageView btn) {
        Log.i(TAG, response != null ? response.toString() : "null");
        btn.setEnabled(true);
        // isLove is read before the item is flipped, so both branches below see the state from
        // before the tap.
        final boolean isLove = item.isMyLove();
        ServerUtils.handleServerResponse(getActivity(), response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(com.ralnevo.thepizzacompany.server.Response r) {
                AccountUtils.setAccessToken(getActivity(), r.getResult().getAccess_token());
                ServerUtils.executeResponseResult(r.getResult());
                loadDataLocal();
                hideLoveLoading();
                // On success the item flips and the icon follows the new state: was loved shows
                // ic_love0, was not loved shows ic_love1.
                item.setIsMyLove(!isLove);
                btn.setImageResource(isLove ? R.drawable.ic_love0 : R.drawable.ic_love1);

            }

            @Override
            public void onServerResponseError(com.ralnevo.thepizzacompany.server.Response r) {
                hideLoveLoading();
                // On error the icon is restored to the state from before the tap and the item is
                // left unchanged.
                btn.setImageResource(isLove ? R.drawable.ic_love1 : R.drawable.ic_love0);
            }
        });
    }

    /**
     * Tied to the activity-level receiver held from onCreate to onDestroy; it only logs.
     */
    @Receiver(actions = "EXTRA_STATE_AUTHENTICATION")
    protected void onAction1() {
        Debug.log(new Exception());
    }

    /**
     * Held only from onResume to onPause; it only logs.
     */
    @Receiver(actions = "EXTRA_STATE_AUTHENTICATION",registerAt = Receiver.RegisterAt.OnResumeOnPause)
    protected void onAuthenticationChange(Intent intent) {
        Debug.log(new Exception());
    }

    private BroadcastReceiver onDbUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered under two filters in onAttach; either action reloads the list and ends
            // the spinner, and any other action is ignored.
            if (intent.getAction().equalsIgnoreCase("db_updated")||intent.getAction().equalsIgnoreCase("com.ralnevo.pizzacomkh.authentication.broadcast_action")) {
                loadDataLocal();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    private BroadcastReceiver onRequestFail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("request_error")) {
                // A failed request only stops the spinner; the list keeps its current data.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    private BroadcastReceiver onLoading = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("loading")) {
                // Shows the spinner when a load is announced from elsewhere, not only after a
                // pull.
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter dbUpdatedFilter = new IntentFilter("db_updated");
        IntentFilter requestErrorFilter = new IntentFilter("request_error");
        IntentFilter loadingFilter = new IntentFilter("loading");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, dbUpdatedFilter);
        // onDbUpdate is registered under a second filter; the single unregisterReceiver in
        // onDetach removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, new IntentFilter(AccountUtils.ACTION_AUTHENTICATION));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onRequestFail, requestErrorFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onLoading, loadingFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onDbUpdate);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onRequestFail);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onLoading);
    }

}

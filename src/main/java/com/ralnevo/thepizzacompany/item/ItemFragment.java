/*
 * Lists the products of one type code and acts on taps on their cards. loadDataLocal reads the
 * local database on a background thread and hands the list to refreshData on the UI thread, which
 * updates both products and the adapter at the same moment. Local broadcasts drive the rest:
 * database-update and authentication actions reload the list and stop the swipe spinner,
 * "request_error" stops it, and "loading" starts it. Pull-to-refresh asks MainActivity to call the
 * API rather than reloading directly. Card taps add to the cart, open a detail or builder screen,
 * or toggle a favourite, which requires sign-in; without it, the toggle waits until login returns
 * OK.
 */
package com.ralnevo.thepizzacompany.item;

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
import ralnevo.tool.Dialog;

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
import com.ralnevo.thepizzacompany.home.MarginDecoration;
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

@EFragment(R.layout.fragment_item)
public class ItemFragment extends BaseFragment implements ItemAdapter.OnItemClickListner {


    @ViewById
    protected View tvLoading;


    @ViewById
    protected SwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    protected RecyclerView rv;
    @RestService
    protected Server server;
    protected ItemAdapter adapter;

    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Request code for the pizza builder; a RESULT_OK from it broadcasts "cart_updated".
     */
    public static final int REQ_ADD_PIZZA = 101;
    /**
     * Holds the price view of the card whose add button was tapped last; once a plain item is
     * saved, it goes to MainActivity.movePriceToCart.
     */
    protected View tvPrice;

    /**
     * The list the adapter currently shows; onItemClick positions index into it.
     */
    protected List<Product> products;

    public static final int REQ_VIEW_DETAIL = 2;

    private static final String TAG = "ComboSetFragment";

    /**
     * onAttach registers this receiver under two filters. Only the two action strings compared
     * here, case-insensitively, trigger a reload and stop the spinner.
     */
    private BroadcastReceiver onDbUpdate =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("db_updated")
                    ||intent.getAction().equalsIgnoreCase("com.ralnevo.pizzacomkh.authentication.broadcast_action")) {
                loadDataLocal();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    private BroadcastReceiver onRequestFail =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("request_error")) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * Turns the swipe spinner on for broadcasts sent from elsewhere, not only for a user pull.
     */
    private BroadcastReceiver onLoading =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("loading")) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    };


    /**
     * init loads right away, so typeCode should be set before the views are bound; a null typeCode
     * is queried as the text "null".
     */
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    protected String typeCode;

    /**
     * The screen width in pixels comes from the default display and sets the card height inside
     * the adapter. The loading label stays visible until refreshData hides it.
     */
    @AfterViews
     protected void init(){
        rv.setHasFixedSize(true);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter= new ItemAdapter(this,getActivity(), width);
        rv.setAdapter(adapter);
        tvLoading.setVisibility(View.VISIBLE);
        Debug.log(new Exception());
        loadDataLocal();
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Skips the request while MainActivity reports a call in progress, so repeated pulls
            // do not stack. The spinner then stays on until a broadcast turns it off.
            if(!((MainActivity) getActivity()).isLoading) {
                swipeRefreshLayout.setRefreshing(true);
                ((MainActivity)getActivity()).callApi(false);
            }

        }
    });
    }

    /**
     * Runs off the UI thread. It loads the rows for typeCode in Sequence order, minus those priced
     * at exactly zero; refreshData puts them in the products field.
     */
    @Background
    public void loadDataLocal(){
        // typeCode is bound as an argument rather than concatenated into the SQL
        final String qry="select * from product where TypeCode = ?  order by Sequence ";
        List<Product> products = SugarRecord.findWithQuery(Product.class, qry, String.valueOf(typeCode));
        List<Product> productsToRemove = new ArrayList<>();
        Debug.log(new Exception(),qry);
        // Matches are gathered first and removed in a second loop, because removing inside a
        // for-each would throw ConcurrentModificationException.
        for (Product product : products) {
            // Only a price of exactly 0.0 is dropped; a negative price stays, and the adapter
            // hides its text.
            if (product.getPrice().floatValue()==0.0F)
                productsToRemove.add(product);
        }
        for (Product product : productsToRemove) {
            products.remove(product);
        }
        refreshData(products);
    }

    @UiThread
    protected void refreshData(List<Product> products) {
        // The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
        if (getView() == null) return;
        // Set here on the UI thread, so a tap never indexes a list the adapter does not show yet.
        this.products = products;
        adapter.setData(products);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);
    }
    private Product mProduct;

    /**
     * The favourite toggle deferred until login succeeds; the runnable clears this field itself
     * after running, so a later login does not repeat it.
     */
    Runnable paddingAction;
    private ImageView favoriteButton;

    /**
     * The pending action runs only after a successful sign-in, following a reload.
     */
    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void onResultLogin(int resultCode){
        if (resultCode==Activity.RESULT_OK) {
            tvLoading.setVisibility(View.VISIBLE);
            loadDataLocal();
            if (paddingAction!=null)
                paddingAction.run();
        }
    }
    @Override
    public void onItemClick(int position, int action, ItemAdapter.ViewHolder holder) {
        // position comes from the adapter's holder and indexes the list that refreshData last
        // handed to the adapter.
        final Product item = products.get(position);

        switch (action) {
            case 0:
                // Saved before the background work starts, so the price animation knows which card
                // to start from.
                tvPrice = holder.tvPrice;
                addItemToCart(item);
                break;
            case 1:
                // Pizzas open the builder for a result, and packages open the combo screen with no
                // result. Anything else opens the detail screen with the product serialized as
                // JSON; a RESULT_OK from it reloads the list.
                if (item.getIsPizza() == 1) {
                    TabToppingCrustSizeActivity.newPizzaOrdered();
                    TabToppingCrustSizeActivity_.intent(this).crushIdSelected(item.getCode()).startForResult(REQ_ADD_PIZZA);
                } else if (item.isPackage()){
                    ComboSetActivity_.intent(this).name(item.getName(getActivity())).code(item.getCode()).price(item.getPrice()).sizeColumn(item.getSizeColumn()).start();
                } else {
                    ItemDeatilActivity_.intent(this).itemStr(new Gson().toJson(item)).startForResult(REQ_VIEW_DETAIL);
                }
                break;
            case 2:
                // A signed-in user toggles at once. Otherwise the item and button are captured,
                // and the toggle is queued in paddingAction before the sign-in screen opens.
                if(AccountUtils.isLoggedIn(getActivity())){
                    toggleFavorite(item, holder.btnLove);
                } else {
                    mProduct=item;
                    favoriteButton=holder.btnLove;
                    paddingAction = new Runnable() {
                        @Override
                        public void run() {
                            toggleFavorite(item, holder.btnLove);
                            paddingAction=null;
                        }
                    };
                    SignInActivity_.intent(this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                }
                break;
        }
    }
    @OnActivityResult(REQ_VIEW_DETAIL)
    protected void onResultFromViewDetail(int resultCode) {
        if (resultCode==Activity.RESULT_OK){
            Debug.log(new Exception());
            loadDataLocal();
        }
    }
    @OnActivityResult(REQ_ADD_PIZZA)
    protected void onResultFromAddPizza(int resultCode) {
        if (resultCode==Activity.RESULT_OK){
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_updated"));
        }
    }

    /**
     * Pizzas and packages open their own screens, as in a detail tap. A plain item either merges
     * into the cart's newest row or starts a new one.
     */
    @Background
    protected void addItemToCart(Product product){
        if (product.getIsPizza() == 1) { //Pizza
            TabToppingCrustSizeActivity.newPizzaOrdered();
            TabToppingCrustSizeActivity_.intent(this).crushIdSelected(product.getCode()).startForResult(REQ_ADD_PIZZA);
        } else if (product.isPackage()){//Package
            Debug.log(new Exception(), new Gson().toJson(product));
            ComboSetActivity_.intent(this).name(product.getName(getActivity())).code(product.getCode()).price(product.getPrice()).sizeColumn(product.getSizeColumn()).start();
        }else {//Normal Product
            final Cart cart = app.getCart();
            // Newest cart row first with limit 1, so only the row added most recently can be
            // merged.
            final String qry = "select * from cart_detail where cart_id=" + cart.getId() + " order by id desc limit 1";
            final List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, qry);
            final CartDetail cartDetail;
            // Merges only when that newest row has the same code, type "item" and size. For
            // example, tapping a 2.5 drink twice in a row gives qty 1 and amount 2.5, then qty 2
            // and amount 5.0. If another item is added in between, the next tap on the drink
            // starts a new row.
            if (cartDetails != null && cartDetails.size() > 0
                    && cartDetails.get(0).getItemId().equalsIgnoreCase(product.getCode())
                    && cartDetails.get(0).getItem_type().equalsIgnoreCase("item")
                    && cartDetails.get(0).getSize().equalsIgnoreCase(product.getSizeColumn())) {
                cartDetail = cartDetails.get(0);
                cartDetail.setQty(cartDetail.getQty() + 1);
                cartDetail.setAmount(cartDetail.getAmount() + product.getPrice());
            } else {
                cartDetail = new CartDetail();
                cartDetail.setItem_type("item");
                cartDetail.setCardId(cart.getId());
                cartDetail.setItemId(product.getCode());
                cartDetail.setPrice(product.getPrice());
                cartDetail.setSize(product.getSizeColumn());
                cartDetail.setQty(1);
                cartDetail.setAmount(product.getPrice());
            }
            Debug.log(new Exception());
            // The analytics label is the product name followed by its size, with a count of 1.
            app.analyticTrackEvent(MyApp.ADD_TO_CART, product.getName(getActivity())+" "+product.getSize(), 1L);
            SugarRecord.save(cartDetail);
            // Runs on a background thread that can finish after the fragment has detached, so the
            // broadcast and animation need a live activity.
            if (getActivity()!=null) {
                final Intent intent = new Intent("cart_updated");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                ((MainActivity) getActivity()).movePriceToCart(tvPrice);
            }
        }
    }

    /**
     * The button stays disabled until onFinishToggleSendFavorite enables it again, so repeated
     * taps cannot send a second request meanwhile.
     */
    protected void toggleFavorite(Product item, ImageView btn){
        btn.setEnabled(false);
        toggleSendFavorite(item,btn);
    }


    @Background
    protected void toggleSendFavorite(Product item, ImageView btn){
        // The current favourite state decides between the add and remove calls.
        final boolean isLove = item.isMyLove();
        final String productCode = item.getCode();
        Log.i(TAG, "toggleFavorite(): itemCode = " + productCode + ", isLoved = " + isLove);

        Response  response = null;
        FavoriteParams params = new FavoriteParams(AccountUtils.getAccessToken(getActivity()), productCode);
        try {
            if (!isLove) {
                Log.i(TAG, "Send addMyLove");
                response = server.addMyLoveProduct(params);
            } else {
                Log.i(TAG, "Send removeMyLove");
                response = server.removeMyLoveProduct(params);
            }
        } catch (RestClientException e) {
            onFailedLoad(getString(R.string.server_busy_try_again_later));
        }
        onFinishToggleSendFavorite(response, item, btn);
    }

    @UiThread
    protected void onFailedLoad(String msg) {
        Dialog.alert(msg, getActivity());
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void onFinishToggleSendFavorite(Response response, final Product item, final ImageView btn){
        Log.i(TAG, response!=null ? response.toString() : "null");
        btn.setEnabled(true);
        // Read before any change, so both branches below work from the state that existed before
        // the toggle.
        final boolean isLove = item.isMyLove();
        // On success, the access token from the result is stored, the result applied, the list
        // reloaded, and the item's flag and icon flipped. On error, the icon is restored to match
        // the unchanged state.
        ServerUtils.handleServerResponse(getActivity(), response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                AccountUtils.setAccessToken(getActivity(), response.getResult().getAccess_token());
                ServerUtils.executeResponseResult(response.getResult());
                loadDataLocal();
                item.setIsMyLove(!isLove);
                btn.setImageResource(isLove ? R.drawable.ic_love0 : R.drawable.ic_love1);
            }

            @Override
            public void onServerResponseError(Response response) {
                btn.setImageResource(isLove ? R.drawable.ic_love1 : R.drawable.ic_love0);
            }
        });

    }

    /**
     * This receiver and the next only log. The second is registered only between resume and pause.
     */
    @Receiver(actions = "EXTRA_STATE_AUTHENTICATION")
    protected void onAction1(){
        Debug.log(new Exception());
    }
    @Receiver(actions = "EXTRA_STATE_AUTHENTICATION", registerAt = Receiver.RegisterAt.OnResumeOnPause)
    protected void onAuthenticationChange(Intent intent){
        Debug.log(new Exception());
    }

    /**
     * onDbUpdate is registered under two filters. LocalBroadcastManager.unregisterReceiver drops
     * every registration of a receiver, so the single call in onDetach removes both.
     */
    @Override
     public void onAttach(Context context) {
     super.onAttach(context);
         IntentFilter filterDbUpdated = new IntentFilter("db_updated");
         IntentFilter filterRequestFail = new IntentFilter("request_error");
         IntentFilter filterLoading = new IntentFilter("loading");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, filterDbUpdated);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, new IntentFilter(AccountUtils.ACTION_AUTHENTICATION));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onRequestFail, filterRequestFail);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onLoading, filterLoading);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onDbUpdate);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onRequestFail);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onLoading);
    }
}

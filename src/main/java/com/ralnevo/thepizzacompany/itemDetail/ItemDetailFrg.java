/*
 * Shows one product's detail screen: a picture sized to the screen width, up to five size rows
 * with prices, and a heart button for marking a favourite. The product comes from the hosting
 * ItemDeatilActivity once the views are bound. Tapping an add button first stores the tapped price
 * view in tvPrice. It then writes or merges a cart line on a background thread and hands that view
 * to the activity's movePriceToCart. The heart button toggles the favourite on the server in the
 * background and updates the icon on the UI thread. When the user is signed out, the toggle is
 * parked in paddingAction and replayed after a successful sign-in.
 */
package com.ralnevo.thepizzacompany.itemDetail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.MyApp;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.favorite.FavoriteParams;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_item_detail)
public class ItemDetailFrg extends BaseFragment {
    private static final float BLUR_RADIUS = 25f;

    @ViewById
    protected ImageView img;

    @ViewById
    protected TextView tvName1, tvPrice1;
    @ViewById
    protected TextView tvName2, tvPrice2;
    @ViewById
    protected TextView tvName3, tvPrice3;
    @ViewById
    protected TextView tvName4, tvPrice4;
    @ViewById
    protected TextView tvName5, tvPrice5;

    /**
     * Row containers for the five sizes; afterViews hides them all and then shows only the rows
     * that have a usable price.
     */
    @ViewById
    protected View layPrice1, layPrice2, layPrice3, layPrice4, layPrice5;

    @RestService
    protected Server server;

    @ViewById
    protected ImageView btnLove;

    /**
     * Product on display, read from the host activity in afterViews; every click handler depends
     * on afterViews having run first.
     */
    Product item;

    @AfterViews
    protected void afterViews() {
        // The cast requires the fragment to be hosted by ItemDeatilActivity, and that activity's
        // item must already be set.
        item = ((ItemDeatilActivity) getActivity()).item;

        int width = DeviceUtils.getWidthScreen(getActivity());
        // Keeps the image area at a 4:3 ratio: a 1080 px wide screen gives an 810 px tall image.
        int height = (int) (width * 0.75f);
        img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        ImageLoaderHelper.diaplayImage(item.getImage(), img, app.getOptionDefault());

        tvName1.setText(item.getSize1());
        tvName2.setText(item.getSize2());
        tvName3.setText(item.getSize3());
        tvName4.setText(item.getSize4());
        tvName5.setText(item.getSize5());

        // Every row starts hidden, so only the sizes that pass the checks below become visible.
        layPrice1.setVisibility(View.GONE);
        layPrice2.setVisibility(View.GONE);
        layPrice3.setVisibility(View.GONE);
        layPrice4.setVisibility(View.GONE);
        layPrice5.setVisibility(View.GONE);

        // A row is shown only if the size is available and its price string is non-null, non-empty
        // and parses to more than zero. The && short-circuits, so parsing happens only after the
        // null and empty checks. A price of "0" keeps the row hidden.
        if (item.isSizeAvailable("1")
                && item.getUnitPrice1() != null
                && item.getUnitPrice1().length() > 0
                && Float.parseFloat(item.getUnitPrice1()) > 0
            ) {
            tvPrice1.setText(CurrencyFormater.getPriceDisplay(Float.parseFloat(item.getUnitPrice1())));
            layPrice1.setVisibility(View.VISIBLE);
        }

        if (item.isSizeAvailable("2")
                && item.getUnitPrice2() != null
                && item.getUnitPrice2().length() > 0
                && Float.parseFloat(item.getUnitPrice2()) > 0
                ) {
            tvPrice2.setText(CurrencyFormater.getPriceDisplay(Float.parseFloat(item.getUnitPrice2())));
            layPrice2.setVisibility(View.VISIBLE);
        }

        if (item.isSizeAvailable("3")
                && item.getUnitPrice3() != null
                && item.getUnitPrice3().length() > 0
                && Float.parseFloat(item.getUnitPrice3()) > 0
                ) {
            tvPrice3.setText(CurrencyFormater.getPriceDisplay(Float.parseFloat(item.getUnitPrice3())));
            layPrice3.setVisibility(View.VISIBLE);
        }

        if (item.isSizeAvailable("4")
                && item.getUnitPrice4() != null
                && item.getUnitPrice4().length() > 0
                && Float.parseFloat(item.getUnitPrice4()) > 0
                ) {
            tvPrice4.setText(CurrencyFormater.getPriceDisplay(Float.parseFloat(item.getUnitPrice4())));
            layPrice4.setVisibility(View.VISIBLE);
        }

        if (item.isSizeAvailable("5")
                && item.getUnitPrice5() != null
                && item.getUnitPrice5().length() > 0
                && Float.parseFloat(item.getUnitPrice5()) > 0
                ) {
            tvPrice5.setText(CurrencyFormater.getPriceDisplay(Float.parseFloat(item.getUnitPrice5())));
            layPrice5.setVisibility(View.VISIBLE);
        }


        // Heart icon reflects the product's current favourite flag.
        btnLove.setImageResource(item.isMyLove() ? R.drawable.ic_love1 : R.drawable.ic_love0);

    }

    /**
     * Price view of the last tapped add button. It is set before addItemToCart is queued so the
     * background task can pass it to movePriceToCart.
     */
    protected View tvPrice;

    /**
     * Each add handler passes the size's parsed unit price and a size key from "Size1" to "Size5".
     * The key is stored on the cart line and used to decide whether a merge applies.
     */
    @Click(R.id.btnAdd1)
    protected void onClickBtnAdd1() {
        tvPrice = tvPrice1;
        addItemToCart(item, Float.parseFloat(item.getUnitPrice1()), "Size1");
        // The analytics label is the localized product name, a space and the size name, counted
        // with a value of 1.
        app.analyticTrackEvent(MyApp.ADD_TO_CART, item.getName(getActivity()) + " " + item.getSize1(), 1L);
    }

    @Click(R.id.btnAdd2)
    protected void onClickBtnAdd2() {
        tvPrice = tvPrice2;
        addItemToCart(item, Float.parseFloat(item.getUnitPrice2()), "Size2");
        app.analyticTrackEvent(MyApp.ADD_TO_CART, item.getName(getActivity()) + " " + item.getSize2(), 1L);
    }

    @Click(R.id.btnAdd3)
    protected void onClickBtnAdd3() {
        tvPrice = tvPrice3;
        addItemToCart(item, Float.parseFloat(item.getUnitPrice3()), "Size3");
        app.analyticTrackEvent(MyApp.ADD_TO_CART, item.getName(getActivity()) + " " + item.getSize3(), 1L);
    }

    @Click(R.id.btnAdd4)
    protected void onClickBtnAdd4() {
        tvPrice = tvPrice4;
        addItemToCart(item, Float.parseFloat(item.getUnitPrice4()), "Size4");
        app.analyticTrackEvent(MyApp.ADD_TO_CART, item.getName(getActivity()) + " " + item.getSize4(), 1L);
    }

    @Click(R.id.btnAdd5)
    protected void onClickBtnAdd5() {
        tvPrice = tvPrice5;
        addItemToCart(item, Float.parseFloat(item.getUnitPrice5()), "Size5");
        app.analyticTrackEvent(MyApp.ADD_TO_CART, item.getName(getActivity()) + " " + item.getSize5(), 1L);
    }

    /**
     * Runs on a background thread, so the database query and save do not block the UI.
     */
    @Background
    protected void addItemToCart(Product product, float price, String sizeColume) {
        // Products whose getIsPizza() is 1, and packages, are skipped: nothing is saved, broadcast
        // or animated for them.
        if (!(product.getIsPizza() == 1 || product.isPackage())) {
            CartDetail cartDetail = null;
            Cart cart = app.getCart();
            // Only the newest line of the current cart is fetched, so merging happens only for
            // consecutive adds. Adding Size1, then Size2, then Size1 leaves three separate lines.
            String sql = "select * from cart_detail where cart_id=" + cart.getId() + " order by id desc limit 1";
            List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, sql);
            // Merge with the most recent cart line if it is the same item and size
            if (cartDetails != null && cartDetails.size() > 0 &&
                    cartDetails.get(0).getItemId().equalsIgnoreCase(product.getCode()) &&
                    cartDetails.get(0).getItem_type().equalsIgnoreCase("item") &&
                    cartDetails.get(0).getSize().equalsIgnoreCase(sizeColume)) {
                // A merge adds one unit and its price to the running amount: qty 2 and amount 20.0
                // with price 10.0 become qty 3 and amount 30.0.
                cartDetail = cartDetails.get(0);
                cartDetail.setQty(cartDetail.getQty() + 1);
                cartDetail.setAmount(cartDetail.getAmount() + price);
            } else {
                // A fresh line starts at qty 1 with amount equal to the unit price.
                cartDetail = new CartDetail();
                cartDetail.setItem_type("item");
                cartDetail.setCardId(cart.getId());
                cartDetail.setItemId(product.getCode());
                cartDetail.setPrice(price);
                cartDetail.setSize(sizeColume);
                cartDetail.setQty(1);
                cartDetail.setAmount(price);
            }
            // One save call persists both a newly created line and an updated one.
            SugarRecord.save(cartDetail);
            // Both calls below need the activity, so they are skipped if the fragment was detached
            // while the task ran. The cart_updated broadcast lets local receivers refresh their
            // cart display.
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_updated"));
                ((ItemDeatilActivity) getActivity()).movePriceToCart(tvPrice);
            }
        }
    }

    @Click(R.id.btnLove)
    protected void onClickBtnLove() {
        // A signed-in user toggles immediately. Otherwise the toggle is deferred and the sign-in
        // screen opens for a result with an explanatory message.
        if (AccountUtils.isLoggedIn(getActivity())) {
            toggleFavorite(item, btnLove);

        } else {
            // Run the toggle once the user has signed in
            paddingAction = new Runnable() {
                @Override
                public void run() {
                    toggleFavorite(item, btnLove);
                    paddingAction = null;
                }
            };
            SignInActivity_.intent(ItemDetailFrg.this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
        }
    }

    /**
     * Deferred favourite toggle waiting for the sign-in result; null when nothing is pending. The
     * runnable clears itself after it runs.
     */
    Runnable paddingAction;

    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void onResultLogin(int resultCode) {
        // The deferred toggle runs only when sign-in returns RESULT_OK. A cancelled sign-in leaves
        // it in place until the next tap replaces it.
        if (resultCode == Activity.RESULT_OK && paddingAction != null) {
            paddingAction.run();
        }
    }

    /**
     * Disables the button so taps are ignored until onFinishToggleSendFavorite re-enables it. The
     * host activity's result is set to RESULT_OK as soon as a toggle starts.
     */
    protected void toggleFavorite(Product item, ImageView btn) {
        btn.setEnabled(false);
        toggleSendFavorite(item, btn);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Background
    protected void toggleSendFavorite(Product item, ImageView btn) {
        // The current flag picks the call: a product that is not yet a favourite is added, and one
        // that already is gets removed. The flag itself changes only on success, in
        // onFinishToggleSendFavorite.
        boolean isLove = item.isMyLove();
        String productCode = item.getCode();
        Response response = null;
        FavoriteParams params = new FavoriteParams(AccountUtils.getAccessToken(getActivity()), productCode);
        try {
            if (!isLove) {
                response = server.addMyLoveProduct(params);
            } else {
                response = server.removeMyLoveProduct(params);
            }
        } catch (RestClientException ex) {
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
    protected void onFinishToggleSendFavorite(Response response, final Product item, final ImageView btn) {
        btn.setEnabled(true);
        // isLove is the state before the toggle, because the item is changed only inside the
        // success callback.
        final boolean isLove = item.isMyLove();
        ServerUtils.handleServerResponse(getActivity(), response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                // The access token returned by the server replaces the stored one before the
                // result is processed. After that the flag and the icon flip to the new state.
                AccountUtils.setAccessToken(getActivity(), response.getResult().getAccess_token());
                ServerUtils.executeResponseResult(response.getResult());

                item.setIsMyLove(!isLove);
                btn.setImageResource(isLove ? R.drawable.ic_love0 : R.drawable.ic_love1);
            }

            @Override
            public void onServerResponseError(Response response) {
                // On error the icon is reset to match the unchanged flag.
                btn.setImageResource(isLove ? R.drawable.ic_love1 : R.drawable.ic_love0);
            }
        });
    }
}

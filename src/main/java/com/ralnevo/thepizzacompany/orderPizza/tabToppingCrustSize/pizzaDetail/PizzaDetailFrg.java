/*
 * Shows one pizza configuration (crust, topping, size, extra ingredients and quantity) and writes
 * it to the cart database, either as new rows or as changes to an existing cart line. The mode is
 * fixed in init by the host activity's orderDetailIdPizza. A positive id rebuilds the shared
 * pizzaOrdered from cart_detail rows; otherwise the one already held by
 * TabToppingCrustSizeActivity is used. Display, quantity buttons, the ingredient screen result and
 * the total all read and change that same pizzaOrdered object in place. Cart rows form a tree: one
 * "pizza" row, with topping and ingredient rows pointing at its id through cart_detail_id.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.MyApp;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.PizzaIngredient;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient.IngredientActivity_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_pizza_detail)
public class PizzaDetailFrg extends BaseFragment {


    @ViewById
    protected ImageView img;


    @ViewById
    protected TextView tvIngredient, tvTopping, tvCrust, tvTotal, tvSize, tvPrice, btnPlaceOrder, tvQty;

    @ViewById
    protected ScrollView scrollView;


    /**
     * Shared with TabToppingCrustSizeActivity rather than owned here, so edits made on this screen
     * are visible to that activity and to screens that read it.
     */
    protected PizzaOrdered pizzaOrdered;

    long orderDetailIdPizza;

    @AfterViews
    protected void init() {

        // The host must be PizzaDetailActivity, because the cast fails under any other activity.
        orderDetailIdPizza = ((PizzaDetailActivity) getActivity()).orderDetailIdPizza;
        if (orderDetailIdPizza > 0) {
            // Edit mode must rebuild pizzaOrdered before anything below reads it. The total is
            // computed right away from the rebuilt rows.
            initPizzaOrderdTmp(orderDetailIdPizza);
            reloadTotalInCart();
            btnPlaceOrder.setText(getString(R.string.done));
        } else {

            pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
            btnPlaceOrder.setText(getString(R.string.add_to_basket));

            // Each new pizza starts at quantity 1, whatever was left in the shared object.
            pizzaOrdered.setQuantity(1);
            // track also fills topping, crust and pizzaFullName. addItemPizzaToCart later sends
            // pizzaFullName with the add-to-cart event, and this is the only mode that reaches
            // that method.
            track();

        }


        // The image box is 75% of the content width, a 4:3 shape. For example, a 1080 px screen
        // with 16 px padding gives 1080 − 32 = 1048, and 1048 × 0.75 = 786 px high.
        int width = DeviceUtils.getWidthScreen(getActivity());
        float padding = getResources().getDimension(R.dimen.splace1);
        width = (int) (width - (2 * padding));
        width = (int) (width * 0.75f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width);
        img.setLayoutParams(lp);

        // Runs on a background thread, so the product queries do not block the UI. It then posts
        // its display work back to the UI thread.
        loadAndDisplay();

        displayIngredient();


    }

    /**
     * Product rows matching the pizza's topping and crust codes. They stay null when no row
     * matches.
     */
    Product topping = null;
    Product crust = null;

    String pizzaFullName;

    /**
     * Looks up the topping and crust products by code, taking the first match, and reports "crust
     * topping size" as the analytics screen name.
     */
    protected void track() {
        if (pizzaOrdered == null) {

        } else {
            String qry = "select * from product where code=\"" + pizzaOrdered.getToppingCode() + "\"";
            List<Product> ls = SugarRecord.findWithQuery(Product.class, qry);


            String qry2 = "select * from product where code=\"" + pizzaOrdered.getCrustCode() + "\"";
            List<Product> ls2 = SugarRecord.findWithQuery(Product.class, qry2);


            if (ls != null && ls.size() > 0) {
                topping = ls.get(0);
            }
            if (ls2 != null && ls2.size() > 0) {
                crust = ls2.get(0);
            }

            if (pizzaOrdered != null) {
                pizzaFullName = crust.getName(getActivity()) + " " + topping.getName(getActivity()) + " " + pizzaOrdered.getSizeName();

                app.analyticTrackScreenName(pizzaFullName);

            }
        }

    }

    @Background
    protected void loadAndDisplay() {

        if (pizzaOrdered == null) {

        } else {
            String qry = "select * from product where code=\"" + pizzaOrdered.getToppingCode() + "\"";
            List<Product> ls = SugarRecord.findWithQuery(Product.class, qry);


            String qry2 = "select * from product where code=\"" + pizzaOrdered.getCrustCode() + "\"";
            List<Product> ls2 = SugarRecord.findWithQuery(Product.class, qry2);


            if (ls != null && ls.size() > 0) {
                topping = ls.get(0);
            }
            if (ls2 != null && ls2.size() > 0) {
                crust = ls2.get(0);
            }

            if (pizzaOrdered != null) {
                displayInfo(topping, crust, pizzaOrdered.getSizeName(), pizzaOrdered.getSizePrice());
            }
            displayImage();

        }


    }

    @UiThread
    protected void displayIngredient() {

        String txt = "";
        List<PizzaIngredient> pizzaIngredients = pizzaOrdered.getPizzaIngredients();
        Debug.log(new Exception(), new Gson().toJson(pizzaOrdered));
        float totalPrice = 0;
        if (pizzaIngredients != null && pizzaIngredients.size() > 0) {
            for (PizzaIngredient pizzaIngredient : pizzaIngredients) {
                if (pizzaIngredient.getItemCount() > 0) {
                    // Per-size price times count. For example, 1.50 × 2 adds 3.00 to the
                    // ingredient subtotal.
                    totalPrice += pizzaIngredient.getPirceByIndex(pizzaOrdered.getSizeIndex()) * pizzaIngredient.getItemCount();
                    txt += pizzaIngredient.getName(getActivity()).replace("Add_", "               + ").replace("Del_", "               - ");
                    if (pizzaIngredient.getItemCount() > 1) {
                        // A count of 1 shows no multiplier; 3 shows " x3".
                        txt += " x" + pizzaIngredient.getItemCount();
                    }
                    txt += "\n";
                }
            }
        }
        // The header with the ingredient subtotal is added only when at least one ingredient is
        // listed. Otherwise the view is set to empty text.
        if (txt.length() > 0) {
            txt = getString(R.string.ingredinets) + ": $" + CurrencyFormater.formatDecimal(totalPrice) + "\n\n" + txt;
        }
        tvIngredient.setText(txt);


    }

    @UiThread
    protected void displayImage() {

        // A null or empty image URL hides the view with INVISIBLE, so the sized image area still
        // keeps its place in the layout.
        if (pizzaOrdered.getToppingImageUrl() == null || pizzaOrdered.getToppingImageUrl().length() <= 0) {

            img.setVisibility(View.INVISIBLE);


        } else {
            img.setVisibility(View.VISIBLE);
            ImageLoaderHelper.diaplayImage(pizzaOrdered.getToppingImageUrl(), img, app.getOptionDefault());

        }
        ImageLoaderHelper.diaplayImage(pizzaOrdered.getToppingImageUrl(), img, app.getOptionDefault());

    }

    @UiThread
    protected void displayInfo(Product topping, Product crust, String size, float price) {


        if (pizzaOrdered != null) {
            tvTopping.setText(getString(R.string.crust_) + crust.getName(getActivity()));
            tvCrust.setText(getString(R.string.topping_) + topping.getName(getActivity()));
            tvSize.setText(getString(R.string.size_) + size);
            tvPrice.setText(CurrencyFormater.getPriceDisplay(price));
            tvQty.setText(pizzaOrdered.getQuantity() + getString(R.string.pcs));
            reloadTotalInCart();
        }


    }

    @UiThread
    protected void animTotalInCart() {
        // Starts the pulse only when no animation is attached. Clearing it on end lets the next
        // tap start a fresh one instead of restarting one midway.
        if (tvTotal.getAnimation() == null) {
            Animation anim = AnimationUtils.loadAnimation(app, R.anim.scal_up_down);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvTotal.clearAnimation();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tvTotal.startAnimation(anim);
        }
    }


    @Click(R.id.tvTotal)
    protected void onClicktvTotal() {
        animTotalInCart();

    }


    @Click(R.id.btnMinus)
    protected void onClickBtnMinus() {

        // Quantity never drops below 1. At 1 the tap only pulses the total.
        if (pizzaOrdered.getQuantity() > 1) {
            pizzaOrdered.setQuantity(pizzaOrdered.getQuantity() - 1);

            tvQty.setText(pizzaOrdered.getQuantity() + getString(R.string.pcs));

            reloadTotalInCart();

        }
        animTotalInCart();


    }

    @Click(R.id.btnPlus)
    protected void onClickBtnPlus() {

        // Quantity is capped at 100. The pulse plays whether or not the count changed.
        if (pizzaOrdered.getQuantity() < 100) {
            pizzaOrdered.setQuantity(pizzaOrdered.getQuantity() + 1);
            tvQty.setText(pizzaOrdered.getQuantity() + getString(R.string.pcs));

            reloadTotalInCart();


        }
        animTotalInCart();


    }

    /**
     * Base pizza price times quantity, without ingredient prices. For example, a size price of 10
     * at quantity 3 gives 30.
     */
    protected float getPrice() {


        return pizzaOrdered.getSizePrice() * pizzaOrdered.getQuantity();
    }


    @Click(R.id.btnPlaceOrder)
    protected void onClickBtnPlaceOrder() {

        // An id of 0 means a new pizza, so new rows are inserted. Any other id means the existing
        // rows are rewritten.
        if (orderDetailIdPizza == 0) {
            addItemPizzaToCart();
        } else {
            saveIngredient();
        }
    }

    @Click(R.id.btnSauce)
    protected void onClickBtnSauce() {

    }

    @Click(R.id.btnIngredient)
    protected void onClickBtnIngredient() {

        // Request code 1 must match the code in the OnActivityResult annotation below.
        IngredientActivity_.intent(this).startForResult(1);


    }

    @OnActivityResult(1)
    void onResultFromIngredient(int resultCode, Intent data) {

        reloadTotalInCart();
        displayIngredient();
        // Posting the scroll lets it run after the new ingredient text has been laid out, so the
        // scroll reaches the true bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {

                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }


    @Background
    @UiThread
    protected void reloadTotalInCart() {
        float amount = 0;


        List<PizzaIngredient> pizzaIngredients = pizzaOrdered.getPizzaIngredients();
        if (pizzaIngredients != null) {
            for (PizzaIngredient pizzaIngredient : pizzaIngredients) {
                if (pizzaIngredient.getItemCount() > 0) {
                    amount += pizzaIngredient.getPirceByIndex(pizzaOrdered.getSizeIndex()) * pizzaIngredient.getItemCount();
                }

            }
        }
        // Ingredients with a count of 0 or less were skipped above, so they add nothing here.
        amount += pizzaOrdered.getSizePrice();
        amount = amount * pizzaOrdered.getQuantity();

        refreshTotal(amount);

    }

    @UiThread
    protected void refreshTotal(float amount) {
        tvTotal.setText(CurrencyFormater.getPriceDisplay(amount));
    }


    @Background
    protected void saveIngredient() {
        long cardId = 0;
        long pizzaDetailId = orderDetailIdPizza;


        // Deleting first keeps ingredient rows from piling up when the pizza is saved more than
        // once.
        String qryDelete = "delete from cart_detail where item_type='pizza_ingredient' and cart_detail_id=" + pizzaDetailId;
        SugarRecord.executeQuery(qryDelete);

        // The stored amount is quantity × size price only. Ingredient amounts live in their own
        // rows.
        String update = "update cart_detail set qty = " + pizzaOrdered.getQuantity() + ", amount=" + (pizzaOrdered.getQuantity() * pizzaOrdered.getSizePrice()) + " where id=" + pizzaDetailId;
        SugarRecord.executeQuery(update);

        String qry = "select * from cart_detail where id=" + pizzaDetailId;
        List<CartDetail> cartDetailPizza = SugarRecord.findWithQuery(CartDetail.class, qry);
        // The new ingredient rows take their cart id from the pizza row. If that row is not found,
        // cardId stays 0.
        if (cartDetailPizza != null && cartDetailPizza.size() > 0) {
            cardId = cartDetailPizza.get(0).getCardId();
        }


        List<PizzaIngredient> pizzaIngredients = pizzaOrdered.getPizzaIngredients();
        if (pizzaIngredients != null) {
            // A row is inserted for every ingredient in the list, including those with a count of
            // 0.
            for (PizzaIngredient pizzaIngredient : pizzaIngredients) {
                CartDetail cartDetail = new CartDetail();
                cartDetail.setCardId(cardId);
                cartDetail.setItemId(pizzaIngredient.getCode());
                cartDetail.setCart_detail_id(pizzaDetailId);
                cartDetail.setPrice(pizzaIngredient.getPirceByIndex(pizzaOrdered.getSizeIndex()));
                cartDetail.setQty(pizzaIngredient.getItemCount());
                cartDetail.setAmount(cartDetail.getPrice() * cartDetail.getQty());
                cartDetail.setItem_type("pizza_ingredient");
                SugarRecord.save(cartDetail);
            }

        }

        // RESULT_OK tells the caller the cart changed. finish closes the detail screen.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Background
    protected void addItemPizzaToCart() {


        String qry = "select * from cart_detail where " +
                "id=13 or cart_detail_id=13";
        List<CartDetail> list = SugarRecord.findWithQuery(CartDetail.class, qry);
        Debug.log(new Exception(), new Gson().toJson(list));


        // All rows are tied to the app's current cart through its id.
        Cart cart = app.getCart();
        CartDetail cartDetail = new CartDetail();
        cartDetail.setCardId(cart.getId());
        // The pizza row stores the crust code as its item id. The topping is kept in a separate
        // child row.
        cartDetail.setItemId(pizzaOrdered.getCrustCode());
        cartDetail.setPrice(pizzaOrdered.getSizePrice());
        cartDetail.setSize(pizzaOrdered.getSize_column());
        cartDetail.setQty(pizzaOrdered.getQuantity());
        cartDetail.setItem_type("pizza");
        cartDetail.setAmount(pizzaOrdered.getQuantity() * pizzaOrdered.getSizePrice());
        long cartdetailPizzaId = SugarRecord.save(cartDetail);

        //topping
        CartDetail cartDetailTopping = new CartDetail();
        cartDetailTopping.setCardId(cart.getId());
        cartDetailTopping.setCart_detail_id(cartdetailPizzaId);
        cartDetailTopping.setItemId(pizzaOrdered.getToppingCode());
        cartDetailTopping.setItem_type("pizza_topping");
        // The topping row carries no price, quantity or amount.
        SugarRecord.save(cartDetailTopping);

        List<PizzaIngredient> pizzaIngredients = pizzaOrdered.getPizzaIngredients();
        if (pizzaIngredients != null) {
            for (PizzaIngredient pizzaIngredient : pizzaIngredients) {
                CartDetail cartDetailIngredient = new CartDetail();
                cartDetailIngredient.setCardId(cart.getId());
                cartDetailIngredient.setItemId(pizzaIngredient.getCode());
                cartDetailIngredient.setCart_detail_id(cartdetailPizzaId);
                cartDetailIngredient.setPrice(pizzaIngredient.getPirceByIndex(pizzaOrdered.getSizeIndex()));
                cartDetailIngredient.setQty(pizzaIngredient.getItemCount());
                // Row amount = per-size price × count. For example, 2.00 × 3 = 6.00.
                cartDetailIngredient.setAmount(cartDetailIngredient.getPrice() * cartDetailIngredient.getQty());
                cartDetailIngredient.setItem_type("pizza_ingredient");
                SugarRecord.save(cartDetailIngredient);
            }

        }

        // pizzaFullName comes from track, which init calls only in add mode.
        app.analyticTrackEvent(MyApp.ADD_TO_CART, pizzaFullName, pizzaOrdered.getQuantity());

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();


    }

    // Rebuilds the pizza being edited from its cart rows (pizza, topping and ingredients).
    protected void initPizzaOrderdTmp(long orderDetailIdPizza) {

        // Resets the shared pizza so nothing from an earlier configuration is carried into the one
        // being rebuilt.
        TabToppingCrustSizeActivity.newPizzaOrdered();

        pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
        // Fetches the pizza row itself plus every child row that points to it.
        String qry = "select * from cart_detail where " +
                "id=" + orderDetailIdPizza +
                " or cart_detail_id=" + orderDetailIdPizza;
        List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, qry);

        List<PizzaIngredient> pizzaIngredients = new ArrayList<>();
        // The list is attached before the loop, so ingredients added below show up in
        // pizzaOrdered.
        pizzaOrdered.setPizzaIngredients(pizzaIngredients);
        String pizzaCode = "";
        for (CartDetail cartDetail : cartDetails) {

            // Fills crust, base price, size column and quantity. The topping branch uses that size
            // column, so its size name and index are only right if this row is read first.
            if (cartDetail.getItem_type().equalsIgnoreCase("pizza")) {
                pizzaOrdered.setCrustCode(cartDetail.getItemId());
                pizzaOrdered.setSizePrice(cartDetail.getPrice());
                pizzaOrdered.setSize_column(cartDetail.getSize());
                pizzaOrdered.setQuantity(cartDetail.getQty());
            }


            if (cartDetail.getItem_type().equalsIgnoreCase("pizza_topping")) {
                pizzaOrdered.setToppingCode(cartDetail.getItemId());

                // Ingredient name lookups below filter on this code. An ingredient row read before
                // the topping row searches with an empty code and ends up without a name.
                pizzaCode = cartDetail.getItemId();

                String qry1 = "select * from product where code='" + cartDetail.getItemId() + "'";
                List<Product> products = SugarRecord.findWithQuery(Product.class, qry1);
                if (products != null && products.size() > 0) {
                    pizzaOrdered.setToppingImageUrl(products.get(0).getImage());
                    // Size name and size index are derived from the size column through the
                    // topping product.
                    pizzaOrdered.setSizeName(products.get(0).getSizeNameBySizeColumn(pizzaOrdered.getSize_column()));
                    pizzaOrdered.setSizeIndex(products.get(0).getSizeIndexBySizeColumn(pizzaOrdered.getSize_column()));
                }

            }


            if (cartDetail.getItem_type().equalsIgnoreCase("pizza_ingredient")) {
                String qryin = "select * from pizza_ingredient where code='" + cartDetail.getItemId() + "' and productcode='" + pizzaCode + "' limit 1";
                Debug.log(new Exception(), qryin);
                List<PizzaIngredient> iList = SugarRecord.findWithQuery(PizzaIngredient.class, qryin);

                // A fresh ingredient is built from the cart row. Only its name is taken from the
                // catalog, and only when a catalog match exists.
                PizzaIngredient iCart = new PizzaIngredient();
                if (iList != null && iList.size() > 0) {
                    iCart.setName1(iList.get(0).getName(getActivity()));
                }
                Debug.log(new Exception(), new Gson().toJson(iCart));
                iCart.setCode(cartDetail.getItemId());

                // The stored cart price is put back under the pizza's size column, so per-size
                // price lookups see it. The stored quantity becomes the item count.
                iCart.setPirceBySizeColumn(pizzaOrdered.getSize_column(), cartDetail.getPrice());
                iCart.setItemCount(cartDetail.getQty());
                pizzaIngredients.add(iCart);
            }
        }


    }


}

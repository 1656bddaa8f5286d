package com.ralnevo.thepizzacompany.orderHistory.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseWithTotalPriceFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.cart.MarginDecoration;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.ProductInCart;
import com.ralnevo.thepizzacompany.db.Sum;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityDelivery_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityTakeaway_;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the cart_detail lines of one order and offers reorder. With cartID 0 it shows the lines of
 * the open carts (status=0).
 */
@EFragment(R.layout.fragment_order_history_detail)
public class OrderHistoryDetailFragment extends BaseWithTotalPriceFragment implements OrderHistoryDetailAdapter.OnItemClickListner {


    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected TextView tvLoading;
    @ViewById
    protected TextView btnPlaceOrder;
    protected List<ProductInCart> productInCarts;

    protected RecyclerView.LayoutManager mLayoutManager;
    protected OrderHistoryDetailAdapter adapter;
    public static final int PLACE_ORDER_REQUEST = 110;

    protected long cartID = 0;


    @AfterViews
    @Override
    protected void init() {
        setHasOptionsMenu(true);

        rv.setHasFixedSize(true);
        // set LayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new OrderHistoryDetailAdapter(this, getActivity());


        tvLoading.setText(getString(R.string.loading));
        tvLoading.setVisibility(View.VISIBLE);
        rv.setAdapter(adapter);

        btnPlaceOrder.setVisibility(View.INVISIBLE);
        // Assumes the host is OrderHistoryDetailActivity; any other host throws ClassCastException
        // here.
        cartID = ((OrderHistoryDetailActivity) getActivity()).cartID;
        loadDataLocal();
        btnPlaceOrder.setText(getString(R.string.reorder));
    }

    @Background
    public void loadDataLocal() {
        // The left outer join keeps lines whose item_id has no product row; their name and image
        // columns come back null. Lines are ordered newest id first.
        String qry = "select id,item_id,price,qty,amount " +
                ",name1,name2,name3,image,thumbnail " +
                "from (select id,item_id,price,qty,amount from cart_detail where cart_id in (select id from cart where status=0) order by id desc)[t1] " +
                "left outer join product [t2] on t2.Code = t1.item_id";

        if (cartID != 0) {
            qry = "select id,item_id,price,qty,amount " +
                    ",name1,name2,name3,image,thumbnail " +
                    "from (select id,item_id,price,qty,amount from cart_detail where cart_id = " + cartID + " order by id desc)[t1] " +
                    "left outer join product [t2] on t2.Code = t1.item_id";
        }

        // Runs on a background thread. refreshData() hands the list to the UI thread.
        productInCarts = SugarRecord.findWithQuery(ProductInCart.class, qry);

        refreshData(productInCarts);
        reloadTotalInCart();
    }


    /**
     * Only the first total shown uses the delayed animation.
     */
    boolean isFirst = true;

    @Override
    @Background
    protected void reloadTotalInCart() {
        // Sums the same set of lines that loadDataLocal lists.
        String qry = "select sum(amount)[total] from cart_detail where cart_id in (select id from cart where status=0)";
        if (cartID != 0)
            qry = "select sum(amount)[total] from cart_detail where cart_id = " + cartID;

        List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);
        // Stays 0 when the query returns nothing or a non-positive sum.
        float total = 0f;
        if (sum != null && sum.size() >= 0 && sum.get(0).getTotal() > 0)
            total = sum.get(0).getTotal();
        refreshTotalInCart(total);
        if (isFirst) {
            animTotalInCartDelayed();
            isFirst = false;
        } else
            animTotalInCart();
    }

    @Override
    @UiThread
    protected void refreshTotalInCart(float total) {
        // A zero total is treated as an empty order: the list and the reorder button are hidden.
        if (total == 0) {
            tvLoading.setText(getString(R.string.not_item_in_order));
            tvLoading.setVisibility(View.VISIBLE);
            rv.setVisibility(View.INVISIBLE);
            btnPlaceOrder.setVisibility(View.INVISIBLE);
        } else {
            btnPlaceOrder.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            tvLoading.setVisibility(View.INVISIBLE);
        }
        tvTotal.setText(CurrencyFormater.getPriceDisplay(total));
    }

    @UiThread
    @Override
    protected void animTotalInCart() {
        // Skips starting while an animation is running. onAnimationEnd clears it so the next call
        // can animate again.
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

    /**
     * Despite the method name, the delay is 300 ms.
     */
    @UiThread(delay = 300)
    @Override
    protected void animTotalInCartDelayed() {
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

    @UiThread
    protected void refreshData(List<ProductInCart> productInCarts) {
        // The adapter shares this list, so onItemClick can index productInCarts with adapter
        // positions.
        adapter.setData(productInCarts);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onItemClick(int position, int action, OrderHistoryDetailAdapter.ViewHolder viewHolder) {
        // Only actions 1 (minus) and 2 (plus) change data. Action 3 from a long press falls
        // through with no effect.
        ProductInCart productInCart = productInCarts.get(position);
        switch (action) {
            case 1:
                // Removing the last unit deletes the line and reloads the whole list instead of
                // patching it.
                if (productInCart.getQty() == 1) {
                    SugarRecord.executeQuery("delete from cart_detail where id = " + productInCart.getId());
                    loadDataLocal();
                    adapter.notifyItemMoved(position, position);
                    reloadTotalInCart();
                } else {
                    // The database row is updated first, then the in-memory item to match without
                    // a reload. Example: price 5, amount 15, qty 3 becomes amount 10, qty 2.
                    SugarRecord.executeQuery("update cart_detail set amount=" + (productInCart.getAmount() - productInCart.getPrice()) + ", qty=" + (productInCart.getQty() - 1) + " where id = " + productInCart.getId());
                    productInCart.setAmount(productInCart.getAmount() - productInCart.getPrice());
                    productInCart.setQty(productInCart.getQty() - 1);
                    adapter.notifyItemChanged(position);
                    reloadTotalInCart();
                }
                break;
            case 2:
                SugarRecord.executeQuery("update cart_detail set amount=" + (productInCart.getAmount() + productInCart.getPrice()) + ", qty=" + (productInCart.getQty() + 1) + " where id = " + productInCart.getId());
                productInCart.setAmount(productInCart.getAmount() + productInCart.getPrice());
                productInCart.setQty(productInCart.getQty() + 1);
                adapter.notifyItemChanged(position);
                reloadTotalInCart();
                break;

        }
    }


    @Click(R.id.btnPlaceOrder)
    protected void onClickBtnPlaceOrder() {
        // Ordering needs a login. Request code 100 brings the sign-in result to resultLogin.
        if (AccountUtils.isLoggedIn(getActivity()))
            selectOrderType();
        else
            SignInActivity_.intent(this).startForResult(100);
    }

    protected void selectOrderType() {
        String[] choice = {getString(R.string.delivery), getString(R.string.takeaway)};
        // Index 0 (delivery) is preselected. No item listener is needed because the checked item
        // is read when OK is pressed.
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(choice, 0, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // 0 opens delivery; any other value opens takeaway.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        openPlaceOrder(selectedPosition);
                    }
                })
                .show();
    }

    protected void openPlaceOrder(int orderType) {
        if (orderType == 0) {
            // The copy runs in the background, and the runnable runs on that same background
            // thread once all lines are saved.
            addOrderItemToCart(cartID, new Runnable() {
                @Override
                public void run() {
                    PlaceorderActivityDelivery_.intent(OrderHistoryDetailFragment.this).startForResult(PLACE_ORDER_REQUEST);
                }
            });
        } else {
            addOrderItemToCart(cartID, new Runnable() {
                @Override
                public void run() {
                    PlaceorderActivityTakeaway_.intent(OrderHistoryDetailFragment.this).startForResult(PLACE_ORDER_REQUEST);
                }
            });

        }
    }

    @OnActivityResult(100)
    protected void resultLogin(int resultCode) {
        if (resultCode == getActivity().RESULT_OK)
            selectOrderType();
    }

    @OnActivityResult(PLACE_ORDER_REQUEST)
    protected void onResultPlaceOrder(int resultCode, Intent data) {
        // Passes the place-order result up and closes, so the caller of the history screen
        // receives it.
        if (resultCode == getActivity().RESULT_OK && getActivity() != null) {
            getActivity().setResult(getActivity().RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Returns true when back was used only to leave selection mode.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (adapter.getIsLognClick()) {
            adapter.cancelLongClick();
            handled = true;
        }
        return handled;
    }


    @Click(R.id.btnAdd)
    protected void onClickBtnAdd() {
        // With cartID 0 the screen already shows the open cart, so there is nothing to copy.
        if (cartID != 0) {
            addOrderItemToCart(cartID, new Runnable() {
                @Override
                public void run() {
                    backToMenu();
                }
            });
        } else
            getActivity().finish();

    }

    @Background
    protected void addOrderItemToCart(long cartId, Runnable runnableAfterDone) {
        // Each line of the given order is inserted as a new row in the current cart. Existing cart
        // lines are not merged, so the same item can appear twice.
        Cart cartTmp = app.getCart();
        String qry = "Select * from cart_detail where cart_id = " + cartId + " order by cart_detail_id, id";
        List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, qry);
        // Top-level rows (cart_detail_id 0) come first, and their new ids by old id let the child
        // rows point at the copied parent.
        Map<Long, Long> newIds = new HashMap<>();
        for (CartDetail cartDetail : cartDetails) {
            CartDetail cd = new CartDetail();
            cd.setCardId(cartTmp.getId());
            cd.setCart_detail_id(newIds.containsKey(cartDetail.getCart_detail_id()) ? newIds.get(cartDetail.getCart_detail_id()) : cartDetail.getCart_detail_id());
            cd.setItem_type(cartDetail.getItem_type());
            cd.setAmount(cartDetail.getAmount());
            cd.setItemId(cartDetail.getItemId());
            cd.setPrice(cartDetail.getPrice());
            cd.setQty(cartDetail.getQty());
            cd.setSize(cartDetail.getSize());
            // Each line is saved on its own, one after another.
            newIds.put(cartDetail.getId(), SugarRecord.save(cd));
        }
        if (runnableAfterDone != null)
            runnableAfterDone.run();
    }


    @UiThread
    protected void backToMenu() {
        getActivity().setResult(getActivity().RESULT_OK);
        getActivity().finish();
    }

}

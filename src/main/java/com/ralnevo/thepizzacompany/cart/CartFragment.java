package com.ralnevo.thepizzacompany.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.DateTimeUtil;
import ralnevo.tool.Debug;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseWithTotalPriceFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.comboSet.ComboSetActivity_;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.CartItem;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.db.OrderSettings;
import com.ralnevo.thepizzacompany.db.Sum;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail.PizzaDetailActivity_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityDelivery_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityTakeaway_;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.orm.SugarRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_cart)
@OptionsMenu(R.menu.menu_cart)
public class CartFragment extends BaseWithTotalPriceFragment implements CartAdapter.OnItemClickListner {
    protected RecyclerView.LayoutManager mLayoutManager;
    @ViewById
    protected RecyclerView rv;
    protected CartAdapter adapter;
    @ViewById
    protected FloatingActionButton btnAdd;
    @ViewById
    protected TextView tvLoading;
    
    protected List<CartItem> cartItems;
    /**
     * 0 means every open cart (status 0) rather than one cart.
     */
    protected long cartID = 0;
    boolean isFirst = true;
    /**
     * Request codes 111 and 112 must differ from PLACE_ORDER_REQUEST (110) and the sign-in code
     * 100, because each result handler is bound by its code.
     */
    public static final int REQ_EDIT_PIZZA = 111;
    public static final int REQ_EDIT_COMBOSET = 112;
    @Override
    @AfterViews
    protected void init() {
        setHasOptionsMenu(true);
        rv.setHasFixedSize(true);
        this.mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(this.mLayoutManager);
        adapter = new CartAdapter(this,getActivity());

        tvLoading.setText(getString(R.string.loading));
        tvLoading.setVisibility(View.VISIBLE);

        rv.setAdapter(adapter);

        btnAdd.attachToRecyclerView(rv);
        // The place-order button stays hidden until a non-zero total is known.
        btnPlaceOrder.setVisibility(View.INVISIBLE);

        // The host must be a CartActivity because of the cast. Its cartID decides which cart the
        // queries read.
        cartID = ((CartActivity)getActivity()).cartID;

        loadDataLocal();
    }
    @Background
    public void loadDataLocal()
    {
        // Lists one row per top-level cart line (cart_detail_id = 0); child rows point at their
        // parent through cart_detail_id and are folded in. Their amounts are added per unit, so
        // the line amount is the parent amount plus qty times the child sum, e.g. 10 + 2 × 1.5 =
        // 13. Topping names are joined with " - ".
        String qry = "select \n" +
                "(select name1 from product where Code=cd.crust_id)[crust_name]\n" +
                ",(select IsPizza from product where Code=cd.crust_id)[IsPizza]\n" +
                ",cd.*\n" +
                ",group_concat(p.Name1 ,  ' - ')[topping_names]\n" +
                ",case \n" +
                "when item_id not null then (select image from product where code=item_id) \n" +
                "when (topping_id not null  and item_type='pizza_topping') then (select image from product where code=topping_id)  \n" +
                "else  (select image from product where code=crust_id)  end [image]\n" +
                "from(select \n" +
                "cdd.item_type,\n" +
                "cd.id[id],\n" +
                "cd.cart_id[cart_id],\n" +
                "cd.item_id[crust_id],\n" +
                "case when cdd.item_id is null then cd.item_id else null end [item_id],\n" +
                "cd.size[size],\n" +
                "case \n" +
                "when cd.size='Size1' then (select Size1 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                "when cd.size='Size2' then (select Size2 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                "when cd.size='Size3' then (select Size3 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                "when cd.size='Size4' then (select Size4 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                "when cd.size='Size4' then (select Size4 from product where code=cd.item_id and length(AvailableSizes)>1)    end [size_name], cd.price[price],\n" +
                "(select sum(amount) from cart_detail[cd1] where cart_detail_id=cd.id)[ingredient_price],\n" +
                "cd.qty[quantity],\n" +
                "cd.amount+(cd.qty*ifnull((select sum(amount) from cart_detail[cd1] where cart_detail_id=cd.id),0))[amount],\n" +
                "cdd.item_id [topping_id]\n" +
                "from (select * from cart_detail where cart_id in (select id from cart where status=0) and cart_detail_id=0)[cd]\n" +
                "left outer join (select * from cart_detail where cart_id in (select id from cart where status=0) and cart_detail_id>0)[cdd] on cdd.cart_detail_id=cd.id\n" +
                ")[cd]\n" +
                "left outer join product[p] on p.Code=cd.topping_id \n" +
                "group by cd.id order by cd.id\n" +
                "\n";
        // A non-zero cartID narrows both queries to that one cart. With 0, every cart whose status
        // is 0 is listed.
        if(cartID != 0)
            qry = "select \n" +
                    "(select name1 from product where Code=cd.crust_id)[crust_name]\n" +
                    ",(select IsPizza from product where Code=cd.crust_id)[IsPizza]\n" +
                    ",cd.*\n" +
                    ",group_concat(p.Name1 ,  ' - ')[topping_names]\n" +
                    ",case \n" +
                    "when item_id not null then (select image from product where code=item_id) \n" +
                    "when (topping_id not null  and item_type='pizza_topping') then (select image from product where code=topping_id)  \n" +
                    "else  (select image from product where code=crust_id)  end [image]\n" +
                    "from(select \n" +
                    "cdd.item_type,\n" +
                    "cd.id[id],\n" +
                    "cd.cart_id[cart_id],\n" +
                    "cd.item_id[crust_id],\n" +
                    "case when cdd.item_id is null then cd.item_id else null end [item_id],\n" +
                    "cd.size[size],\n" +
                    "case \n" +
                    "when cd.size='Size1' then (select Size1 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                    "when cd.size='Size2' then (select Size2 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                    "when cd.size='Size3' then (select Size3 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                    "when cd.size='Size4' then (select Size4 from product where code=cd.item_id and length(AvailableSizes)>1)   \n" +
                    "when cd.size='Size4' then (select Size4 from product where code=cd.item_id and length(AvailableSizes)>1)    end [size_name], cd.price[price],\n" +
                    "(select sum(amount) from cart_detail[cd1] where cart_detail_id=cd.id)[ingredient_price],\n" +
                    "cd.qty[quantity],\n" +
                    "cd.amount+(cd.qty*ifnull((select sum(amount) from cart_detail[cd1] where cart_detail_id=cd.id),0))[amount],\n" +
                    "cdd.item_id [topping_id]\n" +
                    "from (select * from cart_detail where cart_id="+cartID+" and cart_detail_id=0)[cd]\n" +
                    "left outer join (select * from cart_detail where cart_id="+cartID+" and cart_detail_id>0)[cdd] on cdd.cart_detail_id=cd.id\n" +
                    ")[cd]\n" +
                    "left outer join product[p] on p.Code=cd.topping_id \n" +
                    "group by cd.id order by cd.id";
        // Runs on a background thread. The list is refreshed first and the total is requeried
        // after.
        cartItems = CartItem.findWithQuery(CartItem.class,qry);
        Debug.log(new Exception(), new Gson().toJson(cartItems));
        Debug.log(new Exception(), qry);
        refreshData(cartItems);
        reloadTotalInCart();
    }
    @Override
    @Background
    protected void reloadTotalInCart(){
        // Total of every top-level line plus qty times its children. sub_amount is null for a line
        // with no children, and the case turns that into 0 so the line still counts, e.g. 8 + 3 ×
        // 0 = 8.
        String qry = "select sum((amount+(qty*(case when sub_amount is null  then 0 else sub_amount end))))[total] from\n" +
                "(\n" +
                "select *\n" +
                ",(select sum(amount) from cart_detail[cd] where cart_detail_id=cd1.id) [sub_amount]\n" +
                "from cart_detail[cd1] where cart_id in (select id from cart where status=0) and cart_detail_id=0\n" +
                ")";
        if(cartID!= 0)
            qry = "select sum((amount+(qty*(case when sub_amount is null  then 0 else sub_amount end))))[total] from\n" +
                "(\n" +
                "select *\n" +
                ",(select sum(amount) from cart_detail[cd] where cart_detail_id=cd1.id) [sub_amount]\n" +
                "from cart_detail[cd1] where cart_id in ("+cartID+") and cart_detail_id=0\n" +
                ")";
        Debug.log(new Exception(), qry);
        List<Sum> sum = CartItem.findWithQuery(Sum.class,qry);
        float total = 0f;
        if(sum != null && sum.size() > 0 && sum.get(0).getTotal() > 0)
            total = sum.get(0).getTotal();
        refreshTotalInCart(total);
        // Only the first total after opening uses the 300 ms delayed animation. Later changes
        // animate at once.
        if(isFirst){
            animTotalInCartDelayed();
            isFirst=false;
        } else
            animTotalInCart();
    }

    @Override
    @UiThread
    protected void refreshTotalInCart(float total){
        // A total of 0 counts as an empty cart: the message shows and the list and place-order
        // button are hidden. A non-positive sum also reaches here as 0. A view left meanwhile has
        // nothing to show it on.
        if(getView() == null)
            return;
        if(total == 0f) {
            tvLoading.setText(getString(R.string.not_item_in_order));
            tvLoading.setVisibility(View.VISIBLE);
            rv.setVisibility(View.INVISIBLE);
            btnPlaceOrder.setVisibility(View.INVISIBLE);
        }
        else
        {
            btnPlaceOrder.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            tvLoading.setVisibility(View.INVISIBLE);
        }
        tvTotal.setText(CurrencyFormater.getPriceDisplay(total));
    }
    @Override
    @UiThread
    protected void animTotalInCart(){
        // A new scale animation starts only when none is running. The end listener clears it so
        // the next total change can animate again.
        if(getView() != null && tvTotal.getAnimation() == null) {
            Animation a = AnimationUtils.loadAnimation(app, R.anim.scal_up_down);
            a.setAnimationListener(new Animation.AnimationListener() {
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
            tvTotal.startAnimation(a);
        }
    }

    @Override
    @UiThread(delay = 300)
    protected void animTotalInCartDelayed(){
        if(getView() != null && tvTotal.getAnimation() == null) {
            Animation a = AnimationUtils.loadAnimation(app, R.anim.scal_up_down);
            a.setAnimationListener(new Animation.AnimationListener() {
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
            tvTotal.startAnimation(a);
        }
    }

    @UiThread
    protected void refreshData(List<CartItem> productInCarts)
    {
        adapter.setData(productInCarts);
        adapter.notifyDataSetChanged();
        tvLoading.setVisibility(View.INVISIBLE);
        btnAdd.show();
    }

    @OnActivityResult(REQ_EDIT_PIZZA)
    protected void onResultFromEditPizza(int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK){
            // The editor saves its own changes, so on RESULT_OK the list and total are reloaded
            // from the database.
            loadDataLocal();
        }
    }
    @OnActivityResult(REQ_EDIT_COMBOSET)
    protected void onResultFromEditComboset(int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK){
            loadDataLocal();
        }
    }
    @Override
    public void onItemClick(final int position, int action, final CartAdapter.ViewHolder viewHolder) {
        final CartItem productInCart = cartItems.get(position);
        switch(action){
            // item click: open the editor for the item
            case 0:
                // Fetches the line and its child rows by the line id.
                List<CartDetail> cartDetails = CartDetail.findWithQuery(CartDetail.class,"select * from cart_detail where id="+cartItems.get(position).getId()+" or cart_detail_id="+cartItems.get(position).getId());
                if(cartDetails != null && cartDetails.size() > 0) {
                    // The item_type of the first fetched row picks the editor. "pizza" opens the
                    // pizza editor and "package" opens the combo-set editor. Any other type opens
                    // nothing.
                    if (cartDetails.get(0).getItem_type() != null && cartDetails.get(0).getItem_type().equalsIgnoreCase("pizza")) {
                        PizzaDetailActivity_.intent(this).orderDetailIdPizza(cartItems.get(position).getId()).startForResult(REQ_EDIT_PIZZA);

                    } else if (cartDetails.get(0).getItem_type() != null && cartDetails.get(0).getItem_type().equalsIgnoreCase("package")) {
                        Debug.log(new Exception(), new Gson().toJson(productInCart));
                        ComboSetActivity_.intent(this)
                                .name(productInCart.getCrust_name())
                                .code(productInCart.getCrust_id())
                                .price(productInCart.getPrice())
                                .cartDetailId(productInCart.getId()).startForResult(REQ_EDIT_COMBOSET);

                    }
                }
                break;
            // decrease quantity, removing the item at quantity 1
            case 1:
                // At quantity 1 a decrease removes the line together with its child rows instead
                // of writing qty 0, then the whole list is reloaded.
                if(productInCart.getQuantity() == 1){
                    CartItem.executeQuery("delete from cart_detail where id = " + productInCart.getId()+" or cart_detail_id="+productInCart.getId());
                    loadDataLocal();
                    adapter.notifyItemMoved(position,position);
                    reloadTotalInCart();
                }
                else {
                    Debug.log(new Exception(),productInCart.getPrice());
                    // The stored amount is recomputed as new qty times unit price, so going from 3
                    // down to 2 at a price of 2.5 writes amount 5.0. The local item is changed the
                    // same way so the row redraws without a new query, and the total is queried
                    // again.
                    CartItem.executeQuery("update cart_detail set amount=" + (productInCart.getQuantity() - 1) * productInCart.getPrice() + ", qty=" + (productInCart.getQuantity() - 1) + " where id = " + productInCart.getId());
                    productInCart.setAmount((productInCart.getQuantity() - 1) * productInCart.getPrice());
                    productInCart.setQuantity(productInCart.getQuantity() - 1);
                    adapter.notifyItemChanged(position);
                    reloadTotalInCart();
                }

                break;
            // increase quantity
            case 2:
                // An increase writes amount = (qty + 1) × price, e.g. 2 → 3 at 2.5 gives 7.5. The
                // total is then reloaded from the database.
                CartItem.executeQuery("update cart_detail set amount=" + (productInCart.getQuantity() + 1) * productInCart.getPrice() + ", qty=" + (productInCart.getQuantity() + 1) + " where id = " + productInCart.getId());
                Debug.log(new Exception(),productInCart.getPrice());
                productInCart.setAmount((productInCart.getQuantity() + 1) * productInCart.getPrice());
                productInCart.setQuantity(productInCart.getQuantity() + 1);
                adapter.notifyItemChanged(position);
                reloadTotalInCart();
                break;
            // long click: enable deleting selected items
            case 3:
                // A long click only reveals the delete menu item. The rows to delete are tracked
                // by the adapter.
                menuDelete.setVisible(true);
                break;
            default:

        }
    }
    //region PLACE ORERE
    @Click(R.id.btnPlaceOrder)
    protected void onClickBtnPlaceOrder(){
        String msgError = checkConditionBeforSend();
        if(msgError == null || msgError.length() > 0)
            Dialog.alert(msgError,getContext());
        else if(!AccountUtils.isLoggedIn(getActivity()))
            SignInActivity_
                    .intent(this)
                    .message(getString(R.string.you_need_to_login_to_use_this_feature))
                    .startForResult(100);
        else {
            selectOrderType();
        }
    }
    /**
     * Returns "" when ordering may go ahead, or a message to show. With no order_settings row
     * nothing is checked. Times that fail to parse skip the opening-hours check. The busy flag is
     * only looked at once the hours check passes.
     */
    protected String checkConditionBeforSend(){
        List<Option> options = Option.findWithQuery(Option.class, "select * from option where name='order_settings'");
        if(options != null && options.size() > 0){
            OrderSettings orderSettings = new Gson().fromJson(options.get(0).getValue(),OrderSettings.class);
            String pattern = "HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                String dateStr0= DateTimeUtil.getStringFromDate(Calendar.getInstance().getTime(),DateTimeUtil.TIME_FORMAT_HHmmss);
                Date date0 = sdf.parse(dateStr0);
                Date date1 = sdf.parse(orderSettings.getOptionOpenClose().getOpen_time());
                Date date2 = sdf.parse(orderSettings.getOptionOpenClose().getClose_time());
                // The window is inclusive and checked within one day. With open 10:00:00 and close
                // 22:00:00, an order at 22:00:00 passes and one at 22:00:01 gets the order-time
                // message.
                if(date0.after(date2) || date0.before(date1)){
                    String s= DateTimeUtil.getStringFromDate(date1,"HH:mm");
                    String e= DateTimeUtil.getStringFromDate(date2,"HH:mm");
                    return String.format(getString(R.string.order_time_is_between),s,e);
                }
            } catch (ParseException e) {

            }

            if(orderSettings.getOptionOrderStatus().getActive() == 0)
                return getString(R.string.server_busy_try_again_later);

        }

        return "";
    }
    protected String checkConditionDelivery(){
        List<Option> options = Option.findWithQuery(Option.class, "select * from option where name='order_settings'");
        if(options != null && options.size() > 0){
            OrderSettings orderSettings = new Gson().fromJson(options.get(0).getValue(),OrderSettings.class);
            // The minimum-amount rule applies only to delivery. It is called from selectOrderType
            // for position 0.
            if(orderSettings.getOptionMinimumAmount().getMinimum_amount()>getTotalInCart()) {
                return String.format(getString(R.string.your_total_amount_must_be_under), orderSettings.getOptionMinimumAmount().getMinimum_amount());
            }
        }

        return "";
    }
    protected float getTotalInCart(){
        // The same total the cart shows: every top-level line plus qty times its children, in
        // the cart of cartID or, with 0, in every status-0 cart.
        String qry = "select sum(amount+(qty*ifnull((select sum(amount) from cart_detail[cd] where cart_detail_id=cd1.id),0)))[total] from cart_detail[cd1] where cart_id in ("
                + (cartID != 0 ? "?" : "select id from cart where status=0") + ") and cart_detail_id=0";
        String[] args = cartID != 0 ? new String[]{String.valueOf(cartID)} : new String[]{};
        List<Sum> sum = CartItem.findWithQuery(Sum.class,qry,args);
        if(sum != null && sum.size() >= 0 && sum.get(0).getTotal() > 0 )
            return sum.get(0).getTotal();
        else
            return 0f;
    }
    protected void selectOrderType(){
        String[] choice = {getString(R.string.delivery),getString(R.string.takeaway)};
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(choice, 0, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Position 0 is delivery and 1 is takeaway, matching the order of choice
                        // above. Delivery is preselected.
                        int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        if(selectedPosition == 0){
                            String msgError = checkConditionDelivery();
                            if(msgError == null || msgError.length() > 0) {
                                Dialog.alert(msgError,getContext());
                                return;
                            }
                        }

                        openPlaceOrder(selectedPosition);
                    }
                }).show();
    }
    protected void openPlaceOrder(int orderType){
        if(orderType == 0){
            // Items are copied into the app's cart before the place-order screen opens, for both
            // order types.
            addOrderItemToCart(cartID, new Runnable() {
                @Override
                public void run() {
                    PlaceorderActivityDelivery_
                            .intent(CartFragment.this)
                            .startForResult(PLACE_ORDER_REQUEST);
                }
            });
        }
        else{
            addOrderItemToCart(cartID, new Runnable() {
                @Override
                public void run() {
                    PlaceorderActivityTakeaway_
                            .intent(CartFragment.this)
                            .startForResult(PLACE_ORDER_REQUEST);
                }
            });
        }

    }
    /**
     * Request code 100 is the sign-in started from onClickBtnPlaceOrder. On success the flow goes
     * straight to choosing the order type without running checkConditionBeforSend again.
     */
    @OnActivityResult(100)
    protected void resultLogin(int resultCode){
        if(resultCode == Activity.RESULT_OK){
            selectOrderType();
        }
    }
    public static final int PLACE_ORDER_REQUEST = 110;
    @OnActivityResult(PLACE_ORDER_REQUEST)
    protected void onResultPlaceOrder(int resultCode, Intent data) {
        // A placed order passes its result data up and closes the host activity.
        if (resultCode == Activity.RESULT_OK) {
            if(getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }
    //endregion
    //region CART
    @OptionsMenuItem
    protected MenuItem menuDelete;

    /**
     * Returns true when the back press was used to leave multi-select mode, so the caller should
     * not go back further.
     */
    public boolean onBackPressed() {
        boolean isLongclick = false;
        if(this.adapter.getIsLognClick()) {
            this.adapter.cancelLongClick();
            isLongclick = true;
            menuDelete.setVisible(false);
        }
        return isLongclick;
    }
    @OptionsItem(R.id.menuDelete)
    protected void deleteItemFromCart(){
        Debug.log(new Exception());
        String listIdStr = adapter.getSelectedItem();
        // getSelectedItem is spliced into "in (...)" as a list of ids. An empty selection skips
        // the query, but the adapter is still cleared below.
        if(listIdStr.length() > 0) {
            // Child rows go together with their parent lines.
            String qry = "delete from cart_detail where id in (" + listIdStr + ") or cart_detail_id in ("+listIdStr+")";
            CartItem.executeQuery(qry);
        }
        adapter.deleteSelectedItem();
        reloadTotalInCart();
        adapter.cancelLongClick();
        menuDelete.setVisible(false);
    }
    @Click(R.id.btnAdd)
    protected void onClickBtnAdd(){
        // With a cart id, its items are copied into the app's cart and the host finishes with
        // RESULT_OK. Without one it just finishes with no result set.
        if(cartID != 0)
            addOrderItemToCart(cartID, new Runnable() {
                @Override
                public void run() {
                    backToMenu();
                }
            });
        else
            getActivity().finish();
    }

    @Background
    protected void addOrderItemToCart(long cartId,Runnable runnableAfterDone) {
        // Copies each row of the given cart into the app's current cart. Only the fields set below
        // are carried over. The runnable runs after every row has been saved, on this background
        // thread.
        Cart cartTmp = app.getCart();
        String qry = "Select * from cart_detail where cart_id = "+cartId+" order by cart_detail_id, id";
        List<CartDetail> cartDetails = CartDetail.findWithQuery(CartDetail.class,qry);
        // Top-level rows (cart_detail_id 0) come first, and their new ids by old id let the child
        // rows point at the copied parent.
        Map<Long, Long> newIds = new HashMap<>();
        for (CartDetail cartDetail: cartDetails) {
            CartDetail cd = new CartDetail();
            cd.setCardId(cartTmp.getId());
            cd.setCart_detail_id(newIds.containsKey(cartDetail.getCart_detail_id()) ? newIds.get(cartDetail.getCart_detail_id()) : cartDetail.getCart_detail_id());
            cd.setItem_type(cartDetail.getItem_type());
            cd.setAmount(cartDetail.getAmount());
            cd.setItemId(cartDetail.getItemId());
            cd.setPrice(cartDetail.getPrice());
            cd.setQty(cartDetail.getQty());
            cd.setSize(cartDetail.getSize());
            newIds.put(cartDetail.getId(), cd.save());
        }
        if (runnableAfterDone != null)
            runnableAfterDone.run();
    }
    @UiThread
    protected void backToMenu(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
    //endregion

}

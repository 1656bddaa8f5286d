/*
 * Shows the items of one combo package list and hands the picked item back to the caller as JSON.
 * init sizes the adapter from the screen width and starts loadDataLocal on a background thread.
 * That method runs a raw SQL query through SugarRecord, keyed by the hosting activity's id, and
 * then refreshData passes the result to the adapter on the UI thread. Tapping an item sets
 * RESULT_OK with a data extra and finishes the activity. The class also holds cart and
 * login-result handling and two authentication receivers that only log.
 */
package com.ralnevo.thepizzacompany.comboSet.comboSetItem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.MainActivity;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.PackageItemForDisplay;
import com.ralnevo.thepizzacompany.db.PackageListForDisplay;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity_;
import com.ralnevo.thepizzacompany.server.Server;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_comboset_item)
public class ComboSetItemFragment extends BaseFragment implements ComboSetItemAdapter.OnItemClickListner {
    /**
     * Request code for the pizza customisation screen; ComboSetItemFragment_ routes result code
     * 101 to onResultFromAddPizza.
     */
    public static final int REQ_ADD_PIZZA = 101;
    @RestService
    protected Server server;
    @ViewById
    protected RecyclerView rv;
    @ViewById
    protected View tvLoading;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected ComboSetItemAdapter adapter;
    /**
     * Written by the background load and read by onItemClick on the UI thread; adapter positions
     * index into this same list.
     */
    protected List<PackageItemForDisplay> packageItemForDisplays;
    protected View tvPrice;

    private static final String TAG = "ComboSetFragment";

    private PackageListForDisplay packageListForDisplay;

    @AfterViews
    protected void init() {
        rv.setHasFixedSize(true);

        // Screen width in pixels, from which the adapter derives each card's height.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;


        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.addItemDecoration(new MarginDecoration(getActivity()));
        rv.setLayoutManager(mLayoutManager);
        adapter = new ComboSetItemAdapter(this, getActivity(), width);
        rv.setAdapter(adapter);

        // Stays visible until refreshData hides it after the query returns.
        tvLoading.setVisibility(View.VISIBLE);
        loadDataLocal();
    }

    @Background
    public void loadDataLocal() {
        // Selects the items whose PackageListId equals the activity's id, joins each to its
        // product, and keeps one row per product code. The having clause drops items with no
        // matching product, and rows are ordered by Sequence. The CASE maps the stored key Size1
        // to Size5 onto the product's matching size-name column; any other key yields null. The
        // host activity must be a ComboSetItemActivity, or the cast fails.
        String qry = "select \n" +
                " p.Name1 [name]\n" +
                ",p.Name2 [name1]\n" +
                ",Sequence\n" +
                " ,p.image [image]\n" +
                " ,pi.ProductCode [ProductCode]\n" +
                " ,pi.ProductSizeIndex [ProductSizeIndex]\n" +
                " ,case \n" +
                " when ProductSizeIndex='Size1' then p.Size1\n" +
                " when ProductSizeIndex='Size2' then p.Size2\n" +
                " when ProductSizeIndex='Size3' then p.Size3\n" +
                " when ProductSizeIndex='Size4' then p.Size4\n" +
                " when ProductSizeIndex='Size5' then p.Size5 \n" +
                " end [ProductSizeName]\n" +
                " from (select * from package_item where PackageListId='"+
                ((ComboSetItemActivity)getActivity()).id+"' )[pi]\n" +
                " left outer join product[p] on p.Code=ProductCode group by p.Code having p.Code not null  order by Sequence";
        Debug.log(new Exception(), qry);
        // Runs on the background thread. The list is kept in the field for onItemClick and also
        // passed on to the adapter.
        packageItemForDisplays = SugarRecord
                .findWithQuery(PackageItemForDisplay.class, qry);
        refreshData(packageItemForDisplays);
    }

    @UiThread
    protected void refreshData(List<PackageItemForDisplay> packageItemForDisplays) {
        // The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
        if (getView() == null) return;
        // This is the same list reference as the field, so adapter positions and onItemClick
        // indices agree.
        adapter.setData(packageItemForDisplays);
        adapter.notifyDataSetChanged();
        // INVISIBLE, not GONE, so the indicator keeps its layout space.
        tvLoading.setVisibility(View.INVISIBLE);
    }


    /**
     * After a successful login the list is reloaded and the user is asked to repeat the action.
     */
    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void onResultLogin(int resultCode) {
        // Any result other than RESULT_OK is ignored and the list is left as is.
        if (resultCode == Activity.RESULT_OK) {
            tvLoading.setVisibility(View.VISIBLE);
            loadDataLocal();
            Toast.makeText(getActivity(), "Please re-do your operation", Toast.LENGTH_LONG).show();

        }
    }


    @Override
    public void onItemClick(int position, int action, ComboSetItemAdapter.ViewHolder holder) {
        PackageItemForDisplay item = packageItemForDisplays.get(position);
        switch (action) {
            // Only action 0 is handled; any other value does nothing.
            case 0:
                Intent i = new Intent();
                // Serialises the whole display item with Gson under the "data" extra so the caller
                // can rebuild it.
                i.putExtra("data", new Gson().toJson(item));
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                break;
        }

    }

    @OnActivityResult(REQ_ADD_PIZZA)
    protected void onResultFromAddPizza(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // Tells local listeners the cart changed once the pizza screen reports success.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_updated"));
        }

    }

    @Background
    protected void addItemToCart(Product product) {
        // There are three paths: a pizza opens the topping, crust and size screen for result
        // REQ_ADD_PIZZA, a package only logs, and anything else is added straight to the cart.
        if (product.getIsPizza() == 1) {
            TabToppingCrustSizeActivity.newPizzaOrdered();
            TabToppingCrustSizeActivity_
                    .intent(this)
                    .crushIdSelected(product.getCode())

                    .startForResult(REQ_ADD_PIZZA);
        } else if (product.isPackage()) {
            Debug.log(new Exception());
        } else {
            CartDetail cartDetail;
            Cart c = app.getCart();
            // Fetches only the newest detail row of the current cart, the one with the highest id.
            String qry = "select * from cart_detail where " +
                    "cart_id=" + c.getId() + " " +
                    "order by id desc limit 1";

            List<CartDetail> cd = SugarRecord.findWithQuery(CartDetail.class, qry);
            // Merges only when that newest row holds the same product code, compared
            // case-insensitively. Adding X twice in a row gives one row with qty 2 and amount
            // 2×price; adding X, Y, X gives two separate X rows.
            if (cd != null && cd.size() > 0 && cd.get(0).getItemId().equalsIgnoreCase(product.getCode())) {
                cartDetail = cd.get(0);
                cartDetail.setQty(cartDetail.getQty() + 1);
                cartDetail.setAmount(cartDetail.getAmount() + product.getPrice());

            } else {
                //tao moi
                cartDetail = new CartDetail();
                cartDetail.setCardId(c.getId());
                cartDetail.setItemId(product.getCode());
                cartDetail.setPrice(product.getPrice());
                cartDetail.setSize(product.getSizeColumn());
                cartDetail.setQty(1);
                cartDetail.setAmount(product.getPrice());
            }

            // Inserts the new row or updates the merged one.
            SugarRecord.save(cartDetail);
            // The fragment may be detached by the time this background task ends. The broadcast
            // and the price animation are then skipped, but the save has already happened.
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("cart_updated"));
                ((MainActivity) getActivity()).movePriceToCart(tvPrice);
            }

        }

    }


    /**
     * ComboSetItemFragment_ registers this receiver from onCreate to onDestroy.
     */
    @Receiver(actions = {"EXTRA_STATE_AUTHENTICATION"})
    protected void onAction1() {
        Debug.log(new Exception());
    }

    /**
     * Registered only between onResume and onPause, so broadcasts that arrive while paused are not
     * seen.
     */
    @Receiver(actions = "EXTRA_STATE_AUTHENTICATION",
            registerAt = Receiver.RegisterAt.OnResumeOnPause)
    protected void onAuthenticationChange(Intent i) {
        Debug.log(new Exception());
    }


}

/*
 * Shows a past order's receipt with one action button whose meaning depends on the cardID extra.
 * When cardID is zero, the button asks the user to phone a call centre. Any other value copies
 * that stored cart's detail rows into the app's current cart. The copy runs on a background
 * thread. backToCart then runs on the main thread, sets RESULT_OK and closes the activity.
 */
package com.ralnevo.thepizzacompany.orderHistory.detail;

import android.content.DialogInterface;
import android.widget.TextView;

import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseActivity;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Option;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_receipt_can_reorder)
public class ReceiptActivity extends BaseActivity {

    @ViewById
    protected TextView btnReorder;
    @Extra
    protected String receiptHtml;
    @Extra
    protected long cardID;

    @AfterViews
    protected void afterViews() {
        // A zero cardID switches the button to the cancel label; onClickBtnReorder tests the same
        // condition to pick the action.
        if (cardID == 0) {
            btnReorder.setText(getString(R.string.cancel_order));
        }
    }

    @Click(R.id.btnClose)
    protected void OnClickBtnClose() {
        finish();
    }

    @Click(R.id.btnReorder)
    protected void onClickBtnReorder() {
        if (cardID == 0) {
            cacelOrder();
        } else {
            addOrderItemToCart();
        }
    }

    protected void cacelOrder() {
        Dialog.alert(this, getString(R.string.please_contact_callcenter_to_canel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The number comes from the first option row named call_center_phone. It falls
                // back to the call_center string resource when the query returns null or no rows.
                List<Option> options = SugarRecord.findWithQuery(Option.class, "select * from option where name = 'call_center_phone'");
                String phone = getString(R.string.call_center);
                if (options != null && options.size() > 0) {
                    phone = options.get(0).getValue();
                }
                DeviceUtils.call(ReceiptActivity.this, phone);
            }
        }, getString(R.string.call_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.cancel));
    }

    @Background
    protected void addOrderItemToCart() {
        // Every copied row takes this cart's id as its cart id.
        Cart cartTmp = app.getCart();

        String qry = "Select * from cart_detail where cart_id = " + cardID;
        List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, qry);
        List<IdPair> idPairs = new ArrayList<>();
        // Each source row is copied field by field into a new record and keeps its cart_detail_id,
        // so child copies still point at source parent ids until the updates below run.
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
            // Rows with cart_detail_id 0 are treated as parents, and their old and new ids are
            // recorded. For example, a source parent with id 12 copied as id 40 yields the pair 12
            // to 40.
            if (cartDetail.getCart_detail_id() == 0) {
                IdPair idPair = new IdPair();
                idPair.oldId = cartDetail.getId();
                idPair.newId = newId;
                idPairs.add(idPair);
            }
        }

        // Re-point child rows from the old parent ids to the copied ones
        String[] qrys = new String[idPairs.size()];
        int i = 0;
        for (IdPair idPair : idPairs) {
            // With the pair 12 to 40, copied rows whose cart_detail_id is 12 become 40. The
            // cart_id filter leaves the source cart's rows alone. The updates are built after the
            // whole loop because a child may be copied before its parent's new id exists.
            qrys[i++] = "update cart_detail set cart_detail_id=" + idPair.newId + " where cart_detail_id=" + idPair.oldId + " and cart_id=" + cartTmp.getId();
        }

        String cartDetailQuery = "Select * from cart_detail where cart_id = " + cartTmp.getId();
        List<CartDetail> savedCartDetails = SugarRecord.findWithQuery(CartDetail.class, cartDetailQuery);

        // This snapshot is read before the updates run, so the log shows copied children still
        // holding source parent ids.
        Debug.log(new Exception(), new Gson().toJson(savedCartDetails));

        SugarRecord.executeQuerys(qrys);

        backToCart();
    }

    /**
     * Pairs a copied parent row's source id with the id of its copy.
     */
    class IdPair {
        long newId;
        long oldId;
    }

    @UiThread
    protected void backToCart() {
        // Runs on the main thread because it is called from the background copy; it reports
        // RESULT_OK to the launcher and closes.
        setResult(RESULT_OK);
        finish();
    }

}

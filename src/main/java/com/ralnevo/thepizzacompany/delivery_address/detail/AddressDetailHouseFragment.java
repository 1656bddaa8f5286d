/*
 * Shows the fields of one house-type address and lets the user edit it. loadData fetches the row
 * by id off the UI thread and hands it to refresh, which fills the TextViews on the UI thread.
 * After the edit screen returns RESULT_OK, onResult flags the host activity as updated and fetches
 * the same id again.
 */
package com.ralnevo.thepizzacompany.delivery_address.detail;

import android.app.Activity;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.delivery_address.edit.AddressEditHouseActivity_;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_address_detail_house)
public class AddressDetailHouseFragment extends BaseFragment {

    @ViewById
    protected TextView tvAddressName;
    @ViewById
    protected TextView tvAddressNo;
    @ViewById
    protected TextView tvMoo;
    @ViewById
    protected TextView tvStreet;
    @ViewById
    protected TextView tvProvince;
    @ViewById
    protected TextView tvRemark;
    protected Address address;
    protected long id;

    @Click(R.id.btnEdit)
    protected void onClickBtnEdit() {
        // address is null until loadData has refreshed the view. A click before that does nothing.
        if (address == null) {
            return;
        }
        // Request code 1 links this launch to onResult.
        AddressEditHouseActivity_.intent(this).addressId(address.getId())
                .startForResult(1);
    }

    @Background
    public void loadData(long id) {
        this.id = id;
        // The numeric id is concatenated into the SQL, so the query matches at most one address
        // row.
        String qry = "select * from address where id=" + id;
        List<Address> addresses = SugarRecord.findWithQuery(Address.class, qry);
        // With no matching row, refresh is skipped and the previous values stay on screen.
        if (addresses != null && addresses.size() > 0) {
            refresh(addresses.get(0));
        }
    }

    @OnActivityResult(1)
    void onResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            ((AddressDetailHouseActivity) getActivity()).isUpdated = true;
            // Reloads the id remembered from the last loadData call.
            loadData(id);
        }
    }

    @UiThread
    protected void refresh(Address address) {
        // The screen may have been left while the query ran.
        if (getView() == null) {
            return;
        }
        // Stored only after the view check, so the edit button stays inactive until some row has
        // actually been shown.
        this.address = address;
        tvAddressName.setText(address.getAddressName());
        tvAddressNo.setText(address.getAddressNo());
        tvMoo.setText(address.getVillageName());
        tvStreet.setText(address.getStreet_number());
        tvProvince.setText(address.getProvince_name());
        tvRemark.setText(address.getLandmark());

    }

    protected boolean isUpdated = false;
}

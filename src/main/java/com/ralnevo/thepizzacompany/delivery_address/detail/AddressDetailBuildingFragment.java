/*
 * Shows the fields of one building-type address and opens the edit screen for it. init loads every
 * address type so that refresh can build the name label from the address's type id. loadData reads
 * the address row off the UI thread and passes it to refresh on the UI thread. When an edit
 * returns RESULT_OK, onResult marks the host activity as updated and reloads the same id.
 */
package com.ralnevo.thepizzacompany.delivery_address.detail;

import android.app.Activity;
import android.widget.TextView;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.db.AddressType;
import com.ralnevo.thepizzacompany.delivery_address.edit.AddressEditBuildingActivity_;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_address_detail_building)
public class AddressDetailBuildingFragment extends BaseFragment {

    @ViewById
    protected TextView lblBuildingName;
    @ViewById
    protected TextView tvBuildingName;
    @ViewById
    protected TextView tvFloor;
    @ViewById
    protected TextView tvRoomNumber;
    @ViewById
    protected TextView tvStreet;
    @ViewById
    protected TextView tvRemark;
    @ViewById
    protected TextView tvProvince;
    protected Address address;
    protected long id;
    @FragmentArg
    protected long addressTypeId;
    protected List<AddressType> addressTypes;

    @AfterViews
    protected void init() {
        // The list order decides the label refresh picks, because refresh indexes it by the
        // address's type id.
        addressTypes = SugarRecord.findWithQuery(AddressType.class,
                "Select * from address_type");
    }

    /**
     * address is null until loadData has refreshed the view. A click before that does nothing.
     */
    @Click(R.id.btnEdit)
    protected void onClickBtnEdit() {
        if (address == null) {
            return;
        }
        // Request code 1 must match the code onResult listens for.
        AddressEditBuildingActivity_.intent(this)
                .addressId(address.getId()).startForResult(1);
    }

    @Background
    public void loadData(long id) {
        this.id = id;
        // The id is a long concatenated into the SQL, so only a number reaches the query. The
        // query matches at most one row.
        String qry = "select * from address where id=" + id;
        List<Address> addresses = SugarRecord.findWithQuery(Address.class, qry);
        // If no row matches, refresh is not called and the screen keeps whatever it showed before.
        if (addresses != null && addresses.size() > 0) {
            refresh(addresses.get(0));
        }
    }

    @OnActivityResult(1)
    void onResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            ((AddressDetailBuildingActivity) getActivity()).isUpdated = true;
            // Reloads the id that was stored by the last loadData call.
            loadData(id);
        }
    }

    @UiThread
    protected void refresh(Address address) {
        // The screen may have been left while the query ran.
        if (getView() == null) {
            return;
        }
        this.address = address;
        Debug.log(new Exception(),address.getAddressTypeId());
        // The type id string is read as a 1-based position in addressTypes. For example, "3" reads
        // addressTypes.get(2). A non-numeric value throws NumberFormatException, and a value
        // outside the list throws IndexOutOfBoundsException.
        int index = Integer.parseInt(address.getAddressTypeId());
        String buildName = addressTypes.get(index - 1).getName() + " "
                + getString(R.string.name);
        // Type 5 replaces the type's own name with the building string, giving a label such as
        // "<building> <name>".
        if (index == 5) {
            buildName = getString(R.string.building) + " "
                    + getString(R.string.name);
        }
        lblBuildingName.setText(buildName);
        tvBuildingName.setText(address.getAddressName());
        tvFloor.setText(address.getFloorNumber());
        tvRoomNumber.setText(address.getRoomNumber());
        tvStreet.setText(address.getStreet_number());
        tvRemark.setText(address.getLandmark());
        tvProvince.setText(address.getProvince_name());
    }

}

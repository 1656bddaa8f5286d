/*
 * Opens the edit form for a building address. Once the views are bound, initAcb sets the title,
 * looks up the stored address by the id extra, and hands its type and id to the form fragment.
 */
package com.ralnevo.thepizzacompany.delivery_address.edit;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.Address;
import com.orm.SugarRecord;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_address_edit_building)
public class AddressEditBuildingActivity extends BaseSubActivity {
    @FragmentById
    protected AddressEditBuildingFragment frgAddressEditBuilding;
    @Extra
    protected long addressId;

    @Override
    @AfterViews
    protected void initAcb() {
        super.initAcb();
        setTitle(getString(R.string.edit_address));
        // the form sends addressTypeId back as the address's type
        frgAddressEditBuilding.addressTypeId = Long.parseLong(SugarRecord.find(Address.class, "id=?", "" + addressId).get(0).getAddressTypeId());
        frgAddressEditBuilding.loadData(addressId);
    }
}

/*
 * Opens the edit form for a house address. Once the views are bound, initAcb sets the title and
 * has the form fragment load the address named by the id extra.
 */
package com.ralnevo.thepizzacompany.delivery_address.edit;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_address_edit_house)
public class AddressEditHouseActivity extends BaseSubActivity {
    @FragmentById
    protected AddressEditHouseFragment frgAddressEditHouse;
    @Extra
    protected long addressId;

    @Override
    @AfterViews
    protected void initAcb() {
        super.initAcb();
        setTitle(getString(R.string.edit_address));
        // If the intent carried no id, addressId is still 0 here.
        frgAddressEditHouse.loadData(addressId);
    }
}

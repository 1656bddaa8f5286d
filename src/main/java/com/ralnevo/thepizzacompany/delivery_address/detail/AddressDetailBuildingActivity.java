/*
 * Shows one building-type delivery address by id. Once the views exist, it passes the addressId
 * extra to its fragment, which loads and displays the address. When the fragment reports an edit,
 * the back key finishes with RESULT_OK so the caller knows to reload.
 */
package com.ralnevo.thepizzacompany.delivery_address.detail;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_address_detail_building)
public class AddressDetailBuildingActivity extends BaseSubActivity {
    @FragmentById
    protected AddressDetailBuildingFragment frgAddressDetailBuilding;
    @Extra
    protected long addressId;

    @Override
    @AfterViews
    protected void initAcb() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.delivery_address));
        // The fragment's loadData runs its query in the background, so this returns before the
        // address is shown.
        frgAddressDetailBuilding.loadData(addressId);
    }

    /**
     * The fragment sets this after the edit screen returns RESULT_OK.
     */
    public boolean isUpdated;

    @Override
    public void onBackPressed() {
        // Without an edit, the default back handling runs and the result stays unset.
        if (isUpdated) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}

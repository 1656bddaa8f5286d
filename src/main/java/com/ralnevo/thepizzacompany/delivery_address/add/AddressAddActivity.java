/*
 * Hosts the add-address screen. The launching intent supplies an address type as JSON and a
 * building name. The toolbar is set up with an up button, and the container is filled with either
 * the house form or the building form, depending on that type.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.AddressType;
import com.ralnevo.thepizzacompany.home.HomeFragment_;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_address_add)
public class AddressAddActivity extends BaseSubActivity {
    /**
     * JSON text of an AddressType. It must be present and valid, because init dereferences the
     * decoded object directly.
     */
    @Extra protected String addressTypeStr;
    /**
     * AddressAddBuildingFragment reads this by casting its host activity to this class, and shows
     * it in its label.
     */
    @Extra protected String buildingName;
    protected AddressType addressType;
    
    @AfterExtras
    protected void afterExtras(){
        addressType = new Gson().fromJson(addressTypeStr, AddressType.class);
    }
    
    @AfterViews
    @Override
    protected void initAcb(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.add_new_address));
    }

    @AfterViews
    protected void init(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        HomeFragment_.builder().build();
        BaseFragment fg = null;
        // A type of 1 selects the house form; any other value, for example 2, selects the building
        // form. Both get the type's id as a fragment argument.
        if(addressType.getType() == 1)
            fg =  AddressAddHouseFragment_.builder().addressTypeId(addressType.getId()).build();
        else
            fg =  AddressAddBuildingFragment_.builder().addressTypeId(addressType.getId()).build();

        // replace removes whatever fragment is already in the container before adding the chosen
        // form.
        ft.replace(R.id.container, fg,null);
        ft.commit();
    }

}

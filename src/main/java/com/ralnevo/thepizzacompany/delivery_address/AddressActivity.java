/*
 * Hosts the address fragment under a toolbar with an up arrow and sets the title from isReturn;
 * the fragment also reads isReturn to choose between returning one address and managing the list.
 * The up arrow and the back key both let the fragment leave its multi-select mode first, and close
 * the screen only when the fragment declines.
 */
package com.ralnevo.thepizzacompany.delivery_address;

import android.view.MenuItem;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_address)
public class AddressActivity extends BaseSubActivity {

    @FragmentById
    protected AddressFragment frgAddress;

    @Extra
    public boolean isReturn = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // A true result means the fragment only left selection mode, so the screen stays
                // open.
                if(!frgAddress.onBackPressed()){
                    finish();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @AfterViews
    @Override
    protected void initAcb() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if(isReturn) {
            setTitle(getString(R.string.select_address));
        } else {
            setTitle(getString(R.string.delivery_address));
        }
    }

    @Override
    public void onBackPressed() {
        if(!frgAddress.onBackPressed()){
            super.onBackPressed();
        }
    }
}

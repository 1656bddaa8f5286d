/*
 * Fragment whose address form starts invisible and can be revealed with a one-second fade-in
 * through showLayAddressForm.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_address_add)
public class AddressAddFragment extends BaseFragment{
    @ViewById protected View layAddressAddForm;


    @AfterViews
    protected void init() {
        // INVISIBLE keeps the form's space in the layout while hiding it until showLayAddressForm
        // runs.
        layAddressAddForm.setVisibility(View.INVISIBLE);
    }

    protected void showLayAddressForm(){
        // Alpha goes from 0 to 1 over 1000 ms. Visibility is set right after the animation starts,
        // so the form stays shown once the animation ends.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        layAddressAddForm.startAnimation(fadeIn);
        layAddressAddForm.setVisibility(View.VISIBLE);
    }

    @Click(R.id.btnAdd)
    protected void onClickBtnAdd(){

    }

}

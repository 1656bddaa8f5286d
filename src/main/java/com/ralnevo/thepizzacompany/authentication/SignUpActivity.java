/*
 * Shows the sign-up screen: it sets the title, then adds a sign-up fragment into contentSignUp.
 * Five string extras (Facebook token, email, name, gender, birth date) are passed on as fragment
 * arguments under the keys SignUpFragment reads.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_signup)
public class SignUpActivity extends BaseSubActivity {

    SignUpFragment_ fragmentSignUp;
    /**
     * Filled from the launching intent before initAfterExtras and initAfterView run; any extra the
     * caller omitted stays null and is passed on as null.
     */
    @Extra
    String extraFacebookToken,extraBirthDate,extraEmail,extraName,extraGender;

    @AfterExtras
    protected void initAfterExtras() {
        Log.i("SignUpActivity","initAfterExtras()");
    }

    @AfterViews
    protected void initAfterView(){
        setTitle(R.string.sign_up);
        // A new fragment is built and added each time this method runs.
        fragmentSignUp=new SignUpFragment_();
        Bundle args = new Bundle();
        args.putString(SignUpFragment.EXTRA_FACEBOOK_TOKEN,extraFacebookToken);
        args.putString(SignUpFragment.EXTRA_EMAIL,extraEmail);
        args.putString(SignUpFragment.EXTRA_NAME,extraName);
        args.putString(SignUpFragment.EXTRA_GENDER,extraGender);
        args.putString(SignUpFragment.EXTRA_BIRTHDATE,extraBirthDate);
        fragmentSignUp.setArguments(args);
        FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contentSignUp,fragmentSignUp);
        ft.commit();
    }
}

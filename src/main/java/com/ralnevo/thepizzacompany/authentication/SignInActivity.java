/*
 * Hosts the sign-in fragment and sets the screen title; an optional message extra is shown above
 * the form.
 */
package com.ralnevo.thepizzacompany.authentication;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_signin)
public class SignInActivity extends BaseSubActivity {

    @FragmentById
    SignInFragment fragmentSignIn;

    /**
     * Read by SignInFragment, which hides its message view when this is null or empty.
     */
    @Extra
    public String message;

    @AfterViews
    public void initAfterView() {
        setTitle(R.string.sign_in);
    }
}

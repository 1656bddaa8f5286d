/*
 * Shows the signed-in user's name and picture in the slide menu, or a sign-in panel when no
 * profile is stored. refresh reads the profile through AccountUtils and switches between the two
 * layouts; it runs on every resume, on each local "db_updated" broadcast while the view exists,
 * and after the sign-in activity returns RESULT_OK. Signing in and confirming a logout both end by
 * broadcasting the new authentication state through AccountUtils, and logout also starts
 * UnRegistrationIntentService_. The bound view fields are null between onDestroyView and the next
 * view binding, so view code must only run while a view exists.
 */
package com.ralnevo.thepizzacompany.slideMenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.ProfileDetailActivity_;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.db.UserProfile;
import com.ralnevo.thepizzacompany.gcm.UnRegistrationIntentService_;
import com.ralnevo.thepizzacompany.server.Server;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_menu_profile)
public class MenuProfileFragment extends BaseFragment {

    private static final String TAG = "MenuProfileFragment";
    /**
     * Assigned a Server_ built from the activity in the subclass's init_.
     */
    @RestService
    Server mServer;
    @ViewById
    protected View layProfileNoLogin;
    @ViewById
    protected View layProfileLogin;
    @ViewById
    protected ImageView imageProfile;
    @ViewById
    protected TextView tvName;
    @ViewById
    protected TextView btnLogout;
    /**
     * Profile seen by the last refresh; clickLogout hands this same object to alertLogout, so it
     * reflects the state at that refresh, not a fresh read.
     */
    UserProfile userProfile;
    /**
     * Tracks which panel is showing; only enableLoginViews and disableLoginViews change it.
     */
    boolean isLoggedIn = false;
    // Refreshes the profile views when the local database or the authentication state changes
    private BroadcastReceiver onDbUpdate = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches either action regardless of case and re-reads the stored profile on each while
            // the views exist; onResume re-reads it when they are back.
            if (getView() != null && (intent.getAction().equalsIgnoreCase("db_updated")
                    || intent.getAction().equalsIgnoreCase("com.ralnevo.pizzacomkh.authentication.broadcast_action"))) {
                refresh();
            }
        }
    };

    /**
     * Runs at the end of the subclass's onViewChanged, after every view field and click listener
     * is bound; the panels are filled later by refresh in onResume.
     */
    @AfterViews
    protected void init() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only "db_updated" is in this filter, and LocalBroadcastManager delivers only broadcasts
        // sent through it inside this process. The receiver lives from attach to detach, longer
        // than the view, which is why onReceive checks getView().
        IntentFilter filter = new IntentFilter("db_updated");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach so the receiver does not outlive the fragment's
        // attachment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onDbUpdate);
    }

    protected void refresh() {
        // The profile is read once to decide and again before use, and the second result is
        // null-checked too; every null path shows the sign-in panel and calls AccountUtils.logOut.
        boolean isLogin = (AccountUtils.getUserProfile(getActivity()) != null);
        if (isLogin) {
            userProfile = AccountUtils.getUserProfile(getActivity());
            if (null != userProfile) {
                enableLoginViews();
            } else {
                disableLoginViews();
                AccountUtils.logOut(getActivity());
            }
        } else {
            disableLoginViews();
            AccountUtils.logOut(getActivity());
        }
    }

    /**
     * Needs a non-null userProfile and bound views; refresh only calls it after the null check.
     */
    private void enableLoginViews() {
        isLoggedIn = true;
        layProfileLogin.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the sign-in panel's space in the layout, while the logout button below
        // is removed with GONE.
        layProfileNoLogin.setVisibility(View.INVISIBLE);
        btnLogout.setVisibility(View.VISIBLE);
        //Load profile information
        tvName.setText(userProfile.getName());
        AccountUtils.loadImageProfile(getActivity(), userProfile, imageProfile);
    }

    private void disableLoginViews() {
        // Every path that hides the profile panel, including refresh with no stored profile, calls
        // AccountUtils.logOut here.
        AccountUtils.logOut(getActivity());
        isLoggedIn = false;
        layProfileNoLogin.setVisibility(View.VISIBLE);
        layProfileLogin.setVisibility(View.INVISIBLE);
        btnLogout.setVisibility(View.GONE);
    }

    @Click(R.id.buttonLogin)
    protected void loginClick() {
        // The result comes back to onResultLogin, matched by this request code.
        SignInActivity_
                .intent(this)
                .startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
    }

    @Click(R.id.btnLogout)
    protected void clickLogout() {
        // AccountUtils shows the logout prompt; the listener decides what happens on logout or
        // cancel, and cancel changes nothing here.
        AccountUtils.alertLogout(getActivity(), userProfile, new AccountUtils.LogOutListener() {

            @Override
            public void onLogOut() {
                //update views
                disableLoginViews();
                // After the panels switch, the GCM unregistration service is started and then the
                // logout state is broadcast.
                UnRegistrationIntentService_
                        .intent(getActivity())
                        .start();
                AccountUtils.sendBroadcastAuthenticationState(getActivity(), AccountUtils.STATE_LOGOUT);
            }

            @Override
            public void onCancelLogOut() {

            }
        });
    }

    @Click(R.id.layProfileLogin)
    protected void clickEditProfile() {
        ProfileDetailActivity_.intent(this).start();
    }

    /**
     * The subclass's onActivityResult routes this request code here with only the result code.
     */
    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void onResultLogin(int resultCode) {
        Log.i(TAG, "onResultLogin");
        // refresh runs first so this panel shows the new profile before the login broadcast goes
        // out; results other than OK and CANCELED are ignored.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
            AccountUtils.sendBroadcastAuthenticationState(getActivity(), AccountUtils.STATE_LOGIN);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, getString(R.string.alert_sign_in_canceled));
        }
    }

    /**
     * Registered on the activity from onCreate to onDestroy by the subclass; it only passes a new
     * Exception to Debug.log.
     */
    @Receiver(actions = "com.ralnevo.pizzacomkh.authentication.broadcast_action")
    protected void onAction1() {
        Debug.log(new Exception());
    }

    /**
     * Registered only between onResume and onPause; it receives the intent but, like onAction1,
     * only passes a new Exception to Debug.log.
     */
    @Receiver(actions = "com.ralnevo.pizzacomkh.authentication.broadcast_action", registerAt = Receiver.RegisterAt.OnResumeOnPause)
    protected void onAuthenticationChange(Intent intent) {
        Debug.log(new Exception());
    }
}

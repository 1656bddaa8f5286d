/*
 * Wires the profile detail screen to AndroidAnnotations at run time. It sets the app singleton,
 * inflates activity_profile_detail, binds the toolbar, title and profile list, adds the edit menu
 * item, and routes activity results and network callbacks to ProfileDetailActivity. Control runs
 * onCreate → init_ → super.onCreate → setContentView, and setContentView fires onViewChanged, so
 * view fields stay null until the layout is inflated. Other screens start it through the static
 * intent factories and IntentBuilder_, which picks the component that launches the activity.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileDetailActivity_
    extends ProfileDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; setContentView fires it so that onViewChanged runs once the layout's
     * views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ and super.onCreate run, so
        // listeners registered in that window, this activity included, attach to it. The previous
        // notifier is restored right after so other instances are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that app is already set when the superclass's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged only after super.onCreate has returned, so views
        // cannot be used inside super.onCreate.
        setContentView(R.layout.activity_profile_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T at a call site fails with ClassCastException at the
        // assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileDetailActivity_.IntentBuilder_(context);
    }

    public static ProfileDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfileDetailActivity_.IntentBuilder_(fragment);
    }

    public static ProfileDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds menu_edit's items before the superclass builds its own menu; the superclass's
        // return value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance. Only if it does not consume the item is
        // action_edit checked, and any other id returns false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_edit) {
            actionEditSelected();
            return true;
        }
        return false;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // initAcb and initAfterViews run only after all three fields are looked up; a field stays
        // null if the layout lacks that id.
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        listProfile = ((ListView) hasViews.internalFindViewById(R.id.listProfile));
        initAcb();
        initAfterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 goes to onResultEditProfile with just the result code, and 110 goes to
        // onResultPlaceOrder with the returned intent. Other codes get only the superclass
        // handling.
        switch (requestCode) {
            case 11:
                onResultEditProfile(resultCode);
                break;
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Re-runs the superclass handler on the UI thread with no delay, so callers on a
        // background thread can still trigger view updates.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileDetailActivity_.super.onNoInternet();
            }
        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileDetailActivity_.super.onTimeout();
            }
        }
        , 0);
    }

    /**
     * Collects extras and options for an Intent targeting ProfileDetailActivity_ and launches it
     * from the context or fragment it was built with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ProfileDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so
            // results are delivered to its onActivityResult.
            super(fragment.getActivity(), ProfileDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch source priority is support fragment, then platform fragment, then an Activity
            // context. A non-Activity context falls back to startActivity, where requestCode is
            // dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Connects EditProfileActivity to the activity_edit_profile layout, its server and its threads.
 * onCreate registers this instance with its own notifier and sets app and mServer. Setting the
 * layout then fires onViewChanged, which binds the profile fields, routes taps on done, gender,
 * date of birth and one more view to their click methods, and runs initAcb before initAfterViews.
 * sendEditProfile runs its superclass work on a background thread, while the loading, finish and
 * error methods run theirs on the main thread.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditProfileActivity_
    extends EditProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_ registers on it, and restores the old one after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so app and mServer are ready for the superclass.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Sets the layout after the notifier swap is undone, which triggers onViewChanged.
        setContentView(R.layout.activity_edit_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Null until the application's onCreate has run.
        app = MyApp_.getInstance();
        // Each activity instance gets its own server object built with this activity.
        mServer = new Server_(this);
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

    public static EditProfileActivity_.IntentBuilder_ intent(Context context) {
        return new EditProfileActivity_.IntentBuilder_(context);
    }

    public static EditProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EditProfileActivity_.IntentBuilder_(fragment);
    }

    public static EditProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new EditProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id that is not in the layout leaves its field null.
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        imageProfile = ((ImageView) hasViews.internalFindViewById(R.id.imageProfile));
        editName = ((EditText) hasViews.internalFindViewById(R.id.editName));
        editPhone = ((EditText) hasViews.internalFindViewById(R.id.editPhone));
        editGender = ((TextView) hasViews.internalFindViewById(R.id.editGender));
        editDateOfBirth = ((TextView) hasViews.internalFindViewById(R.id.editDateOfBirth));
        editPosition = ((TextView) hasViews.internalFindViewById(R.id.editPosition));
        editWorkplace = ((EditText) hasViews.internalFindViewById(R.id.editWorkplace));
        editNationality = ((EditText) hasViews.internalFindViewById(R.id.editNationality));
        editPassword = ((EditText) hasViews.internalFindViewById(R.id.editPassword));
        // The done action is looked up as a view and hooked up only if it is in this layout.
        View view_action_done = hasViews.internalFindViewById(R.id.action_done);
        if (view_action_done!= null) {
            view_action_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditProfileActivity_.this.clickDone();
                }
            });
        }
        // Gender and date of birth are TextViews, not EditTexts; a tap sends them to clickGender
        // and clickDateOfBirth.
        if (editGender!= null) {
            editGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditProfileActivity_.this.clickGender();
                }
            });
        }
        if (editDateOfBirth!= null) {
            editDateOfBirth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditProfileActivity_.this.clickDateOfBirth();
                }
            });
        }
        // The view found by this numeric id, when present, starts clickEditPhoto.
        View view_2131296579 = hasViews.internalFindViewById(2131296579);
        if (view_2131296579!= null) {
            view_2131296579.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditProfileActivity_.this.clickEditPhoto();
                }
            });
        }
        // The action bar is set up before initAfterViews, so it is ready there.
        initAcb();
        initAfterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass goes first; only request code 110 is forwarded, to onResultPlaceOrder
        // with the data.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Queued to the main thread at zero delay; the method returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditProfileActivity_.super.onNoInternet();
            }
        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        // Same main-thread hand-off as onNoInternet.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditProfileActivity_.super.onTimeout();
            }
        }
        , 0);
    }

    @Override
    protected void onLoadFinish() {
        // The superclass's end-of-loading work runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditProfileActivity_.super.onLoadFinish();
            }
        }
        , 0);
    }

    @Override
    protected void showDialogLoading() {
        // Runs on the main thread, so it can be called from the background send.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditProfileActivity_.super.showDialogLoading();
            }
        }
        , 0);
    }

    @Override
    protected void finishSendChangeUserProfile(final Response response) {
        // response is final so the queued task passes it unchanged to the superclass on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditProfileActivity_.super.finishSendChangeUserProfile(response);
            }
        }
        , 0);
    }

    @Override
    protected void sendEditProfile() {
        // The superclass send runs off the main thread; this method returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    EditProfileActivity_.super.sendEditProfile();
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the Intent that opens this screen; it adds no extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditProfileActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, EditProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EditProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context. The first path passes no options, and a context that is not an Activity
            // uses startActivity and gets no result.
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
            // Returned for further calls after the start, tied to the builder's context.
            return new PostActivityStarter(context);
        }

    }

}

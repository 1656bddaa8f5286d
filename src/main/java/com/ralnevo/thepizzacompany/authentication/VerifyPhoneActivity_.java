/*
 * Extends VerifyPhoneActivity with the AndroidAnnotations wiring for the phone verification
 * screen. onCreate sets the app and server fields and then the layout; setting the layout binds
 * the toolbar, title and code field, attaches the two click handlers and runs the base setup
 * hooks. The network calls sendVerifyCode and resendCode are moved onto a background executor. The
 * result, loading and error callbacks are handed to the main thread. IntentBuilder_ builds and
 * starts the intent for this screen from a context or from either kind of fragment.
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

public final class VerifyPhoneActivity_
    extends VerifyPhoneActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance. It collects the listeners registered while onCreate runs and tells
     * them each time a content view is set, which is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration inside init_ and any
        // made during super.onCreate attach here; the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app and mServer are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, and through the overridden setContentView
        // it calls onViewChanged; the view fields stay null until this line.
        setContentView(R.layout.activity_verify_phone);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's T must match the view's real class, or a ClassCastException
        // surfaces where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity as its own view listener, takes the shared application instance and
     * passes this activity to a new Server_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        mServer = new Server_(this);
    }

    /**
     * Each setContentView overload notifies only after the base call, so the new layout's views
     * already exist when onViewChanged looks them up.
     */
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

    /**
     * The three intent overloads differ only in what starts the screen; see
     * IntentBuilder_.startForResult for how each source is used.
     */
    public static VerifyPhoneActivity_.IntentBuilder_ intent(Context context) {
        return new VerifyPhoneActivity_.IntentBuilder_(context);
    }

    public static VerifyPhoneActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VerifyPhoneActivity_.IntentBuilder_(fragment);
    }

    public static VerifyPhoneActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VerifyPhoneActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves a field null without error, while the two clickable views are
        // null-checked and simply get no listener.
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        editCode = ((EditText) hasViews.internalFindViewById(R.id.editCode));
        View view_buttonSendVerifyCode = hasViews.internalFindViewById(R.id.buttonSendVerifyCode);
        if (view_buttonSendVerifyCode!= null) {
            view_buttonSendVerifyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks only forward to the base class handlers; the send and resend work
                    // itself goes through the overridden methods below.
                    VerifyPhoneActivity_.this.clickSendVerifyCode();
                }
            });
        }
        View view_textResendCode = hasViews.internalFindViewById(R.id.textResendCode);
        if (view_textResendCode!= null) {
            view_textResendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerifyPhoneActivity_.this.clickResendCode();
                }
            });
        }
        // initAcb runs before initAfterView, and both run only after every field and listener
        // above is in place.
        initAcb();
        initAfterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 110 is routed to onResultPlaceOrder; any other code gets just the base
        // handling.
        switch (requestCode) {
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Empty id and a delay of 0: the base onNoInternet runs on the main thread instead of the
        // caller's thread, so it can be called from background work. onTimeout, finishSendVerify,
        // onLoadFinish, showDialogLoading and finishResendCode are wrapped the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VerifyPhoneActivity_.super.onNoInternet();
            }
        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VerifyPhoneActivity_.super.onTimeout();
            }
        }
        , 0);
    }

    @Override
    public void finishSendVerify(final Response response) {
        // response is final so the runnable can capture it; it reaches the base method unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VerifyPhoneActivity_.super.finishSendVerify(response);
            }
        }
        , 0);
    }

    @Override
    protected void onLoadFinish() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VerifyPhoneActivity_.super.onLoadFinish();
            }
        }
        , 0);
    }

    @Override
    protected void showDialogLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VerifyPhoneActivity_.super.showDialogLoading();
            }
        }
        , 0);
    }

    @Override
    protected void finishResendCode(final Response response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VerifyPhoneActivity_.super.finishResendCode(response);
            }
        }
        , 0);
    }

    @Override
    protected void sendVerifyCode() {
        // Runs the base sendVerifyCode on a background thread, so this call returns at once. Any
        // Throwable it throws is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VerifyPhoneActivity_.super.sendVerifyCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void resendCode() {
        // Same background pattern as sendVerifyCode; the base resendCode result reaches the screen
        // through finishResendCode on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    VerifyPhoneActivity_.super.resendCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * At most one of the two fragment fields is set, depending on the constructor used;
     * startForResult picks its route from them.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VerifyPhoneActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VerifyPhoneActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // this runs.
            super(fragment.getActivity(), VerifyPhoneActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VerifyPhoneActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the framework fragment, then the context,
            // so the result returns to whichever started the screen.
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
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is started plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

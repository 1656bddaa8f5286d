/*
 * Adds view binding, click wiring, thread dispatch and a builder to the sign-in fragment. During
 * onCreate it installs its own notifier, so init_ can register the fragment as a listener and set
 * app and mServer before the parent's onCreate runs. onCreateView keeps the root view, and
 * onViewCreated then fires onViewChanged, which looks up the views, attaches click handlers and
 * finally calls initAfterView. Overrides that touch the UI are reposted to the main thread, while
 * the two login senders run on a background executor. onDestroyView drops every view reference
 * until the next onViewChanged binds them again.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server_;
import com.facebook.login.widget.LoginButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignInFragment_
    extends SignInFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier are
     * called back when the view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView,
     * which is why internalFindViewById returns null at those times.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, so the swap can be undone after
        // super.onCreate and registrations made in init_ land on this fragment's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent already sees app and mServer set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view every lookup yields null, so callers must check the result, as
        // onViewChanged does for the clickable views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; fragment_signin is inflated, unattached, into container only
        // when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_signin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from holding views of a destroyed hierarchy;
        // onViewChanged binds them again when the view is recreated.
        contentView_ = null;
        facebookLoginButton = null;
        editUsername = null;
        editPassword = null;
        tvMsg = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        mServer = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for the listeners registered in init_, after the parent's own
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These four fields are assigned even when the lookup returns null, so each holds null if
        // the layout lacks its id.
        facebookLoginButton = ((LoginButton) hasViews.internalFindViewById(R.id.facebookLoginButton));
        editUsername = ((EditText) hasViews.internalFindViewById(R.id.editUsername));
        editPassword = ((EditText) hasViews.internalFindViewById(R.id.editPassword));
        tvMsg = ((TextView) hasViews.internalFindViewById(R.id.tvMsg));
        View view_buttonSignIn = hasViews.internalFindViewById(R.id.buttonSignIn);
        View view_textForgetPassword = hasViews.internalFindViewById(R.id.textForgetPassword);
        View view_textRegister = hasViews.internalFindViewById(R.id.textRegister);
        // A missing view simply gets no handler; each click calls straight into the parent's
        // handler with no arguments.
        if (view_buttonSignIn!= null) {
            view_buttonSignIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickSignIn();
                }

            }
            );
        }
        if (view_textForgetPassword!= null) {
            view_textForgetPassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickForgetPassword();
                }

            }
            );
        }
        if (view_textRegister!= null) {
            view_textRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickRegister();
                }

            }
            );
        }
        // Called last, so initAfterView can rely on every field above being bound.
        initAfterView();
    }

    @Override
    protected void showLoadingDialog() {
        // Posted with a delay of 0, so callers on any thread can invoke this and the parent's
        // method still runs on the main thread. Every override down to finishSendLogin uses the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.showLoadingDialog();
                    }

                }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.dismisDialog();
                    }

                }, 0L);
    }

    @Override
    protected void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.showMsg(msg);
                    }

                }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.onNoInternet();
                    }

                }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.onTimeout();
                    }

                }, 0L);
    }

    @Override
    protected void showDialogLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.showDialogLoading();
                    }

                }, 0L);
    }

    @Override
    protected void onLoadFinish() {
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.onLoadFinish();
                    }

                }, 0L);
    }

    @Override
    protected void finishSendLogin(final Response response) {
        // response is final so the posted Runnable can pass it to the parent on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SignInFragment_.super.finishSendLogin(response);
                    }

                }, 0L);
    }

    @Override
    protected void sendLoginFacebook(final String token) {
        // Queues the parent's call on a background thread and returns at once; results must come
        // back through the main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignInFragment_.super.sendLoginFacebook(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void sendLoginEmail() {
        // Same background dispatch as sendLoginFacebook, with no argument to capture.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignInFragment_.super.sendLoginEmail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SignInFragment>
    {


        @Override
        public SignInFragment build() {
            // Builds this subclass rather than the plain parent, so callers get the binding and
            // threading above; the arguments are the ones collected by the builder.
            SignInFragment_ fragment_ = new SignInFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

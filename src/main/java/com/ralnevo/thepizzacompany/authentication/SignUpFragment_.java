/*
 * Subclass of SignUpFragment that supplies the view binding, dependency setup and thread switching
 * its parent's methods rely on. onCreate fills the app and server fields while this instance's
 * notifier is the active one. onCreateView inflates fragment_signup when the parent returns no
 * view, and onViewCreated then fires onViewChanged, which looks up the views, attaches click,
 * focus and editor-action listeners and finally calls initAfterView. Overridden UI methods are
 * re-posted to the main thread, sendSignUp runs on a background executor, and FragmentBuilder_
 * creates instances carrying the builder's arguments.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignUpFragment_
    extends SignUpFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier before init_ makes registerOnViewChangedListener
        // attach this fragment to onViewChangedNotifier_; the previous notifier is restored
        // afterwards so other objects being set up at the same time keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups in onViewChanged
        // then yield null and its listener blocks are skipped; the unchecked cast means a wrong
        // view type only fails at the caller's assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflate only when the parent produced no view; attachToRoot is false because the
        // fragment manager adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_signup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references after teardown stops the fragment from holding the old
        // hierarchy while it sits on the back stack; onViewChanged refills them when a new view is
        // created.
        contentView_ = null;
        scrollSignUp = null;
        editName = null;
        editUsername = null;
        editGender = null;
        editDateOfBirth = null;
        editPassword = null;
        editConfirmPassword = null;
        checkAgree = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // A new server instance is built on every onCreate, bound to the activity hosting the
        // fragment at that moment.
        mServer = new Server_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the lookups run against contentView_, which
        // onCreateView has already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SignUpFragment_.FragmentBuilder_ builder() {
        return new SignUpFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each field is null when the layout lacks the matching id, because every lookup goes
        // through internalFindViewById.
        scrollSignUp = ((ScrollView) hasViews.internalFindViewById(R.id.scrollSignUp));
        editName = ((EditText) hasViews.internalFindViewById(R.id.editName));
        editUsername = ((EditText) hasViews.internalFindViewById(R.id.editUsername));
        editGender = ((EditText) hasViews.internalFindViewById(R.id.editGender));
        editDateOfBirth = ((EditText) hasViews.internalFindViewById(R.id.editDateOfBirth));
        editPassword = ((EditText) hasViews.internalFindViewById(R.id.editPassword));
        editConfirmPassword = ((EditText) hasViews.internalFindViewById(R.id.editConfirmPassword));
        checkAgree = ((CheckBox) hasViews.internalFindViewById(R.id.checkAgree));
        View view_buttonSignUp = hasViews.internalFindViewById(R.id.buttonSignUp);
        // Gender and date of birth are driven by click and focus handlers; their editor actions go
        // to onUneditableViewAction, whose boolean decides whether the keyboard action is
        // consumed.
        if (editGender!= null) {
            editGender.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignUpFragment_.this.clickGender();
                }

            }
            );
            editGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    SignUpFragment_.this.focusGender(hasFocus);
                }

            }
            );
            editGender.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    return SignUpFragment_.this.onUneditableViewAction(textView, actionId);
                }

            }
            );
        }
        if (editDateOfBirth!= null) {
            editDateOfBirth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignUpFragment_.this.clickDateOfBirth();
                }

            }
            );
            editDateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    SignUpFragment_.this.focusDateOfBirth(hasFocus);
                }

            }
            );
            editDateOfBirth.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    return SignUpFragment_.this.onUneditableViewAction(textView, actionId);
                }

            }
            );
        }
        if (view_buttonSignUp!= null) {
            view_buttonSignUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignUpFragment_.this.clickSignUp();
                }

            }
            );
        }
        // initAfterView runs last so it can rely on every view field and listener above being in
        // place.
        initAfterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone-verification request code (71) is forwarded to onResultVerify; other
        // codes get nothing beyond the super call.
        switch (requestCode) {
            case VerifyPhoneActivity.REQUET_CODE_START_VERIFY_PHONE:
                onResultVerify(resultCode);
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // The empty id and zero delay post the parent's dialog call to the main thread straight
        // away, so the background sign-up task can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.showLoadingDialog();
            }

        }
        , 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.dismisDialog();
            }

        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.showMsg(message);
            }

        }
        , 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.onNoInternet();
            }

        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.onTimeout();
            }

        }
        , 0);
    }

    @Override
    protected void showDialogLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.showDialogLoading();
            }

        }
        , 0);
    }

    @Override
    protected void onLoadFinish() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.onLoadFinish();
            }

        }
        , 0);
    }

    @Override
    protected void finishSendRegister(final Response response) {
        // The response is captured as final so the parent's handler receives it once the runnable
        // reaches the main thread; a null response is passed on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignUpFragment_.super.finishSendRegister(response);
            }

        }
        , 0);
    }

    @Override
    protected void sendSignUp() {
        // The parent's network call runs on BackgroundExecutor with no delay and no serial key, so
        // it does not queue behind other serial tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SignUpFragment_.super.sendSignUp();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught handler so failures surface
                    // as they would on a plain thread instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SignUpFragment_.FragmentBuilder_, SignUpFragment>
    {


        @Override
        public SignUpFragment build() {
            // build always returns the subclass so the wiring above is in place, with the
            // builder's args bundle attached before it is returned.
            SignUpFragment_ fragment_ = new SignUpFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

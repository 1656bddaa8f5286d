/*
 * Concrete fragment used in place of MenuProfileFragment: it inflates the layout, binds the view
 * fields and click handlers, registers the two authentication receivers on the activity, routes
 * activity results and runs the BaseFragment dialog and message calls on the UI thread. View
 * binding goes through OnViewChangedNotifier: onCreate installs this fragment's notifier while
 * init_ registers the fragment as its listener, and onViewCreated fires it. That call reaches
 * onViewChanged, which looks up views in contentView_ and then calls init. Instances come from
 * builder(), whose build creates this subclass and applies the arguments.
 */
package com.ralnevo.thepizzacompany.slideMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuProfileFragment_ extends MenuProfileFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier that triggers onViewChanged for this fragment once its view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view, non-null only from onCreateView until onDestroyView; while null every
     * internalFindViewById returns null.
     */
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Stays registered for the whole fragment lifetime and forwards to onAction1.
     */
    private final BroadcastReceiver onAction1Receiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1();
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Registered only while resumed and forwards the intent to onAuthenticationChange.
     */
    private final BroadcastReceiver onAuthenticationChangeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onAuthenticationChange(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static state, so it is swapped in before init_ registers the listener
        // and the previous one is restored afterwards; listeners registered here therefore attach
        // to this fragment's notifier and no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registers with Context.registerReceiver on the activity, not LocalBroadcastManager;
        // onDestroy removes it.
        getActivity().registerReceiver(onAction1Receiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it supplies one; otherwise the layout is inflated with
        // attachToRoot false, because the framework adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_menu_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound view so no destroyed view stays referenced; they are
        // looked up again in the next onViewChanged.
        contentView_ = null;
        this.layProfileNoLogin = null;
        this.layProfileLogin = null;
        this.imageProfile = null;
        this.tvName = null;
        this.btnLogout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Both filters match the same single action; they differ only in when their receivers are
        // registered.
        intentFilter1_.addAction("com.ralnevo.pizzacomkh.authentication.broadcast_action");
        intentFilter2_.addAction("com.ralnevo.pizzacomkh.authentication.broadcast_action");
        // onCreate comes after attach, so getActivity() here is the attached activity.
        mServer = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier, which calls onViewChanged now that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null, so each click listener below is attached only when its view was
        // found.
        layProfileNoLogin = hasViews.internalFindViewById(R.id.layProfileNoLogin);
        layProfileLogin = hasViews.internalFindViewById(R.id.layProfileLogin);
        imageProfile = (ImageView) hasViews.internalFindViewById(R.id.imageProfile);
        tvName = (TextView) hasViews.internalFindViewById(R.id.tvName);
        btnLogout = (TextView) hasViews.internalFindViewById(R.id.btnLogout);
        View view_buttonLogin = hasViews.internalFindViewById(R.id.buttonLogin);
        if (view_buttonLogin != null) {
            view_buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginClick();
                }
            });
        }
        if (btnLogout != null) {
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickLogout();
                }
            });
        }
        if (layProfileLogin != null) {
            layProfileLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickEditProfile();
                }
            });
        }
        // init is called last so it sees every field bound.
        init();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        getActivity().unregisterReceiver(onAction1Receiver_);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so this receiver is only active while the fragment
        // is resumed.
        getActivity().registerReceiver(onAuthenticationChangeReceiver_, intentFilter2_);
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(onAuthenticationChangeReceiver_);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 100 is routed, to onResultLogin; every other request code is
            // ignored after the base call.
            case 100:
                onResultLogin(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Hands the base call to UiThreadExecutor with an empty id and zero delay so it runs on
        // the main thread whatever thread calls it; the overrides below do the same for their base
        // methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuProfileFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuProfileFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuProfileFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuProfileFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuProfileFragment_.super.onTimeout();
            }
        }, 0L);
    }

    /**
     * Builder whose build always creates MenuProfileFragment_ and applies the collected args with
     * setArguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MenuProfileFragment> {

        @Override
        public MenuProfileFragment build() {
            MenuProfileFragment_ fragment_ = new MenuProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

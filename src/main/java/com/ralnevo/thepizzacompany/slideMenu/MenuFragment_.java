/*
 * MenuFragment subclass that carries out its annotations at runtime, and the one to instantiate.
 * It inflates fragment_menu when the parent returns no view, binds the view fields and click
 * listeners once the view exists, and then calls init. refreshData and the dialog and message
 * hooks are re-posted through UiThreadExecutor to the main thread. loadDataLocal is handed to
 * BackgroundExecutor so the database query runs off the main thread. builder() creates new
 * instances with their arguments attached.
 */
package com.ralnevo.thepizzacompany.slideMenu;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.ProductType;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFragment_
        extends MenuFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    /**
     * Collects this fragment as the view-changed listener during onCreate and later fires
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only for init_ and super.onCreate, so the registration in
        // init_ lands on this fragment's notifier. The previous notifier is restored afterwards,
        // leaving any outer notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it returns one; otherwise the layout is inflated without
        // attaching, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views; a later onViewCreated binds the new views
        // again.
        contentView_ = null;
        btnFacebook = null;
        btnTwitter = null;
        btnYoutube = null;
        btnGplus = null;
        rv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the inherited app field from the MyApp_ singleton before super.onCreate runs.
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, which triggers onViewChanged and, through it, init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MenuFragment_.FragmentBuilder_ builder() {
        return new MenuFragment_.FragmentBuilder_();
    }

    /**
     * Each click listener is attached only when its view is found. init is called last so rv and
     * the buttons are already bound when the adapter is set up and the follow-us options are read.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        btnFacebook = hasViews.internalFindViewById(R.id.btnFacebook);
        btnTwitter = hasViews.internalFindViewById(R.id.btnTwitter);
        btnYoutube = hasViews.internalFindViewById(R.id.btnYoutube);
        btnGplus = hasViews.internalFindViewById(R.id.btnGplus);
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        if (btnFacebook != null) {
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.onClickBtnFB();
                }
            });
        }
        if (btnTwitter != null) {
            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.onClickBtnTW();
                }
            });
        }
        if (btnYoutube != null) {
            btnYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.onClickBtnYT();
                }
            });
        }
        if (btnGplus != null) {
            btnGplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.onClickBtnGP();
                }
            });
        }
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Queues the parent's method on the main thread with zero delay under an empty id; the
        // four hooks below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final List<ProductType> productTypes) {
        // The background load's list is captured here and reaches the adapter on the main thread,
        // where RecyclerView updates must happen.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuFragment_.super.refreshData(productTypes);
            }
        }, 0L);
    }

    @Override
    protected void loadDataLocal() {
        // Each call queues a new task with no delay, so the query and list building run off the
        // main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MenuFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    // A failure in the load is handed to the default uncaught-exception handler
                    // instead of being silently lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MenuFragment> {

        @Override
        public MenuFragment build() {
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

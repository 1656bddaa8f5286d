/*
 * Subclass of AddressFragment that does the wiring its annotations ask for. It inflates the
 * layout, finds the views once the view exists, hooks up the add button and the options menu,
 * routes request-code results, and moves annotated methods onto the right thread. onCreate
 * registers it with a view-change notifier, onViewCreated fires that notifier, and onViewChanged
 * then binds the view fields and calls init, so init runs with the views in place. Methods marked
 * for the UI thread are posted to the main thread and background ones are handed to
 * BackgroundExecutor, so their callers return immediately.
 */
package com.ralnevo.thepizzacompany.delivery_address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.server.Server_;
import com.melnykov.fab.FloatingActionButton;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressFragment_
        extends AddressFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so the listener registered in init_
        // lands on this fragment's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times give null
        // views.
        return ((contentView_ == null) ? null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating fragment_address without attaching it, since the fragment
            // manager adds the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_address, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view hierarchy is not held; onViewChanged
        // fills them again for a new view.
        contentView_ = null;
        rv = null;
        tvLoading = null;
        tvEmpty = null;
        btnAdd = null;
        tvTotal = null;
        btnPlaceOrder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // A new REST client bound to the current activity is created for each fragment instance.
        server = new Server_(getActivity());
        // Needed so the options menu callbacks below are invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddressFragment_.FragmentBuilder_ builder() {
        return new AddressFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        tvEmpty = hasViews.internalFindViewById(R.id.tvEmpty);
        btnAdd = ((FloatingActionButton) hasViews.internalFindViewById(R.id.btnAdd));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        btnPlaceOrder = hasViews.internalFindViewById(R.id.btnPlaceOrder);
        if (btnAdd != null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    AddressFragment_.this.onClickBtnAdd();
                }

            });
        }
        // Runs after every field above is assigned, since init uses rv, tvLoading and btnAdd.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cart, menu);
        // menuDelete stays null until the menu is created.
        menuDelete = menu.findItem(R.id.menuDelete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean z;
        if (item.getItemId() == R.id.menuDelete) {
            // Returns true to mark the delete item as handled; other items go to the base class.
            deleteItemFromCart();
            z = true;
        } else {
            z = super.onOptionsItemSelected(item);
        }
        return z;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Both handlers bound to request code 1 run, in this order.
                onResultAddAddress(resultCode);
                onResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the base call to the main thread with no delay, so it may run after the calling
        // background method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final List<Address> addresses) {
        // As with the wrappers above, the list reaches the base method on the main thread; the
        // parameter is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressFragment_.super.refreshData(addresses);
            }
        }, 0L);
    }

    @Override
    protected void deleteSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressFragment_.super.deleteSuccess();
            }
        }, 0L);
    }

    @Override
    public void loadDataLocal() {
        // The base query runs on BackgroundExecutor's threads and this call returns at once;
        // callers see the new data only when refreshData later runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddressFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // vanishing with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteAddress() {
        // Same dispatch as loadDataLocal, so the network call never runs on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddressFragment_.super.deleteAddress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AddressFragment>
    {


        @Override
        public AddressFragment build() {
            // Builds the subclass rather than the plain AddressFragment, so the wiring above takes
            // effect; the args collected by the builder become its arguments.
            AddressFragment_ fragment_ = new AddressFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

/*
 * Subclass that carries out the annotations of AddressAddBuildingFragment. onCreate registers it
 * with a view notifier, reads addressTypeId from the arguments and creates the Server_ client.
 * onCreateView inflates the layout. onViewCreated fires the notifier, and onViewChanged then looks
 * up every view, binds the Add button and calls init. Methods marked for background work are
 * handed to BackgroundExecutor, and methods marked for the main thread are posted through
 * UiThreadExecutor. FragmentBuilder_ packs the arguments that are read back on creation.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressAddBuildingFragment_
        extends AddressAddBuildingFragment
        implements HasViews, OnViewChangedListener {

    public static final String ADDRESS_TYPE_ID_ARG = "addressTypeId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that registerOnViewChangedListener in init_
        // attaches to it. The previous notifier is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed, so lookups at those
        // times give null instead of stale views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view. Otherwise the layout is inflated with
        // attachToRoot false, since the fragment manager adds the view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_address_add_building, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped with the view, so the fragment holds no destroyed views.
        // They are bound again on the next onViewChanged.
        contentView_ = null;
        edtBuildingName = null;
        edtFloor = null;
        edtRoomNumber = null;
        autAddress = null;
        edtRemark = null;
        pgb = null;
        edtProvince = null;
        edtAddress = null;
        edtStreetNumner = null;
        lblBuildingName = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This notification triggers onViewChanged below, so the views are bound before init runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddressAddBuildingFragment_.FragmentBuilder_ builder() {
        return new AddressAddBuildingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edtBuildingName = ((EditText) hasViews.internalFindViewById(R.id.edtBuildingName));
        edtFloor = ((EditText) hasViews.internalFindViewById(R.id.edtFloor));
        edtRoomNumber = ((EditText) hasViews.internalFindViewById(R.id.edtRoomNumber));
        autAddress = ((DelayAutoCompleteTextView) hasViews.internalFindViewById(R.id.autAddress));
        edtRemark = ((EditText) hasViews.internalFindViewById(R.id.edtRemark));
        pgb = ((ProgressBar) hasViews.internalFindViewById(R.id.pgb));
        edtProvince = ((EditText) hasViews.internalFindViewById(R.id.edtProvince));
        edtAddress = ((EditText) hasViews.internalFindViewById(R.id.edtAddress));
        edtStreetNumner = ((EditText) hasViews.internalFindViewById(R.id.edtStreetNumner));
        lblBuildingName = ((TextView) hasViews.internalFindViewById(R.id.lblBuildingName));
        {
            View view = hasViews.internalFindViewById(R.id.btnAdd);
            // If the layout has no btnAdd, no click listener is set.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                   @Override
                    public void onClick(View view) {
                        AddressAddBuildingFragment_.this.onClickBtnAdd();
                    }
                });
            }
        }
        // init runs last because it uses the fields bound just above.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If there is no argument bundle or no such key, addressTypeId keeps its default of 0.
        if (args_!= null) {
            if (args_.containsKey(ADDRESS_TYPE_ID_ARG)) {
                addressTypeId = args_.getLong(ADDRESS_TYPE_ID_ARG);
            }
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the superclass call to the main thread, so addAddress can call it from its worker
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressAddBuildingFragment_.super.showLoadingDialog();
            }
        }
        , 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressAddBuildingFragment_.super.dismisDialog();
            }
        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressAddBuildingFragment_.super.showMsg(message);
            }
        }
        , 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressAddBuildingFragment_.super.onNoInternet();
            }
        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressAddBuildingFragment_.super.onTimeout();
            }
        }
        , 0);
    }

    @Override
    protected void assignStreet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressAddBuildingFragment_.super.assignStreet();
            }
        }
        , 0);
    }

    @Override
    public void onShowListArea() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressAddBuildingFragment_.super.onShowListArea();
            }
        }
        , 0);
    }

    @Override
    protected void addAddress(final AddAddressParams params) {
        // The superclass body runs on BackgroundExecutor's thread. A Throwable that escapes is
        // passed to the default uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressAddBuildingFragment_.super.addAddress(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // loadData goes to the worker thread, and its assignStreet call is posted back to the main
        // thread by the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressAddBuildingFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AddressAddBuildingFragment_.FragmentBuilder_, AddressAddBuildingFragment> {


        @Override
        public AddressAddBuildingFragment build() {
            // Creates the subclass, not the base class, so the annotation wiring applies, and
            // attaches the arguments collected so far.
            AddressAddBuildingFragment_ fragment_ = new AddressAddBuildingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddressAddBuildingFragment_.FragmentBuilder_ addressTypeId(long addressTypeId) {
            // Uses the same key that injectFragmentArguments_ reads back when the fragment is
            // created.
            args.putLong(ADDRESS_TYPE_ID_ARG, addressTypeId);
            return this;
        }

    }

}

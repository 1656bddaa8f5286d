/*
 * Wraps the building address edit screen with view binding, argument reading and thread dispatch.
 * onCreate registers the instance with its own OnViewChangedNotifier and reads the addressTypeId
 * argument. onCreateView keeps the root view. onViewCreated then fires the notifier, so
 * onViewChanged looks up each widget in that root, hooks the add button and calls init().
 * UI-facing overrides hand the parent's method to the main thread, while the data and network
 * overrides run the parent's method on a background executor. FragmentBuilder_ creates an instance
 * with its arguments attached.
 */
package com.ralnevo.thepizzacompany.delivery_address.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.db.AddressArea;
import com.ralnevo.thepizzacompany.server.Server_;
import com.ralnevo.thepizzacompany.server.param.EditAddressesParam;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressEditBuildingFragment_
    extends AddressEditBuildingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the address type id; FragmentBuilder_.addressTypeId writes the same text as a
     * literal, so both must change together.
     */
    public final static String ADDRESS_TYPE_ID_ARG = "addressTypeId";
    /**
     * Root view from onCreateView; it is null before that and again after onDestroyView, so every
     * lookup through internalFindViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; firing it in onViewCreated is what calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call inside init_ attach this fragment
        // to its own notifier rather than whichever one was current; the previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments, app and server are set before the
        // parent's creation code can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type must match the widget with that id, or a
        // ClassCastException appears at the assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The building layout is inflated only when the parent class supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_address_add_building, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each widget reference drops the destroyed hierarchy; code reaching
        // these fields afterwards sees null until the view is created again.
        contentView_ = null;
        lblBuildingName = null;
        edtBuildingName = null;
        edtFloor = null;
        edtRoomNumber = null;
        edtRemark = null;
        btnAdd = null;
        pgb = null;
        edtProvince = null;
        edtAddress = null;
        edtStreetNumner = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, that is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated; this call runs onViewChanged, which binds the widgets
        // from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout, so later code
        // relies on the layout containing these ids.
        lblBuildingName = ((TextView) hasViews.internalFindViewById(R.id.lblBuildingName));
        edtBuildingName = ((EditText) hasViews.internalFindViewById(R.id.edtBuildingName));
        edtFloor = ((EditText) hasViews.internalFindViewById(R.id.edtFloor));
        edtRoomNumber = ((EditText) hasViews.internalFindViewById(R.id.edtRoomNumber));
        edtRemark = ((EditText) hasViews.internalFindViewById(R.id.edtRemark));
        btnAdd = ((TextView) hasViews.internalFindViewById(R.id.btnAdd));
        pgb = ((ProgressBar) hasViews.internalFindViewById(R.id.pgb));
        edtProvince = ((EditText) hasViews.internalFindViewById(R.id.edtProvince));
        edtAddress = ((EditText) hasViews.internalFindViewById(R.id.edtAddress));
        edtStreetNumner = ((EditText) hasViews.internalFindViewById(R.id.edtStreetNumner));
        // The listener is attached only when the button exists; its clicks go to onClickBtnEdit.
        if (btnAdd!= null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressEditBuildingFragment_.this.onClickBtnEdit();
                }

            }
            );
        }
        // init() runs last, after every widget field is assigned and the click listener is set.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no such key, addressTypeId keeps its default value.
        if (args_!= null) {
            if (args_.containsKey(ADDRESS_TYPE_ID_ARG)) {
                addressTypeId = args_.getLong(ADDRESS_TYPE_ID_ARG);
            }
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Each UI-facing override hands the parent's version to the main thread with no delay, so
        // it can be called from the background tasks below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.showLoadingDialog();
            }

        }
        , 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.dismisDialog();
            }

        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.showMsg(message);
            }

        }
        , 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.onNoInternet();
            }

        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.onTimeout();
            }

        }
        , 0);
    }

    @Override
    protected void onError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.onError(msg);
            }

        }
        , 0);
    }

    @Override
    protected void assignStreet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.assignStreet();
            }

        }
        , 0);
    }

    @Override
    protected void refresh(final Address address) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.refresh(address);
            }

        }
        , 0);
    }

    @Override
    protected void assignStreet(final List<AddressArea> addressAreas) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.assignStreet(addressAreas);
            }

        }
        , 0);
    }

    @Override
    public void onShowListArea() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressEditBuildingFragment_.super.onShowListArea();
            }

        }
        , 0);
    }

    @Override
    protected void editAddress(final EditAddressesParam params) {
        // The parent's edit runs on a background thread; any Throwable it throws is passed to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressEditBuildingFragment_.super.editAddress(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadData() {
        // Same background dispatch and error forwarding as editAddress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressEditBuildingFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadData(final long id) {
        // id is final, so the background task uses the value passed at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressEditBuildingFragment_.super.loadData(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder that collects arguments in its bundle; build() attaches them to a new instance of
     * this subclass, so the binding and threading above apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddressEditBuildingFragment>
    {


        @Override
        public AddressEditBuildingFragment build() {
            AddressEditBuildingFragment_ fragment_ = new AddressEditBuildingFragment_();
            // injectFragmentArguments_ reads these back during onCreate; e.g.
            // builder().addressTypeId(2).build() gives a fragment whose addressTypeId is 2 once
            // created.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ addressTypeId(long addressTypeId) {
            // Returns this so calls can be chained before build().
            args.putLong("addressTypeId", addressTypeId);
            return this;
        }

    }

}

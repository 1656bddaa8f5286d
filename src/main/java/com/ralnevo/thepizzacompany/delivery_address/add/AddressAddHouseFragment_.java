/*
 * Extends AddressAddHouseFragment with view lookup, argument injection, service creation and
 * thread dispatch. In onCreate it registers with a per-instance notifier, reads addressTypeId from
 * the arguments, and sets the app singleton and a Server_ for the current activity. After
 * onViewCreated, onViewChanged binds every field and the Add button, then calls init(). The
 * loadData and addAddress calls are moved onto background tasks, and the dialog, message, timeout,
 * street-adapter and area-toast hooks are re-posted to the main thread. FragmentBuilder_ builds a
 * new instance and puts the type id into its argument bundle.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressAddHouseFragment_
    extends AddressAddHouseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's addressTypeId setter and injectFragmentArguments_.
     */
    public final static String ADDRESS_TYPE_ID_ARG = "addressTypeId";
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier during init_ makes the listener registration attach
        // here; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists and after it is destroyed, so view lookups then yield null.
        return ((contentView == null)?null:((T) contentView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(com.ralnevo.thepizzacompany.R.layout.fragment_address_add_house, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clearing every bound field releases the destroyed views; onViewChanged rebinds them for
        // the next view.
        super.onDestroyView();
        contentView = null;
        edtRemark = null;
        edtMoo = null;
        edtAddressNo = null;
        edtAddressName = null;
        autStreet = null;
        pgb = null;
        edtProvince = null;
        edtAddress = null;
        edtStreetNumner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so addressTypeId is set before init() can use
        // it.
        injectFragmentArguments_();
        app = MyApp_.getInstance();
        // The REST client is built with getActivity() at onCreate time.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edtRemark = ((EditText) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.edtRemark));
        edtMoo = ((EditText) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.edtMoo));
        edtAddressNo = ((EditText) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.edtAddressNo));
        edtAddressName = ((EditText) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.edtAddressName));
        autStreet = ((DelayAutoCompleteTextView) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.autStreet));
        pgb = ((ProgressBar) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.pgb));
        edtProvince = ((EditText) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.edtProvince));
        edtAddress = ((EditText) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.edtAddress));
        // All fields are bound before init() below, which reads edtAddressName and wires
        // edtProvince, edtAddress and autStreet.
        edtStreetNumner = ((EditText) hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.edtStreetNumner));
        View view_btnAdd = hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.btnAdd);
        if (view_btnAdd!= null) {
            view_btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressAddHouseFragment_.this.onClickBtnAdd();
                }

            }
            );
        }
        init();
    }

    private void injectFragmentArguments_(){
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves addressTypeId at its default of 0.
            if (args_.containsKey(ADDRESS_TYPE_ID_ARG)) {
                addressTypeId = args_.getLong("addressTypeId");
            }
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Queued onto the main thread with no delay, so background work such as addAddress can
        // show the dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddHouseFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddHouseFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddHouseFragment_.super.showMsg(message);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddHouseFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddHouseFragment_.super.onTimeout();
            }

        }, 0L);
    }

    @Override
    protected void assignStreet() {
        // Keeps adapter setup on the main thread even though loadData calls it from a worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddHouseFragment_.super.assignStreet();
            }

        }, 0L);
    }

    @Override
    public void onShowListArea() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddHouseFragment_.super.onShowListArea();
            }

        }, 0L);
    }

    @Override
    protected void loadData() {
        // Runs the parent body as a background task; any Throwable is handed to the default
        // uncaught-exception handler rather than lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressAddHouseFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void addAddress(final AddAddressParams params) {
        // The network request and database writes in the parent method run off the main thread;
        // params is final so the task can capture it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressAddHouseFragment_.super.addAddress(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddressAddHouseFragment>
    {


        @Override
        public AddressAddHouseFragment build() {
            AddressAddHouseFragment_ fragment_ = new AddressAddHouseFragment_();
            // args is the builder's bundle, filled by addressTypeId below before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ addressTypeId(long addressTypeId) {
            // For example, builder().addressTypeId(3).build() yields a fragment whose
            // addressTypeId is 3 after onCreate.
            args.putLong("addressTypeId", addressTypeId);
            return this;
        }
    }

}

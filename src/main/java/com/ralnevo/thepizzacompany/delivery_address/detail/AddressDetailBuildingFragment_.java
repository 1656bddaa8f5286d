/*
 * Extends the building-address fragment with the wiring its annotations ask for. On creation it
 * registers itself for view changes and reads its addressTypeId argument. Once the view exists,
 * onViewChanged finds each TextView, attaches the edit-button click and then calls init. loadData
 * is sent to a background executor, and refresh and the dialog and message hooks are posted to the
 * UI thread. That is what lets the base loadData call refresh directly from its worker.
 * FragmentBuilder_ creates an instance that carries the address type id argument.
 */
package com.ralnevo.thepizzacompany.delivery_address.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Address;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressDetailBuildingFragment_ extends AddressDetailBuildingFragment implements HasViews, OnViewChangedListener {

    public static final String ADDRESS_TYPE_ID_ARG = "addressTypeId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_, so the registration made there attaches this
        // fragment to its own notifier. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups then find
        // nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to supply a view. The annotated layout is inflated
        // only if it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_address_detail_building, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped with the view, so a later onViewChanged must find them
        // again.
        contentView_ = null;
        lblBuildingName = null;
        tvBuildingName = null;
        tvFloor = null;
        tvRoomNumber = null;
        tvStreet = null;
        tvRemark = null;
        tvProvince = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Fills the app field declared in the base class with the application singleton.
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so views are bound and init runs each time a view is created, not
        // just once per fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddressDetailBuildingFragment_ .FragmentBuilder_ builder() {
        return new AddressDetailBuildingFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lblBuildingName = ((TextView) hasViews.internalFindViewById(R.id.lblBuildingName));
        tvBuildingName = ((TextView) hasViews.internalFindViewById(R.id.tvBuildingName));
        tvFloor = ((TextView) hasViews.internalFindViewById(R.id.tvFloor));
        tvRoomNumber = ((TextView) hasViews.internalFindViewById(R.id.tvRoomNumber));
        tvStreet = ((TextView) hasViews.internalFindViewById(R.id.tvStreet));
        tvRemark = ((TextView) hasViews.internalFindViewById(R.id.tvRemark));
        tvProvince = ((TextView) hasViews.internalFindViewById(R.id.tvProvince));
        // The click is wired only if the layout has a btnEdit view.
        View view_btnEdit = hasViews.internalFindViewById(R.id.btnEdit);
        if (view_btnEdit!= null) {
            view_btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressDetailBuildingFragment_.this.onClickBtnEdit();
                }
            });
        }
        // init runs last, after every view field is set.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without this argument, addressTypeId keeps its default of 0.
            if (args_.containsKey(ADDRESS_TYPE_ID_ARG)) {
                addressTypeId = args_.getLong(ADDRESS_TYPE_ID_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is passed to onResult. The superclass still sees every result first.
        switch (requestCode) {
            case 1:
                onResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts to the UI thread with no delay, so this can be called from any thread. The same
        // pattern is used by the next four hooks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailBuildingFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailBuildingFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailBuildingFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailBuildingFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailBuildingFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refresh(final Address address) {
        // The base refresh touches views, so it is always posted to the UI thread even when
        // loadData calls it from the background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailBuildingFragment_.super.refresh(address);
            }
        }, 0L);
    }

    @Override
    public void loadData(final long id) {
        // The base loadData runs on the background executor and the call returns at once. The
        // address appears later through refresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddressDetailBuildingFragment_.super.loadData(id);
                } catch (Throwable e) {
                    // Any exception from the query is handed to the default uncaught-exception
                    // handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AddressDetailBuildingFragment_.FragmentBuilder_, AddressDetailBuildingFragment> {

        @Override
        public AddressDetailBuildingFragment build() {
            AddressDetailBuildingFragment_ fragment_ = new AddressDetailBuildingFragment_();
            // The builder's collected arguments become the fragment's arguments, which
            // injectFragmentArguments_ reads in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddressDetailBuildingFragment_ .FragmentBuilder_ addressTypeId(long addressTypeId) {
            // Stored under the same key that injectFragmentArguments_ looks up.
            args.putLong(ADDRESS_TYPE_ID_ARG, addressTypeId);
            return this;
        }
    }
}

/*
 * Extends the house address detail fragment so that its views, dependencies and threading are
 * wired in through lifecycle overrides. onCreate registers this object as a view-change listener
 * and sets app. onCreateView supplies the layout, and onViewCreated fires onViewChanged, which
 * looks up the text views and attaches the edit button's click handler. The UI overrides post the
 * superclass call to the main thread, loadData runs on a background executor, and onDestroyView
 * clears the view references. The nested builder creates instances that carry its argument bundle.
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

public final class AddressDetailHouseFragment_
    extends AddressDetailHouseFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current so that init_ registers this object on it rather
        // than on whatever notifier was current before; the previous one is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so onViewChanged would leave
        // the view fields null in those windows.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; only a null result falls back to
        // inflating fragment_address_detail_house, which is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_address_detail_house, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null, and clearing the fields keeps
        // the fragment from holding views after they are destroyed.
        contentView_ = null;
        tvAddressName = null;
        tvAddressNo = null;
        tvMoo = null;
        tvProvince = null;
        tvStreet = null;
        tvRemark = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the superclass's onViewCreated, so the view fields are bound only from
        // this point on.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAddressName = ((TextView) hasViews.internalFindViewById(R.id.tvAddressName));
        tvAddressNo = ((TextView) hasViews.internalFindViewById(R.id.tvAddressNo));
        tvMoo = ((TextView) hasViews.internalFindViewById(R.id.tvMoo));
        tvProvince = ((TextView) hasViews.internalFindViewById(R.id.tvProvince));
        tvStreet = ((TextView) hasViews.internalFindViewById(R.id.tvStreet));
        tvRemark = ((TextView) hasViews.internalFindViewById(R.id.tvRemark));
        // If the layout has no btnEdit, no click listener is attached and onClickBtnEdit is never
        // reached from a tap.
        View view_btnEdit = hasViews.internalFindViewById(R.id.btnEdit);
        if (view_btnEdit!= null) {
            view_btnEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBtnEdit();
                }

            }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 reaches onResult, with the raw result code; every other code is
        // ignored after the superclass has handled it.
        switch (requestCode) {
            case  1 :
                onResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // This override and the others like it post the superclass call to the UI thread with no
        // delay, so they can be called from any thread, including the background task that
        // loadData starts.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressDetailHouseFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressDetailHouseFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String m) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressDetailHouseFragment_.super.showMsg(m);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressDetailHouseFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressDetailHouseFragment_.super.onTimeout();
            }

        }, 0L);
    }

    @Override
    protected void refresh(final Address address) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressDetailHouseFragment_.super.refresh(address);
            }

        }, 0L);
    }

    @Override
    public void loadData(final long id) {
        // The task has an empty id and serial and no delay. Any Throwable is handed to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressDetailHouseFragment_.super.loadData(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddressDetailHouseFragment>
    {


        @Override
        public AddressDetailHouseFragment build() {
            // Arguments collected on the builder become the fragment's arguments before it is
            // returned.
            AddressDetailHouseFragment_ fragment_ = new AddressDetailHouseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

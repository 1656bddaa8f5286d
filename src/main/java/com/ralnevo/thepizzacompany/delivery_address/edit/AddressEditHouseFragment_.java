/*
 * Extends AddressEditHouseFragment with AndroidAnnotations lifecycle wiring. It sets the app and
 * server references, inflates fragment_address_add_house when the parent returns no view, binds
 * the form's views by id once the view exists, and connects btnAdd's click to onClickBtnAdd.
 * Methods that change the screen are queued to the main thread through UiThreadExecutor, and
 * loadData and editAddress run on BackgroundExecutor, so a background task can call the screen
 * methods directly. View fields hold values only between onViewCreated and onDestroyView.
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
import com.ralnevo.thepizzacompany.delivery_address.add.DelayAutoCompleteTextView;
import com.ralnevo.thepizzacompany.server.Server_;
import com.ralnevo.thepizzacompany.server.param.EditAddressesParam;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressEditHouseFragment_ extends AddressEditHouseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier that holds this fragment's view listener from onCreate and is fired once
     * the view exists, in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, which is
     * the case internalFindViewById checks.
     */
    private View contentView_;

    public AddressEditHouseFragment_()
    {
    }

    /**
     * Returns a fresh builder on each call. Its build() creates this subclass, so the wiring here
     * applies rather than the bare parent.
     */
    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // When there is no view yet, or it has been torn down, lookups return null instead of
        // throwing.
        if(contentView_ == null)
            return null;
        else
            return (T)contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this fragment's notifier so the registration inside init_ attaches to it rather
        // than to whatever notifier was current. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so app and server are already set when that
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent's view takes priority. The layout is inflated only when the parent returns
        // null, and it is not attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_address_add_house, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Every view reference is dropped once the view is gone so the fragment does not keep the
        // old hierarchy. They are bound again in onViewChanged when a new view is created.
        contentView_ = null;
        edtAddressName = null;
        layAddressName = null;
        edtAddressNo = null;
        edtMoo = null;
        autStreet = null;
        edtRemark = null;
        btnAdd = null;
        pgb = null;
        edtProvince = null;
        edtAddress = null;
        edtStreetNumner = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers with the notifier swapped in by onCreate, so onViewChanged is called from
        // onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Any id missing from the inflated layout leaves its field null.
        edtAddressName = (EditText)hasViews.internalFindViewById(R.id.edtAddressName);
        layAddressName = hasViews.internalFindViewById(R.id.layAddressName);
        edtAddressNo = (EditText)hasViews.internalFindViewById(R.id.edtAddressNo);
        edtMoo = (EditText)hasViews.internalFindViewById(R.id.edtMoo);
        autStreet = (DelayAutoCompleteTextView)hasViews.internalFindViewById(R.id.autStreet);
        edtRemark = (EditText)hasViews.internalFindViewById(R.id.edtRemark);
        btnAdd = (TextView)hasViews.internalFindViewById(R.id.btnAdd);
        pgb = (ProgressBar)hasViews.internalFindViewById(R.id.pgb);
        edtProvince = (EditText)hasViews.internalFindViewById(R.id.edtProvince);
        edtAddress = (EditText)hasViews.internalFindViewById(R.id.edtAddress);
        edtStreetNumner = (EditText)hasViews.internalFindViewById(R.id.edtStreetNumner);
        // The listener is attached only when btnAdd was found, so a layout without it skips the
        // click handler instead of throwing.
        if(btnAdd != null)
            btnAdd.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickBtnAdd();
                }
            }
);
        // init() is called last, after every field above is bound, so it can read the views.
        init();
    }

    protected void showLoadingDialog()
    {
        // Queues the parent's method on the main thread with zero delay. The call happens when the
        // queued task runs, not inline, so background code can use it to touch views.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.showLoadingDialog();
            }
        }
, 0L);
    }

    protected void dismisDialog()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.dismisDialog();
            }
        }
, 0L);
    }

    protected void showMsg(final String message)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.showMsg(message);
            }
        }
, 0L);
    }

    protected void onNoInternet()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.onNoInternet();
            }
        }
, 0L);
    }

    protected void onTimeout()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.onTimeout();
            }
        }
, 0L);
    }

    /**
     * The address reference is captured and passed to the parent's refresh when the queued task
     * runs on the main thread.
     */
    protected void refresh(final Address address)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.refresh(address);
            }
        }
, 0L);
    }

    /**
     * Both assignStreet overloads are queued the same way, so either can be called from a
     * background task.
     */
    protected void assignStreet(final List<AddressArea> addressAreas)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.assignStreet(addressAreas);
            }
        }
, 0L);
    }

    protected void assignStreet()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.assignStreet();
            }
        }
, 0L);
    }

    /**
     * onShowListArea is public but still runs through the main-thread queue.
     */
    public void onShowListArea()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    AddressEditHouseFragment_.super.onShowListArea();
            }
        }
, 0L);
    }

    /**
     * Returns at once and runs the parent's loadData(id) on a background thread. Any Throwable
     * goes to the default uncaught-exception handler, so the executor does not swallow it.
     */
    public void loadData(final long id)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    AddressEditHouseFragment_.super.loadData(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * editAddress also returns immediately, so its outcome cannot be seen from the call. The
     * params object is used when the task runs.
     */
    protected void editAddress(final EditAddressesParam params)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    AddressEditHouseFragment_.super.editAddress(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * The no-argument loadData is a separate overload with the same background routing and error
     * forwarding.
     */
    protected void loadData()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    AddressEditHouseFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }



    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AddressEditHouseFragment>
    {

        public AddressEditHouseFragment build()
        {
            // Creates the subclass and attaches the arguments collected by the builder, then
            // returns it typed as the parent.
            AddressEditHouseFragment_ fragment_ = new AddressEditHouseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}

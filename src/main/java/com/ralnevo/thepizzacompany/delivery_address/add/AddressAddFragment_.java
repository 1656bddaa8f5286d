/*
 * Extends AddressAddFragment with view lookup, click wiring and thread hand-off. During onCreate
 * it registers itself with its own notifier and sets the app singleton. onCreateView keeps the
 * parent's view or inflates fragment_address_add. onViewCreated then fires onViewChanged, which
 * binds layAddressAddForm and btnAdd before calling init(). The dialog, message, no-internet and
 * timeout hooks are re-posted to the main thread, so worker threads can call them.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressAddFragment_
    extends AddressAddFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView;
    /**
     * Per-instance notifier; it holds only the listeners registered while it was installed as the
     * current notifier in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own one so the registration in init_
        // lands here, then the previous one is restored so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged only binds
        // views while contentView is live.
        return ((contentView == null)?null:((T) contentView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Falls back to inflating the fixed layout only when the parent returned no view.
            contentView = inflater.inflate(com.ralnevo.thepizzacompany.R.layout.fragment_address_add, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Dropping the reference lets the destroyed view be freed; onViewChanged assigns it again
        // when a new view is created.
        layAddressAddForm = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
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
        // Views are bound before init() runs at the end of this method, because init may use them.
        layAddressAddForm = hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.layAddressAddForm);
        View view_btnAdd = hasViews.internalFindViewById(com.ralnevo.thepizzacompany.R.id.btnAdd);
        if (view_btnAdd!= null) {
            view_btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressAddFragment_.this.onClickBtnAdd();
                }

            }
            );
        }
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Wraps the parent call in a task queued onto the main thread with zero delay, so the
        // dialog is touched only on that thread even when a background task calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddFragment_.super.showMsg(message);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressAddFragment_.super.onTimeout();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddressAddFragment>
    {


        @Override
        public AddressAddFragment build() {
            // Copies the builder's argument bundle onto the new instance.
            AddressAddFragment_ fragment_ = new AddressAddFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

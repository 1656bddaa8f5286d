/*
 * Subclass of PlaceorderFragmentTakeaway that binds the takeaway order form's views and click
 * handlers and moves selected superclass methods onto the main thread or a background thread. In
 * onCreate, init_ registers this fragment with its own notifier and sets app and server.
 * onCreateView then supplies the layout, and onViewCreated fires the notifier, which calls
 * onViewChanged to look up views, attach listeners and run init(). onDestroyView clears every view
 * reference. onActivityResult routes results by request code to the superclass handlers. The
 * nested builder creates this subclass, so these overrides apply to fragments built through it.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class PlaceorderFragmentTakeaway_ extends com.ralnevo.thepizzacompany.placeorder.PlaceorderFragmentTakeaway implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView; it is the source for every lookup in
     * internalFindViewById and is null outside the view's lifetime.
     */
    private View contentView_;

    /**
     * Per-instance notifier, so view-changed callbacks go only to listeners registered during this
     * fragment's own onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches
        // this fragment to onViewChangedNotifier_ rather than the previous notifier. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app and server are already set when the superclass
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so the null checks in
        // onViewChanged skip the listener setup.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; fragment_placeorder_takeaway is inflated only
        // as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_placeorder_takeaway, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so the destroyed hierarchy is not kept alive. The next
        // onViewCreated rebinds them through onViewChanged.
        contentView_ = null;
        btnPlaceOrder = null;
        tvTotal = null;
        tvLoading = null;
        tvTime = null;
        tvDate = null;
        tvOutlet = null;
        layOutlet = null;
        edtComment = null;
        edtContactPhone = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, only after the superclass
        // has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can yield null if the id is missing from the inflated layout. Listeners
        // below are attached only to non-null views.
        btnPlaceOrder = ((TextView) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tvTime));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvOutlet = ((TextView) hasViews.internalFindViewById(R.id.tvOutlet));
        layOutlet = hasViews.internalFindViewById(R.id.layOutlet);
        edtComment = ((EditText) hasViews.internalFindViewById(R.id.edtComment));
        edtContactPhone = ((EditText) hasViews.internalFindViewById(R.id.edtContactPhone));
        // These four buttons are kept only as locals, because each needs only a click listener.
        View view_btnOutlet = hasViews.internalFindViewById(R.id.btnOutlet);
        View view_btnTime = hasViews.internalFindViewById(R.id.btnTime);
        View view_btnDate = hasViews.internalFindViewById(R.id.btnDate);
        View view_btnClearContactPhone = hasViews.internalFindViewById(R.id.btnClearContactPhone);
        if (tvTotal!= null) {
            tvTotal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentTakeaway_.this.onClickTvTotal();
                }

            }
            );
        }
        if (btnPlaceOrder!= null) {
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentTakeaway_.this.onClickBtnPlaceOrder();
                }

            }
            );
        }
        if (view_btnOutlet!= null) {
            view_btnOutlet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The btnOutlet view is wired to onClickBtnAddress, not to a handler named
                    // after the outlet.
                    PlaceorderFragmentTakeaway_.this.onClickBtnAddress();
                }

            }
            );
        }
        if (view_btnTime!= null) {
            view_btnTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentTakeaway_.this.onClickBtnTime();
                }

            }
            );
        }
        if (view_btnDate!= null) {
            view_btnDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentTakeaway_.this.onClickBtnDate();
                }

            }
            );
        }
        if (view_btnClearContactPhone!= null) {
            view_btnClearContactPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentTakeaway_.this.onClickBtnClearContactPhone();
                }

            }
            );
        }
        // init() runs last, after all fields and listeners are in place, so it can rely on the
        // bound views.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first. Codes other than 1, 100 and 2002 get no further
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1 :
                onOutletSelected(resultCode, data);
                break;
            case  100 :
                resultLogin(resultCode);
                break;
            case  2002 :
                onResultFromSelectPayment(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PlaceorderFragmentTakeaway>
    {


        @Override
        public PlaceorderFragmentTakeaway build() {
            // Builds this subclass rather than the base class, so view binding and thread dispatch
            // are active on fragments created through builder().
            PlaceorderFragmentTakeaway_ fragment_ = new PlaceorderFragmentTakeaway_();
            // args is the bundle accumulated by the FragmentBuilder setters.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the superclass call to the main thread with no delay, so background code such as
        // prepairSendOrder can call it. The same pattern repeats for the UI methods below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.showLoadingDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.dismisDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.showMsg(message);
            }
        }
        , 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.onNoInternet();
            }
        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.onTimeout();
            }
        }
        , 0L);
    }

    @Override
    protected void refreshTotalInCart(final float total) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.refreshTotalInCart(total);
            }
        }
        , 0L);
    }

    @Override
    protected void animTotalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.animTotalInCart();
            }
        }
        , 0L);
    }

    @Override
    protected void animTotalInCartDelayed() {
        // The only delayed UI task here: the superclass animation runs 500 ms after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.animTotalInCartDelayed();
            }
        }
        , 500L);
    }

    @Override
    protected void refreshTotalInCart(final String totalStr) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.refreshTotalInCart(totalStr);
            }
        }
        , 0L);
    }

    @Override
    protected void onStartLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.onStartLoad();
            }
        }
        , 0L);
    }

    @Override
    protected void onFinishLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.onFinishLoad();
            }
        }
        , 0L);
    }

    @Override
    protected void onFailedLoad(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentTakeaway_.super.onFailedLoad(msg);
            }
        }
        , 0L);
    }

    @Override
    protected void reloadTotalInCart() {
        // The outer background task only queues a second background task, and that inner task runs
        // the superclass reload. An exception in either task goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                        @Override
                        public void execute() {
                            try {
                                PlaceorderFragmentTakeaway_.super.reloadTotalInCart();
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void prepairSendOrder() {
        // Runs the superclass order preparation off the main thread. A thrown exception is handed
        // to the default uncaught-exception handler instead of being silently lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlaceorderFragmentTakeaway_.super.prepairSendOrder();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

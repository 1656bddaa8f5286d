/*
 * Adds view wiring and thread dispatch to the delivery order fragment. onCreate installs a
 * per-instance notifier, registers this object as its listener, and sets the app and server
 * fields. onCreateView keeps the root view, and onViewCreated then triggers onViewChanged, which
 * looks up views by id, attaches click handlers that forward to the base class, and calls init.
 * Most protected overrides post the base call to the main thread, while reloadTotalInCart and
 * prepairSendOrder run it on background tasks. onActivityResult routes results by request code,
 * and FragmentBuilder_ creates instances that carry an arguments bundle.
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

public final class PlaceorderFragmentDelivery_ extends PlaceorderFragmentDelivery
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment's listener registration, because init_ runs while this notifier is
     * installed as the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById returns null while it is null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the static registration inside init_ lands on it;
        // the previous notifier is restored after super.onCreate, so later registrations elsewhere
        // go to whatever was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so app and server are already set when the base onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may supply its own view; only when it returns null is the delivery layout
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_placeorder_delivery, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping view references after the base teardown lets the old hierarchy be collected
        // while the fragment instance lives on; onViewChanged assigns them again when a new view
        // is created.
        super.onDestroyView();
        contentView_ = null;
        btnPlaceOrder = null;
        tvTotal = null;
        tvLoading = null;
        tvTime = null;
        tvDate = null;
        tvAddress = null;
        layAddress = null;
        edtComment = null;
        edtContactPhone = null;
        btnPlaceOrder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // A new server object, built with the hosting activity, is created on each onCreate.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, so every lookup goes through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup can yield null when the layout lacks that id, so each listener below is
        // attached only when its view was found.
        btnPlaceOrder = ((TextView) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tvTime));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvAddress = ((TextView) hasViews.internalFindViewById(R.id.tvAddress));
        layAddress = hasViews.internalFindViewById(R.id.layAddress);
        edtComment = ((EditText) hasViews.internalFindViewById(R.id.edtComment));
        edtContactPhone = ((EditText) hasViews.internalFindViewById(R.id.edtContactPhone));
        // These four views are kept only as locals because they need click listeners but no field.
        View view_btnAddress = hasViews.internalFindViewById(R.id.btnAddress);
        View view_btnTime = hasViews.internalFindViewById(R.id.btnTime);
        View view_btnDate = hasViews.internalFindViewById(R.id.btnDate);
        View view_btnClearContactPhone = hasViews.internalFindViewById(R.id.btnClearContactPhone);
        if (tvTotal!= null) {
            tvTotal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentDelivery_.this.onClickTvTotal();
                }

            });
        }
        if (btnPlaceOrder!= null) {
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentDelivery_.this.onClickBtnPlaceOrder();
                }

            });
        }
        if (view_btnAddress!= null) {
            view_btnAddress.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentDelivery_.this.onClickBtnAddress();
                }

            });
        }
        if (view_btnTime!= null) {
            view_btnTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentDelivery_.this.onClickBtnTime();
                }

            });
        }
        if (view_btnDate!= null) {
            view_btnDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentDelivery_.this.onClickBtnDate();
                }

            });
        }
        if (view_btnClearContactPhone!= null) {
            view_btnClearContactPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlaceorderFragmentDelivery_.this.onClickBtnClearContactPhone();
                }

            });
        }
        // init runs last, after every field and listener has been set, so it can rely on them.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the base class first; only these four request codes get an extra
        // handler, so for example code 1 calls onAddressSelected with the result code and intent,
        // and any other code stops after the base call.
        switch (requestCode) {
            case 100:
                resultLogin(resultCode);
                break;
            case 2002:
                onResultFromSelectPayment(resultCode, data);
                break;
            case 1:
                onAddressSelected(resultCode, data);
                break;
            case 2001:
                onResultPayment(resultCode, data);
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the base call to the main thread with no delay, so a caller on a background thread
        // can still reach views; the call returns before the dialog appears.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.showLoadingDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void dismisDialog() {
        // Same main-thread posting as showLoadingDialog, so a dismiss can be requested from a
        // background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.dismisDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showMsg(final String message) {
        // message is final so the runnable can capture it; the base method runs later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.showMsg(message);
            }

        }
        , 0L);
    }

    @Override
    protected void onNoInternet() {
        // Lets network-failure handling started off the main thread show its result through the
        // base method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.onNoInternet();
            }

        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        // Posted like onNoInternet, so a timeout detected on a background thread is reported on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.onTimeout();
            }

        }
        , 0L);
    }

    @Override
    protected void refreshTotalInCart(final float total) {
        // total is captured as a final float; this overload and the String overload below each
        // post their own base call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.refreshTotalInCart(total);
            }

        }
        , 0L);
    }

    @Override
    protected void animTotalInCart() {
        // Runs right away on the main thread, unlike animTotalInCartDelayed below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.animTotalInCart();
            }

        }
        , 0L);
    }

    @Override
    protected void animTotalInCartDelayed() {
        // The base call runs on the main thread after a 500 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.animTotalInCartDelayed();
            }

        }
        , 500L);
    }

    @Override
    protected void refreshTotalInCart(final String totalStr) {
        // String form of the total refresh, posted to the main thread the same way as the float
        // form.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.refreshTotalInCart(totalStr);
            }

        }
        , 0L);
    }

    @Override
    protected void onStartLoad() {
        // onStartLoad, onFinishLoad and onFailedLoad are all posted to the main thread, so they
        // run in the order they were called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.onStartLoad();
            }

        }
        , 0L);
    }

    @Override
    protected void onFinishLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.onFinishLoad();
            }

        }
        , 0L);
    }

    @Override
    protected void onFailedLoad(final String msg) {
        // msg is captured as a final value so the base call can use it once it runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderFragmentDelivery_.super.onFailedLoad(msg);
            }

        }
        , 0L);
    }

    @Override
    protected void reloadTotalInCart() {
        // The base reload runs on a background task queued from inside another background task; a
        // Throwable at either level goes to the default uncaught exception handler instead of
        // being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                        @Override
                        public void execute() {
                            try {
                                PlaceorderFragmentDelivery_.super.reloadTotalInCart();
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }

                    }
                    );
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void prepairSendOrder() {
        // The base call runs off the main thread, so any view updates it makes need to go through
        // the main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PlaceorderFragmentDelivery_.super.prepairSendOrder();
                } catch (Throwable e) {
                    // Passes failures to the default uncaught exception handler, as in
                    // reloadTotalInCart.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Obtained through builder(); build returns this subclass, so the wiring above takes effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PlaceorderFragmentDelivery>
    {


        @Override
        public PlaceorderFragmentDelivery build() {
            PlaceorderFragmentDelivery_ fragment_ = new PlaceorderFragmentDelivery_();
            // Passes the builder's argument bundle to the new fragment before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Drives the delivery payment-choice screen's lifecycle around its base class. Before the base
 * onCreate, init_ registers this activity on its own notifier, sets app, copies the "params" extra
 * into params and creates server; setting the layout then triggers onViewChanged. onViewChanged
 * binds the three payment checkboxes and btnDone and wires the row, button and checkbox listeners;
 * initAcb and afterViews run last. Results are dispatched by request code, the loading and message
 * handlers are posted to the main thread, and prepairSendOrder and callGetOrderId run their base
 * code on a background thread.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectPaymentActivityDelivery_
    extends SelectPaymentActivityDelivery
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key that injectExtras_ reads and that IntentBuilder_.params writes; all three spellings
     * must stay equal.
     */
    public final static String PARAMS_EXTRA = "params";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on the current notifier, so it must run between this swap and the
        // restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // params and server are filled in here, before the base onCreate, so base code can use
        // them from the start.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_select_payment_delivery);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: gives null when the id is absent; a mismatched type fails at the
        // caller's cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        injectExtras_();
        server = new Server_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Calling this again binds all views, attaches fresh listeners and runs initAcb and
        // afterViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectPaymentActivityDelivery_.IntentBuilder_ intent(Context context) {
        return new SelectPaymentActivityDelivery_.IntentBuilder_(context);
    }

    public static SelectPaymentActivityDelivery_.IntentBuilder_ intent(Fragment fragment) {
        return new SelectPaymentActivityDelivery_.IntentBuilder_(fragment);
    }

    public static SelectPaymentActivityDelivery_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SelectPaymentActivityDelivery_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        cbAba = ((CheckBox) hasViews.internalFindViewById(R.id.cbAba));
        cbWing = ((CheckBox) hasViews.internalFindViewById(R.id.cbWing));
        cbMoney = ((CheckBox) hasViews.internalFindViewById(R.id.cbMoney));
        btnDone = ((TextView) hasViews.internalFindViewById(R.id.btnDone));
        // The three rows are only used for their click listeners, so they are kept as locals, not
        // fields.
        View view_layMoney = hasViews.internalFindViewById(R.id.layMoney);
        View view_layAba = hasViews.internalFindViewById(R.id.layAba);
        View view_layWing = hasViews.internalFindViewById(R.id.layWing);
        // Each listener is attached only when its view exists; a layout without that id just loses
        // that handler.
        if (view_layMoney!= null) {
            view_layMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPaymentActivityDelivery_.this.onClickLayMoney();
                }
            });
        }
        if (view_layAba!= null) {
            view_layAba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPaymentActivityDelivery_.this.onClickLayAba();
                }
            });
        }
        if (view_layWing!= null) {
            view_layWing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPaymentActivityDelivery_.this.onClickLayWing();
                }
            });
        }
        if (btnDone!= null) {
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPaymentActivityDelivery_.this.onClickBtnDone();
                }
            });
        }
        // Runs on every change of the box, whether by the user or by setChecked in code, and
        // isChecked is not passed along, so the handler must read the box state itself.
        if (cbAba!= null) {
            cbAba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Calls checkedChangedChAba, whose name differs from the other two handlers.
                    SelectPaymentActivityDelivery_.this.checkedChangedChAba();
                }
            });
        }
        if (cbMoney!= null) {
            cbMoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SelectPaymentActivityDelivery_.this.checkedChangedCbMoney();
                }
            });
        }
        if (cbWing!= null) {
            cbWing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SelectPaymentActivityDelivery_.this.checkedChangedCbWing();
                }
            });
        }
        // afterViews runs only after every field is bound and every listener attached.
        initAcb();
        afterViews();
    }

    /**
     * Runs from init_ and again from setIntent, so params tracks the current intent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no "params" key, params keeps its previous value, which is null on
        // first creation.
        if (extras_!= null) {
            if (extras_.containsKey("params")) {
                // A value of another type under "params" makes this cast throw a
                // ClassCastException.
                params = ((PlaceOrderRequestObject) extras_.getParcelable("params"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps params in step with the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees each result first; codes not listed fall through to default and are
        // only handled by super.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each case sends only the data it needs: login gets just resultCode, the other four
            // get resultCode and data.
            case 100:
                resultLogin(resultCode);
                break;
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
            case 2001:
                onResultFromInputCash(resultCode, data);
                break;
            case 2002:
                onResultPayment(resultCode, data);
                break;
            case 2003:
                onResultPaymentWing(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // The UI handlers below are posted to the main thread with zero delay, so background work
        // such as prepairSendOrder can call them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectPaymentActivityDelivery_.super.onNoInternet();
            }
        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectPaymentActivityDelivery_.super.onTimeout();
            }
        }
        , 0);
    }

    @Override
    protected void onStartLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectPaymentActivityDelivery_.super.onStartLoad();
            }
        }
        , 0);
    }

    @Override
    protected void onFinishLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectPaymentActivityDelivery_.super.onFinishLoad();
            }
        }
        , 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        // msg and message are final because the Runnable reads them later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectPaymentActivityDelivery_.super.onLoadError(msg);
            }
        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectPaymentActivityDelivery_.super.showMsg(message);
            }
        }
        , 0);
    }

    @Override
    protected void prepairSendOrder() {
        // The base prepairSendOrder runs off the main thread, so it must not touch views directly;
        // it must go through the posted UI handlers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectPaymentActivityDelivery_.super.prepairSendOrder();
                } catch (Throwable e) {
                    // Any Throwable, errors included, goes to the default uncaught-exception
                    // handler, not back to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void callGetOrderId(final long orderId) {
        // orderId is captured by value when the task is created.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectPaymentActivityDelivery_.super.callGetOrderId(orderId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectPaymentActivityDelivery_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SelectPaymentActivityDelivery_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SelectPaymentActivityDelivery_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectPaymentActivityDelivery_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, then platform fragment, then an Activity context;
            // the result goes back to whichever one started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode,lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get a result back, so the screen starts
                        // plainly and requestCode is unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the object as the "params" extra that injectExtras_ reads back with
         * getParcelable.
         */
        public SelectPaymentActivityDelivery_.IntentBuilder_ params(PlaceOrderRequestObject params) {
            return ((SelectPaymentActivityDelivery_.IntentBuilder_) super.extra("params", params));
        }

    }

}

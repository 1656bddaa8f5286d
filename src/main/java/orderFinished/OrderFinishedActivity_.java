/*
 * Connects OrderFinishedActivity to the activity_receipt layout. Before the parent's onCreate
 * runs, the app singleton and the receiptHtml extra are injected. Once the layout is set,
 * onViewChanged hooks btnClose to OnClickBtnClose. The static intent(..) methods build and start
 * this screen from a context or either kind of fragment, with receiptHtml as an extra. Request
 * code 110 results go to onResultPlaceOrder, and onNoInternet and onTimeout are passed to the main
 * thread before the inherited handlers run.
 */
package orderFinished;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderFinishedActivity_
    extends OrderFinishedActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String RECEIPT_HTML_EXTRA = "receiptHtml";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current during init_ and super.onCreate, so init_ registers this
        // activity with onViewChangedNotifier_. The earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate returns, so the close button is wired only
        // after that.
        setContentView(R.layout.activity_receipt);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's assignment, so a wrong type fails there with a
        // ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled before super.onCreate, so the parent's onCreate already sees app and receiptHtml.
        app = MyApp_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so the button is hooked again whenever the content is replaced.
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

    public static OrderFinishedActivity_.IntentBuilder_ intent(Context context) {
        return new OrderFinishedActivity_.IntentBuilder_(context);
    }

    public static OrderFinishedActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new OrderFinishedActivity_.IntentBuilder_(fragment);
    }

    public static OrderFinishedActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OrderFinishedActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_btnClose = hasViews.internalFindViewById(R.id.btnClose);
        // If the layout has no btnClose, no listener is set and nothing fails.
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls through the outer instance, so the inherited OnClickBtnClose runs on
                    // this activity.
                    OrderFinishedActivity_.this.OnClickBtnClose();
                }
            });
        }
    }

    private void injectExtras_() {
        // Extras are null for an intent without any. When the key is absent, receiptHtml keeps its
        // earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RECEIPT_HTML_EXTRA)) {
                receiptHtml = extras_.getString(RECEIPT_HTML_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent set on the activity replaces receiptHtml with the new intent's value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 110 is dispatched; other codes only reach super.
        switch (requestCode) {
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // The parent handler is posted to the main thread with no delay, so background callers may
        // use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderFinishedActivity_.super.onNoInternet();
            }
        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderFinishedActivity_.super.onTimeout();
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderFinishedActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderFinishedActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must already be attached.
            super(fragment.getActivity(), OrderFinishedActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderFinishedActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an activity
            // context. A plain context starts the screen without a result and ignores requestCode.
            // lastOptions is not passed on the support-fragment path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public OrderFinishedActivity_.IntentBuilder_ receiptHtml(String receiptHtml) {
            // Stored under RECEIPT_HTML_EXTRA; injectExtras_ reads it into receiptHtml.
            return super.extra(RECEIPT_HTML_EXTRA, receiptHtml);
        }

    }

}

/*
 * Concrete subclass of ItemDetailFrg that inflates the layout, binds every view field by id,
 * attaches the click listeners and dispatches the annotated methods to the right thread. The
 * lifecycle runs in a fixed order. onCreate registers this instance with its view notifier and
 * injects app and server, and onCreateView inflates the layout. onViewCreated fires the notifier,
 * so onViewChanged binds the fields and then calls afterViews. Methods marked for the background
 * run on BackgroundExecutor, while UI methods are posted through UiThreadExecutor. builder()
 * creates fragments of this subclass with arguments attached.
 */
package com.ralnevo.thepizzacompany.itemDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemDetailFrg_
        extends ItemDetailFrg
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewCreated fires it so this fragment's onViewChanged runs against
     * the freshly created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside init_ land on it. The
        // previous notifier is restored afterwards so other injections are unaffected. init_ runs
        // before super.onCreate, so app and server are set before the base class's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view if it supplies one, otherwise inflates fragment_item_detail.
        // It passes attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_item_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every view reference so a fragment kept alive without its view does not hold the
        // old hierarchy.
        super.onDestroyView();
        contentView_ = null;
        img = null;
        tvName1 = null;
        tvPrice1 = null;
        tvName2 = null;
        tvPrice2 = null;
        tvName3 = null;
        tvPrice3 = null;
        tvName4 = null;
        tvPrice4 = null;
        tvName5 = null;
        tvPrice5 = null;
        layPrice1 = null;
        layPrice2 = null;
        layPrice3 = null;
        layPrice4 = null;
        layPrice5 = null;
        btnLove = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injects the shared application instance and a new REST client bound to the current
        // activity.
        app = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment together with its arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated view; a missing id leaves the field null.
        img = ((ImageView) hasViews.internalFindViewById(R.id.img));
        tvName1 = ((TextView) hasViews.internalFindViewById(R.id.tvName1));
        tvPrice1 = ((TextView) hasViews.internalFindViewById(R.id.tvPrice1));
        tvName2 = ((TextView) hasViews.internalFindViewById(R.id.tvName2));
        tvPrice2 = ((TextView) hasViews.internalFindViewById(R.id.tvPrice2));
        tvName3 = ((TextView) hasViews.internalFindViewById(R.id.tvName3));
        tvPrice3 = ((TextView) hasViews.internalFindViewById(R.id.tvPrice3));
        tvName4 = ((TextView) hasViews.internalFindViewById(R.id.tvName4));
        tvPrice4 = ((TextView) hasViews.internalFindViewById(R.id.tvPrice4));
        tvName5 = ((TextView) hasViews.internalFindViewById(R.id.tvName5));
        tvPrice5 = ((TextView) hasViews.internalFindViewById(R.id.tvPrice5));
        layPrice1 = hasViews.internalFindViewById(R.id.layPrice1);
        layPrice2 = hasViews.internalFindViewById(R.id.layPrice2);
        layPrice3 = hasViews.internalFindViewById(R.id.layPrice3);
        layPrice4 = hasViews.internalFindViewById(R.id.layPrice4);
        layPrice5 = hasViews.internalFindViewById(R.id.layPrice5);
        btnLove = ((ImageView) hasViews.internalFindViewById(R.id.btnLove));
        {
            View view = hasViews.internalFindViewById(R.id.btnAdd1);
            // A listener is attached only when the button exists in the layout, so a layout
            // without it does not crash.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemDetailFrg_.this.onClickBtnAdd1();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnAdd2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemDetailFrg_.this.onClickBtnAdd2();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnAdd3);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemDetailFrg_.this.onClickBtnAdd3();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnAdd4);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemDetailFrg_.this.onClickBtnAdd4();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnAdd5);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemDetailFrg_.this.onClickBtnAdd5();
                    }

                });
            }
        }
        {
            // The heart button reuses the field bound above instead of looking it up again.
            if (btnLove!= null) {
                btnLove.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ItemDetailFrg_.this.onClickBtnLove();
                    }

                });
            }
        }
        // Called last so that every field above is bound before afterViews reads it.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees every result first. Request code 100 is then routed to
        // onResultLogin, and all other codes are ignored here.
        switch (requestCode) {
            case 100:
                onResultLogin(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the base method to the main thread with no delay; the same pattern wraps each UI
        // override below, so callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemDetailFrg_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemDetailFrg_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemDetailFrg_.super.showMsg(message);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemDetailFrg_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemDetailFrg_.super.onTimeout();
            }

        }, 0L);
    }

    @Override
    protected void onFailedLoad(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemDetailFrg_.super.onFailedLoad(msg);
            }

        }, 0L);
    }

    @Override
    protected void onFinishToggleSendFavorite(final Response response, final Product item, final ImageView btn) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemDetailFrg_.super.onFinishToggleSendFavorite(response, item, btn);
            }

        }, 0L);
    }

    @Override
    protected void addItemToCart(final Product product, final float price, final String sizeColume) {
        // Runs the base cart logic on BackgroundExecutor, so the click handler returns
        // immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ItemDetailFrg_.super.addItemToCart(product, price, sizeColume);
                } catch (Throwable e) {
                    // Throwables are handed to the default uncaught exception handler, so failures
                    // in the task are reported the same way as crashes elsewhere.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void toggleSendFavorite(final Product item, final ImageView btn) {
        // Sends the favourite request off the main thread; the base method posts its result back
        // through onFinishToggleSendFavorite.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ItemDetailFrg_.super.toggleSendFavorite(item, btn);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ItemDetailFrg>
    {


        @Override
        public ItemDetailFrg build() {
            // Builds this subclass rather than ItemDetailFrg, so the view binding and thread
            // dispatch above are in place, and attaches the arguments collected by the builder.
            ItemDetailFrg_ fragment_ = new ItemDetailFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Subclasses OrderHistoryDetailFragment to supply its layout, view binding, click wiring and
 * threading. onCreate registers this fragment as a view-change listener and sets app. onCreateView
 * provides the detail layout, and onViewCreated then triggers onViewChanged, which looks up the
 * views, attaches click listeners and calls init. Methods that update the screen are posted to the
 * main thread through UiThreadExecutor. Methods that load data or copy cart rows run on
 * BackgroundExecutor and pass any Throwable to the default uncaught exception handler.
 * FragmentBuilder_ creates instances of this subclass with an argument bundle.
 */
package com.ralnevo.thepizzacompany.orderHistory.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.ProductInCart;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderHistoryDetailFragment_
    extends OrderHistoryDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered while this notifier is current are collected here and told once the
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one so the registerOnViewChangedListener call
        // inside init_ attaches to it. The previous notifier is restored after super.onCreate, so
        // other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so every lookup in
        // onViewChanged yields null then and its null checks skip listener setup.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence. Only when it returns null is
        // fragment_order_history_detail inflated, with attachToRoot false so the view is returned
        // rather than added to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order_history_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the bound view fields so the fragment holds no views once its
        // hierarchy is destroyed; the next onViewChanged binds them again.
        contentView_ = null;
        btnPlaceOrder = null;
        tvTotal = null;
        rv = null;
        tvLoading = null;
        btnPlaceOrder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate runs, so the superclass lifecycle code already has the
        // application instance.
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has seen the view; the notifier then calls onViewChanged on
        // this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderHistoryDetailFragment_.FragmentBuilder_ builder() {
        return new OrderHistoryDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound by id and listeners attached only to views the layout contains; init is
        // called last so it runs with these fields already set.
        btnPlaceOrder = ((TextView) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = ((TextView) hasViews.internalFindViewById(R.id.tvLoading));
        // btnAdd is kept only as a local because it needs nothing but a click listener.
        View _view_btnAdd = hasViews.internalFindViewById(R.id.btnAdd);
        if (tvTotal!= null) {
            tvTotal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickTvTotal();
                }

            });
        }
        if (btnPlaceOrder!= null) {
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBtnPlaceOrder();
                }

            });
        }
        if (_view_btnAdd!= null) {
            _view_btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBtnAdd();
                }

            });
        }
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code: 100 goes to resultLogin, and 110 goes to
        // onResultPlaceOrder with the returned intent. Any other code is ignored once the
        // superclass has handled it.
        switch (requestCode) {
            case  100 :
                resultLogin(resultCode);
                break;
            case  110 :
                onResultPlaceOrder(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posted to the main thread with no delay so background work can request the dialog; the
        // same pattern wraps each screen-updating method below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryDetailFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryDetailFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryDetailFragment_.super.showMsg(message);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryDetailFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryDetailFragment_.super.onTimeout();
            }

        }, 0L);
    }

    @Override
    protected void refreshTotalInCart(final float total) {
        // The outer task only posts a second task, so the superclass update runs after two passes
        // through the main-thread queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        OrderHistoryDetailFragment_.super.refreshTotalInCart(total);
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    protected void animTotalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        OrderHistoryDetailFragment_.super.animTotalInCart();
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    protected void animTotalInCartDelayed() {
        // The delays add up. The outer task waits 300 ms and the inner one 500 ms, so the
        // superclass animation starts about 800 ms after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        OrderHistoryDetailFragment_.super.animTotalInCartDelayed();
                    }

                }, 500L);
            }

        }, 300L);
    }

    @Override
    protected void refreshData(final List<ProductInCart> productInCarts) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryDetailFragment_.super.refreshData(productInCarts);
            }

        }, 0L);
    }

    @Override
    protected void backToMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryDetailFragment_.super.backToMenu();
            }

        }, 0L);
    }

    @Override
    protected void reloadTotalInCart() {
        // The work hops twice: one background task only queues a second, which runs the superclass
        // reload. A Throwable at either level goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


                        @Override
                        public void execute() {
                            try {
                                OrderHistoryDetailFragment_.super.reloadTotalInCart();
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
    public void loadDataLocal() {
        // Runs the superclass local load off the main thread, passing any Throwable to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    OrderHistoryDetailFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void addOrderItemToCart(final long cartId, final Runnable runnableAfterDone) {
        // cartId and runnableAfterDone are final so the background task can capture them for the
        // superclass copy.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {


            @Override
            public void execute() {
                try {
                    OrderHistoryDetailFragment_.super.addOrderItemToCart(cartId, runnableAfterDone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * build hands the accumulated args bundle to a new OrderHistoryDetailFragment_, so fragments
     * built here get the wiring above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<OrderHistoryDetailFragment_.FragmentBuilder_, OrderHistoryDetailFragment>
    {


        @Override
        public OrderHistoryDetailFragment build() {
            OrderHistoryDetailFragment_ fragment_ = new OrderHistoryDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

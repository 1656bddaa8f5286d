/*
 * Runs the app's main screen: a side drawer whose entries come from a list of product types, a
 * content container that shows one fragment at a time, a cart-total badge, a splash overlay and a
 * language toggle. When the views are ready, a background sync asks the server for SQL statements
 * newer than the stored last-update date and runs them on the local database, then shows the
 * content and selects drawer position 0. Each drawer entry either swaps a fragment into the
 * container or starts another activity, depending on its type code. The cart badge is recomputed
 * from the local cart tables on resume and on local "cart_updated" broadcasts. A location client
 * saves the last known coordinates to shared preferences, and a language switch restarts the
 * activity with a stored flag that skips the splash delay.
 */
package com.ralnevo.thepizzacompany;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Debug;
import ralnevo.tool.Dialog;
import ralnevo.tool.SharedPrefUtils;
import ralnevo.tool.Tools;

import com.ralnevo.thepizzacompany.about.AboutActivity_;
import com.ralnevo.thepizzacompany.app.BaseActivity;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.db.ModifyItem;
import com.ralnevo.thepizzacompany.db.Modifytype;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.db.PackageLevel;
import com.ralnevo.thepizzacompany.db.ProductType;
import com.ralnevo.thepizzacompany.db.Sum;
import com.ralnevo.thepizzacompany.delivery_address.AddressActivity_;
import com.ralnevo.thepizzacompany.favorite.FavoriteFragment_;
import com.ralnevo.thepizzacompany.home.HomeFragmentV1_;
import com.ralnevo.thepizzacompany.item.ItemFragment;
import com.ralnevo.thepizzacompany.item.ItemFragment_;
import com.ralnevo.thepizzacompany.orderHistory.OrderHistoryActivity_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity_;
import com.ralnevo.thepizzacompany.outlet.OutletActivity_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.slideMenu.MenuFragment;
import com.ralnevo.thepizzacompany.trackorder.TrackOrderActivity_;
import com.facebook.appevents.AppEventsLogger;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements MenuFragment.DrawerListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "MainActivity";
    public static final String PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Action name of the local broadcast that onCartUpdate listens for; its receiver is registered
     * only between onResume and onPause.
     */
    public static final String ACTIION_CART_UPDATED = "cart_updated";
    /**
     * Shared-preference keys that saveLocation writes, as floats.
     */
    public static final String PREF_LATITUDE = "lat";
    public static final String PREF_LONGITUDE = "lon";
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * container is hidden while the first, blocking sync runs; laySplashscreen is the overlay that
     * is faded out or removed at startup.
     */
    @ViewById
    protected View container, laySplashscreen;

    @ViewById
    protected DrawerLayout drawerLayout;

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected TextView toolbarTitle;

    @ViewById
    protected TextView tvTotalInCart;

    @ViewById
    protected TextView tvLoading;

    @FragmentById
    protected MenuFragment drawerFragment;

    /**
     * Floating copy of a tapped price that movePriceToCart animates toward the cart badge.
     */
    @ViewById
    protected TextView tvPriceForMove;

    @ViewById
    protected TextView tvLang;

    @ViewById
    protected ImageView btnFlag;

    /**
     * Drawer panel view, looked up in init and passed to every isDrawerOpen and closeDrawer call.
     */
    protected View drawerFragmentView;

    /**
     * Drawer entries indexed by drawer position; onDrawerItemSelected looks an entry up with
     * productTypes.get(position).
     */
    protected List<ProductType> productTypes;

    /**
     * When true, init removes the splash at once instead of waiting and fading it.
     */
    @Extra
    protected boolean fromPush = false;

    /**
     * Copied in init from the "fromChanguage" preference, which onClickBtnFlag sets before
     * restarting; it also skips the splash wait.
     */
    protected boolean fromChanguage = false;

    @RestService
    Server server;

    /**
     * True while callApi is running its sync on the background thread.
     */
    public boolean isLoading = false;

    /**
     * Position of the fragment now in the container; it starts at -1 so the first selection of
     * position 0 is not taken as a repeat. Only a fragment commit changes it, so entries that
     * start another activity leave it as it was.
     */
    int mCurrentSelectedPosition = -1;

    /**
     * The list must be set before onDrawerItemSelected runs; otherwise the lookup throws and the
     * selection is silently dropped.
     */
    public void setProductTypes(List<ProductType> productTypes) {
        this.productTypes = productTypes;
    }

    public void setLanguage(String lan) {
        Tools.setLanguage(this, lan);
    }

    public String getLanguage(Context context) {

        return Tools.getLanguage(context);

    }

    /**
     * Shows the language the user can switch to: with "en" active the button shows the Cambodia
     * flag and the Khmer label, and with any other language it shows the English flag and label.
     */
    public void refreshLanguage() {
        if (getLanguage(this).equalsIgnoreCase("en")) {
            btnFlag.setImageResource(R.drawable.flag_cambodia);
            tvLang.setText(R.string.khmer);
        } else {
            btnFlag.setImageResource(R.drawable.flag_english);
            tvLang.setText(R.string.english);
        }
    }

    /**
     * Starts the sync first so it runs in the background while the rest of setup goes on. The
     * drawer stays locked closed until the splash is gone, and hideSplashscreen or
     * hideSplashscreenNow unlocks it.
     */
    @AfterViews
    protected void init() {
        tracker = app.getDefaultTracker();
        callApi(true);
        refreshLanguage();
        // Logs whether the push token reached the server, judged only from the "sentTokenToServer"
        // preference; onResume registers this receiver for "registrationComplete".
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sentToken = SharedPrefUtils.getBoolean(MainActivity.this, "sentTokenToServer");
                if (sentToken) {
                    Log.d(TAG, getString(R.string.gcm_sent_message));
                } else {
                    Log.d(TAG, getString(R.string.gcm_token_error_message));
                }
            }
        };

        checkPlayServices();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setTitle("");
        drawerFragmentView = findViewById(R.id.drawerFragment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setContentInsetsAbsolute(0, 0);

        drawerFragment.setUp(R.id.drawerFragment, (DrawerLayout) findViewById(R.id.drawerLayout), toolbar);
        drawerFragment.setDrawerListener(this);
        reloadTotalInCart();
        buildGoogleApiClient();
        fromChanguage = SharedPrefUtils.getBoolean(this, "fromChanguage");
        if (fromPush || fromChanguage) {
            hideSplashscreenNow();
        } else {
            hideSplashscreen();
        }

        SharedPrefUtils.setBoolean(this, "fromChanguage", false);

        // The loading text starts hidden. The first sync shows it through onLoadStart, which is
        // posted to the UI thread from the background thread.
        tvLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Separate client used only for app indexing; onStart connects it and onStop disconnects
        // it. Location uses mGoogleApiClient.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // auto update
        new AppUpdater(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setTitleOnUpdateAvailable(getString(R.string.updater_title))
                .setContentOnUpdateAvailable(getString(R.string.updater_message))
                .setButtonUpdate(getString(R.string.updater_button))
                .setButtonDoNotShowAgain(null)
                .setButtonDismiss(getString(R.string.no_data))
                .setButtonDismiss(getString(R.string.updater_dissmis))
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // The same view action is rebuilt in onStop, so the end call reports the same page that
        // was started here.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ralnevo.thepizzacompany/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ralnevo.thepizzacompany/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Shakes the cart badge when a "cart_updated" broadcast arrives. Broadcasts sent while the
     * activity is paused are missed, but onResume reloads the total anyway.
     */
    private BroadcastReceiver onCartUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Called when the BroadcastReceiver gets an Intent it's registered to receive
            if (intent.getAction().equalsIgnoreCase(ACTIION_CART_UPDATED)) {
                shakToTalInCart();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());

        // register GCM registration complete receiver
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onPause, so the activity gets these broadcasts only
        // while it is in the foreground.
        broadcastManager.registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        IntentFilter intentFilter = new IntentFilter(ACTIION_CART_UPDATED);
        broadcastManager.registerReceiver(onCartUpdate, intentFilter);

        reloadTotalInCart();
    }

    @Override
    protected void onPause() {
        // Unregisters both receivers that onResume registered; each register call must be matched
        // by one unregister.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        broadcastManager.unregisterReceiver(onCartUpdate);
    }

    /**
     * The query sums the top-level lines (cart_detail_id=0) of carts with status 0. For each line
     * it adds amount plus qty times the sum of its child rows' amounts, and counts a line with no
     * children as 0. For example, a line with amount 5, qty 2 and children of 0.5 and 1 gives 5 +
     * 2×1.5 = 8. The badge is hidden when there is no row or when the total is zero or below. It
     * shakes only when the formatted text differs from the text shown before.
     */
    @UiThread
    protected void reloadTotalInCart() {
        String oldTotal = tvTotalInCart.getText().toString();
        String qry = "select sum((amount+(qty*(case when sub_amount is null  then 0 else sub_amount end))))[total] from\n" +
                "(\n" +
                "select *\n" +
                ",(select sum(amount) from cart_detail[cd] where cart_detail_id=cd1.id) [sub_amount]\n" +
                "from cart_detail[cd1] where cart_id in (select id from cart where status=0) and cart_detail_id=0\n" +
                ")";
        Debug.log(new Exception(), qry);

        List<Sum> sum = SugarRecord.findWithQuery(Sum.class, qry);
        Debug.log(new Exception(), new Gson().toJson(sum));

        if (sum != null && sum.size() > 0) {
            if (sum.get(0).getTotal() > 0) {
                tvTotalInCart.setVisibility(View.VISIBLE);
                String totalStr = CurrencyFormater.getPriceDisplay(sum.get(0).getTotal());
                if (!totalStr.equalsIgnoreCase(oldTotal)) {
                    shakToTalInCart();
                }
                tvTotalInCart.setText(totalStr);
            } else {
                tvTotalInCart.setVisibility(View.INVISIBLE);
            }
        } else {
            tvTotalInCart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs 300 ms after the call. It reloads first, but that reload finds the label already
     * holding the new text, so it does not trigger another shake.
     */
    @UiThread(delay = 300)
    public void shakToTalInCart() {
        reloadTotalInCart();
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shaking);
        tvTotalInCart.startAnimation(shake); // starts animation
    }

    /**
     * Always runs on a background thread. Every exception is caught so that onLoadFinish still
     * runs and isLoading is reset even when the request or the statements fail.
     */
    @Background
    public void callApi(boolean isFirst) {
        isLoading = true;

        // Both listeners broadcast "request_error" when there is no connection. Only later syncs
        // pass timeouts on to onTimeout; the first sync ignores them.
        if (isFirst) {
            HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
                @Override
                public void onNoInternetConnection() {
                    onNoInternet();
                    if (MainActivity.this != null) {
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("request_error"));
                    }
                }

                @Override
                public void onRequesTimeout() {

                }
            };
        } else {
            HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
                @Override
                public void onNoInternetConnection() {
                    onNoInternet();
                    if (MainActivity.this != null) {
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("request_error"));
                    }
                }

                @Override
                public void onRequesTimeout() {
                    onTimeout();
                }
            };
        }

        // The interceptor keeps its listener and context in static fields, so each call replaces
        // the ones set by the call before it.
        HttpInterceptor.context = this;

        onLoadStart(isFirst);

        try {
            // Falls back to the date in the string resource when the local option table has no
            // 'last_updated_date' row, as on a fresh database.
            String lastupdate = getString(R.string.lastupdate);
            List<Option> lastupdates = SugarRecord.findWithQuery(Option.class, "select * from option where name='last_updated_date'");
            if (lastupdates != null && lastupdates.size() > 0) {
                lastupdate = lastupdates.get(0).getValue();
            }
            String token = AccountUtils.getAccessToken(this);
            Response res = server.getUpdate(lastupdate, token);

            try {
                // The returned statements run before the 401 check. If the response has no result,
                // the exception raised here also skips the logout.
                String[] qrys = res.getResult().getQueries();
                SugarRecord.executeQuerys(qrys);
                if (res.getCode() == 401) {
                    AccountUtils.logOut(this);
                }
            } catch (Exception e) {
                Debug.log(new Exception(), e.getMessage());
            }
        } catch (Exception e) {
            Debug.log(new Exception(), e.getMessage());
        }

        onLoadFinish(isFirst);

        isLoading = false;
    }

    /**
     * Broadcasts "db_updated" so listeners can reload from the refreshed tables. After a later
     * sync it reselects the current position, which goes to the already-selected branch of
     * onDrawerItemSelected and so only closes the drawer.
     */
    @UiThread
    protected void onLoadFinish(boolean isFirst) {
        container.setVisibility(View.VISIBLE);
        tvLoading.setVisibility(View.INVISIBLE);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("db_updated"));

        if (isFirst) {
            onDrawerItemSelected(0);
        } else {
            onDrawerItemSelected(mCurrentSelectedPosition);
        }
    }

    /**
     * Every sync broadcasts "loading". Only a blocked (first) sync hides the content and shows the
     * loading text.
     */
    @UiThread
    protected void onLoadStart(boolean blocked) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loading"));

        if (blocked) {
            tvLoading.setVisibility(View.VISIBLE);
            container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds one list of package levels behind a plain getter and setter; ModifyTypeList and
     * ModifyItemList below follow the same shape.
     */
    class PackageList {
        List<PackageLevel> PackageList;

        public List<PackageLevel> getPackageList() {
            return PackageList;
        }

        public void setPackageList(List<PackageLevel> packageList) {
            PackageList = packageList;
        }
    }

    class ModifyTypeList {
        List<Modifytype> ModifyItemList;

        public List<Modifytype> getModifyItemList() {
            return ModifyItemList;
        }

        public void setModifyItemList(List<Modifytype> modifyItemList) {
            ModifyItemList = modifyItemList;
        }
    }

    class ModifyItemList {
        List<ModifyItem> ModifyItemList;

        public List<ModifyItem> getModifyItemList() {
            return ModifyItemList;
        }

        public void setModifyItemList(List<ModifyItem> modifyItemList) {
            ModifyItemList = modifyItemList;
        }
    }

    protected void closeMenuLeft() {
        if (drawerLayout.isDrawerOpen(drawerFragmentView)) {
            drawerLayout.closeDrawer(drawerFragmentView);
        }
    }

    /**
     * Opens the drawer when it is closed and closes it when it is open.
     */
    public void toggleMenuLeft() {
        if (drawerLayout.isDrawerOpen(drawerFragmentView)) {
            drawerLayout.closeDrawer(drawerFragmentView);
        } else {
            drawerLayout.openDrawer(drawerFragmentView);
        }
    }

    /**
     * Runs 200 ms after the call, then resets the pizza order state through newPizzaOrdered before
     * opening the builder with no crust selected.
     */
    @UiThread(delay = 200)
    protected void openTabToppingCrustSizeDelayed() {
        TabToppingCrustSizeActivity.newPizzaOrdered();
        TabToppingCrustSizeActivity_.intent(this)
                .crushIdSelected("")
                .start();
    }

    @Override
    public void onDrawerItemSelected(final int position) {
        if (mCurrentSelectedPosition == position) {
            // item already selected: just close the menu
            closeMenuLeft();
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProductType productType = productTypes.get(position);

                        BaseFragment fg = null;
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();

                        String tag = "", title = "";

                        boolean isAddToBackStack = true;
                        if (productType.isActionBtn()) {
                            if (productType.getTypeCode().equalsIgnoreCase("-7")) {
                                // go to delivery address
                                AddressActivity_
                                        .intent(MainActivity.this)
                                        .isReturn(false)
                                        .start();
                                closeMenuLeft();
                                return;
                            } else if (productType.getTypeCode().equalsIgnoreCase("-3")) {
                                // go to outlet
                                OutletActivity_.intent(MainActivity.this).isReturn(false).start();
                                closeMenuLeft();
                                return;
                            } else if (productType.getTypeCode().equalsIgnoreCase("-5")) {
                                // go to track
                                TrackOrderActivity_.intent(MainActivity.this).start();
                                closeMenuLeft();
                                return;
                            } else if (productType.getTypeCode().equalsIgnoreCase("-6")) {
                                // go to history
                                OrderHistoryActivity_.intent(MainActivity.this).startForResult(6);
                                closeMenuLeft();
                                return;
                            } else if (productType.getTypeCode().equalsIgnoreCase("-4")) {
                                // go to cart
                                CartActivity_.intent(MainActivity.this).startForResult(110);
                                closeMenuLeft();
                                return;
                            } else if (productType.getTypeCode().equalsIgnoreCase("-8")) {
                                // go to favorite
                                // clear backstack before
                                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                                    fragmentManager.popBackStack();
                                }
                                // Tags pair the class name with the drawer position, so returning
                                // to a position reuses its fragment if the manager still has it.
                                tag = FavoriteFragment_.class.getSimpleName() + position;
                                fg = (FavoriteFragment_) fragmentManager.findFragmentByTag(tag);
                                if (fg == null) {
                                    fg = FavoriteFragment_.builder().build();
                                }
                                ((ItemFragment) fg).setTypeCode(productType.getTypeCode());
                                isAddToBackStack = false;
                                title = productType.getName(MainActivity.this);
                            } else if (productType.getTypeCode().equalsIgnoreCase("-9")) {
                                // go to share
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, PLAY_STORE_APP_URL + getPackageName());

                                startActivity(Intent.createChooser(share, getString(R.string.send_to)));
                            } else if (productType.getTypeCode().equalsIgnoreCase("-10")) {
                                // go to about
                                AboutActivity_.intent(MainActivity.this).start();
                            } else if (productType.getTypeCode().equalsIgnoreCase("-101")) {
                                Debug.log(new Exception());
                                return;
                            } else {
                                // other code
                                closeMenuLeft();
                                return;
                            }
                        } else {
                            if (productType.getTypeCode().equalsIgnoreCase("-1")) {
                                // go to home

                                // clear backstack before
                                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                                    fragmentManager.popBackStack();
                                }
                                tag = HomeFragmentV1_.class.getSimpleName() + position;
                                fg = (HomeFragmentV1_) fragmentManager.findFragmentByTag(tag);
                                if (fg == null) {
                                    fg = HomeFragmentV1_.builder().build();
                                }
                                isAddToBackStack = false;
                                title = getString(R.string.home);
                                app.analyticTrackScreenName(productType.getTypeName1());
                            } else if (productType.getTypeCode().equalsIgnoreCase("A0")) {
                                // go to pizza
                                openTabToppingCrustSizeDelayed();
                                app.analyticTrackScreenName(productType.getTypeName1());
                                return;
                            } else {
                                // other food menu
                                // clear backstack before
                                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                                    fragmentManager.popBackStack();
                                }
                                tag = ItemFragment_.class.getSimpleName() + position;
                                fg = (ItemFragment_) fragmentManager.findFragmentByTag(tag);
                                if (fg == null) {
                                    fg = ItemFragment_.builder().build();
                                }
                                Debug.log(new Exception(), productType.getTypeCode());
                                ((ItemFragment) fg).setTypeCode(productType.getTypeCode());
                                isAddToBackStack = false;
                                title = productType.getName(MainActivity.this);
                                app.analyticTrackScreenName(productType.getTypeName1());
                            }
                        }

                        // Only fragment branches reach this point with fg set. Every fragment
                        // branch turns off the back stack, so entries committed here are not added
                        // to it.
                        if (fg != null) {
                            ft.replace(R.id.container, fg, tag);
                            if (isAddToBackStack) {
                                ft.addToBackStack(null);
                            }
                            // The commit runs 150 ms after the tap, when the activity may already
                            // have saved its state; a plain commit would throw in that case.
                            ft.commitAllowingStateLoss();
                            toolbarTitle.setText(title);
                            mCurrentSelectedPosition = position;
                        }
                    } catch (Exception ex) {
                        return;
                    }
                }
            }, 150);

            closeMenuLeft();
        }
    }

    /**
     * When order history returns RESULT_OK, this opens the cart with the same request code that
     * the drawer's cart entry uses.
     */
    @OnActivityResult(6)
    protected void onResultFromOrderHistory(int result_code) {
        if (result_code == RESULT_OK) {
            CartActivity_
                    .intent(this)
                    .startForResult(110);
        }
    }

    Tracker tracker;
    private GoogleApiClient client;

    /**
     * Waits 2 s and then fades the overlay out over 1 s, so the drawer stays locked for about 3 s.
     * setFillAfter keeps the overlay transparent until it is set to GONE when the fade ends.
     */
    @UiThread(delay = 2000)
    protected void hideSplashscreen() {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                laySplashscreen.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        laySplashscreen.startAnimation(anim);
    }

    @UiThread
    protected void hideSplashscreenNow() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        laySplashscreen.setVisibility(View.GONE);
    }

    /**
     * v must be a TextView, because its text is copied into the floating label. Each Y value
     * subtracts the height of its own view, so the label starts one view-height above the tapped
     * view and ends one badge-height above the badge.
     */
    @UiThread
    public void movePriceToCart(View v) {
        int[] startLocation = new int[2];
        v.getLocationOnScreen(startLocation);

        int[] endLocation = new int[2];
        tvTotalInCart.getLocationOnScreen(endLocation);


        TranslateAnimation move = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1] - v.getHeight(), endLocation[1] - tvTotalInCart.getHeight());
        move.setDuration(300);
        tvPriceForMove.setText(((TextView) v).getText());
        tvPriceForMove.startAnimation(move);

        // The animation only begins on the next frame, so this listener, attached after
        // startAnimation, still receives onAnimationStart and shows the label.
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvPriceForMove.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvPriceForMove.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult()");
    }

    /**
     * Created in init and registered in onResume for the "registrationComplete" action.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * Client for the location services
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onRequestPermissionsResult checks to recognise the location permission
     * reply.
     */
    private static final int REQUEST_LOCATION = 9001;

    /**
     * Connecting here leads to onConnected, which either asks for the fine-location permission or
     * saves the last known location.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    /**
     * Without the permission it only asks for it; the location is read later in
     * onRequestPermissionsResult, using this same client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        } else {
            saveLocation(LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient));
        }
    }

    /**
     * Nothing is stored when there is no last known fix, and the previous coordinates are kept.
     * Both values are narrowed from double to float before they are saved.
     */
    private void saveLocation(Location location) {
        if (location != null) {
            SharedPrefUtils.setFloat(this, PREF_LATITUDE, (float) location.getLatitude());
            SharedPrefUtils.setFloat(this, PREF_LONGITUDE, (float) location.getLongitude());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // Needs exactly one result, and it must be granted. An empty result array, as happens
            // when the request is cancelled, shows the toast. The permission is checked again just
            // before the location call.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // We can now safely use the API we requested access to
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveLocation(LocationServices.FusedLocationApi
                            .getLastLocation(mGoogleApiClient));
                } else {
                    Dialog.showToast(this,
                            "Permission was denied or request was cancelled");
                }
            } else {
                // Permission was denied or request was cancelled

                Dialog.showToast(this,
                        "Permission was denied or request was cancelled");
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A user-recoverable error shows the resolution dialog; any other error finishes the
        // activity. Both cases return false, which init does not use.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Back first closes an open drawer, then returns to drawer position 0, and only leaves the
     * activity when position 0 is already showing.
     */
    @Override
    public void onBackPressed() {
        // check if menu is opening, close menu
        if (drawerLayout.isDrawerOpen(drawerFragmentView)) {

            drawerLayout.closeDrawer(drawerFragmentView);
        } else if (mCurrentSelectedPosition != 0) {
            // back to home
            onDrawerItemSelected(0);
        } else {
            // close app
            super.onBackPressed();
        }

    }

    /**
     * Toggles between "en" and "km"; any language other than "en" switches to "en". The flag
     * stored before the restart makes the new instance skip the splash.
     */
    @Click({R.id.btnFlag, R.id.tvLang})
    protected void onClickBtnFlag() {
        String lan;
        if (getLanguage(this).equalsIgnoreCase("en")) {
            lan = "km";
        } else {
            lan = "en";
        }
        setLanguage(lan);
        refreshLanguage();
        SharedPrefUtils.setBoolean(this, "fromChanguage", true);
        restartActivity();
    }

    /**
     * Restarts with the same intent, so extras such as fromPush carry over to the new instance.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}

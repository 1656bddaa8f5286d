/*
 * Drives the side drawer menu, filling a RecyclerView through CategoryAdapter with product types
 * read from the Sugar ORM database. These are wrapped with a Home entry first, fixed action
 * entries, entries shown only to a signed-in user, and an app-version row last. loadDataLocal
 * builds the list and hands it to refreshData and to MainActivity. The list reloads on resume
 * while a user profile exists and whenever a local broadcast reports a database update or an
 * authentication change. Row taps go to a DrawerListener by position, and follow-us buttons are
 * shown or hidden from Option rows and open their URL in another app.
 */
package com.ralnevo.thepizzacompany.slideMenu;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.MainActivity;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.db.ProductType;
import com.ralnevo.thepizzacompany.db.UserProfile;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_menu)
public class MenuFragment extends BaseFragment
		implements OnItemClickListner {
	public static final String ACTION_LOADING = "loading";
	public static final String ACTIION_REQUEST_FAILED = "request_error";
	/**
	 * Local broadcast action registered in onAttach; receiving it reloads both the menu list and
	 * the follow-us buttons.
	 */
	public static final String ACTION_DB_UPDATED = "db_updated";

	private static String[] titles = null;

	@ViewById
	protected View btnFacebook;
	@ViewById
	protected View btnTwitter;
	@ViewById
	protected View btnYoutube;
	@ViewById
	protected View btnGplus;
	@ViewById
	protected RecyclerView rv;
	/**
	 * Each URL stays empty until initFollowus finds a matching Option row. A button without a row
	 * is hidden, so its click handler cannot fire.
	 */
	protected String facebookUrl = "";
	protected String twitterUrl = "";
	protected String youtubeUrl = "";
	protected String gPlusUrl = "";

	protected CategoryAdapter adapter;
	protected RecyclerView.LayoutManager mLayoutManager;

	/**
	 * The list most recently handed to the adapter; onItemClick indexes it by adapter position, so
	 * it must be the same list the adapter shows.
	 */
	protected List<ProductType> productTypes;
	/**
	 * Child profile fragment looked up in init; it receives activity results forwarded by
	 * onActivityResult.
	 */
	MenuProfileFragment frgMenuProfile;

	/**
	 * Runs once the views are bound. The adapter is attached before loadDataLocal so refreshData
	 * always finds it; the drawer is empty until that load completes.
	 */
	@AfterViews
	protected void init() {
		// improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		rv.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		rv.setLayoutManager(mLayoutManager);
		adapter = new CategoryAdapter(this, getActivity());
		rv.setAdapter(adapter);
		loadDataLocal();

		frgMenuProfile = (MenuProfileFragment) getChildFragmentManager().findFragmentById(R.id.frgMenuProfile);

		initFollowus();
	}


	protected void initFollowus() {
		// Each of the four lookups matches Option rows by exact name. The first match's value
		// becomes the URL and shows its button; no match hides the button. A later call that finds
		// no row hides the button but leaves the old URL in place.
		List<Option> options = SugarRecord.find(Option.class, "name = 'follow_facebook'");
		if (options != null && options.size() > 0) {
			btnFacebook.setVisibility(View.VISIBLE);
			Option option = options.get(0);
			facebookUrl = option.getValue();
		}else
		{
			btnFacebook.setVisibility(View.GONE);
		}
		options = SugarRecord.find(Option.class, "name = 'follow_twitter'");
		if (options != null && options.size() > 0) {
			btnTwitter.setVisibility(View.VISIBLE);
			Option option = options.get(0);
			twitterUrl = option.getValue();
		}else
		{
			btnTwitter.setVisibility(View.GONE);
		}

		options = SugarRecord.find(Option.class, "name = 'follow_google'");
		if (options != null && options.size() > 0) {
			btnGplus.setVisibility(View.VISIBLE);
			Option option = options.get(0);
			gPlusUrl = option.getValue();
		}else
		{
			btnGplus.setVisibility(View.GONE);
		}
		options = SugarRecord.find(Option.class, "name = 'follow_youtube'");
		if (options != null && options.size() > 0) {
			btnYoutube.setVisibility(View.VISIBLE);
			Option option = options.get(0);
			youtubeUrl = option.getValue();
		}else
		{
			btnYoutube.setVisibility(View.GONE);
		}
	}

	@Click(R.id.btnFacebook)
	protected void onClickBtnFB()
	{
		viewUrl(facebookUrl);
	}

	@Click(R.id.btnTwitter)
	protected void onClickBtnTW()
	{
		viewUrl(twitterUrl);
	}
	@Click(R.id.btnYoutube)
	protected void onClickBtnYT()
	{
		viewUrl(youtubeUrl);
	}

	@Click(R.id.btnGplus)
	protected void onClickBtnGP()
	{
		viewUrl(gPlusUrl);
	}

	/**
	 * Opens the URL with ACTION_VIEW. If no installed app can handle it, the exception is printed
	 * and the click does nothing.
	 */
	protected void viewUrl(String url)
	{
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reloads only when a profile exists. Otherwise the list from init or from the last broadcast
	 * stays as it is.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	protected void refresh() {
		UserProfile userProfile = AccountUtils.getUserProfile(getActivity());
		if(userProfile!=null)
		{
			loadDataLocal();
		}
	}
	/**
	 * The query keeps only product types with at least one joined product row, one row per type
	 * code, ordered by Sequence. The wrapper entries are then added by position, not sorted, so
	 * their Sequence values do not affect order.
	 */
	@Background
	protected void loadDataLocal() {
		List<ProductType> productTypes = SugarRecord.findWithQuery(ProductType.class,
				"select pt.* from product_type[pt]\n" +
						"left outer join (select * from product)[p] on p.TypeCode=pt.TypeCode group by pt.typeCode having p.code not null\n" +
						"order by Sequence");

		Debug.log(new Exception(), new Gson().toJson(productTypes));

		// Home goes to index 0. With three database types and a signed-in user, the rows are Home
		// 0, types 1 to 3, outlets 4, cart 5, the four account entries 6 to 9, share 10, about 11
		// and version 12, thirteen in all; signed out there are nine.
		ProductType home = new ProductType();
		home.setTypeName1(getString(R.string.home));
		home.setTypeName2(getString(R.string.home));
		home.setTypeCode("-1");
		home.setSequence(-100);
		home.setIconRes(R.drawable.ic_home);
		productTypes.add(0, home);

		addActionForLoginUser(productTypes);

		// The fallback label is used only when the package lookup throws.
		String version = "1.0";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// App version
		ProductType appVersion = new ProductType();
		appVersion.setTypeName1(getString(R.string.app_version) + version);
		appVersion.setTypeName2(getString(R.string.app_version) + version);
		// Negative string codes mark entries that are not database categories; onItemClick
		// recognises "-101" and ignores taps on it.
		appVersion.setTypeCode("-101");
		appVersion.setActionBtn(true);
		appVersion.setSequence(-101);
		// A nonzero background makes the adapter draw white text on the app color; with
		// isActionBtn set, the icon goes into the adapter's img1 view.
		appVersion.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		appVersion.setIconRes(R.drawable.ic_stat_ic_notification);
		productTypes.add(appVersion);


		// refreshData posts to the UI thread and keeps this load's own list for onItemClick, so two
		// loads never fill one list. MainActivity receives the same list reference, so
		// its indices match drawer positions.
		refreshData(productTypes);
		((MainActivity) getActivity()).setProductTypes(productTypes);
	}


	/**
	 * Appends entries in a fixed order: outlets and cart always, then track order, history,
	 * delivery address and favorite only when a user profile exists, then share and about always.
	 * The profile is read at call time, so a sign-in or sign-out changes the list only on the next
	 * load.
	 */
	protected void addActionForLoginUser(List<ProductType> productTypes) {
		// Outlet
		ProductType outlets = new ProductType();
		outlets.setTypeName1(getString(R.string.outlets));
		outlets.setTypeName2(getString(R.string.outlets));
		outlets.setTypeCode("-3");
		outlets.setActionBtn(true);
		outlets.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		outlets.setIconRes(R.drawable.ic_action_outlets);
		productTypes.add(outlets);

		// My cart
		ProductType myCart = new ProductType();
		myCart.setTypeName1(getString(R.string.my_cart));
		myCart.setTypeName2(getString(R.string.my_cart));
		myCart.setTypeCode("-4");
		myCart.setActionBtn(true);
		myCart.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		myCart.setIconRes(R.drawable.ic_action_cart);
		productTypes.add(myCart);

		UserProfile userProfile = AccountUtils.getUserProfile(getActivity());
		boolean isLogin = userProfile!=null;
		if (isLogin) {
			// track order
			ProductType trackOrder = new ProductType();
			trackOrder.setTypeName1(getString(R.string.track_order));
			trackOrder.setTypeName2(getString(R.string.track_order));
			trackOrder.setTypeCode("-5");
			trackOrder.setActionBtn(true);
			trackOrder.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			trackOrder.setIconRes(R.drawable.ic_action_trackorder);
			productTypes.add(trackOrder);

			// History
			ProductType orderHistory = new ProductType();
			orderHistory.setTypeName1(getString(R.string.order_history));
			orderHistory.setTypeName2(getString(R.string.order_history));
			orderHistory.setTypeCode("-6");
			orderHistory.setActionBtn(true);
			orderHistory.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			orderHistory.setIconRes(R.drawable.ic_action_history);
			productTypes.add(orderHistory);

			// Delivery address
			ProductType deliveryAddress = new ProductType();
			deliveryAddress.setTypeName1(getString(R.string.delivery_address));
			deliveryAddress.setTypeName2(getString(R.string.delivery_address));
			deliveryAddress.setTypeCode("-7");
			deliveryAddress.setActionBtn(true);
			deliveryAddress.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			deliveryAddress.setIconRes(R.drawable.ic_action_address);
			productTypes.add(deliveryAddress);

			// Favorite
			ProductType favorite = new ProductType();
			favorite.setTypeName1(getString(R.string.my_favorite));
			favorite.setTypeName2(getString(R.string.my_favorite));
			favorite.setTypeCode("-8");
			favorite.setActionBtn(true);
			favorite.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			favorite.setIconRes(R.drawable.ic_action_favorite);
			productTypes.add(favorite);
		}

		// Share app
		ProductType shareApp = new ProductType();
		shareApp.setTypeName1(getString(R.string.share_app));
		shareApp.setTypeName2(getString(R.string.share_app));
		shareApp.setTypeCode("-9");
		shareApp.setActionBtn(true);
		shareApp.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		shareApp.setIconRes(R.drawable.ic_action_share);
		productTypes.add(shareApp);


		// About
		ProductType about = new ProductType();
		about.setTypeName1(getString(R.string.about_pizza));
		about.setTypeName2(getString(R.string.about_pizza));
		about.setTypeCode("-10");
		about.setActionBtn(true);
		about.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		about.setIconRes(R.drawable.ic_action_about);
		productTypes.add(about);
	}

	/**
	 * The list given here becomes the one onItemClick reads, so the click index and the displayed
	 * rows stay in step.
	 */
	@UiThread
	protected void refreshData(List<ProductType> productTypes) {
		this.productTypes = productTypes;
		adapter.setData(productTypes);
		adapter.notifyDataSetChanged();
	}


	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View containerView;

	/**
	 * Called by the hosting activity with its drawer and toolbar. Opening or closing the drawer
	 * invalidates the options menu.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
		containerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// The toolbar fades to half opacity as the drawer opens: offset 0 gives alpha 1.0,
				// 0.5 gives 0.75, and fully open 1.0 gives 0.5.
				toolbar.setAlpha(1 - slideOffset / 2);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posted to the drawer's queue so the toggle's indicator syncs with the drawer
				// state after the current pass, not during setUp.
				mDrawerToggle.syncState();
			}
		});
	}

	/**
	 * Implemented by whoever hosts the drawer; it receives the adapter position of a tapped row.
	 */
	public interface DrawerListener {
		public void onDrawerItemSelected(int position);
	}

	private MenuFragment.DrawerListener drawerListener;

	public void setDrawerListener(MenuFragment.DrawerListener listener) {
		this.drawerListener = listener;
	}

	@Override
	public void onItemClick(int position, int action) {
		// Taps on the app-version row end here. Every other position, including Home at 0, is
		// passed on unchanged, and nothing is sent while no listener is set.
		if(productTypes.get(position).getTypeCode().equalsIgnoreCase("-101"))
		{
			return;
		}
		if (drawerListener != null) {
			drawerListener.onDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		IntentFilter dbUpdatedFilter = new IntentFilter(ACTION_DB_UPDATED);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, dbUpdatedFilter);

		IntentFilter authFilter = new IntentFilter("com.ralnevo.pizzacomkh.authentication.broadcast_action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onDbUpdate, authFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onDbUpdate);
	}

	private BroadcastReceiver onDbUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Action names are compared ignoring case. Either action reloads the list and the follow-us buttons.
			if (intent.getAction().equalsIgnoreCase(ACTION_DB_UPDATED)
					|| intent.getAction().equalsIgnoreCase("com.ralnevo.pizzacomkh.authentication.broadcast_action")) {
				// initFollowus runs right away on the receiving thread, so button visibility can
				// change before the list reload finishes.
				loadDataLocal();
				initFollowus();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the child profile fragment only when init found it; otherwise
		// they are just logged.
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("MenuFragment","onActivityResult(): " + frgMenuProfile);
		if(frgMenuProfile!=null)
		{
			frgMenuProfile.onActivityResult(requestCode, resultCode, data);
		}
	}
}

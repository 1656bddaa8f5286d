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

/**
 * Drawer menu. Lists product types from the local database between a Home entry and fixed action
 * entries. Follow-us buttons are configured from Option rows.
 */
@EFragment(R.layout.fragment_menu)
public class MenuFragment extends BaseFragment
		implements OnItemClickListner {
	/**
	 * Broadcast action names. Only ACTION_DB_UPDATED is registered by this fragment.
	 */
	public static final String ACTION_LOADING = "loading";
	public static final String ACTIION_REQUEST_FAILED = "request_error";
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
	protected String facebookUrl = "";
	protected String twitterUrl = "";
	protected String youtubeUrl = "";
	protected String gPlusUrl = "";

	protected CategoryAdapter adapter;
	protected RecyclerView.LayoutManager mLayoutManager;

	protected List<ProductType> productTypes;
	MenuProfileFragment frgMenuProfile;

	@AfterViews
	protected void init() {
		// improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		rv.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		rv.setLayoutManager(mLayoutManager);
		adapter = new CategoryAdapter(this, getActivity());
		rv.setAdapter(adapter);
		// loadDataLocal runs on a background thread, so rows appear later through refreshData.
		loadDataLocal();

		// The menu profile fragment is looked up here so onActivityResult can forward results to
		// it.
		frgMenuProfile = (MenuProfileFragment) getChildFragmentManager().findFragmentById(R.id.frgMenuProfile);

		initFollowus();
	}


	/**
	 * A button is shown only if an Option row with that name exists, and the first match's value
	 * becomes its URL. If the row is missing, the button is hidden but any earlier URL is kept.
	 */
	protected void initFollowus() {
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
	 * If no app handles ACTION_VIEW for the URL, the exception is only logged and nothing opens.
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

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Reloads on resume only while a user profile exists.
	 */
	protected void refresh() {
		UserProfile userProfile = AccountUtils.getUserProfile(getActivity());
		if(userProfile!=null)
		{
			loadDataLocal();
		}
	}
	@Background
	protected void loadDataLocal() {
		// The left join gives p.code null for types with no product, and the having clause drops
		// those groups. So only types with at least one product remain, ordered by Sequence.
		List<ProductType> productTypes = SugarRecord.findWithQuery(ProductType.class,
				"select pt.* from product_type[pt]\n" +
						"left outer join (select * from product)[p] on p.TypeCode=pt.TypeCode group by pt.typeCode having p.code not null\n" +
						"order by Sequence");

		Debug.log(new Exception(), new Gson().toJson(productTypes));

		// Home is inserted at index 0. Negative type codes mark entries that are not product
		// types. The sequence is set but the list is not re-sorted, so the insert index decides
		// the order.
		ProductType productType = new ProductType();
		productType.setTypeName1(getString(R.string.home));
		productType.setTypeName2(getString(R.string.home));
		productType.setTypeCode("-1");
		productType.setSequence(-100);
		productType.setIconRes(R.drawable.ic_home);
		productTypes.add(0, productType);

		addActionForLoginUser(productTypes);

		// This value is shown if the package lookup fails.
		String version = "1.0";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// App version
		ProductType productType8 = new ProductType();
		productType8.setTypeName1(getString(R.string.app_version) + version);
		productType8.setTypeName2(getString(R.string.app_version) + version);
		// Code -101 marks the version row, which onItemClick ignores. It is appended last, after
		// all action entries.
		productType8.setTypeCode("-101");
		productType8.setActionBtn(true);
		productType8.setSequence(-101);
		productType8.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		productType8.setIconRes(R.drawable.ic_stat_ic_notification);
		productTypes.add(productType8);


		// refreshData posts to the UI thread and keeps this load's own list for onItemClick, so two
		// loads never fill one list. MainActivity receives the same list reference, so
		// its indices match drawer positions.
		refreshData(productTypes);
		((MainActivity) getActivity()).setProductTypes(productTypes);
	}


	/**
	 * Appends entries in a fixed order: Outlets, My cart, four entries for signed-in users only,
	 * then Share and About. When signed out, Share and About move up by four positions.
	 */
	protected void addActionForLoginUser(List<ProductType> productTypes) {
		// Outlet
		ProductType productType5 = new ProductType();
		productType5.setTypeName1(getString(R.string.outlets));
		productType5.setTypeName2(getString(R.string.outlets));
		productType5.setTypeCode("-3");
		productType5.setActionBtn(true);
		productType5.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		productType5.setIconRes(R.drawable.ic_action_outlets);
		productTypes.add(productType5);

		// My cart
		ProductType productType1 = new ProductType();
		productType1.setTypeName1(getString(R.string.my_cart));
		productType1.setTypeName2(getString(R.string.my_cart));
		productType1.setTypeCode("-4");
		productType1.setActionBtn(true);
		productType1.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		productType1.setIconRes(R.drawable.ic_action_cart);
		productTypes.add(productType1);

		UserProfile userProfile = AccountUtils.getUserProfile(getActivity());
		// Login state is read again here rather than passed in by the caller.
		boolean isLogin = userProfile!=null;
		if (isLogin) {
			// track order
			ProductType productType2 = new ProductType();
			productType2.setTypeName1(getString(R.string.track_order));
			productType2.setTypeName2(getString(R.string.track_order));
			productType2.setTypeCode("-5");
			productType2.setActionBtn(true);
			productType2.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			productType2.setIconRes(R.drawable.ic_action_trackorder);
			productTypes.add(productType2);

			// History
			ProductType productType = new ProductType();
			productType.setTypeName1(getString(R.string.order_history));
			productType.setTypeName2(getString(R.string.order_history));
			productType.setTypeCode("-6");
			productType.setActionBtn(true);
			productType.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			productType.setIconRes(R.drawable.ic_action_history);
			productTypes.add(productType);

			// Delivery address
			ProductType productType4 = new ProductType();
			productType4.setTypeName1(getString(R.string.delivery_address));
			productType4.setTypeName2(getString(R.string.delivery_address));
			productType4.setTypeCode("-7");
			productType4.setActionBtn(true);
			productType4.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			productType4.setIconRes(R.drawable.ic_action_address);
			productTypes.add(productType4);

			// Favorite
			ProductType productType7 = new ProductType();
			productType7.setTypeName1(getString(R.string.my_favorite));
			productType7.setTypeName2(getString(R.string.my_favorite));
			productType7.setTypeCode("-8");
			productType7.setActionBtn(true);
			productType7.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
			productType7.setIconRes(R.drawable.ic_action_favorite);
			productTypes.add(productType7);
		}

		// Share app
		ProductType productType8 = new ProductType();
		productType8.setTypeName1(getString(R.string.share_app));
		productType8.setTypeName2(getString(R.string.share_app));
		productType8.setTypeCode("-9");
		productType8.setActionBtn(true);
		productType8.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		productType8.setIconRes(R.drawable.ic_action_share);
		productTypes.add(productType8);


		// About
		ProductType productType6 = new ProductType();
		productType6.setTypeName1(getString(R.string.about_pizza));
		productType6.setTypeName2(getString(R.string.about_pizza));
		productType6.setTypeCode("-10");
		productType6.setActionBtn(true);
		productType6.setColorBg(ContextCompat.getColor(getContext(), R.color.app_color));
		productType6.setIconRes(R.drawable.ic_action_about);
		productTypes.add(productType6);
	}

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
	 * Connects the drawer toggle to the toolbar. syncState is posted so it runs after the drawer
	 * layout has settled its state.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
		containerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilds the options menu so it matches the open or closed drawer.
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
				// The toolbar fades as the drawer opens: offset 0 gives alpha 1, and offset 1
				// gives alpha 0.5.
				toolbar.setAlpha(1 - slideOffset / 2);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
	}

	public interface DrawerListener {
		public void onDrawerItemSelected(int position);
	}

	private MenuFragment.DrawerListener drawerListener;

	public void setDrawerListener(MenuFragment.DrawerListener listener) {
		this.drawerListener = listener;
	}

	@Override
	public void onItemClick(int position, int action) {
		// position indexes the same list the adapter shows, with Home at 0. The version row is not
		// selectable.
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
		// One receiver handles both the DB-update and the auth broadcasts. It is registered on
		// attach and removed on detach, so reloads happen only while attached.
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
				loadDataLocal();
				initFollowus();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("MenuFragment","onActivityResult(): " + frgMenuProfile);
		// frgMenuProfile stays null until init has run, so results arriving earlier are dropped.
		if(frgMenuProfile!=null)
		{
			frgMenuProfile.onActivityResult(requestCode, resultCode, data);
		}
	}
}

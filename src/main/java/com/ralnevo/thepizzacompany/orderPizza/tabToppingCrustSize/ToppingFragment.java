/*
 * Lists the toppings allowed for the crust of the shared PizzaOrdered and records the user's pick.
 * init prepares the RecyclerView with an empty adapter. loadDataLocal queries the local database
 * on a background thread, and refreshData publishes the result on the UI thread, preselecting the
 * order's topping and resetting its size. The category buttons reload the list and move the
 * highlight between themselves, while the left and right buttons only toggle their own highlight.
 * Local broadcasts with the full or half action hide or show the half-half layout. A topping tap
 * stores its code and image in the order and advances the parent tab fragment.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.db.Topping;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.ralnevo.thepizzacompany.itemDetail.ItemDeatilActivity_;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_topping)
public class ToppingFragment extends BaseFragment implements OnItemClickListner {
	/**
	 * Action strings for local broadcasts. onUserClickFullPizza hides layHalfHalf for "full" and
	 * shows it for "half".
	 */
	public static final String ACTIION_FULL = "full";
	public static final String ACTIION_HALF = "half";

	@ViewById
	protected View btnLeft, btnRight, layHalfHalf;

	@ViewById
	protected RecyclerView rv;

	@ViewById
	protected TextView tvToppingNoData;
	@ViewById
	protected View btnClasic, btnGourmet, btnSeafood;

	protected List<Product> toppings;
	protected ToppingAdapter adapter;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected PizzaOrdered pizzaOrdered;
	/**
	 * Set by the caller. onItemClick dereferences it, so it must be set before a topping can be
	 * tapped.
	 */
	protected TabToppingCrustSizeFragment tabToppingCrustSizeFragment;

	public void setTabToppingCrustSizeFragment(TabToppingCrustSizeFragment tabToppingCrustSizeFragment) {
		this.tabToppingCrustSizeFragment = tabToppingCrustSizeFragment;
	}

	@AfterViews
	protected void init() {
		// The order comes from the static holder on TabToppingCrustSizeActivity. loadDataLocal and
		// refreshData read it, so init must run before any load.
		pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
		layHalfHalf.setVisibility(View.GONE);
		rv.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(getActivity());
		rv.addItemDecoration(new MarginDecoration(getActivity()));
		rv.setLayoutManager(mLayoutManager);

		// This adapter has no data and shows zero rows until refreshData replaces it.
		adapter = new ToppingAdapter(this, getActivity());
		rv.setAdapter(adapter);
	}

	public void loadDataLocal() {
		loadDataLocal("1");
	}

	@Background
	protected void loadDataLocal(String type) {

		String crustCode = pizzaOrdered.getCrustCode();
		Debug.log(new Exception(), crustCode);
		// Selects the products whose Code appears as a ToppingCode for the order's crust in
		// pizza_topping, ordered by Sequence. The crust code is bound to the ? parameter.
		String qry = "select * from product where Code in (select ToppingCode from pizza_topping where CrustCode=?) order by Sequence";

		Debug.log(new Exception(), qry);

		List<Product> toppings = SugarRecord.findWithQuery(Product.class, qry, String.valueOf(crustCode));
		// The toppings field is set in refreshData on the UI thread, so the positions in
		// onItemClick index the same list the adapter shows.
		refreshData(toppings);
	}

	@UiThread
	protected void refreshData(List<Product> toppings) {
		// The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
		if (getView() == null) return;
		this.toppings = toppings;
		// A fresh adapter is created for each load rather than updating the old one. Its selection
		// starts at the topping already stored on the order.
		adapter = new ToppingAdapter(this, getActivity());
		adapter.setData(toppings);
		adapter.setSelectedCode(pizzaOrdered.getToppingCode());

		// Every topping load clears the size choice, setting the name to "-" and the price to 0.
		pizzaOrdered.setSizeName("-");
		pizzaOrdered.setSizePrice(0);

		rv.setAdapter(adapter);

		// A null or empty result shows the no-data text over the list.
		if (toppings != null && toppings.size() > 0) {
			tvToppingNoData.setVisibility(View.INVISIBLE);
		} else {
			tvToppingNoData.setVisibility(View.VISIBLE);
		}

	}

	protected int findIndex(List<Topping> toppings, long id) {
		// Linear scan that returns the index of the first topping with the given id, or -1 when
		// none matches or the list is empty.
		int i = 0;
		for (Topping topping : toppings) {
			if (topping.getId() == id)
				return i;

			i++;
		}

		return -1;
	}

	@Click(R.id.btnSeafood)
	protected void onClickBtnSeafood() {
		// Reloads the list, highlights this button and resets the other two category buttons to
		// the theme's selectable background.
		loadDataLocal("1");

		btnSeafood.setBackgroundResource(R.drawable.bg_checked1);
		int[] attrs = new int[] { R.attr.selectableItemBackground };

		// Resolves the selectableItemBackground theme attribute to a resource id, with 0 when the
		// theme does not define it.
		TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
		int backgroundResource = typedArray.getResourceId(0, 0);
		btnGourmet.setBackgroundResource(backgroundResource);
		btnClasic.setBackgroundResource(backgroundResource);
	}

	@Click(R.id.btnGourmet)
	protected void onClickBtnGourmet() {
		loadDataLocal("2");
		btnGourmet.setBackgroundResource(R.drawable.bg_checked1);
		int[] attrs = new int[] { R.attr.selectableItemBackground };

		TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
		int backgroundResource = typedArray.getResourceId(0, 0);
		btnSeafood.setBackgroundResource(backgroundResource);
		btnClasic.setBackgroundResource(backgroundResource);
	}

	@Click(R.id.btnClasic)
	protected void onClickBtnClasic() {
		loadDataLocal("3");
		btnClasic.setBackgroundResource(R.drawable.bg_checked1);
		int[] attrs = new int[] { R.attr.selectableItemBackground };

		TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
		int backgroundResource = typedArray.getResourceId(0, 0);
		btnSeafood.setBackgroundResource(backgroundResource);
		btnGourmet.setBackgroundResource(backgroundResource);

	}

	@Click(R.id.btnLeft)
	protected void onClickBtnLeft() {
		// Left and right act as a two-way toggle. Only the highlight changes here; no order data
		// is touched.
		btnLeft.setBackgroundResource(R.drawable.bg_checked);

		int[] attrs = new int[] { R.attr.selectableItemBackground };

		TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
		int backgroundResource = typedArray.getResourceId(0, 0);
		btnRight.setBackgroundResource(backgroundResource);
	}

	@Click(R.id.btnRight)
	protected void onClickBtnRight() {
		btnRight.setBackgroundResource(R.drawable.bg_checked);

		int[] attrs = new int[] { R.attr.selectableItemBackground };

		TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
		int backgroundResource = typedArray.getResourceId(0, 0);
		btnLeft.setBackgroundResource(backgroundResource);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		IntentFilter ifFull = new IntentFilter(ACTIION_FULL);
		IntentFilter ifHalf = new IntentFilter(ACTIION_HALF);
		// One receiver handles both actions. It is registered on attach and unregistered on
		// detach, so broadcasts arrive only while the fragment is attached.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onUserClickFullPizza, ifFull);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onUserClickFullPizza, ifHalf);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onUserClickFullPizza);
	}

	private BroadcastReceiver onUserClickFullPizza = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(ACTIION_FULL)) {
				layHalfHalf.setVisibility(View.GONE);
			} else if (intent.getAction().equalsIgnoreCase(ACTIION_HALF)) {
				layHalfHalf.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public void onItemClick(int position, int action) {
		switch (action) {
		case 0: // select topping item
			// Position indexes the toppings field, which is the same list the adapter was given in
			// refreshData.
			app.analyticTrackScreenName(toppings.get(position).getName(getActivity()));

			pizzaOrdered.setToppingCode(toppings.get(position).getCode());

			// The order's image URL is replaced only by a non-empty one, so a topping without an
			// image keeps the previous URL.
			if (toppings.get(position).getImage() != null && toppings.get(position).getImage().length() > 0)
				pizzaOrdered.setToppingImageUrl(toppings.get(position).getImage());

			// Flags the topping change on the parent before moving it on to the next tab.
			tabToppingCrustSizeFragment.setIsToppingChange(true);
			tabToppingCrustSizeFragment.swipNext();
			break;
		case 1:
			// Action 1 opens the item detail screen without changing the order.
			ItemDeatilActivity_.intent(getActivity()).start();
			break;
		default:
			break;
		}

	}
}

/*
 * Builds the combo-set screen: it loads the slots of one package from the local database, lets the
 * user swap the product in slots that offer more than one option, and writes the package and its
 * chosen items to the cart. init reads the package code, price and any existing cart row id from
 * the hosting ComboSetActivity. loadDataLocal then fills packageListForDisplays off the UI thread,
 * and refreshData hands that list to the adapter. Slot picks come back through
 * onResultFromChangeCombosetItem and are written into the same row objects that
 * addItemCombosetToCart later saves. A nonzero cartDetailId switches both the query and the save
 * into edit mode for a package already in the cart.
 */
package com.ralnevo.thepizzacompany.comboSet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.MyApp;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.comboSet.comboSetItem.ComboSetItemActivity_;
import com.ralnevo.thepizzacompany.db.Cart;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.PackageItemForDisplay;
import com.ralnevo.thepizzacompany.db.PackageListForDisplay;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.favorite.FavoriteParams;
import com.ralnevo.thepizzacompany.home.MarginDecoration;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.fragment_comboset)
public class ComboSetFragment extends BaseFragment implements ComboSetAdapter.OnItemClickListner {

	/**
	 * Request code for an add-pizza screen; its result handler only broadcasts a cart update.
	 */
	public static final int REQ_ADD_PIZZA = 101;
	private static final String TAG = "ComboSetFragment";

	@ViewById protected RecyclerView rv;
	@ViewById protected View tvLoading;

	protected ComboSetAdapter adapter;
	protected RecyclerView.LayoutManager mLayoutManager;
	@RestService
	protected Server server;

	/**
	 * One row per package slot, ordered by PackageLevel. It is null until loadDataLocal finishes,
	 * and slot picks edit the same row objects that are read when saving.
	 */
	protected List<PackageListForDisplay> packageListForDisplays;

	@ViewById
	protected TextView tvTotal;

	protected View tvPrice;

	@ViewById
	protected TextView btnPlaceOrder;
	
	/**
	 * Id of the parent package row in cart_detail when the screen edits a package already in the
	 * cart; 0 means a new package. It is copied from the activity in init.
	 */
	long cartDetailId;

	@AfterViews
	protected void init() {
		rv.setHasFixedSize(true);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// The screen width in pixels is handed to the adapter when it is built.
		int width = point.x;

		mLayoutManager = new LinearLayoutManager(getActivity());
		rv.addItemDecoration(new MarginDecoration(getActivity()));
		rv.setLayoutManager(mLayoutManager);
		adapter = new ComboSetAdapter(this, getActivity(), width);
		rv.setAdapter(adapter);
		
		// The loading view stays visible until refreshData hides it after the query returns.
		tvLoading.setVisibility(View.VISIBLE);

		cartDetailId = ((ComboSetActivity) getActivity()).cartDetailId;
		tvTotal.setText(CurrencyFormater.getPriceDisplay(((ComboSetActivity) getActivity()).price));
		// A positive id means the user is editing a package already in the cart, so the button
		// confirms the edit instead of adding.
		if(cartDetailId>0)
			btnPlaceOrder.setText(getString(R.string.done));
		else
			btnPlaceOrder.setText(getString(R.string.add_to_basket));
		
		loadDataLocal();
	}

	@Click(R.id.btnPlaceOrder)
	protected void onClickBtnPlaceOrder() {
		// The slots are still loading: saving now would write the package without them.
		if (packageListForDisplays == null) return;
		addItemCombosetToCart();
	}

	@Background
	protected void addItemCombosetToCart() {

		// Every slot row written below points to this parent row id. In edit mode the existing
		// parent row is kept and reused.
		long packageCartDetailId= cartDetailId;
		long cartId=0;
		// For a new package, a parent row of type package is inserted with the full price and qty
		// 1, so amount equals price (price 12.5 gives amount 12.5).
		if (cartDetailId == 0) {
			Cart cart = app.getCart();

			CartDetail cartDetail = new CartDetail();
			cartDetail.setCardId(cart.getId());
			cartDetail.setItemId(((ComboSetActivity) getActivity()).code);
			cartDetail.setPrice(((ComboSetActivity) getActivity()).price);
			cartDetail.setSize(((ComboSetActivity) getActivity()).sizeColumn);
			cartDetail.setQty(1);
			cartDetail.setItem_type("package");
			cartDetail.setAmount(cartDetail.getPrice()
					* cartDetail.getQty());

			Debug.log(new Exception(), new Gson().toJson(cartDetail));

			// save returns the new row id, which links the slot rows below to this parent.
			packageCartDetailId = SugarRecord.save(cartDetail);
			cartId = cart.getId();
			
		}
		else{

			// In edit mode the cart id comes from an existing slot row of this package; if no row
			// is found, cartId stays 0.
			String qry = "select * from cart_detail where cart_detail_id="+cartDetailId+" limit 1";
			List<CartDetail> cartDetails = SugarRecord.findWithQuery(CartDetail.class, qry);
			if(cartDetails!=null && cartDetails.size()>0)
				cartId = cartDetails.get(0).getCardId();
			
			// All old slot rows of the package are dropped so the loop below can write the current
			// picks. The parent row is left as it is.
			qry = "delete from cart_detail where  cart_detail_id="+cartDetailId;
			SugarRecord.executeQuery(qry);
		}

		if (packageListForDisplays != null) {

			// Each slot becomes a package_item row with price and amount 0, so the package total
			// is held only on the parent row.
			for (PackageListForDisplay item : packageListForDisplays) {
				CartDetail cartDetail = new CartDetail();
				cartDetail.setCardId(cartId);
				cartDetail.setItemId(item.getProductCodeSelected());
				cartDetail.setCart_detail_id(packageCartDetailId);
				cartDetail.setSize(item.getProductSizeIndexSelected());
				cartDetail.setPrice(0);
				// Stores the package_list id so the edit-mode query in loadDataLocal can match
				// this row back to its slot through id_tmp.
				cartDetail.setId_tmp(item.getId());
				cartDetail.setQty(1);
				cartDetail.setAmount(0);
				cartDetail.setItem_type("package_item");

				Debug.log(new Exception(), new Gson().toJson(cartDetail));

				SugarRecord.save(cartDetail);
			}
		}

		app.analyticTrackEvent(MyApp.ADD_TO_CART, 
				((ComboSetActivity) getActivity()).name , 1);

		// RESULT_OK tells the caller the cart changed, and the screen then closes.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();

	}

	@Background
	public void loadDataLocal() {

		// the package code is bound as a query argument
		String packageCode = String.valueOf(((ComboSetActivity) getActivity()).code);

		// Default query: one row per slot of the package, carrying the base product's names,
		// image, code and size. The size name is taken from Size1 to Size5 according to
		// BaseProductSizeIndex, and count is the number of package_item options for the slot.
		// having p.Code not null drops slots whose base product is not in the product table.
		String qry = "select \n pl.*\n ,p.Name1 [ProductNameSelected]\n ,p.Name2 [ProductName1Selected]\n ,p.image [ProductImageSelected]\n ,pl.BaseProductCode [ProductCodeSelected]\n ,pl.BaseProductSizeIndex [ProductSizeIndexSelected]\n ,case \n when BaseProductSizeIndex='Size1' then p.Size1\n when BaseProductSizeIndex='Size2' then p.Size2\n when BaseProductSizeIndex='Size3' then p.Size3\n when BaseProductSizeIndex='Size4' then p.Size4\n when BaseProductSizeIndex='Size5' then p.Size5 \n end [ProductSizeNameSelected]\n ,count(pi.id) [count]\n from (select * from package_list where PackageCode=?"
				+ " )[pl]\n left outer join product[p] on p.Code=BaseProductCode\n left outer join package_item[pi] on pi.PackageListId=pl.id\n group by pl.id  having p.Code not null order by pl.PackageLevel";

		// The edit query has the same shape but left-joins the package's saved slot rows on id_tmp
		// = pl.id. Where a saved row exists, its item code and size replace the base product's,
		// and the names, image and size name are read from the saved product.
		if(cartDetailId>0)
			qry = "select \n" +
					"pl.*\n" +
					",case when cd.item_id is null then p.Name1 else (select Name1 from product where code=cd.item_id) end [ProductNameSelected]\n" +
					",case when cd.item_id is null then p.Name2 else (select Name2 from product where code=cd.item_id) end [ProductName1Selected]\n" +
					",case when cd.item_id is null then p.image else (select image from product where code=cd.item_id) end [ProductImageSelected]\n" +
					",case when cd.item_id is null then pl.BaseProductCode else cd.item_id end [ProductCodeSelected]\n" +
					",case when cd.size is null then pl.BaseProductSizeIndex else cd.size end [ProductSizeIndexSelected]\n" +
					",case when cd.size is null then\n" +
					"(case \n" +
					"when BaseProductSizeIndex='Size1' then p.Size1\n" +
					"when BaseProductSizeIndex='Size2' then p.Size2\n" +
					"when BaseProductSizeIndex='Size3' then p.Size3\n" +
					"when BaseProductSizeIndex='Size4' then p.Size4\n" +
					"when BaseProductSizeIndex='Size5' then p.Size5 \n" +
					"end )\n" +
					"else\n" +
					"(case \n" +
					"when cd.size='Size1' then (select Size1 from product where code=cd.item_id)\n" +
					"when cd.size='Size2' then (select Size2 from product where code=cd.item_id)\n" +
					"when cd.size='Size3' then (select Size3 from product where code=cd.item_id)\n" +
					"when cd.size='Size4' then (select Size4 from product where code=cd.item_id)\n" +
					"when cd.size='Size5' then (select Size5 from product where code=cd.item_id) \n" +
					"end )\n" +
					"end\n" +
					"[ProductSizeNameSelected]\n" +
					",count(pi.id) [count]\n" +
					"from (select * from package_list where PackageCode=? )[pl]\n" +
					"left outer join product[p] on p.Code=BaseProductCode\n" +
					"left outer join package_item[pi] on pi.PackageListId=pl.id\n" +
					"left outer join (select * from cart_detail where cart_detail_id="+cartDetailId+")[cd] on cd.id_tmp=pl.id\n" +
					"group by pl.id  having p.Code not null order by pl.PackageLevel";


		Debug.log(new Exception(), qry);
		// This runs on a background thread, and the field is assigned before refreshData posts the
		// list to the UI thread.
		packageListForDisplays = SugarRecord.findWithQuery(
				PackageListForDisplay.class, qry, packageCode);

		Debug.log(new Exception(), new Gson().toJson(packageListForDisplays));

		refreshData(packageListForDisplays);
	}

	@OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
	protected void onResultLogin(int resultCode) {
		// After a successful login the slots are reloaded and the user is asked to repeat the
		// action that needed the login.
		if(resultCode==Activity.RESULT_OK){
			tvLoading.setVisibility(View.VISIBLE);
			loadDataLocal();

			Toast.makeText(getActivity(), "Please re-do your operation", Toast.LENGTH_LONG).show();
		}
	}

	@UiThread
	protected void refreshData(List<PackageListForDisplay> packageListForDisplays) {
		// The view may be gone (onDestroyView cleared the view fields) before this posted call runs.
		if (getView() == null) return;
		adapter.setData(packageListForDisplays);
		adapter.notifyDataSetChanged();
		// INVISIBLE hides the loading view but keeps its space in the layout.
		tvLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Index of the last clicked row, used to refresh only that row when a pick comes back.
	 */
	int positionSelected=0;
	@Override
	public void onItemClick(int position, int action, ComboSetAdapter.ViewHolder holder) {
		PackageListForDisplay item = packageListForDisplays.get(position);

		positionSelected = position;
		switch (action) {
		// Action 0 is a tap on the row; any other action value is ignored.
		case 0://click item

			// The chooser opens only when the slot has more than one option (count from
			// package_item). A slot with one option keeps its base product.
			if(item.getCount()>1){
				// Remembered so the result handler can update this row object in place.
				this.packageListForDisplay = item;

				ComboSetItemActivity_.intent(ComboSetFragment.this)
				.id(item.getId())
				.startForResult(REQ_CHANGE_COMBOSET_ITEM);
			}

			break;
		default:
			break;
		}
	}
	/**
	 * The row the open chooser was started for; onItemClick sets it before starting the chooser.
	 */
	private PackageListForDisplay packageListForDisplay;
	public static final int REQ_CHANGE_COMBOSET_ITEM = 102;
	@OnActivityResult(REQ_CHANGE_COMBOSET_ITEM)
	protected void onResultFromChangeCombosetItem(int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			// The chosen option arrives as JSON in the data extra.
			PackageItemForDisplay packageItemForDisplay=
					new Gson().
					fromJson(
							data.getExtras().getString("data"), 
							PackageItemForDisplay.class);

			Debug.log(new Exception(), new Gson().toJson(packageItemForDisplay));
			
			// Writes the pick into the remembered row. That row is the object held in
			// packageListForDisplays, so addItemCombosetToCart saves the new code and size.
			packageListForDisplay.setProductCodeSelected(packageItemForDisplay.getProductCode());
			packageListForDisplay.setProductImageSelected(packageItemForDisplay.getImage());
			packageListForDisplay.setProductNameSelected(packageItemForDisplay.getName());
			packageListForDisplay.setProductName1Selected(packageItemForDisplay.getName1());
			packageListForDisplay.setProductSizeIndexSelected(packageItemForDisplay.getProductSizeIndex());
			packageListForDisplay.setProductSizeNameSelected(packageItemForDisplay.getProductSizeName());
			
			
			// Redraws only the row whose pick changed.
			adapter.notifyItemChanged(positionSelected);
		}

	}




	@OnActivityResult(REQ_ADD_PIZZA)
	protected void onResultFromAddPizza(int resultCode) {

		if(resultCode== Activity.RESULT_OK){

			// Sends a local broadcast so any part of the app listening for cart_updated can
			// refresh.
			Intent intent = new Intent("cart_updated");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}

	}

	@Background
	protected void toggleSendFavorite(Product item, ImageView btn) {
		// The flag is read before the request and decides which call is sent: add when the product
		// is not loved, remove when it is.
		final boolean isLove = item.isMyLove();
		String itemCode = item.getCode();
		Log.i(TAG, "toggleFavorite(): itemCode = " + itemCode + ", isLoved = " + isLove);

		Response response = null;
		FavoriteParams params = new FavoriteParams(AccountUtils.getAccessToken(getActivity()), itemCode);

		try {
			if ( !isLove ) {
				Log.i(TAG, "Send addMyLove");
				response = server.addMyLoveProduct(params);

			} else {
				Log.i(TAG, "Send removeMyLove");
				response = server.removeMyLoveProduct(params);
			}

		} catch (RestClientException e) {
			e.printStackTrace();
		}

		onFinishToggleSendFavorite(response, item, btn);
	}

	@UiThread
	protected void onFinishToggleSendFavorite(final Response response, final Product item, final ImageView btn) {
		Log.i(TAG, (response != null) ? response.toString() : "null");
		// The button is re-enabled whether or not the request worked.
		btn.setEnabled(true);

		final boolean isLove = item.isMyLove();
		ServerUtils.handleServerResponse(getActivity(),
				response,
				new ServerUtils.ServerResponseListener() {

			@Override
			public void onServerResponseSuccess(Response response) {
				AccountUtils.setAccessToken(getActivity(), response.getResult().getAccess_token());
				ServerUtils.executeResponseResult(response.getResult());

				// Flips the stored flag and shows the icon for the new state: a product that was
				// loved (isLove true) now shows ic_love0.
				item.setIsMyLove(! isLove);
				btn.setImageResource(isLove?R.drawable.ic_love0:R.drawable.ic_love1);

			}

			@Override
			public void onServerResponseError(Response response) {
				// On error the flag is unchanged, and the icon is reset to match it.
				btn.setImageResource(isLove?R.drawable.ic_love1:R.drawable.ic_love0);
			}

		});
	}

	/**
	 * Both receivers listen for the same action. This one is registered from onCreate to
	 * onDestroy, and the one below only while the fragment is resumed.
	 */
	@Receiver(actions="EXTRA_STATE_AUTHENTICATION")
	protected void onAction1(){
		Debug.log(new Exception());
	}

	@Receiver(actions="EXTRA_STATE_AUTHENTICATION", registerAt=Receiver.RegisterAt.OnResumeOnPause)
	protected void onAuthenticationChange(Intent intent){
		Debug.log(new Exception());
	}

}

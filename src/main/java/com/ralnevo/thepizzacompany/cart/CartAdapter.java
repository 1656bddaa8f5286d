/*
 * Shows cart items in a RecyclerView list, each row with a title, toppings, price, quantity and
 * image, and supports a selection mode for acting on several rows at once. A long click on a row
 * image turns on selection mode. Checkbox changes then record adapter positions in a HashMap keyed
 * "#"+position. The adapter creates that map and hands the same instance to every ViewHolder, so
 * changes made in a holder are seen by the adapter's delete and query methods. Taps, minus/plus
 * presses and the long click are reported to one OnItemClickListner as numbered actions.
 */
package com.ralnevo.thepizzacompany.cart;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.CartItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
	private DisplayImageOptions optionDefault;
	private List<CartItem> productInCarts;
	/**
	 * True while selection mode is active. It is set by the first long click and reset by
	 * cancelLongClick, and onBindViewHolder reads it to show or hide the checkbox overlay.
	 */
	private boolean isLongClick = false;

	private OnItemClickListner onItemClickListner;
	/**
	 * Keys and values are both "#"+position, and only the presence of a key matters. The adapter
	 * and all holders share this one instance.
	 */
	private HashMap<String, String> selectedPosistion;
	private Context context;
	private int colorApp;
	private int colorWhite;

    public boolean getIsLognClick() {
        return this.isLongClick;
    }

	/**
	 * Builds the options once and reuses them afterwards. While loading it shows the loading
	 * drawable, and for an empty URI or a failed load it shows the failure drawable, caching in
	 * memory and on disk.
	 */
	public DisplayImageOptions getOptionDefault() {
		if (optionDefault == null) {
			int icLoading = R.drawable.img_loading_listview;
			int icLoadError = R.drawable.load_failed_listview;
			optionDefault = new DisplayImageOptions.Builder()
					.showImageOnLoading(icLoading)
					.showImageForEmptyUri(icLoadError)
					.showImageOnFail(icLoadError).cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true).build();
		}
		return optionDefault;
	}

	/**
	 * Keeps the caller's list reference itself, so deleteSelectedItem removes from that same list.
	 * It does not notify, so the caller must refresh the view.
	 */
	public void setData(List<CartItem> productInCarts) {
		this.productInCarts = productInCarts;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.listitem_cart_v1, parent, false);
		return new ViewHolder(v, onItemClickListner, onLongClickListener, selectedPosistion, this.context);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Set on each bind, but the click listeners use getAdapterPosition() instead.
		 */
		public int position = 0;
		private HashMap<String, String> selectedPosistion;
		private OnItemClickListner onItemClickListner;
		private Context context;
		View.OnClickListener onClickItem = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// action 0: item clicked
				onItemClickListner.onItemClick(getAdapterPosition(), 0, null);
			}
		};

		public TextView tv, tv1, tvPrice, tvQty;
		public ImageView img;
		public View layChb;
		public CheckBox chb;
		public View btnMinus;
		public View btnPlus;
		View.OnClickListener onClickBtnMinus = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListner != null) {
					// action 1: minus button
					onItemClickListner.onItemClick(getAdapterPosition(), 1, null);
				}
			}
		};
		View.OnClickListener onClickBtnPlus = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListner != null) {
					// action 2: plus button
					onItemClickListner.onItemClick(getAdapterPosition(), 2, null);
				}
			}
		};

		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// onBindViewHolder stores the holder as the checkbox tag. The holder's position
				// becomes the map key.
				ViewHolder holder = (ViewHolder) buttonView.getTag();
				int pos = holder.getAdapterPosition();
				if (isChecked) {
					// Checking a box adds its key and lightens the overlay, and unchecking removes
					// the key. setChecked in onBindViewHolder also triggers this, which rewrites
					// the map with the state it already holds.
					if (!selectedPosistion.containsKey("#" + pos)) {
						selectedPosistion.put("#" + pos, "#" + pos);
					}
					holder.layChb.setBackgroundColor(context.getResources().getColor(R.color.white90));
				} else {
					holder.layChb.setBackgroundColor(context.getResources().getColor(R.color.white50));
					if (selectedPosistion.containsKey("#" + pos)) {
						selectedPosistion.remove("#" + pos);
					}
				}
			}
		};

		public View root;

		public ViewHolder(View v, OnItemClickListner onItemClickListner,
				View.OnLongClickListener onLongClickListener, HashMap<String, String> selectedPosistion, Context context) {
			super(v);
			this.selectedPosistion = selectedPosistion;
			this.onItemClickListner = onItemClickListner;
			this.context = context;
			tv = (TextView) v.findViewById(R.id.tvName);
			tv1 = (TextView) v.findViewById(R.id.tv1);
			tvPrice = (TextView) v.findViewById(R.id.tvPrice);
			tvQty = (TextView) v.findViewById(R.id.tvQty);

			img = (ImageView) v.findViewById(R.id.img);
			layChb = v.findViewById(R.id.layChb);
			chb = (CheckBox) v.findViewById(R.id.chb);

			btnMinus = v.findViewById(R.id.btnMinus);
			btnPlus = v.findViewById(R.id.btnPlus);

			root = v.findViewById(R.id.root);

			// The image gets both the adapter's long-click handler, which enters selection mode,
			// and the plain click, which sends action 0.
			btnMinus.setOnClickListener(onClickBtnMinus);
			btnPlus.setOnClickListener(onClickBtnPlus);
			img.setOnLongClickListener(onLongClickListener);
			chb.setOnCheckedChangeListener(onCheckedChangeListener);
			root.setOnClickListener(onClickItem);
			img.setOnClickListener(onClickItem);
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		CartItem item = productInCarts.get(position);
		// The size is appended after a space only when it is non-empty, e.g. crust "Thin" with
		// size "Large" shows "Thin Large".
		if(item.getSize_name() != null && item.getSize_name().length() > 0 ){
			holder.tv.setText(item.getCrust_name() + " " + item.getSize_name());
		}else{
			holder.tv.setText(item.getCrust_name());
		}

		if(item.getTopping_names() != null && item.getTopping_names().length() > 0){
			holder.tv1.setText(item.getTopping_names());
			holder.tv1.setVisibility(View.VISIBLE);
		}else
			holder.tv1.setVisibility(View.INVISIBLE);

		// The shown price is base plus ingredient price, e.g. 100 + 20 is formatted as 120.
		holder.tvPrice.setText(CurrencyFormater.getPriceDisplay(item
				.getPrice() + item.getIngredient_price()));
		holder.position = position;

		// Rows flagged 1 use the pieces suffix and all others use the set suffix, joined directly
		// to the quantity number.
		if(item.getIsPizza() == 1){
			holder.tvQty.setText(item.getQuantity() + context.getString(R.string.pcs));
		} else {
			holder.tvQty.setText(item.getQuantity() + context.getString(R.string.set));
		}

		// The tags let the shared listeners recover the holder from the clicked view.
		holder.chb.setTag(holder);
		holder.img.setTag(holder);
		// Rows are recycled, so in selection mode each bind restores the checkbox and background
		// from the map instead of relying on the recycled view.
		if (isLongClick) {
			holder.layChb.setVisibility(View.VISIBLE);
			if (selectedPosistion.containsKey("#" + position)) {
				holder.layChb.setBackgroundColor(ContextCompat.getColor(context, R.color.white90));
				holder.chb.setChecked(true);
			} else {
				holder.layChb.setBackgroundColor(ContextCompat.getColor(context, R.color.white50));
				holder.chb.setChecked(false);
			}
		} else {
			holder.layChb.setVisibility(View.INVISIBLE);
		}
		ImageLoaderHelper.diaplayImage(item.getImage(), holder.img,
				getOptionDefault());
	}

	@Override
	public int getItemCount() {
		// A list that was never set counts as empty.
		return productInCarts != null ? productInCarts.size() : 0;
	}

	/**
	 * The action codes are 0 for a row or image tap, 1 for minus, 2 for plus and 3 for the long
	 * click that starts selection. Only action 3 passes the holder; the others pass null.
	 */
	public static interface OnItemClickListner {
		public void onItemClick(int position, int action, ViewHolder holder);
	}

	public CartAdapter(OnItemClickListner onItemClickListner, Context context) {
		this.onItemClickListner = onItemClickListner;
		this.context = context;
		colorApp = context.getResources().getColor(R.color.app_color);
		colorWhite = context.getResources().getColor(R.color.white90);
		selectedPosistion = new HashMap<String, String>();
	}

	/**
	 * Only acts when selection mode is off. It turns the mode on, pre-selects the pressed row,
	 * rebinds every row so the checkboxes appear, and reports action 3. Later long clicks do
	 * nothing but still return true, which consumes the event.
	 */
	public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Debug.log(new Exception(), isLongClick);
			if (!isLongClick) {
				isLongClick = true;
				ViewHolder holder = (ViewHolder) v.getTag();
				int pos = holder.getAdapterPosition();
				selectedPosistion.put("#" + pos, "#" + pos);
				Debug.log(new Exception(), holder.getAdapterPosition());
				notifyDataSetChanged();
				if (onItemClickListner != null) {
					// action 3: long click enters selection mode
					onItemClickListner.onItemClick(pos, 3, holder);
				}
			}
			return true;
		}
	};

	/**
	 * Leaves selection mode, drops all selections and rebinds so the checkboxes disappear.
	 */
	public void cancelLongClick() {
		isLongClick = false;
		selectedPosistion.clear();
		notifyDataSetChanged();
	}

	/**
	 * Collects the items first and removes them afterwards, because removing by index during the
	 * scan would shift later items so that their "#"+index keys no longer match.
	 */
	public void deleteSelectedItem() {
		List<CartItem> selectedItem = new ArrayList<CartItem>();
		for (int i = 0; i < productInCarts.size(); i++) {
			String key = "#" + i;
			if (selectedPosistion.containsKey(key)) {
				selectedItem.add(productInCarts.get(i));
			}
		}
		for (CartItem productInCart : selectedItem) {
			productInCarts.remove(productInCart);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the selected ids joined with commas in list order, e.g. rows with ids 5 and 9 give
	 * "5,9". If nothing is selected it returns an empty string.
	 */
	public String getSelectedItem() {
		List<CartItem> selectedItem = new ArrayList<CartItem>();
		for (int i = 0; i < productInCarts.size(); i++) {
			String key = "#" + i;
			if (selectedPosistion.containsKey(key)) {
				selectedItem.add(productInCarts.get(i));
			}
		}
		String listIdStr = "";
		String comma = "";
		for (CartItem productInCart : selectedItem) {
			listIdStr += comma + productInCart.getId();
			comma = ",";
		}
		return listIdStr;
	}
}

/*
 * Shows topping products in a RecyclerView, one row each with a name, a thumbnail and a selection
 * marker sized from the screen width. The selection is kept both as a product code, compared
 * case-insensitively during binding, and as the last selected holder, so a tap can hide the old
 * marker without rebinding the list. Each row's button carries its holder and the adapter as view
 * tags, letting one click listener update the selection. It then reports the adapter position with
 * action 0 to the OnItemClickListner. Until setData is called, getItemCount reports zero rows.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.DeviceUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ToppingAdapter extends RecyclerView.Adapter<ToppingAdapter.ViewHolder> {
	private List<Product> toppings;
	/**
	 * Compared against every bound product code. It must not be null, because onBindViewHolder
	 * calls equalsIgnoreCase on it.
	 */
	private String selectedCode = "";
	private OnItemClickListner onItemClickListner;
	private Context context;
	private int colorApp, colorWhite;
	/**
	 * Holder whose marker is currently visible. The click listener hides its marker before showing
	 * the new one.
	 */
	private ViewHolder viewHolderLastSelected;
	private DisplayImageOptions optionDefault;

	public ToppingAdapter(OnItemClickListner onItemClickListner, Context context) {
		this.onItemClickListner = onItemClickListner;
		this.context = context;
		this.colorApp = context.getResources().getColor(R.color.app_color);
		this.colorWhite = context.getResources().getColor(R.color.white90);
	}

	public void setSelectedCode(String code) {
		this.selectedCode = code;
	}

	public DisplayImageOptions getOptionDefault() {
		// Built once on first use and shared by every row. It shows a loading placeholder, shows
		// the error image for an empty URI or a failed load, and caches in memory and on disk.
		if (optionDefault == null) {
			int icLoading = R.drawable.img_loading_listview;
			int icLoadError = R.drawable.load_failed_listview;

			optionDefault = new DisplayImageOptions.Builder().showImageOnLoading(icLoading)
					.showImageForEmptyUri(icLoadError).showImageOnFail(icLoadError).cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
		}
		return optionDefault;
	}

	public void setData(List<Product> toppings) {
		this.toppings = toppings;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_topping, parent, false);
		ViewHolder vh = new ViewHolder(v, onItemClickListner, context);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Product item = toppings.get(position);
		holder.tv.setText(item.getName(context));
		// Stored so the click listener can read the product code from toppings for this row.
		holder.position = position;

		ImageLoaderHelper.diaplayImage(item.getThumbnail(), holder.img, getOptionDefault());

		// INVISIBLE rather than GONE keeps the marker's layout space, so rows do not shift when
		// the selection changes.
		holder.laySelected.setVisibility(selectedCode.equalsIgnoreCase(item.getCode()) ? View.VISIBLE : View.INVISIBLE);
		if (selectedCode.equalsIgnoreCase(item.getCode())) {
			viewHolderLastSelected = holder;
		}

		// The tags let the shared onClickListener recover this holder and adapter from the clicked
		// view.
		holder.btn.setTag(R.string.key1, holder);
		holder.btn.setTag(R.string.key2, this);
	}

	@Override
	public int getItemCount() {
		return toppings != null ? toppings.size() : 0;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tv;
		public View btn, root, laySelected;
		private OnItemClickListner onItemClickListner;
		public ImageView img;
		public int position = 0;

		public ViewHolder(View v, OnItemClickListner onItemClickListner, Context context) {
			super(v);
			this.onItemClickListner = onItemClickListner;
			tv = (TextView) v.findViewById(R.id.tvName);
			img = (ImageView) v.findViewById(R.id.img);
			btn = v.findViewById(R.id.btn);
			root = v.findViewById(R.id.root);
			laySelected = v.findViewById(R.id.laySelected);
			btn.setOnClickListener(onClickListener);

			// The context must be an Activity for this cast. Row height is 0.75 of the screen
			// width minus two spacings. For example, with w = 1080 and dp = 16, the height is
			// (int)(0.75 × 1048) = 786.
			int w = DeviceUtils.getWidthScreen((Activity) context);
			float dp = context.getResources().getDimension(R.dimen.splace1);

			int height = (int) (0.75f * (int) (w - 2 * dp));
			root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag(R.string.key1);
				ToppingAdapter adapter = (ToppingAdapter) v.getTag(R.string.key2);

				if (adapter.viewHolderLastSelected != null) {
					adapter.viewHolderLastSelected.laySelected.setVisibility(View.INVISIBLE);
				}

				
				adapter.viewHolderLastSelected = vh;
				// Uses vh.position from the last bind, so the code comes from the list the adapter
				// is currently showing.
				adapter.setSelectedCode(adapter.toppings.get(vh.position).getCode());

				vh.laySelected.setVisibility(View.VISIBLE);

				if (onItemClickListner != null) {
					// Action 0 tells the listener that a topping was selected rather than some
					// other row action.
					onItemClickListner.onItemClick(getAdapterPosition(), 0);
				}
			}
		};

	}
}

/*
 * Feeds a RecyclerView with drawer rows built from a list of ProductType items passed in through
 * setData. Each row shows the item's name and either a bundled icon resource or a thumbnail loaded
 * through ImageLoaderHelper. The row's background and text colors depend on whether the item
 * carries its own background color. A tap on the row's btn view goes to the shared
 * OnItemClickListner with the holder's current adapter position and action 0.
 */
package com.ralnevo.thepizzacompany.slideMenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.ProductType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
	private final OnItemClickListner onItemClickListner;
	private final Context context;
	private final DisplayImageOptions optionDefault;
	private int colorApp;
	private  int colorWhite;
	private List<ProductType> productTypes;

	/**
	 * Only swaps the reference and does not notify the RecyclerView, so callers follow it with
	 * notifyDataSetChanged, as MenuFragment.refreshData does.
	 */
	public void setData(List<ProductType> productTypes){
		this.productTypes = productTypes;
	}


	public CategoryAdapter(OnItemClickListner onItemClickListner, Context context) {
		this.onItemClickListner = onItemClickListner;
		this.context = context;
		// Both colors are resolved once here. colorWhite is the text color on colored rows and the
		// background of plain rows.
		colorApp = context.getResources().getColor(R.color.app_color);
		colorWhite = context.getResources().getColor(R.color.white90);
		int icLoading = R.drawable.img_loading_listview;
		int icLoadError = R.drawable.load_failed_listview;
		// These options apply only to the thumbnail path: a loading placeholder, one error image
		// for an empty URI or a failed load, and caching in memory and on disk.
		optionDefault = new DisplayImageOptions.Builder()
				.showImageOnLoading(icLoading)
				.showImageForEmptyUri(icLoadError)
				.showImageOnFail(icLoadError)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.build();

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.listitem_category_menu, parent, false);
		return new ViewHolder(v, onItemClickListner);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ProductType item = productTypes.get(position);
		holder.tvTitle.setText(item.getName(context));
		holder.position = position;
		// A nonzero icon resource goes to img1 for action items and to img otherwise. With no
		// resource, the thumbnail is loaded into img. Both views get a visibility on every bind
		// because holders are recycled, and a reused row would otherwise keep the previous item's
		// image view showing. INVISIBLE keeps the hidden view's space in the layout.
		if (item.getIconRes() != 0) {
			if (item.isActionBtn()) {
				holder.img.setVisibility(View.INVISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img1.setImageResource(item.getIconRes());
			} else {
				holder.img1.setVisibility(View.INVISIBLE);
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setImageResource(item.getIconRes());
			}
		} else {
			holder.img1.setVisibility(View.INVISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			ImageLoaderHelper.diaplayImage(item.getThumbnail(), holder.img, optionDefault);
		}

		// A color of 0 means none, giving a white background with app-color text. Any other color
		// gives white text on that color. Both branches set both properties so a recycled row
		// never keeps stale colors.
		if (item.getColorBg() != 0) {
			holder.root.setBackgroundColor(item.getColorBg());
			holder.tvTitle.setTextColor(colorWhite);
		}else
		{
			holder.root.setBackgroundColor(colorWhite);
			holder.tvTitle.setTextColor(colorApp);
		}

	}


	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// Before the first setData the list is null and the drawer shows zero rows.
		return productTypes!=null? productTypes.size():0;
	}

	public static  class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView img1;
		public View root;
		public int position = 0;
		private OnItemClickListner onItemClickListner;
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListner!=null){
					// The position is read at click time, not when bound, so it follows later data
					// changes. The action argument is always 0.
					onItemClickListner.onItemClick(getAdapterPosition(),0);
				}
			}
		};

		public TextView tvTitle;
		public ImageView img;
		public View btn;
		public ViewHolder(View v, OnItemClickListner onItemClickListner) {
			super(v);
			this.onItemClickListner = onItemClickListner;
			tvTitle = (TextView) v.findViewById(R.id.tvName);
			img = (ImageView) v.findViewById(R.id.img);
			img1 = (ImageView) v.findViewById(R.id.img1);
			btn = v.findViewById(R.id.btn);
			root = v.findViewById(R.id.root);
			// Only the btn child receives clicks, not the whole row.
			btn.setOnClickListener(onClickListener);
		}
	}
}

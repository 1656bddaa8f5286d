/*
 * Binds a list of OrderHistory rows to RecyclerView cards that show an order's progress as four
 * steps, choosing each step's visibility and the time label from the order's status code. Taps in
 * a row go to one OnItemClickListener as an action code (0 for btn, -1 for btnCancel, 3 for a long
 * press), together with the row's adapter position and holder. The adapter and its holders share
 * one HashMap of selected rows, keyed "#" plus position. setData does not notify, so the caller
 * must refresh the adapter after giving it data.
 */
package com.ralnevo.thepizzacompany.trackorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.OrderHistory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class TrackOrderAdapter extends RecyclerView.Adapter<TrackOrderAdapter.ViewHolder>{

	private Context context;

	private List<OrderHistory> orderHistories;

	private DisplayImageOptions optionDefault;

	private OnItemClickListener onItemClickListener;

	/**
	 * Switches the adapter into selection mode; only the long-click listener writes it, and only
	 * ever to true.
	 */
	private boolean isLongClick = false;

	/**
	 * Holds the selected rows, with key and value both "#" plus the adapter position, so row 4 is
	 * stored as "#4" -> "#4". One instance is handed to every ViewHolder.
	 */
	private HashMap<String, String> selectedPosistion;

	/**
	 * Expects the pressed view's tag to be its ViewHolder. The first press while not in selection
	 * mode marks that row, rebinds every row with notifyDataSetChanged, then reports action 3.
	 * Returning true consumes the event in every case, so no normal click follows.
	 */
	public OnLongClickListener onLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if(!isLongClick){
				isLongClick = true;
				ViewHolder holder = (ViewHolder) v.getTag();
				int pos = holder.getAdapterPosition();
				selectedPosistion.put("#"+pos, "#"+pos);
				notifyDataSetChanged();
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(pos, 3, holder);
				}
			}
			return true;
		}
	};

	/**
	 * position is the holder's adapter position; action tells which control fired (0, -1 or 3 in
	 * this adapter).
	 */
	public static interface OnItemClickListener{
		void onItemClick(int position, int action, ViewHolder holder);
	}


	public TrackOrderAdapter(OnItemClickListener onItemClickListener, Context context) {
		this.onItemClickListener = onItemClickListener;
		this.context = context;
		selectedPosistion = new HashMap<>();
	}

	/**
	 * Keeps the caller's list reference, and item count and binding read it directly. Changes
	 * appear only after the adapter is notified.
	 */
	public void setData(List<OrderHistory> orderHistories){
		this.orderHistories = orderHistories;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.listitem_track_order, parent, false);
		return new ViewHolder(v, onItemClickListener, onLongClickListener, selectedPosistion);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Each status selects one active step k, with 1 to 3 taken as given and any other value
		// treated as step 4. layPk is shown and imgStatk hidden, while every other layP is hidden
		// and every other imgStat shown. Connector vi is shown when i >= status, so status 2 hides
		// v1 and shows v2 and v3, and the default hides all three.
		OrderHistory item = orderHistories.get(position);
		switch (item.getStatus()) {
		case 1:
			holder.v1.setVisibility(View.VISIBLE);
			holder.v2.setVisibility(View.VISIBLE);
			holder.v3.setVisibility(View.VISIBLE);
			holder.imgStat1.setVisibility(View.INVISIBLE);
			holder.imgStat2.setVisibility(View.VISIBLE);
			holder.imgStat3.setVisibility(View.VISIBLE);
			holder.imgStat4.setVisibility(View.VISIBLE);
			holder.layP1.setVisibility(View.VISIBLE);
			holder.layP2.setVisibility(View.INVISIBLE);
			holder.layP3.setVisibility(View.INVISIBLE);
			holder.layP4.setVisibility(View.INVISIBLE);
			// The time label follows the step: the pending text for 1, the _30mins and _15mins
			// strings for 2 and 3, and the delivered text for anything else.
			holder.tvTime.setText(context.getString(R.string.pending));
			break;
		case 2:
			holder.v1.setVisibility(View.INVISIBLE);
			holder.v2.setVisibility(View.VISIBLE);
			holder.v3.setVisibility(View.VISIBLE);
			holder.imgStat1.setVisibility(View.VISIBLE);
			holder.imgStat2.setVisibility(View.INVISIBLE);
			holder.imgStat3.setVisibility(View.VISIBLE);
			holder.imgStat4.setVisibility(View.VISIBLE);
			holder.layP1.setVisibility(View.INVISIBLE);
			holder.layP2.setVisibility(View.VISIBLE);
			holder.layP3.setVisibility(View.INVISIBLE);
			holder.layP4.setVisibility(View.INVISIBLE);
			holder.tvTime.setText(context.getString(R.string._30mins));
			break;
		case 3:
			holder.v1.setVisibility(View.INVISIBLE);
			holder.v2.setVisibility(View.INVISIBLE);
			holder.v3.setVisibility(View.VISIBLE);
			holder.imgStat1.setVisibility(View.VISIBLE);
			holder.imgStat2.setVisibility(View.VISIBLE);
			holder.imgStat3.setVisibility(View.INVISIBLE);
			holder.imgStat4.setVisibility(View.VISIBLE);
			holder.layP1.setVisibility(View.INVISIBLE);
			holder.layP2.setVisibility(View.INVISIBLE);
			holder.layP3.setVisibility(View.VISIBLE);
			holder.layP4.setVisibility(View.INVISIBLE);
			holder.tvTime.setText(context.getString(R.string._15mins));
			break;
		default:
			holder.v1.setVisibility(View.INVISIBLE);
			holder.v2.setVisibility(View.INVISIBLE);
			holder.v3.setVisibility(View.INVISIBLE);
			holder.imgStat1.setVisibility(View.VISIBLE);
			holder.imgStat2.setVisibility(View.VISIBLE);
			holder.imgStat3.setVisibility(View.VISIBLE);
			holder.imgStat4.setVisibility(View.INVISIBLE);
			holder.layP1.setVisibility(View.INVISIBLE);
			holder.layP2.setVisibility(View.INVISIBLE);
			holder.layP3.setVisibility(View.INVISIBLE);
			holder.layP4.setVisibility(View.VISIBLE);
			holder.tvTime.setText(context.getString(R.string.delivered));
			break;
		}
	}

	@Override
	public int getItemCount() {
		// A null list, before setData is called, gives zero rows, so binding is never asked for an
		// item.
		return orderHistories != null ? orderHistories.size(): 0;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener
	{
		public View v1;
		public View v2;
		public View v3;
		
		public View imgStat1;
		public View imgStat2;
		public View imgStat3;
		public View imgStat4;
		
		public View layP1;
		public View layP2;
		public View layP3;
		public View layP4;
		
		public TextView tvTime;

		public TextView tvTotal;
		
		public View btnCancel;
		
		private HashMap<String, String> selectedPosistion;

		private OnItemClickListener onItemClickListener;
		
		public View btn;

		public ViewHolder(View v, OnItemClickListener onItemClickListener, OnLongClickListener onLongClickListener, HashMap<String, String> selectedPosistion)
		{
			super(v);
			this.onItemClickListener = onItemClickListener;
			v1 = v.findViewById(R.id.v1);
			v2 = v.findViewById(R.id.v2);
			v3 = v.findViewById(R.id.v3);
			imgStat1 = v.findViewById(R.id.imgStat1);
			imgStat2 = v.findViewById(R.id.imgStat2);
			imgStat3 = v.findViewById(R.id.imgStat3);
			imgStat4 = v.findViewById(R.id.imgStat4);
			layP1 = v.findViewById(R.id.layP1);
			layP2 = v.findViewById(R.id.layP2);
			layP3 = v.findViewById(R.id.layP3);
			layP4 = v.findViewById(R.id.layP4);
			tvTime = (TextView) v.findViewById(R.id.tvTime);
			btnCancel = v.findViewById(R.id.btnCancel);
			btn = v.findViewById(R.id.btn);
			btn.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
		}

		/**
		 * btn is reported as action 0 and btnCancel as -1. getAdapterPosition can return
		 * RecyclerView.NO_POSITION (-1) while a row is being removed, so listeners need to handle
		 * it.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn:
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(getAdapterPosition(), 0, this);
				}
				break;
			case R.id.btnCancel:
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(getAdapterPosition(), -1, this);
				}
				break;
			default:
				break;
			}

		}

		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ViewHolder holder = (ViewHolder) buttonView.getTag();
				int pos = holder.getAdapterPosition();
				if(isChecked){
					if(!selectedPosistion.containsKey("#"+pos)){
						selectedPosistion.put("#"+pos, "#"+pos);
					}
				}else {
					if(selectedPosistion.containsKey("#"+pos)){
						selectedPosistion.remove("#"+pos);
					}
				}
			}
		};
	}



	/**
	 * Built on the first call and then reused: the loading drawable shows while an image is
	 * fetched, the error drawable covers an empty URI or a failure, results are cached in memory
	 * and on disk, images are scaled exactly to the view, and EXIF orientation is applied.
	 */
	public DisplayImageOptions getOptionDefault() {
		if(optionDefault == null){
			int icLoading = R.drawable.img_loading_listview;
			int icLoadError = R.drawable.load_failed_listview;
			optionDefault = new DisplayImageOptions.Builder()
					.showImageOnLoading(icLoading)
					.showImageForEmptyUri(icLoadError)
					.showImageOnFail(icLoadError)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true).build();
		}
		return optionDefault;
	}

}

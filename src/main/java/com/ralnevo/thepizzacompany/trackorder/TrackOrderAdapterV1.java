/*
 * Binds OrderHistory rows to card views that show an order's date, dishes, total, delivery type,
 * address, remaining time and a coloured status label. It adds a selection mode: once isLongClick
 * is true, every row shows a checkbox and its button is disabled. The checkbox state is read from
 * and written to one HashMap shared by the adapter and every holder, keyed "#" plus position. Row
 * events go to one OnItemClickListener as an action code: 0 for btn, 1 for btnPlaceOrder, 3 for
 * the long press that starts selection.
 */
package com.ralnevo.thepizzacompany.trackorder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.DateTimeUtil;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.OrderHistory;
import com.ralnevo.thepizzacompany.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class TrackOrderAdapterV1 extends RecyclerView.Adapter<TrackOrderAdapterV1.ViewHolder>{

	private Context context;

	private List<OrderHistory> orderHistories;

	private DisplayImageOptions optionDefault;

	private OnItemClickListener onItemClickListener;

	private boolean isLongClick = false;

	private HashMap<String, String> selectedPosistion;

	/**
	 * The pressed view's tag must be its ViewHolder; onBindViewHolder sets that tag on btn and
	 * chb. The first press marks its row, rebinds every row so the checkboxes appear, and reports
	 * action 3. Later presses are only consumed.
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

	public static interface OnItemClickListener{
		void onItemClick(int position, int action, ViewHolder holder);
	}

	/**
	 * Indexes 1 to 4 hold localized labels read once in the constructor, and index 0 is left
	 * empty.
	 */
	protected String[] status;

	public TrackOrderAdapterV1(OnItemClickListener onItemClickListener, Context context) {
		this.onItemClickListener = onItemClickListener;
		this.context = context;
		selectedPosistion = new HashMap<>();
		status = new String[5];
		status[0] = "";
		status[1] = context.getString(R.string.pending_);
		status[2] = context.getString(R.string.cooking);
		status[3] = context.getString(R.string.on_the_way);
		status[4] = context.getString(R.string.paid);
	}

	public void setData(List<OrderHistory> orderHistories){
		this.orderHistories = orderHistories;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.listitem_track_order_v1, parent, false);
		return new ViewHolder(v, onItemClickListener, onLongClickListener, selectedPosistion);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		OrderHistory item = orderHistories.get(position);
		String dateTime = "";
		// Times arrive as "yyyy-MM-dd HH:mm:ss". An order from today shows the today string plus a
		// 12-hour time, so 14:05:00 gives 02:05 PM in an English locale. Older orders use
		// DATE_FORMAT_KH_DATE_TIME, with every comma replaced by the "at" string.
		if(DateTimeUtil.isToday("yyyy-MM-dd HH:mm:ss", item.getTime())) {
			dateTime = context.getString(R.string.today) + " " + DateTimeUtil.FormatDate("yyyy-MM-dd HH:mm:ss", "hh:mm a", item.getTime());
		}else {
			dateTime = DateTimeUtil.FormatDate("yyyy-MM-dd HH:mm:ss", DateTimeUtil.DATE_FORMAT_KH_DATE_TIME, item.getTime()).replace(",", context.getString(R.string.at));
		}
		//如果这个地址是空的，就不需要显示
		if (item.getAddress_info() == null || item.getAddress_info().length() == 0) {
			holder.layAddress.setVisibility(View.GONE);
		}else {
			holder.layAddress.setVisibility(View.VISIBLE);	
		}
		// The address text is set even when its section is hidden, so a recycled row never shows a
		// previous order's address.
		holder.tvAddress.setText(item.getAddress_info());
		// Adds a space after every comma, so "Pizza,Cola" becomes "Pizza, Cola".
		if(item.getDetail() != null) {
			holder.tvDetail.setText(item.getDetail().replace(",", ", "));
		}
		holder.tvDate.setText(dateTime);
		// The amount is a string parsed with Float.valueOf. If parsing or formatting throws, the
		// exception is dropped and tvTotal keeps whatever text it had.
		try {
			holder.tvTotal.setText(CurrencyFormater.getPriceDisplay(Float.valueOf(item.getAmount())));
		} catch (Exception e) {
		}

		//如果从服务器获得的内容为1，就是外卖
		if(item.getOrder_type()==1) {
			// Every order type other than 1, unknown codes included, is shown as takeaway.
			holder.tvType.setText(context.getString(R.string.delivery));
		}else {
			holder.tvType.setText(context.getString(R.string.takeaway));
		}
		// These tags let the long-click and checkbox listeners recover this holder from the view
		// they receive.
		holder.btn.setTag(holder);
		holder.chb.setTag(holder);
		// In selection mode each checkbox is set from the shared map, so a checked state follows
		// its position through holder recycling. setChecked fires the listener, which finds the
		// map already matching and changes nothing. Outside selection mode the checkbox area is
		// INVISIBLE rather than GONE, so the row keeps its size.
		if(isLongClick){
			holder.layChb.setVisibility(View.VISIBLE);
			if(selectedPosistion.containsKey("#"+position)){
				holder.chb.setChecked(true);
			}else {
				holder.chb.setChecked(false);
			}
			holder.btn.setEnabled(false);
		}else {
			holder.btn.setEnabled(true);
			holder.layChb.setVisibility(View.INVISIBLE);
		}
		// Statuses 1, 2 and 3 choose red, orange and blue backgrounds; other codes leave the
		// background as it was. The label text comes from getStatus_name, not from the status
		// array.
		switch (item.getStatus()) {
		case 1:
			holder.tvStatus.setBackgroundResource(R.drawable.bg_red);
			break;
		case 2:
			holder.tvStatus.setBackgroundResource(R.drawable.bg_orange);
			break;
		case 3:
			holder.tvStatus.setBackgroundResource(R.drawable.bg_blue);
			break;
		default:
			break;
		}
		holder.tvRemain.setText(item.getRemaining());
		if (item.getRemaining() == null || item.getRemaining().length() == 0) {
			// The icon keeps its space when no remaining time is given.
			holder.imgTime.setVisibility(View.INVISIBLE);
		} else {
			holder.imgTime.setVisibility(View.VISIBLE);
		}
		holder.tvStatus.setText(item.getStatus_name());
	}

	@Override
	public int getItemCount() {
		// A null list, before setData is called, gives zero rows.
		return orderHistories != null ? orderHistories.size(): 0;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener
	{

		public TextView tvDate;

		public TextView tvDetail, tvTotal, tvType, tvAddress;

		public TextView tvStatus;

		public TextView tvRemain;

		public View imgTime, layAddress;

		public CheckBox chb;

		private HashMap<String, String> selectedPosistion;

		private OnItemClickListener onItemClickListener;

		public View btn;

		public View layChb;

		public ViewHolder(View v, OnItemClickListener onItemClickListener, OnLongClickListener onLongClickListener, HashMap<String, String> selectedPosistion)
		{
			super(v);
			this.onItemClickListener = onItemClickListener;
			this.selectedPosistion = selectedPosistion;
			tvDate = (TextView) v.findViewById(R.id.tvDate);   // 日期时间
			tvDetail = (TextView) v.findViewById(R.id.tvDetail);  // 点菜的名字
			tvStatus = (TextView) v.findViewById(R.id.tvStatus);  // 状态的内容
			tvType = (TextView) v.findViewById(R.id.tvName);  // 外卖
			tvTotal = (TextView) v.findViewById(R.id.tvTotal); // 点菜的总价
			tvRemain = (TextView) v.findViewById(R.id.tvRemain);
			tvAddress = (TextView) v.findViewById(R.id.tvAddress); // 地址显示
			imgTime = v.findViewById(R.id.imgTime);
			layAddress = v.findViewById(R.id.layAddress); // 地址的整个部分
			btn = v.findViewById(R.id.btn);
			layChb = v.findViewById(R.id.layChb);
			btn.setOnClickListener(this);
			chb = (CheckBox) v.findViewById(R.id.chb);
			// Field initializers run before this constructor body, so onCheckedChangeListener
			// already exists when it is attached here.
			chb.setOnCheckedChangeListener(onCheckedChangeListener);
			// On pre-Lollipop devices the root view must be a CardView. Turning off corner-overlap
			// prevention stops the card from adding inner padding to keep content out of its
			// rounded corners.
			if(UIUtils.PRE_LOLLIPOP){
				 ((CardView)v).setPreventCornerOverlap(false);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn:
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(getAdapterPosition(), 0, this);
				}
				break;
			case R.id.btnPlaceOrder:
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(getAdapterPosition(), 1, this);
				}
				break;
			default:
				break;
			}

		}

		/**
		 * Keeps the shared map in step with the checkbox: checking adds "#" plus position and
		 * unchecking removes it. The containsKey guards make repeated events no-ops. The holder
		 * comes from the tag set on the checkbox during binding.
		 */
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
	 * Built on the first call and cached after that, with a loading placeholder, an error drawable
	 * for an empty URI or a failed load, memory and disk caching, exact scaling, and EXIF
	 * orientation applied.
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

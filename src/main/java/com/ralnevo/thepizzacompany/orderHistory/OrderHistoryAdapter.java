/*
 * Adapter that shows order-history rows as cards with date, detail, amount, order type and status,
 * and supports a multi-select mode. A long click turns on selection mode, records the pressed row
 * in a map that every ViewHolder shares, rebinds all rows to show checkboxes and reports action 3.
 * After that, checkbox changes add or remove "#"+position keys in the same map. Button taps report
 * action 0 for the row button and 1 for the place-order button to the listener. Selection is keyed
 * by row position, not by any field of the order.
 */
package com.ralnevo.thepizzacompany.orderHistory;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder> {

    /**
     * Holds the adapter's selection map by reference, so checkbox changes here are seen by
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTotal;
        public TextView tvDate;
        public TextView tvType;
        public TextView tvDetail;
        public View btnPlaceOrder;
        public TextView tvStatus;
        public View btn;
        public View layChb;
        public CheckBox chb;

        private OnItemClickListener onItemClickListener;
        private HashMap<String, String> selectedPosistion;


        public ViewHolder(View v, OnItemClickListener onItemClickListener, View.OnLongClickListener onLongClickListener, HashMap<String, String> selectedPosistion) {
            super(v);
            this.onItemClickListener = onItemClickListener;
            this.selectedPosistion = selectedPosistion;

            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvDetail = (TextView) v.findViewById(R.id.tvDetail);
            tvTotal = (TextView) v.findViewById(R.id.tvTotal);
            tvType = (TextView) v.findViewById(R.id.tvName);
            btnPlaceOrder = v.findViewById(R.id.btnPlaceOrder);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            btn = v.findViewById(R.id.btn);
            layChb = v.findViewById(R.id.layChb);

            // Both buttons share onClick, which tells them apart by view id.
            btn.setOnClickListener(this);
            btnPlaceOrder.setOnClickListener(this);

            chb = (CheckBox) v.findViewById(R.id.chb);
            chb.setOnCheckedChangeListener(onCheckedChangeListener);

            // The row layout's root must be a CardView; on pre-Lollipop devices corner-overlap
            // padding is turned off.
            if (UIUtils.PRE_LOLLIPOP) {
                CardView cardView = (CardView) v;
                cardView.setPreventCornerOverlap(false);
            }
        }

        // Keeps the shared selection map ("#" + position) in sync with the checkbox
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the holder from the tag that onBindViewHolder sets on the checkbox before
                // it calls setChecked. The containment checks make put and remove repeatable:
                // checking position 2 twice stores "#2" once.
                ViewHolder holder = (ViewHolder) buttonView.getTag();
                int pos = holder.getAdapterPosition();
                if (isChecked) {
                    if (!selectedPosistion.containsKey("#" + pos)) {
                        selectedPosistion.put("#" + pos, "#" + pos);
                    }
                } else {
                    if (selectedPosistion.containsKey("#" + pos)) {
                        selectedPosistion.remove("#" + pos);
                    }
                }
            }
        };

        @Override
        public void onClick(View v) {
            // Action codes sent to the listener: 0 for the row button, 1 for place order; 3 comes
            // from the long-click listener.
            switch (v.getId()) {
                case R.id.btn:
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition(), 0, this);
                    }
                    break;

                case R.id.btnPlaceOrder:
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition(), 1, this);
                    }
                    break;
            }
        }
    }

    private boolean isLongClick = false;

    private List<OrderHistory> orderHistories;
    private Context context;
    private DisplayImageOptions optionDefault;

    private HashMap<String, String> selectedPosistion;

    public OrderHistoryAdapter(OnItemClickListener onItemClickListener, Context context) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
        // Created once and shared with every ViewHolder this adapter creates.
        selectedPosistion = new HashMap<>();
    }

    public void setData(List<OrderHistory> orderHistories) {
        // Keeps the caller's list reference; callers must call a notify method themselves.
        this.orderHistories = orderHistories;
    }

    @Override
    public OrderHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.listitem_order_history, parent, false);
        return new ViewHolder(v, onItemClickListener, onLongClickListener, selectedPosistion);
    }

    @Override
    public void onBindViewHolder(final OrderHistoryAdapter.ViewHolder holder, final int position) {

        OrderHistory item = orderHistories.get(position);

        String dateTime = "";
        // Times are parsed as "yyyy-MM-dd HH:mm:ss". For today, "14:05:00" becomes the today
        // string plus "02:05 PM". Other days use DATE_FORMAT_KH_DATE_TIME with commas replaced by
        // the "at" string.
        if (DateTimeUtil.isToday("yyyy-MM-dd HH:mm:ss", item.getTime())) {
            dateTime = context.getString(R.string.today) + " " + DateTimeUtil.FormatDate("yyyy-MM-dd HH:mm:ss", "hh:mm a", item.getTime());
        } else {
            dateTime = DateTimeUtil.FormatDate("yyyy-MM-dd HH:mm:ss", DateTimeUtil.DATE_FORMAT_KH_DATE_TIME, item.getTime()).replace(",", context.getString(R.string.at));
        }
        if (item.getDetail() != null) {
            // Adds a space after each comma, so "cheese,ham" becomes "cheese, ham".
            holder.tvDetail.setText(item.getDetail().replace(",", ", "));
        }
        holder.tvDate.setText(dateTime);

        String amount = item.getAmount();

        // If the amount is not numeric, the raw string from the item is shown unchanged.
        try {
            amount = CurrencyFormater.getPriceDisplay(Float.valueOf(item.getAmount()));
        } catch (Exception e) {

        }

        // The tags let the click and checkbox listeners find this holder from the view they
        // receive.
        holder.btn.setTag(holder);
        holder.chb.setTag(holder);
        // Whole amounts lose their decimals, so "12.00" shows as "12".
        holder.tvTotal.setText(amount.replace(".00", ""));

        // In selection mode the checkbox mirrors the map and the row button is disabled; otherwise
        // the checkbox area is hidden but still takes space.
        if (isLongClick) {
            holder.layChb.setVisibility(View.VISIBLE);

            if (selectedPosistion.containsKey("#" + position)) {
                holder.chb.setChecked(true);
            } else {
                holder.chb.setChecked(false);
            }

            holder.btn.setEnabled(false);
        } else {
            holder.btn.setEnabled(true);
            holder.layChb.setVisibility(View.INVISIBLE);
        }


        // Order type 1 is delivery; any other value is shown as takeaway.
        if (item.getOrder_type() == 1) {
            holder.tvType.setText(context.getString(R.string.delivery));
        } else {
            holder.tvType.setText(context.getString(R.string.takeaway));
        }

        // Status 4 gets the blue background; every other status gets red.
        switch (item.getStatus()) {
            case 4:
                holder.tvStatus.setBackgroundResource(R.drawable.bg_blue);
                break;
            default:
                holder.tvStatus.setBackgroundResource(R.drawable.bg_red);
                break;
        }

        holder.tvStatus.setText(item.getStatus_name());

    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setData.
        return orderHistories != null ? orderHistories.size() : 0;
    }


    private OnItemClickListener onItemClickListener;

    /**
     * Works only for views whose tag is a ViewHolder. The first long click enters selection mode
     * and selects that row; later long clicks are consumed with no effect.
     */
    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!isLongClick) {
                isLongClick = true;
                ViewHolder holder = (ViewHolder) v.getTag();
                int pos = holder.getAdapterPosition();
                selectedPosistion.put("#" + pos, "#" + pos);
                // Rebinds every row so each one shows its checkbox and disabled button.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(pos, 3, holder);
                }
            }
            return true;
        }
    };

    public static interface OnItemClickListener {
        void onItemClick(int position, int action, ViewHolder viewHolder);
    }

    /**
     * Built on the first call and cached, so later calls return the same options object.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            final int icLoading = R.drawable.img_loading_listview;
            final int icLoadError = R.drawable.load_failed_listview;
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
        return optionDefault;
    }
}

/*
 * Binds the product lines of a cart into a RecyclerView: name, unit price, quantity, line amount
 * and image. A long press on a row's image switches every row into selection mode and selects that
 * row. Selection is stored as "#position" keys in one map, which the adapter hands by reference to
 * every holder so the checkbox listeners and the adapter share it. cancelLongClick leaves the
 * mode, deleteSelectedItem drops selected rows from the list, and getSelectedItem joins their ids.
 * Because selection is keyed by position, it must be read or cleared before the list's order
 * changes.
 */
package com.ralnevo.thepizzacompany.orderHistory.detail;

import android.content.Context;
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
import com.ralnevo.thepizzacompany.db.ProductInCart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderHistoryDetailAdapter extends RecyclerView.Adapter<OrderHistoryDetailAdapter.ViewHolder> {
    /**
     * True while selection mode is on; it is set only by the first long press and cleared only by
     * cancelLongClick.
     */
    private boolean isLongClick = false;
    private OnItemClickListner onItemClickListner;
    private Context context;
    private List<ProductInCart> productInCarts;
    private int colorApp, colorWhite;
    /**
     * Both key and value are "#" plus the adapter position; only the keys are ever checked.
     */
    private HashMap<String, String> selectedPosistion;

    public boolean getIsLognClick() {
        return isLongClick;
    }

    public interface OnItemClickListner {
        public void onItemClick(int position, int action, ViewHolder viewHolder);
    }

    public OrderHistoryDetailAdapter(OnItemClickListner onItemClickListner, Context context) {
        this.onItemClickListner = onItemClickListner;
        this.context = context;
        colorApp = context.getResources().getColor(R.color.app_color);
        colorWhite = context.getResources().getColor(R.color.white90);
        selectedPosistion = new HashMap<>();
    }

    private DisplayImageOptions optionDefault;

    /**
     * Built once on first use and reused for every row: a loading placeholder, the failure image
     * for both empty URIs and load errors, memory and disk caching, exact scaling and EXIF
     * orientation.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            int icLoading = R.drawable.img_loading_listview;
            int icLoadError = R.drawable.load_failed_listview;

            optionDefault = new DisplayImageOptions.Builder()
                    .showImageOnLoading(icLoading)
                    .showImageForEmptyUri(icLoadError)
                    .showImageOnFail(icLoadError)
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                    .build();
        }
        return optionDefault;
    }

    /**
     * Stores the caller's list itself without notifying, so the caller must call
     * notifyDataSetChanged, and later removals here also change the caller's list.
     */
    public void setData(List<ProductInCart> productInCarts) {
        this.productInCarts = productInCarts;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public TextView tvPrice;
        public TextView tvQty;
        public TextView tvAmount;
        public ImageView img;
        public View layChb, root;
        public CheckBox chb;
        /**
         * Position from the last bind; the listeners use getAdapterPosition instead.
         */
        public int position = 0;

        private HashMap<String, String> selectedPosistion;
        private OnItemClickListner onItemClickListner;
        private Context context;

        public ViewHolder(View v, OnItemClickListner onItemClickListner, View.OnLongClickListener onLongClickListener, HashMap<String, String> selectedPosistion, Context context) {
            super(v);
            this.selectedPosistion = selectedPosistion;
            this.onItemClickListner = onItemClickListner;
            this.context = context;

            tv = (TextView) v.findViewById(R.id.tvName);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvQty = (TextView) v.findViewById(R.id.tvQty);
            tvAmount = (TextView) v.findViewById(R.id.tvAmount);
            img = (ImageView) v.findViewById(R.id.img);
            layChb = v.findViewById(R.id.layChb);
            chb = (CheckBox) v.findViewById(R.id.chb);
            root = v.findViewById(R.id.root);
            // Only the image starts selection mode; the listener belongs to the adapter so it can
            // flip the adapter-wide flag.
            img.setOnLongClickListener(onLongClickListener);
            chb.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        View.OnClickListener onClickBtnMinus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(getAdapterPosition(), 1, null);
            }
        };
        View.OnClickListener onClickBtnPlus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(getAdapterPosition(), 2, null);
            }
        };
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The holder comes from the tag set in onBindViewHolder, which is set before
                // setChecked there so this lookup works when binding itself fires the listener.
                ViewHolder holder = (ViewHolder) buttonView.getTag();
                int pos = holder.getAdapterPosition();
                if (isChecked) {
                    // Checking an already selected row leaves a single entry for it.
                    if (!selectedPosistion.containsKey("#" + pos))
                        selectedPosistion.put("#" + pos, "#" + pos);
                    // Selected rows get the white90 background and unselected ones white50, the
                    // same colors used when binding.
                    holder.layChb.setBackgroundColor(context.getResources().getColor(R.color.white90));
                } else {
                    holder.layChb.setBackgroundColor(context.getResources().getColor(R.color.white50));
                    if (selectedPosistion.containsKey("#" + pos))
                        selectedPosistion.remove("#" + pos);
                }
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_order_history_detail, parent, false);
        return new ViewHolder(v, onItemClickListner, onLongClickListener, selectedPosistion, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only reached when getItemCount is positive, so the list has been set by then.
        ProductInCart item = productInCarts.get(position);
        holder.tv.setText(item.getName(context));
        // A formatted price ending in .00, such as 12.00, is shown as 12; 12.50 stays as it is.
        holder.tvPrice.setText(CurrencyFormater.getPriceDisplay(item.getPrice()).replace(".00", ""));
        holder.position = position;
        holder.tvQty.setText(item.getQty() + context.getString(R.string.pcs));

        // Tags let the shared long-click and checkbox listeners find the holder of the view that
        // fired.
        holder.chb.setTag(holder);
        holder.img.setTag(holder);
        // Holders are recycled, so in selection mode the check state and background are restored
        // from the map on every bind.
        if (isLongClick) {
            holder.layChb.setVisibility(View.VISIBLE);
            if (selectedPosistion.containsKey("#" + position)) {
                holder.layChb.setBackgroundColor(context.getResources().getColor(R.color.white90));
                holder.chb.setChecked(true);
            } else {
                holder.layChb.setBackgroundColor(context.getResources().getColor(R.color.white50));
                holder.chb.setChecked(false);
            }
        } else {
            // INVISIBLE keeps the overlay's space so rows keep the same layout in both modes.
            holder.layChb.setVisibility(View.INVISIBLE);
        }
        holder.tvAmount.setText(CurrencyFormater.getPriceDisplay(item.getAmount()).replace(".00", ""));
        ImageLoaderHelper.diaplayImage(item.getImage(), holder.img, getOptionDefault());
    }


    @Override
    public int getItemCount() {
        return productInCarts != null ? productInCarts.size() : 0;
    }


    /**
     * The first long press enters selection mode, selects the pressed row, rebinds every row to
     * show the checkboxes and reports action 3 with the holder; later long presses do nothing but
     * are still consumed.
     */
    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!isLongClick) {
                isLongClick = true;
                ViewHolder holder = (ViewHolder) v.getTag();
                int pos = holder.getAdapterPosition();
                selectedPosistion.put("#" + pos, "#" + pos);
                Debug.log(new Exception(), holder.getAdapterPosition());
                notifyDataSetChanged();
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(pos, 3, holder);
            }
            return true;
        }
    };


    /**
     * Clearing the map and rebinding hides every checkbox and forgets all selections.
     */
    public void cancelLongClick() {
        isLongClick = false;
        selectedPosistion.clear();
        notifyDataSetChanged();
    }

    /**
     * Collects first and removes after, so removals don't shift the indices still being matched
     * against "#i" keys; only the list changes here, not the database.
     */
    public void deleteSelectedItem() {
        List<ProductInCart> selectedItem = new ArrayList<>();
        for (int i = 0; i < productInCarts.size(); i++) {
            String key = "#" + i;
            if (selectedPosistion.containsKey(key)) {
                selectedItem.add(productInCarts.get(i));
            }
        }
        for (ProductInCart productInCart : selectedItem) {
            productInCarts.remove(productInCart);
        }

        notifyDataSetChanged();
    }

    /**
     * Walks the list in order, so selected rows with ids 7 and 9 give "7,9"; with nothing selected
     * the result is an empty string.
     */
    public String getSelectedItem() {
        List<ProductInCart> selectedItem = new ArrayList<>();
        for (int i = 0; i < productInCarts.size(); i++) {
            String key = "#" + i;
            if (selectedPosistion.containsKey(key)) {
                selectedItem.add(productInCarts.get(i));
            }
        }
        String listIdStr = "";
        String comma = "";
        for (ProductInCart productInCart : selectedItem) {
            listIdStr += comma + productInCart.getId();
            comma = ",";
        }
        return listIdStr;
    }
}

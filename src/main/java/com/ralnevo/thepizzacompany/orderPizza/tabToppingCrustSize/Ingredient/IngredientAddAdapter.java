/*
 * Lists PizzaIngredient rows in a RecyclerView, showing each ingredient's name, image, price for
 * the current pizza size and a quantity counter. Data arrives through setData, and prices come
 * from the size index of the PizzaOrdered that TabToppingCrustSizeActivity supplies at
 * construction. The plus and minus buttons change the count on the bound PizzaIngredient itself,
 * finding the holder and item through view tags. They then report action 2 or 1 to the
 * OnItemClickListner, and a long press on the image reports action 3. refreshItem must run for a
 * row before its buttons are clicked, because the click handlers read everything from the tags it
 * sets.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.CurrencyFormater;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.PizzaIngredient;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class IngredientAddAdapter extends RecyclerView.Adapter<IngredientAddAdapter.ViewHolder> {
    private List<PizzaIngredient> pizzaIngredients;
    private OnItemClickListner onItemClickListner;
    private DisplayImageOptions optionDefault;
    private Context context;
    /**
     * Set by the first long press on an image. Once it is true, later long presses are consumed
     * without notifying the listener, and nothing in this class sets it back to false.
     */
    private boolean isLongClick = false;
    private PizzaOrdered pizzaOrdered;

    public boolean getIsLognClick() {
        return isLongClick;
    }

    /**
     * One listener is shared by every row's image. The image's plain tag holds its ViewHolder (set
     * in refreshItem), which gives the adapter position. Returning true marks the long press as
     * handled.
     */
    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!isLongClick) {
                isLongClick = true;
                ViewHolder holder = (ViewHolder) v.getTag();
                int pos = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(pos, 3, holder);
                }
            }
            return true;
        }
    };

    /**
     * Builds the image options once on first use and reuses them for every row. A loading drawable
     * shows while an image is fetched, and the failure drawable is used for both empty URIs and
     * failed loads. Images are cached in memory and on disk and scaled EXACTLY, with EXIF
     * orientation applied.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            int icLoading = R.drawable.img_loading_listview;
            int icLoadError = R.drawable.load_failed_listview;
            optionDefault = new DisplayImageOptions.Builder().showImageOnLoading(icLoading).showImageForEmptyUri(icLoadError).showImageOnFail(icLoadError)
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
        }
        return optionDefault;
    }

    public void setData(List<PizzaIngredient> pizzaIngredients) {
        this.pizzaIngredients = pizzaIngredients;
    }

    /**
     * Only the PizzaOrdered reference is kept here; its size index is read again on every bind, so
     * a size change on that same object shows up at the next rebind.
     */
    public IngredientAddAdapter(OnItemClickListner onItemClickListner, Context context) {
        this.onItemClickListner = onItemClickListner;
        this.pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ingredient_add, parent, false);
        ViewHolder vh = new ViewHolder(v, onItemClickListner, onLongClickListener, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PizzaIngredient item = pizzaIngredients.get(position);
        // The bound index is stored on the holder, but the button handlers report
        // getAdapterPosition instead.
        holder.position = position;
        refreshItem(holder, item);
    }

    /**
     * Fills one row from item and re-tags its views, so the same holder can be rebound to a
     * different ingredient safely.
     */
    public void refreshItem(ViewHolder holder, PizzaIngredient item) {
        holder.tv.setText(item.getName(context));
        // The price labels are filled only when the price at the current size index is positive;
        // for example, a price of 0 for that size leaves both labels blank.
        if (item.getPirceByIndex(pizzaOrdered.getSizeIndex()) > 0) {
            holder.tvPrice.setText(CurrencyFormater.getPriceDisplay(item.getPirceByIndex(pizzaOrdered.getSizeIndex())));
            holder.tvPrice_.setText(CurrencyFormater.getPriceDisplay(item.getPirceByIndex(pizzaOrdered.getSizeIndex())));
        } else {
            holder.tvPrice.setText("");
            holder.tvPrice_.setText("");
        }
        // The long-click listener reads this tag to find the row.
        holder.img.setTag(holder);
        ImageLoaderHelper.diaplayImage(item.getImage(), holder.img, getOptionDefault());
        // INVISIBLE rather than GONE keeps the row layout the same whether or not a count is
        // shown. A count of 2 displays as "2" followed by the pcs string.
        if (item.getItemCount() == 0) {
            holder.tvQty.setVisibility(View.INVISIBLE);
            holder.btnMinus.setVisibility(View.INVISIBLE);
            holder.layQty.setVisibility(View.INVISIBLE);
        } else {
            holder.tvQty.setVisibility(View.VISIBLE);
            holder.btnMinus.setVisibility(View.VISIBLE);
            holder.layQty.setVisibility(View.VISIBLE);
            holder.tvQty.setText(item.getItemCount() + context.getString(R.string.pcs));
        }
        // Each button carries the holder under key1 and the item under key2, so the shared click
        // handlers know which views and which ingredient to update. Both plus buttons get the same
        // pair, so either one increments.
        holder.btnPlus_.setTag(R.string.key1, holder);
        holder.btnPlus.setTag(R.string.key1, holder);
        holder.btnPlus_.setTag(R.string.key2, item);
        holder.btnPlus.setTag(R.string.key2, item);
        holder.btnMinus.setTag(R.string.key1, holder);
        holder.btnMinus.setTag(R.string.key2, item);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData, so the adapter can be attached to the RecyclerView while data
        // is still loading.
        return pizzaIngredients != null ? pizzaIngredients.size() : 0;
    }

    /**
     * viewHolder is null for actions 1 and 2 and is the long-pressed row's holder for action 3.
     */
    public interface OnItemClickListner {
        /**
         * @param action 1 = decrease, 2 = increase, 3 = long click on the image
         */
        public void onItemClick(int position, int action, ViewHolder viewHolder);
    }

    /**
     * Caches a row's views and installs its click handlers once, at creation. The handlers read
     * their target holder and item from the clicked view's tags rather than from this instance's
     * fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public TextView tvPrice;
        public TextView tvPrice_;
        public TextView tvQty;
        public View layChb;
        public View layQty;
        public View btnMinus;
        public View btnPlus;
        public View btnPlus_;
        public View root;
        public ImageView img;
        private OnItemClickListner onItemClickListner;
        public int position = 0;
        private Context context;

        /**
         * Every id used here must exist in listitem_ingredient_add, because btnMinus, btnPlus,
         * btnPlus_ and img get listeners immediately.
         */
        public ViewHolder(View v, OnItemClickListner onItemClickListner, View.OnLongClickListener onLongClickListener, Context context) {
            super(v);
            this.onItemClickListner = onItemClickListner;
            this.context = context;

            tv = (TextView) v.findViewById(R.id.tvName);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvQty = (TextView) v.findViewById(R.id.tvQty);
            img = (ImageView) v.findViewById(R.id.img);
            layChb = v.findViewById(R.id.layChb);


            layQty = v.findViewById(R.id.layQty);
            btnMinus = v.findViewById(R.id.btnMinus);
            btnPlus = v.findViewById(R.id.btnPlus);
            btnPlus_ = v.findViewById(R.id.btnPlus_);
            tvPrice_ = (TextView) v.findViewById(R.id.tvPrice_);
            root = v.findViewById(R.id.root);

            btnMinus.setOnClickListener(onClickBtnMinus);
            btnPlus.setOnClickListener(onClickBtnPlus);
            btnPlus_.setOnClickListener(onClickBtnPlus);

            img.setOnLongClickListener(onLongClickListener);
        }

        /**
         * Decrements only when the count is above zero, so the count never goes negative. When it
         * reaches zero the quantity views are hidden; otherwise the text is updated, for example
         * from 3 pcs to 2 pcs. The listener is told action 1 even if the count was already 0.
         */
        View.OnClickListener onClickBtnMinus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag(R.string.key1);
                PizzaIngredient item = (PizzaIngredient) v.getTag(R.string.key2);
                if (item.getItemCount() > 0) {
                    item.setItemCount(item.getItemCount() - 1);
                    if (item.getItemCount() == 0) {
                        holder.tvQty.setVisibility(View.INVISIBLE);
                        holder.btnMinus.setVisibility(View.INVISIBLE);
                        holder.layQty.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tvQty.setText(item.getItemCount() + context.getString(R.string.pcs));
                    }
                }
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(getAdapterPosition(), 1, null);
                }
            }
        };
        /**
         * Increments with no upper bound. The quantity views are always made visible because the
         * count is at least 1 afterwards; for example, 0 becomes 1 and the minus button reappears.
         */
        View.OnClickListener onClickBtnPlus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag(R.string.key1);
                PizzaIngredient item = (PizzaIngredient) v.getTag(R.string.key2);
                item.setItemCount(item.getItemCount() + 1);
                holder.tvQty.setVisibility(View.VISIBLE);
                holder.btnMinus.setVisibility(View.VISIBLE);
                holder.layQty.setVisibility(View.VISIBLE);
                holder.tvQty.setText(item.getItemCount() + context.getString(R.string.pcs));
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(getAdapterPosition(), 2, null);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ViewHolder holder = (ViewHolder) buttonView.getTag();
                int pos = holder.getAdapterPosition();
            }
        };
    }
}

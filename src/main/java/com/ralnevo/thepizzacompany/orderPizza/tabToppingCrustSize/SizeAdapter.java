/*
 * Shows the size choices for the current pizza, each with a name, a formatted price and an icon,
 * and keeps one size marked as selected. A size is matched to selectedName by its localized name,
 * ignoring case; selectedName starts as "-" and changes when the caller sets it or a size is
 * tapped. Icons appear only once the shared PizzaOrdered has a topping image URL, which choosing a
 * crust sets. As in the crust list, each button is tagged with its holder and this adapter, so the
 * static holder's listener can move the overlay before notifying the OnItemClickListner.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.tool.BitmapUtile;
import ralnevo.tool.CurrencyFormater;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.db.Size;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.ViewHolder> {
    private List<Size> sizes;
    private Context context;
    private OnItemClickListner onItemClickListner;
    /**
     * Compared with each size's getName(context) using equalsIgnoreCase, so it must not be null.
     */
    private String selectedName = "-";
    private ViewHolder viewHolderLastSelected;
    private DisplayImageOptions optionDefault;
    /**
     * Fetched once in the constructor from the activity's static accessor and read again on every
     * bind.
     */
    protected PizzaOrdered pizzaOrdered;


    public SizeAdapter(OnItemClickListner onItemClickListner, Context context) {
        this.context = context;
        this.onItemClickListner = onItemClickListner;
        pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();

    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    /**
     * Builds the options on the first call and reuses them after that. They use a transparent
     * image for loading, for an empty URI and for a failed load, cache in memory and on disk, and
     * scale exactly. A post-processor stretches each bitmap to 500 by 500 pixels without filtering
     * and blurs it with radius 20, using the adapter's context.
     */
    public DisplayImageOptions getOptionDefault() {
        if(optionDefault == null) {
            int icLoading = R.drawable.ic_trans;
            int icLoadError = R.drawable.ic_trans;
            optionDefault = new DisplayImageOptions.Builder().showImageOnLoading(icLoading)
                    .showImageForEmptyUri(icLoadError)
                    .showImageOnFail(icLoadError)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .postProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bmp) {
                            return BitmapUtile.blurRenderScript(context, Bitmap.createScaledBitmap(bmp, 500, 500, false), 20);
                        }
                    })
                    .considerExifParams(true)
                    .build();
        }

        return optionDefault;
    }


    public void setData(List<Size> sizes) {
        this.sizes = sizes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_size, parent, false);
        ViewHolder vh = new ViewHolder(v, onItemClickListner, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Size item = sizes.get(position);
        holder.tv.setText(item.getName(context));
        holder.position = position;
        // Matching is by name, so two sizes with the same localized name would both be marked.
        holder.laySelected.setVisibility(selectedName.equalsIgnoreCase(item.getName(context)) ? View.VISIBLE : View
                .INVISIBLE);

        if (selectedName.equalsIgnoreCase(item.getName(context))) {
            viewHolderLastSelected = holder;
        }

        // The topping image URL is read at bind time, so a crust chosen after binding changes the
        // icons only when the list is bound again.
        if (!TextUtils.isEmpty(pizzaOrdered.getToppingImageUrl())) {
            holder.img.setVisibility(View.VISIBLE);
            // The column names Size1, Size2 and Size3 choose the icon, ignoring case. Any other
            // name sets no image, so the view keeps the drawable it last had.
            if (item.getColumn_name().equalsIgnoreCase("Size1")) {
                holder.img.setImageResource(R.drawable.ic_size1);
            }
            if (item.getColumn_name().equalsIgnoreCase("Size2")) {
                holder.img.setImageResource(R.drawable.ic_size2);
            }
            if (item.getColumn_name().equalsIgnoreCase("Size3")) {
                holder.img.setImageResource(R.drawable.ic_size3);
            }
        } else {
            holder.img.setVisibility(View.INVISIBLE);
        }

        // These tags let the shared click listener reach this holder and this adapter from the
        // clicked view. They are set again on every bind.
        holder.btn.setTag(R.string.key1, holder);
        holder.btn.setTag(R.string.key2, this);

        // The price text comes from CurrencyFormater, applied to the size's stored price.
        holder.tvPrice.setText(CurrencyFormater.getPriceDisplay(item.getPrice()));

    }

    @Override
    public int getItemCount() {
        return sizes != null ? sizes.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv, tvPrice;
        public ImageView img;
        public View btn;
        public View root;
        public View laySelected;
        public int position = 0;
        private OnItemClickListner onItemClickListner;
        private Context context;
        /**
         * Works the same way as the crust list, except that the new selection is stored as the
         * size's localized name, using the context kept in this holder.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vh = (ViewHolder) v.getTag(R.string.key1);
                SizeAdapter adapter = (SizeAdapter) v.getTag(R.string.key2);
                if (adapter.viewHolderLastSelected != null) {
                    adapter.viewHolderLastSelected.laySelected.setVisibility(View.INVISIBLE);
                }
                adapter.viewHolderLastSelected = vh;
                // vh.position is the position from the last bind, while the listener receives
                // getAdapterPosition.
                adapter.setSelectedName(adapter.sizes.get(vh.position).getName(context));
                vh.laySelected.setVisibility(View.VISIBLE);
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(getAdapterPosition(), 0);
                }
            }
        };

        /**
         * The context is stored at the end of the constructor, before any click can reach the
         * listener that uses it.
         */
        public ViewHolder(View v, OnItemClickListner onItemClickListner, Context context) {
            super(v);
            this.onItemClickListner = onItemClickListner;
            tv = (TextView) v.findViewById(R.id.tvName);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            img = (ImageView) v.findViewById(R.id.img);
            btn = v.findViewById(R.id.btn);
            root = v.findViewById(R.id.root);
            laySelected = v.findViewById(R.id.laySelected);
            btn.setOnClickListener(onClickListener);
            this.context = context;
        }
    }
}

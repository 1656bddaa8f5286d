/*
 * Binds a list of Product rows into a RecyclerView, showing each product's name and thumbnail.
 * Every row's controls report clicks to one OnItemClickListner as a position plus an action code:
 * 0 for the add button, 1 for the row itself and 2 for the love button. The list is supplied
 * through setData, and the caller must notify the adapter afterwards. One shared
 * DisplayImageOptions instance drives all thumbnail loads.
 */
package com.ralnevo.thepizzacompany.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private List<Product> products;
    private OnItemClickListner onItemClickListner;

    private DisplayImageOptions optionDefault;

    /**
     * Built on first use and reused for every row. It shows a loading placeholder, uses the same
     * failure image for an empty URI and for a failed load, caches in memory and on disk, and
     * honours EXIF rotation.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            final int icLoading = R.drawable.img_loading_listview;
            final int icLoadError = R.drawable.load_failed_listview;
            optionDefault = new DisplayImageOptions.Builder()
                    .showImageOnLoading(icLoading).showImageForEmptyUri(icLoadError)
                    .showImageOnFail(icLoadError).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
        }

        return optionDefault;
    }

    /**
     * Keeps the context because product names are resolved with it and it is passed to each
     * ViewHolder.
     */
    public HomeAdapter(OnItemClickListner onItemClickListner, Context context) {
        this.onItemClickListner = onItemClickListner;

        colorApp = context.getResources().getColor(R.color.app_color);
        colorWhite = context.getResources().getColor(R.color.white90);

        this.context = context;

    }

    /**
     * Stores the caller's list reference and does not notify; the caller must call
     * notifyDataSetChanged, as HomeFragment does. A null list yields zero rows.
     */
    public void setData(List<Product> products) {
        this.products = products;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_product, parent, false);

        return new ViewHolder(v, onItemClickListner, context);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Product item = products.get(position);
        // The name is resolved through the context, so it can depend on app resources.
        holder.tv.setText(item.getName(context));
        // The click handlers read getAdapterPosition instead of this field.
        holder.position = position;

        // A null or empty thumbnail URI shows the load-failed image configured in
        // getOptionDefault.
        ImageLoaderHelper.diaplayImage(item.getThumbnail(), holder.img, getOptionDefault());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Returns 0 until setData is given a non-null list, so binding never starts before data
        // exists.
        return products != null ? products.size() : 0;
    }

    @SuppressWarnings("unused")
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListner onItemClickListner;

        public TextView tv;
        public ImageView img;
        public ImageView btnLove;
        public View btnInfo;
        public View btn;
        public View root;

        public int position = 0;

        /**
         * btn, btnLove and root must exist in listitem_product, or the setOnClickListener calls
         * below throw a NullPointerException.
         */
        public ViewHolder(View v, OnItemClickListner onItemClickListner, Context context) {
            super(v);
            this.onItemClickListner = onItemClickListner;

            tv = (TextView) v.findViewById(R.id.tvName);
            img = (ImageView) v.findViewById(R.id.img);
            btnLove = (ImageView) v.findViewById(R.id.btnLove);
            btnInfo = v.findViewById(R.id.btnInfo);
            btn = v.findViewById(R.id.btn);
            root = v.findViewById(R.id.root);

            // The listener fields are already assigned here, because Java runs field initializers
            // right after super(v) and before the rest of the constructor body.
            btn.setOnClickListener(onClickBtnAddItem);
            btnLove.setOnClickListener(onClickBtnLove);
            root.setOnClickListener(onClickBtnViewDetail);

        }

        /**
         * Action 0: add button.
         */
        View.OnClickListener onClickBtnAddItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log(new Exception());
                if (onItemClickListner != null) {
                    // getAdapterPosition reports the row's current place in the adapter, or
                    // NO_POSITION (-1) while the item is being removed.
                    onItemClickListner.onItemClick(getAdapterPosition(), 0);
                }
            }
        };

        /**
         * Action 1: a tap anywhere on the row root, meaning view detail.
         */
        View.OnClickListener onClickBtnViewDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(getAdapterPosition(), 1);
                }
            }
        };

        /**
         * Action 2: love button.
         */
        View.OnClickListener onClickBtnLove = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(getAdapterPosition(), 2);
                }
            }
        };

    }

    /**
     * Resolved once in the constructor from resources.
     */
    private int colorApp;

    private int colorWhite;

    private Context context;
}

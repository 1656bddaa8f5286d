/*
 * RecyclerView adapter that shows each Outlet as a card with its name, address, an optional
 * distance in kilometres and an image loaded through ImageLoaderHelper. The caller's
 * OnItemClickListener is passed to every ViewHolder, which reports the clicked adapter position.
 * setData only swaps the list reference, so the caller must notify the adapter itself. Image
 * display options are built once and reused for every row.
 */
package com.ralnevo.thepizzacompany.outlet;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Outlet;
import com.ralnevo.thepizzacompany.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.ViewHolder> {

    /**
     * Null until setData is called. getItemCount reports 0 while it is null, so no row is bound
     * before data arrives.
     */
    private List<Outlet> outlets;
    private DisplayImageOptions optionDefault;
    private Context context;

    private OnItemClickListener onItemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView tv;
        public TextView tvDes;
        public TextView tvDistance;

        private OnItemClickListener onItemClickListener;

        public ViewHolder(View v, OnItemClickListener onItemClickListener) {
            super(v);
            this.onItemClickListener = onItemClickListener;

            img = (ImageView) v.findViewById(R.id.img);
            tv = (TextView) v.findViewById(R.id.tvName);
            tvDes = (TextView) v.findViewById(R.id.tvDes);
            v.setOnClickListener(this);
            tvDistance = (TextView) v.findViewById(R.id.tvDistance);

            // Casts the row root to CardView, so pre-Lollipop devices need listitem_outlet to have
            // a CardView as its root.
            if (UIUtils.PRE_LOLLIPOP) {
                CardView cv = (CardView) v;
                cv.setPreventCornerOverlap(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The action argument is always 0, so listeners tell rows apart only by position.
                onItemClickListener.onItemClick(getAdapterPosition(), 0, this);
            }
        }
    }

    public OutletAdapter(OnItemClickListener onItemClickListener, Context context) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    public void setData(List<Outlet> outlets) {
        this.outlets = outlets;
    }

    @Override
    public OutletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.listitem_outlet, parent, false);
        return new ViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Outlet item = outlets.get(position);
        holder.tv.setText(item.getName(context));
        holder.tvDes.setText(item.getAddress());

        // A distance of 0 means it is unknown. INVISIBLE rather than GONE keeps the row's layout
        // the same.
        if (item.getDisctance() == 0) {
            holder.tvDistance.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDistance.setVisibility(View.VISIBLE);
            // Converts the metres stored by OutletFragment from Location.distanceTo into
            // kilometres. The value is formatted to one decimal with the default locale, so the
            // separator may be a comma.
            float distanceKm = item.getDisctance() / 1000;

            holder.tvDistance.setText(String.format("%.1f", distanceKm) + " " + context.getString(R.string.km));
        }

        // With the default options, an empty image URI or a failed load shows
        // load_failed_listview.
        ImageLoaderHelper.diaplayImage(item.getImage(), holder.img, getOptionDefault());

    }

    @Override
    public int getItemCount() {
        return outlets != null ? outlets.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, int action, ViewHolder viewHolder);
    }

    /**
     * Built lazily on the first bind and then shared by every row. It shows a loading placeholder,
     * uses the error image for empty URIs and failures, caches in memory and on disk, scales
     * EXACTLY and respects EXIF orientation.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            int icLoading = R.drawable.img_loading_listview;
            int icLoadError = R.drawable.load_failed_listview;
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

/*
 * Binds a list of package items to cards that show a name, a size and an image loaded through the
 * image loader helper. Each card gets a height of three quarters of the width passed in. Taps on a
 * card's button go to the listener given to the constructor, which receives the adapter position,
 * action 0 and the holder. setData only swaps the list reference, so the caller must notify the
 * adapter after it.
 */
package com.ralnevo.thepizzacompany.comboSet.comboSetItem;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.PackageItemForDisplay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ComboSetItemAdapter extends RecyclerView.Adapter<ComboSetItemAdapter.ViewHolder> {
    private OnItemClickListner onItemClickListner;
    private DisplayImageOptions optionDefault;
    private Context context;
    int height;

    private int colorApp;
    private int colorWhite;

    /**
     * Builds the options once, on first use, and reuses them for every bind. A loading placeholder
     * shows while fetching, and the failure image covers both empty URIs and failed loads. Images
     * are cached in memory and on disk.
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

    public ComboSetItemAdapter(
            ComboSetItemAdapter.OnItemClickListner onItemClickListner,
            Context context,
            int width) {
        this.onItemClickListner = onItemClickListner;
        this.context = context;
        // Integer division runs first, so width 1080 gives 1080/4*3 = 810. A width not divisible
        // by 4 loses its remainder before the multiply: 1081 also gives 810.
        height = width / 4 * 3;
    }


    /**
     * Null until setData is called; getItemCount reports 0 until then, so onBindViewHolder is
     * never asked to read it.
     */
    private List<PackageItemForDisplay> packageItemForDisplays;

    public void setData(List<PackageItemForDisplay> packageItemForDisplays) {
        this.packageItemForDisplays = packageItemForDisplays;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder has its own listener. It reads the holder back from the tag that
         * onBindViewHolder sets and reports action 0 at the holder's current adapter position.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(getAdapterPosition(),0,holder);
            }
        };
        public ImageView img;
        public TextView tvName;
        public TextView tvSize;
        public CardView card_view;
        public View btn;
        private OnItemClickListner onItemClickListner;


        public ViewHolder(View v, OnItemClickListner onItemClickListner) {
            super(v);
            this.onItemClickListner = onItemClickListner;
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvSize = (TextView) v.findViewById(R.id.tvSize);
            img = (ImageView) v.findViewById(R.id.img);
            card_view = (CardView) v.findViewById(R.id.card_view);
            btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(onClickListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_comboset_item, parent, false);

        ViewHolder vh = new ViewHolder(v, onItemClickListner);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PackageItemForDisplay item = packageItemForDisplays.get(position);
        holder.tvName.setText(item.getName(context));
        holder.tvSize.setText(item.getProductSizeName());
        // Stores the holder on the button so the click listener can recover it.
        holder.btn.setTag(holder);
        ImageLoaderHelper.diaplayImage(item.getImage(),
                holder.img, getOptionDefault());

        // New params on each bind force every card to the full parent width and the precomputed
        // 4:3 height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height);
        holder.card_view.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return packageItemForDisplays != null ? packageItemForDisplays.size() : 0;
    }

    /**
     * action tells which control was tapped; this adapter only ever sends 0.
     */
    public interface OnItemClickListner {
        void onItemClick(int position, int action, ViewHolder holder);
    }
}

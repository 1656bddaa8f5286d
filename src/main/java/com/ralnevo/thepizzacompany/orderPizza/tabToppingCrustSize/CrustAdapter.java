/*
 * Shows crust products as tappable tiles and keeps one of them marked as selected. setData
 * supplies the list and setCrustcode supplies the code to mark. Binding shows the laySelected
 * overlay on the tile whose product code matches that code, ignoring case, and remembers that
 * holder. Each tile's button is tagged with its holder and this adapter, so the static holder's
 * click listener can move the overlay and store the new code before passing the adapter position
 * to the OnItemClickListner.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.DeviceUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.OnItemClickListner;
import com.ralnevo.thepizzacompany.db.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CrustAdapter extends RecyclerView.Adapter<CrustAdapter.ViewHolder> {
	Context context;
    private List<Product> crusts;
    private DisplayImageOptions optionDefault;
    /**
     * Code of the crust to highlight. It starts empty and must not be null, because binding calls
     * equalsIgnoreCase on it.
     */
    private String crustcode = "";
    private OnItemClickListner onItemClickListner;
    /**
     * Holder most recently shown as selected, by a bind or by a click. A click hides this holder's
     * overlay before it marks the new one.
     */
    private ViewHolder viewHolderLastSelected;

    public CrustAdapter(OnItemClickListner onItemClickListner, Context context) {
        this.onItemClickListner = onItemClickListner;
        this.context = context;
    }

    /**
     * Builds the options on the first call and reuses them after that: a loading placeholder while
     * the image is fetched, an error image for an empty URI or a failed load, caching in memory
     * and on disk, and exact scaling to the view.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            int icLoading = R.drawable.img_loading_listview;
            int icLoadError = R.drawable.load_failed_listview;
            optionDefault = new DisplayImageOptions.Builder().showImageOnLoading(icLoading)
                    .showImageForEmptyUri(icLoadError).showImageOnFail(icLoadError)
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true).build();
        }

        return optionDefault;
    }


    public void setCrustcode(String crustcode) {
        this.crustcode = crustcode;
    }


    /**
     * The list is kept by reference and is not copied; until it is set, getItemCount reports 0.
     * Setting it does not notify the RecyclerView.
     */
    public void setData(List<Product> crusts) {
        this.crusts = crusts;
    }

    @Override
    public CrustAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_crust, parent, false);
        ViewHolder vh = new ViewHolder(v, onItemClickListner, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Product item = crusts.get(position);
        holder.tv.setText(item.getName(context));
        // The click handler looks up the crust by this stored position, so it has to be rewritten
        // on every bind as holders are recycled.
        holder.position = position;

        ImageLoaderHelper.diaplayImage(item.getThumbnail(), holder.img, getOptionDefault());

        holder.laySelected.setVisibility(crustcode.equalsIgnoreCase(item.getCode()) ? View.VISIBLE : View
                .INVISIBLE);

        if (crustcode.equalsIgnoreCase(item.getCode())) {
            viewHolderLastSelected = holder;
        }

        // These tags let the shared click listener reach this holder and this adapter from the
        // clicked view. They are set again on every bind.
        holder.btn.setTag(R.string.key1, holder);
        holder.btn.setTag(R.string.key2, this);
    }

    @Override
    public int getItemCount() {
        return crusts != null ? crusts.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView img;
        public View btn;
        public View root;
        public View laySelected;
        public int position = 0;
        private OnItemClickListner onItemClickListner;

        /**
         * Clears the previous overlay, records the clicked holder and its crust code, then shows
         * its overlay. Only after that does it call the listener with the adapter position and
         * action 0, so the new code is already stored when the listener runs.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vh = (ViewHolder) v.getTag(R.string.key1);
                CrustAdapter adapter = (CrustAdapter) v.getTag(R.string.key2);
                if (adapter.viewHolderLastSelected != null) {
                    adapter.viewHolderLastSelected.laySelected.setVisibility(View.INVISIBLE);
                }
                adapter.viewHolderLastSelected = vh;
                adapter.setCrustcode(adapter.crusts.get(vh.position).getCode());
                vh.laySelected.setVisibility(View.VISIBLE);
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClick(getAdapterPosition(), 0);
                }
            }
        };

        /**
         * The context must be an Activity, because it is cast to one to read the screen width.
         */
        public ViewHolder(View v, OnItemClickListner onItemClickListner, Context context) {
            super(v);
            this.onItemClickListner = onItemClickListner;
            tv = (TextView) v.findViewById(R.id.tvName);
            img = (ImageView) v.findViewById(R.id.img);
            btn = v.findViewById(R.id.btn);
            root = v.findViewById(R.id.root);
            // Two columns with padding around each item; item height is 3/4 of the column width
            int width = (int) (DeviceUtils.getWidthScreen((Activity) context)
                    - context.getResources().getDimension(R.dimen.splace0) * 4.0f);
            // For example, a 1080-pixel screen with splace0 of 10 pixels gives width 1080 - 40 =
            // 1040. 1040 × 0.75 is 780, and 780 / 2 is 390 pixels of height. The cast is applied
            // before the halving, so the division is done on integers.
            int height = (int) (width * 0.75f) / 2;
            root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    height));
            laySelected = v.findViewById(R.id.laySelected);
            btn.setOnClickListener(onClickListener);
        }
    }
}

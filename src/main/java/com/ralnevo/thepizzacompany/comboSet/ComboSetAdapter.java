/*
 * Displays a list of PackageListForDisplay entries as cards in a RecyclerView. setData stores the
 * list, getItemCount reads its size (zero while no list is set), and onBindViewHolder fills each
 * card with text, an image and a fixed height. Each holder keeps the click listener given to the
 * adapter and reports clicks on its select controls with the adapter position and action 0.
 * setData does not notify the RecyclerView, so callers must refresh it after changing the data.
 */
package com.ralnevo.thepizzacompany.comboSet;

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
import com.ralnevo.thepizzacompany.db.PackageListForDisplay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ComboSetAdapter extends RecyclerView.Adapter<ComboSetAdapter.ViewHolder> {


    /**
     * Localized "select" label read once in the constructor and prefixed to every btnNext caption.
     */
    String selectText = "";
    int height;
    int width;

    private DisplayImageOptions optionDefault;
    private Context context;
    private List<PackageListForDisplay> packageListForDisplays;
    private OnItemClickListner onItemClickListner;
    private int colorWhite;
    private int colorApp;


    public ComboSetAdapter(OnItemClickListner onItemClickListner, Context context, int width) {
        this.onItemClickListner = onItemClickListner;
        this.context = context;
        selectText = context.getString(R.string.select);
        // Card height is three quarters of the given width, using integer division first: width
        // 1080 gives 270 * 3 = 810, and width 1081 also gives 810.
        height = (width / 4) * 3;

    }


    /**
     * position is the holder's adapter position at click time; action is always 0 for the clicks
     * wired below.
     */
    public interface OnItemClickListner {
        void onItemClick(int position, int action, ViewHolder holder);
    }

    /**
     * Built lazily on first use and then shared by every bind: shows a loading image while
     * fetching and an error image for an empty URI or a failure, with memory and disk caching.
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

    public void setData(List<PackageListForDisplay> packageListForDisplays) {
        this.packageListForDisplays = packageListForDisplays;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvSize;
        public TextView tvInfo;
        public TextView btnNext;
        public View btn;
        public CardView card_view;
        public ImageView img;

        private OnItemClickListner onItemClickListner;

        public ViewHolder(View v, OnItemClickListner onItemClickListner) {
            super(v);
            this.onItemClickListner = onItemClickListner;
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvSize = (TextView) v.findViewById(R.id.tvSize);
            tvInfo = (TextView) v.findViewById(R.id.tvInfo);
            btnNext = (TextView) v.findViewById(R.id.btnNext);
            card_view = (CardView) v.findViewById(R.id.card_view);
            img = (ImageView) v.findViewById(R.id.img);
            btn = v.findViewById(R.id.btn);


            // onClickListener is already set here, because field initializers run before the rest
            // of the constructor body.
            btnNext.setOnClickListener(onClickListener);
            btn.setOnClickListener(onClickListener);

        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the clicked view's tag; onBindViewHolder sets that tag
                // only on btnNext, to the holder itself.
                ViewHolder holder = (ViewHolder) v.getTag();
                if (onItemClickListner != null) {
                    // getAdapterPosition is read at click time, so it reflects later changes to
                    // the list rather than the position at bind time.
                    onItemClickListner.onItemClick(getAdapterPosition(), 0, holder);
                }
            }
        };
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_comboset, parent, false);
        ViewHolder vh = new ViewHolder(v, onItemClickListner);
        return vh;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PackageListForDisplay item = packageListForDisplays.get(position);
        holder.tvName.setText(item.getProductNameSelected(context));
        holder.tvSize.setText(item.getProductSizeNameSelected());
        holder.tvInfo.setText(item.getInfo(context));
        // Tagging btnNext with its holder lets the shared click listener pass that holder back to
        // the listener.
        holder.btnNext.setTag(holder);
        holder.btnNext.setText(selectText + " " + item.getInfo(context));

        // The select controls appear only when there is more than one choice: a count of 2 shows
        // them, while a count of 1 or 0 hides them with GONE so they take no space.
        if (item.getCount() > 1) {
            holder.btnNext.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.VISIBLE);
        } else {
            holder.btnNext.setVisibility(View.GONE);
            holder.btn.setVisibility(View.GONE);
        }

        ImageLoaderHelper.diaplayImage(item.getProductImageSelected(), holder.img, getOptionDefault());

        // A new LayoutParams is applied on every bind, so each card is full width and exactly the
        // height worked out in the constructor, whatever the layout file says.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);

        holder.card_view.setLayoutParams(params);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return packageListForDisplays != null ? packageListForDisplays.size() : 0;
    }
}

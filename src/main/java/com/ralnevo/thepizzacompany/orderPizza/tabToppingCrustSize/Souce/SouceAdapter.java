/*
 * Shows a list of Sauce records in listitem_crust rows and keeps a single selection by id.
 * onBindViewHolder highlights the row whose id matches selectedId and tags each row's button with
 * its holder and this adapter. The button's click handler reads those tags, hides the previous
 * highlight, records the new id, shows the new highlight and notifies the OnItemClickListner.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Souce;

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
import com.ralnevo.thepizzacompany.db.Sauce;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SouceAdapter extends RecyclerView.Adapter<SouceAdapter.ViewHolder> {

    private ViewHolder viewHolderLastSelected;
    private OnItemClickListner onItemClickListner;
    /**
     * Starts at -1, so no row is highlighted unless a sauce has that id.
     */
    private long selectedId = -1;
    private List<Sauce> sauces;
    private DisplayImageOptions optionDefault;
    private Context context;


    public SouceAdapter(OnItemClickListner onItemClickListner, Context context) {
        this.onItemClickListner = onItemClickListner;
        this.context = context;
    }

    public DisplayImageOptions getOptionDefault() {
        // Built on first use and reused for every bind. It shows a loading placeholder, shows an
        // error image for empty or failed loads, and caches in memory and on disk.
        if (optionDefault == null) {
            int IC_LOADING = R.drawable.img_loading_listview;
            int IC_LOAD_ERROR = R.drawable.load_failed_listview;
            optionDefault = new DisplayImageOptions.Builder()
                    .showImageOnLoading(IC_LOADING)
                    .showImageForEmptyUri(IC_LOAD_ERROR)
                    .showImageOnFail(IC_LOAD_ERROR)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
        }
        return optionDefault;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Only stores the reference; it does not notify the RecyclerView of the change.
     */
    public void setData(List<Sauce> sauces) {
        this.sauces = sauces;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_crust, parent, false);

        ViewHolder vh = new ViewHolder(v, onItemClickListner);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Sauce item = sauces.get(position);
        // - replace the contents of the view with that element
        holder.tv.setText(item.getName(context));
        // Saved so that the click handler can look up this row's sauce.
        holder.position = position;
        ImageLoaderHelper.diaplayImage(item.getThumbnail(), holder.img, getOptionDefault());
        Debug.log(new Exception(), selectedId + "  " + item.getId());

        // Visibility is set both ways on every bind because holders are recycled and may still
        // show a previous row's highlight.
        holder.laySelected.setVisibility(selectedId == item.getId() ? View.VISIBLE : View.INVISIBLE);
        if (selectedId == item.getId()) {
            viewHolderLastSelected = holder;
        }
        // The static ViewHolder's click handler has no link to the adapter, so the holder and the
        // adapter both travel as tags on the button.
        holder.btn.setTag(R.string.key1, holder);
        holder.btn.setTag(R.string.key2, this);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before setData is called.
        return sauces != null ? sauces.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView tv;
        public ImageView img;
        private OnItemClickListner onItemClickListner;
        public View laySelected;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vh = ((ViewHolder) v.getTag(R.string.key1));
                SouceAdapter adapter = ((SouceAdapter) v.getTag(R.string.key2));

                // The previous highlight is hidden directly on the remembered holder instead of
                // rebinding the list.
                if (adapter.viewHolderLastSelected != null) {
                    adapter.viewHolderLastSelected.laySelected.setVisibility(View.INVISIBLE);
                }
                adapter.viewHolderLastSelected = vh;
                adapter.setSelectedId(adapter.sauces.get(vh.position).getId());
                vh.laySelected.setVisibility(View.VISIBLE);
                // The listener receives getAdapterPosition() with action 0, while the selection
                // above uses the position stored at bind time.
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(getAdapterPosition(), 0);

            }
        };
        public View btn;

        public ViewHolder(View v, OnItemClickListner onItemClickListner) {
            super(v);
            this.onItemClickListner = onItemClickListner;
            tv = (TextView) v.findViewById(R.id.tvName);
            img = (ImageView) v.findViewById(R.id.img);
            btn = v.findViewById(R.id.btn);
            root = v.findViewById(R.id.root);
            laySelected = v.findViewById(R.id.laySelected);
            btn.setOnClickListener(onClickListener);

        }

        public int position = 0;

    }


}

/*
 * Binds a list of Product rows to product cards in a RecyclerView and reports taps on each card's
 * three buttons to one listener, along with an action code. The constructor derives a single card
 * height from the given width, and every bind applies that height to the card. setData only swaps
 * the list reference, so the caller must notify the adapter afterwards. Images load through
 * ImageLoaderHelper with one lazily built options object shared by every row. Each holder also
 * owns a looping heart spinner that can take the product image's place.
 */
package com.ralnevo.thepizzacompany.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.CurrencyFormater;
import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    /**
     * Built on the first call and reused afterwards. It shows a loading drawable while fetching,
     * and the failure drawable for an empty URI or a failed load. It caches in memory and on disk,
     * scales exactly and honours EXIF orientation.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            int icLoading = R.drawable.img_loading_listview;
            int icLoadError = R.drawable.load_failed_listview;
            optionDefault = new DisplayImageOptions.Builder()
                    .showImageOnLoading(icLoading)
                    .showImageForEmptyUri(icLoadError)
                    .showImageOnFail(icLoadError).cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true).build();
        }
        return optionDefault;
    }

    private DisplayImageOptions optionDefault;

    private List<Product> products;
    private Context context;
    private OnItemClickListner onItemClickListner;
    private int colorApp;
    private int colorWhite;
    int height;
    int width;
    /**
     * The action codes sent are 0 from btnAdd, 1 from btn (details) and 2 from btnLove. pos is the
     * holder's adapter position at tap time.
     */
    public interface OnItemClickListner{
        void onItemClick(int pos, int action, ViewHolder holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public View btn;

        public ImageView img;
        public  ImageView imgLoveLoading;
        public ImageView btnLove;

        private OnItemClickListner onItemClickListner;
        public TextView tvPrice;
        public View btnInfo;

        public View btnAdd;
        public CardView card_view;

        public View root;
        public View view;

        /**
         * Only btnAdd uses this listener. It gets the holder from the tag that onBindViewHolder
         * sets on btnAdd, while the other two listeners pass ViewHolder.this directly.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(getAdapterPosition(), 0, holder);
            }
        };

        View.OnClickListener onClickBtnViewDetailItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(getAdapterPosition(), 1, ViewHolder.this);
            }
        };
        View.OnClickListener onClickBtnLove = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null)
                    onItemClickListner.onItemClick(getAdapterPosition(), 2, ViewHolder.this);
            }
        };

        /**
         * Looks up every child by id, so the inflated layout must contain them all; btn, btnAdd,
         * btnLove and imgLoveLoading are dereferenced right here. The spinner starts hidden, but
         * its frame animation is started once here, which needs the background of imgLoveLoading
         * to be an AnimationDrawable or the cast throws.
         */
        public ViewHolder(View v, OnItemClickListner onItemClickListner, Context context) {
            super(v);
            this.onItemClickListner = onItemClickListner;
            tv = (TextView) v.findViewById(R.id.tvName);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            btnAdd = v.findViewById(R.id.btnAdd);
            img = (ImageView) v.findViewById(R.id.img);
            imgLoveLoading = (ImageView) v.findViewById(R.id.imgLoveLoading);
            btnLove= (ImageView) v.findViewById(R.id.btnLove);
            btnInfo = v.findViewById(R.id.btnInfo);
            card_view = (CardView)v.findViewById(R.id.card_view);
            root = v.findViewById(R.id.root);
            view = v;
            btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(onClickBtnViewDetailItem);
            btnAdd.setOnClickListener(onClickListener);
            btnLove.setOnClickListener(onClickBtnLove);
            imgLoveLoading.setVisibility(View.INVISIBLE);
            AnimationDrawable frameAnimation = (AnimationDrawable) imgLoveLoading.getBackground();
            frameAnimation.start();
        }
        /**
         * Puts the spinner in place of the product image; hideLoveLoading reverses the swap.
         */
        public void showLoveLoading(){
            img.setVisibility(View.INVISIBLE);
            imgLoveLoading.setVisibility(View.VISIBLE);
        }
        public void hideLoveLoading(){
            imgLoveLoading.setVisibility(View.INVISIBLE);
            img.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The card height is three quarters of the width minus padding on both sides. For example, a
     * width of 1080 with a splace1 of 16 gives (int)(1080 - 32) = 1048, and 1048 * 0.75 = 786.
     */
    public ItemAdapter(OnItemClickListner onItemClickListner, Context context, int width) {
        this.onItemClickListner = onItemClickListner;
        this.context = context;
        this.width = width;
        colorWhite = ContextCompat.getColor(context, R.color.white90);
        colorApp = ContextCompat.getColor(context, R.color.app_color);
        float paddingDp = context.getResources().getDimension(R.dimen.splace1);
        height = (int)((int)(width-2*paddingDp)*0.75f);
    }
    
    /**
     * Stores the reference as given and does not notify, so notifyDataSetChanged must follow.
     */
    public void setData(List<Product> products) {
        this.products = products;
    }

    @Override
    public ItemAdapter.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_product, parent, false);
        ViewHolder vh = new ViewHolder(v, onItemClickListner,context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemAdapter.ViewHolder holder, int position) {
        Product item = products.get(position);
        holder.tv.setText(item.getName(context));
        // When the available-sizes value is longer than one character, the product's size is
        // appended after the price; otherwise the price stands alone.
        if(item.getAvailableSizes().length()>1){
            holder.tvPrice.setText(CurrencyFormater.getPriceDisplay(item.getPrice().floatValue())+" "+item.getSize());
        }else {
            holder.tvPrice.setText(CurrencyFormater.getPriceDisplay(item.getPrice().floatValue()));
        }
        // A zero or negative price hides the text with INVISIBLE rather than GONE, so the card
        // keeps its layout space.
        if (item.getPrice()>0){
            holder.tvPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvPrice.setVisibility(View.INVISIBLE);
        }
        ImageLoaderHelper.diaplayImage(item.getImage(), holder.img, getOptionDefault());
        // A recycled holder may have been left showing the love spinner, so the spinner is hidden
        // and the image made visible again.
        holder.hideLoveLoading();

        // Lets the shared add-button listener recover this holder when tapped.
        holder.btnAdd.setTag(holder);
        holder.btnLove.setImageResource(item.isMyLove()?R.drawable.ic_love1:R.drawable.ic_love0);
        Debug.log(new Exception(),holder.view.getWidth());
        // Full width and the precomputed height are reapplied on every bind, so each recycled card
        // ends up the same size.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.card_view.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // Reports zero items until setData supplies a non-null list.
        return products != null ? products.size() : 0;
    }
}

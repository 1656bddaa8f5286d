/*
 * Backs a checkable ingredient list in a RecyclerView, where each row shows a name, an image and a
 * check mark. Tapping a row flips the ingredient's item count between 0 and 1 directly on its
 * PizzaIngredient and swaps the check image. The list passed to setData is therefore itself the
 * selection state that callers read later. refreshItem stores the holder and the ingredient as
 * tags on the row root, and the click listener reads them back from there. Images load through
 * ImageLoaderHelper with DisplayImageOptions built lazily on first use.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient;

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
import com.ralnevo.thepizzacompany.db.PizzaIngredient;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class IngredientDeleteAdapter extends RecyclerView.Adapter<IngredientDeleteAdapter.ViewHolder>
{
    private List<PizzaIngredient> pizzaIngredients;
    private Context context;
    private OnItemClickListner onItemClickListner;
    private boolean isLongClick = false;
    private DisplayImageOptions optionDefault;
    private PizzaOrdered pizzaOrdered;

    /**
     * Listener supplied by the owning fragment and passed into each ViewHolder.
     */
    public static interface OnItemClickListner
    {
        void onItemClick(int position, int action, ViewHolder viewHolder);
    }

    public IngredientDeleteAdapter(OnItemClickListner onItemClickListner, Context context)
    {
        this.pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
        this.onItemClickListner = onItemClickListner;
        this.context = context;
    }

    public boolean getIsLognClick()
    {
        return isLongClick;
    }

    public DisplayImageOptions getOptionDefault()
    {
        // Built once and reused for all rows: it shows the loading drawable while fetching and the
        // failure drawable for an empty URI or an error, caches in memory and on disk, scales
        // EXACTLY and honours EXIF orientation.
        if(optionDefault == null)
        {
            int icLoding = R.drawable.img_loading_listview;
            int icLoadFail = R.drawable.load_failed_listview;

            optionDefault = new DisplayImageOptions
                    .Builder()
                    .showImageOnLoading(icLoding)
                    .showImageForEmptyUri(icLoadFail)
                    .showImageOnFail(icLoadFail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();
        }

        return optionDefault;
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards, as IngredientDeleteFragment.refreshData does.
     */
    public void setData(List<PizzaIngredient> pizzaIngredients)
    {
        this.pizzaIngredients = pizzaIngredients;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Overwritten with the adapter position on each bind.
         */
        public int position = 0;
        public TextView tv;
        public ImageView imgCheck;
        public ImageView img;
        public View root;
        private OnItemClickListner onItemClickListner;
        private Context context;

        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both tags are set in refreshItem at bind time, so they always describe the item
                // currently shown in the row.
                ViewHolder holder = (ViewHolder)view.getTag(R.string.key1);
                PizzaIngredient pizzaIngredient = (PizzaIngredient)view.getTag(R.string.key2);

                // Toggles the count: 0 becomes 1, and any other value, for example 2, becomes 0.
                // The check image then follows the new count.
                pizzaIngredient.setItemCount(pizzaIngredient.getItemCount()==0?1:0);
                ViewHolder.this.imgCheck.setImageResource(pizzaIngredient.getItemCount()==0?R.drawable.check_0:R.drawable.check_1);
            }
        };

        public ViewHolder(View itemView, OnItemClickListner onItemClickListner, Context context)
        {
            super(itemView);

            this.onItemClickListner = onItemClickListner;
            this.context = context;

            tv = (TextView)itemView.findViewById(R.id.tvName);
            imgCheck = (ImageView)itemView.findViewById(R.id.imgCheck);
            img = (ImageView)itemView.findViewById(R.id.img);
            root = itemView.findViewById(R.id.root);
            // The listener is attached once per holder; which ingredient it acts on comes from the
            // root's tags, which are replaced each time a recycled row is bound.
            root.setOnClickListener(onClickListener);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_ingredient_delete, viewGroup, false);
        ViewHolder vh = new ViewHolder(v, this.onItemClickListner, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        PizzaIngredient pizzaIngredient = this.pizzaIngredients.get(position);
        viewHolder.position = position;

        refreshItem(viewHolder, pizzaIngredient);
    }

    public void refreshItem(ViewHolder viewHolder, PizzaIngredient pizzaIngredient)
    {
        // refresh name
        viewHolder.tv.setText(pizzaIngredient.getName(context));

        // refresh image
        viewHolder.img.setTag(viewHolder);
        ImageLoaderHelper.diaplayImage(pizzaIngredient.getImage(), viewHolder.img, getOptionDefault());

        Debug.log(new Exception(), pizzaIngredient.getId()+"  "+pizzaIngredient.getItemCount());

        //refresh check
        if(pizzaIngredient.getItemCount()>0)
        {
            viewHolder.imgCheck.setImageResource(R.drawable.check_1);
        }
        else
        {
            viewHolder.imgCheck.setImageResource(R.drawable.check_0);
        }

        // Tags are set again on every bind so that a recycled row's click reaches the ingredient
        // it now shows.
        viewHolder.root.setTag(R.string.key1, viewHolder);
        viewHolder.root.setTag(R.string.key2, pizzaIngredient);
    }

    @Override
    public int getItemCount()
    {
        // Zero rows until setData is given a non-null list.
        return (pizzaIngredients!=null)?pizzaIngredients.size():0;
    }
}

package com.ralnevo.thepizzacompany.favorite;

import android.view.View;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.item.ItemFragment;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * Shows only locally stored favourites, reusing the item layout.
 */
@EFragment(R.layout.fragment_item)
public class FavoriteFragment extends ItemFragment {

    @UiThread
    protected void showLoading()
    {
        tvLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadDataLocal() {
        showLoading();
        // Only rows with isMyLove = 1; an empty result still reaches refreshData, which keeps them
        // in products on the UI thread.
        List<Product> products = SugarRecord.findWithQuery(Product.class,"select * from product where isMyLove = 1");
        refreshData(products);
    }
}

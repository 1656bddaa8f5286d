/*
 * Shows one outlet's details by loading the record whose id came with the launching intent into
 * the layout's fragment.
 */
package com.ralnevo.thepizzacompany.outlet.detail;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_outlet_detail)
public class OutletDetailActivity extends BaseSubActivity {
    @FragmentById
    protected OutletDetailFragment frgOutletDetail;
    /**
     * Injected from the intent extra keyed "id"; stays 0 when the caller sends none.
     */
    @Extra
    protected long id;

    @AfterViews
    public void initAfterViews() {
        // Called only after the views are bound, so the fragment field is already set.
        frgOutletDetail.loadData(id);
    }
}

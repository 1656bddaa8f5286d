/*
 * Hosts the combo item picker screen: the annotation library inflates its layout, injects the id
 * extra and sets the title once views exist.
 */
package com.ralnevo.thepizzacompany.comboSet.comboSetItem;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_comboset_item)
public class ComboSetItemActivity extends BaseSubActivity{
    /**
     * Filled from the launching intent; the fragment uses it as the PackageListId in its query.
     */
    @Extra
    public long id;
    @AfterViews
    protected void init(){
        setTitle(getString(R.string.select_item_to_change));
    }
}

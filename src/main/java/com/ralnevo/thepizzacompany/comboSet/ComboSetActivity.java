/*
 * Combo-set screen configured by intent extras; once its views exist it titles itself with name
 * and reports that same name to app analytics as the screen viewed.
 */
package com.ralnevo.thepizzacompany.comboSet;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_comboset)
public class ComboSetActivity extends BaseSubActivity {

    @Extra
    public long cartDetailId;

    @Extra
    public float price;

    @Extra
    public String sizeColumn;

    @Extra
    public String name;

    @Extra
    public String code;


    @AfterViews
    protected void init() {
        setTitle(name);
        app.analyticTrackScreenName(name);
    }
}

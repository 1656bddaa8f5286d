/*
 * Shows the about screen: the annotation supplies the layout, and the title is set once the views
 * are bound.
 */
package com.ralnevo.thepizzacompany.about;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseSubActivity {

    @AfterViews
    public void initAfterViews() {
        setTitle(R.string.title_about);
    }
}

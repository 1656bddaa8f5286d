/*
 * Sets up the toolbar once views are bound, copies title changes into toolbarTitle and turns the
 * Up item into a back press.
 */
package com.ralnevo.thepizzacompany.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A screen under the main one: its toolbar is the action bar with Up, and the title shows in
 * toolbarTitle.
 */
@EActivity
public class BaseSubActivity extends BaseActivity {

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected TextView toolbarTitle;

    @AfterViews
    protected void initAcb() {
        setSupportActionBar(toolbar);
        // The built-in title is turned off so the text does not also appear next to toolbarTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Title changes can arrive before views are bound, while the field is still null.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as Back and the event is marked as consumed; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

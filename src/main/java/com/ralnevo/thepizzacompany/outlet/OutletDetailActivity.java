package com.ralnevo.thepizzacompany.outlet;

import android.util.Log;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.db.Outlet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_outlet_detail)
public class OutletDetailActivity extends BaseSubActivity {
    private static final String TAG = "pizza_OutletDetailActivity";
    public static final String EXTRA_OUTLET = "outlet";

    @AfterViews
    public void initAfterViews() {
        // Must be started with a Parcelable Outlet under EXTRA_OUTLET; this activity only logs it.
        Outlet outlet = getIntent().getExtras().getParcelable(EXTRA_OUTLET);
        Log.i(TAG, outlet.toString());
    }
}

/*
 * Shows the order-tracking screen and changes Back when it was opened from a push notification:
 * instead of using the back stack, it starts MainActivity_ with the same extra set to true and
 * finishes itself.
 */
package com.ralnevo.thepizzacompany.trackorder;

import android.content.Intent;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_track_order)
public class TrackOrderActivity extends BaseSubActivity{
	
	/**
	 * AndroidAnnotations fills this from the launching intent's extra of the same name. It stays
	 * false when the extra is absent.
	 */
	@Extra
	protected boolean fromPush = false;
	
	public static final String KEY_FROM_PUSH = "fromPush";
	
	@AfterViews
	protected void afterViews() {
		Debug.log(new Exception(), fromPush);
		setTitle(getString(R.string.track_order));
	}
	
	@Override
	public void onBackPressed() {
		Debug.log(new Exception(), fromPush);
		if(fromPush) {
			Intent intent = new Intent(this, MainActivity_.class);
			intent.putExtra(KEY_FROM_PUSH, true);
			startActivity(intent);
			finish();
		}else {
			super.onBackPressed();
		}
	}

}

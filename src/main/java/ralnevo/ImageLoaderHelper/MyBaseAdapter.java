/*
 * Abstract list adapter base that keeps the Context and a LayoutInflater taken from it for
 * subclasses, plus a helper that turns a millisecond timestamp into a short relative date.
 */
package ralnevo.ImageLoaderHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class MyBaseAdapter  extends BaseAdapter {
	protected Context context;
	protected LayoutInflater mInflater;
	public MyBaseAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@SuppressLint("SimpleDateFormat")
	protected String convertToDateAgo(Context context,long time) {
		String total = (String) DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
		// The framework string puts the relative part before a comma and the clock time after it,
		// and only the text before the first comma is kept.
		String[] vs = total.split(",");
		total = vs[0];
		return total;
	}
}

/*
 * Supplies area suggestions to an auto-complete field by searching the local address_area table
 * for whatever the user has typed. The Filter from getFilter queries the table in the background
 * and hands its results to publishResults, which swaps them into resultList for getCount, getItem
 * and getView to read. Each set of published results also restarts an 800 ms timer thread. When
 * that thread is not interrupted, it calls the OnShowListArea listener, but only the first time in
 * this adapter's life.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.AddressArea;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class AddressAutoCompleteAdapter extends BaseAdapter implements Filterable {
	private static final int MAX_RESULTS = 500;
	private Context mContext;
	/**
	 * Replaced as a whole by publishResults and never edited in place, so the list view always
	 * reads one complete result set.
	 */
	private List<AddressArea> resultList = new ArrayList<AddressArea>();
	public interface OnShowListArea {
		public void onShowListArea();
	}
	private OnShowListArea onShowListArea;
	public AddressAutoCompleteAdapter(Context context, OnShowListArea onShowListArea) {
		mContext = context;
		this.onShowListArea = onShowListArea;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public AddressArea getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because results are rebuilt on every filter pass and
		// have no other stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when the list recycles a row, so the layout is inflated only for
		// new rows.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_address_autocomplet, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(getItem(position).getName());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					// The whole input gets one pattern with inner spaces as wildcards, and then
					// each space-separated word gets its own. For "Bang Na" the patterns are
					// "%Bang%Na%", "%Bang%" and "%Na%". Consecutive spaces give an empty word
					// whose pattern "%%" matches every row.
					String s = constraint.toString().trim().replace(" ", "%");
					String splitChar = " ";
					String qry = "select * from address_area where name like ? limit " + MAX_RESULTS;
					String patterns[] = constraint.toString().trim().split(splitChar);
					String[] arr = new String[patterns.length + 1];
					arr[0] = "%" + s + "%";
					for (int i = 0; i < patterns.length; i++) {
						arr[i + 1] = "%" + patterns[i] + "%";
					}
					patterns = arr;
					List<AddressArea> addressAreas = new ArrayList<>();
					// The query runs once per pattern, each capped at MAX_RESULTS rows, so a pass
					// can gather up to patterns×500 rows before duplicates are dropped.
					for (String pattern : patterns) {
						Debug.log(new Exception(), pattern);
						List<AddressArea> addressAreasTmp = SugarRecord.findWithQuery(AddressArea.class, qry, pattern);
						// Rows already gathered by an earlier pattern are skipped, so matches on
						// the whole phrase stay ahead of matches on single words.
						for (AddressArea addressArea : addressAreasTmp) {
							boolean contain = false;
							for (AddressArea area : addressAreas) {
								if (area.getId() == addressArea.getId()) {
									contain = true;
									break;
								}
							}
							if (contain) {
								continue;
							}
							addressAreas.add(addressArea);
						}
					}
					int count = addressAreas.size();
					filterResults.values = addressAreas;
					filterResults.count = count;
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Each new non-empty result interrupts the pending timer and starts a fresh one,
				// so the listener fires only after results stop changing for 800 ms.
				if (results != null && results.count > 0) {
					if (threadShowListArea != null) {
						threadShowListArea.interrupt();
					}

					threadShowListArea = new ThreadShowListArea();
					threadShowListArea.start();
					resultList = (List<AddressArea>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	boolean isShowMessage = true;
	ThreadShowListArea threadShowListArea;
	boolean isShowListArea = true;

	// Notifies the listener once, 800 ms after results were published, unless interrupted by newer results.
	class ThreadShowListArea extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				sleep(800);
				if (!interrupted()) {

					if (onShowListArea != null && isShowListArea) {
						onShowListArea.onShowListArea();
						// This flag is cleared after the first call and never set again, so later
						// results never reach the listener. The call runs on this timer thread,
						// not the UI thread.
						isShowListArea = false;
					}
					threadShowListArea = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				threadShowListArea = null;
			}
		}
	}
}

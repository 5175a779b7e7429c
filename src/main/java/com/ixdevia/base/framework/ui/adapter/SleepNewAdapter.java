/*
 * Lists daily sleep figures from SleepListDate entries and picks each layout from the entry's
 * typesleep value, not from its position. Type 0 entries get a placeholder view. Type 1 entries
 * get a row whose label, minute and hour fields are filled from the entry. getItemViewType and
 * getView read the same field, which keeps recycled views matched to their layout.
 */
package com.ixdevia.base.framework.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.SleepListDate;
import com.ixdevia.base.framework.ui.widget.BaseTextView;

import java.util.List;

public class SleepNewAdapter extends BaseAdapter {
	private Context mcontext;
	private List<SleepListDate> sleeplist;
	

	/**
	 * The list must be non-null: its size is read here for logging, and getCount does not guard
	 * against null either.
	 */
	public SleepNewAdapter(Context mcontext, List<SleepListDate> sleeplist) {
		super();
		Log.i("SleepNewAdapter", sleeplist.size() + "");
		this.mcontext = mcontext;
		this.sleeplist = sleeplist;
	}

	@Override
	public int getCount() {
		return sleeplist.size();
	}

	@Override
	public Object getItem(int position) {
		return sleeplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		// typesleep must be 0 or 1 to stay within the two types reported by getViewTypeCount.
		return sleeplist.get(position).typesleep;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewtype = sleeplist.get(position).typesleep;
		switch (viewtype) {
		case 0:
			View v = View.inflate(mcontext, R.layout.main_item_view_2_null,
					null);
			// The placeholder's divider is hidden when it is the only entry.
			if (sleeplist.size() == 1) {
				v.findViewById(R.id.null_line).setVisibility(View.GONE);
			}
			return v;
		case 1:
			Holder holder = null;
			// Only a new view gets a Holder; the tag is then read back on every bind, whether the
			// view is new or recycled.
			if (convertView == null) {
				 holder = new Holder();
				convertView = View.inflate(mcontext,
						R.layout.main_item_view_sleep_lenovo, null);
				holder.sleetype = (BaseTextView) convertView.findViewById(R.id.sleetype);
				holder.deepSleepMin = (BaseTextView) convertView.findViewById(R.id.deepSleepMin);
				holder.deepSleepHour = (BaseTextView) convertView.findViewById(R.id.deepSleepHour);
				convertView.setTag(holder);
			}
			 holder = (Holder) convertView.getTag();
		
			
			SleepListDate sleep = sleeplist.get(position);
			// The label comes from the row's position: position 1 shows sleep_day_deep, 2 shows
			// sleep_day_light and 3 shows sleep_day_sober, while other positions set no label.
			if(position ==1){
				holder.sleetype.setText(mcontext.getString(R.string.sleep_day_deep));
			}else if(position == 2){
				holder.sleetype.setText(mcontext.getString(R.string.sleep_day_light));
			}else if(position == 3){
				holder.sleetype.setText(mcontext.getString(R.string.sleep_day_sober));
			}
			// The minute field is zero-padded to two digits, so 7 shows as "07" and 15 as "15";
			// the hour field is shown unpadded.
			if(sleep.getOnetime() < 10){
				holder.deepSleepMin.setText("0"+sleep.getOnetime());
			}else{
				holder.deepSleepMin.setText(""+sleep.getOnetime());
			}
			holder.deepSleepHour.setText(""+sleep.getTwotime());
			Log.i("SleepNewAdapter", this.getCount()+"getCount()");
			return convertView;
		default:
			break;
		}
		return convertView;
	}

	
static 	class Holder {
		BaseTextView sleetype;
		BaseTextView deepSleepMin;
		BaseTextView deepSleepHour;

	}
}

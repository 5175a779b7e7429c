/*
 * Feeds a list with a header row followed by heart-rate and blood-oxygen rows taken from the
 * activity's ListItem list. Position 0 always gets a freshly inflated placeholder layout. Every
 * later position is cast to MainActivity.RateItem and bound through a Holder stored as the view's
 * tag. notifyHeartRateDataSetChanged swaps in a new list reference and asks the list view to
 * redraw.
 */
package com.ixdevia.base.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.MainActivity;

import java.util.Calendar;
import java.util.List;

public class HeartRateOxygenAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	List<MainActivity.ListItem> mList;

	/**
	 * Keeps the activity as the context for inflation and for the time-format check done on each
	 * bind; the list is held by reference, not copied.
	 */
	public HeartRateOxygenAdapter(MainActivity context, List<MainActivity.ListItem> mList2) {
		super();
		this.context = context;
		this.mList = mList2;
		inflater = LayoutInflater.from(this.context);
	}

	public void notifyHeartRateDataSetChanged(List<MainActivity.ListItem> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of an exception.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Giving position 0 its own view type keeps the header layout out of the pool used for
		// rate rows, so the Holder cast in getView only ever sees rate-row views.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			View v = inflater.inflate(R.layout.main_item_view_2_null, null);
			// With one entry the header is the whole list, so its divider is removed: a size of 1
			// hides null_line, a size of 3 keeps it.
			if (mList.size() == 1) {
				v.findViewById(R.id.null_line).setVisibility(View.GONE);
			}
			return v;
		}

		Holder holder;
		// A recycled view already carries its Holder as the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_item_view_heart_oxygen,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every position after 0 must hold a RateItem, or this cast throws ClassCastException.
		MainActivity.RateItem item = (MainActivity.RateItem) mList.get(position);
		// The time pattern, timeFormat3 or timeFormat3s, is chosen by IxdeviaTimeUtil.isTWhours on
		// every bind.
		if (IxdeviaTimeUtil.isTWhours(context)) {
			holder.mTextView_title1.setText(SystemContant.timeFormat3.format(item.startTime));
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(item.startTime.getTime());
			holder.mTextView_title1.setText(
					SystemContant.timeFormat3s.format(item.startTime));
		}
		holder.heart_rate.setText(item.rate);
		holder.oxygen.setText(item.oxygen);
		
		return convertView;
	}

	class Holder {
		TextView mTextView_title1;
		TextView oxygen;
		TextView heart_rate;

		Holder(View v) {
			mTextView_title1 = (TextView) v.findViewById(R.id.tv1);
			heart_rate = (TextView) v.findViewById(R.id.heart_rate);
			oxygen = (TextView) v.findViewById(R.id.oxygen);
		}
	}

	class Holder1 {
		TextView mTextView_tips1;
		TextView mTextView_tips2;
		ImageView mImageView_icon;

		Holder1(View v) {
			mTextView_tips2 = (TextView) v.findViewById(R.id.tv1);
			mImageView_icon = (ImageView) v.findViewById(R.id.iv);
		}
	}

}

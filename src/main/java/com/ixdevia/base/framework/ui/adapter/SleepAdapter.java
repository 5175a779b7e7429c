/*
 * Binds sleep summary rows from the activity's ListItem list, casting each entry to
 * MainActivity.SleepItem. Each row writes the deep, light and wake durations into three text views
 * of one layout. Views are reused through a Holder stored as each view's tag.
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
import com.ixdevia.base.framework.ui.MainActivity;

import java.util.List;

public class SleepAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	
	List<MainActivity.ListItem>mList;
	
	public SleepAdapter(MainActivity context,List<MainActivity.ListItem> mList2) {
		super();
		this.context = context;
		this.mList = mList2;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list is reported as empty.
		return mList!=null?mList.size():0;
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
		// Position 0 gets its own view type, so its view is recycled only for position 0 even
		// though every row inflates the same layout.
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
		
		Holder holder;
		// The Holder is created once per inflated view, and later binds read it back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_item_view_sleep,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Every row, including position 0, must be a SleepItem for this cast to succeed.
		MainActivity.SleepItem item = (MainActivity.SleepItem) mList.get(position);
		holder.mTextView_title1.setText(item.deepDuration);
		holder.mTextView_title2.setText(item.lightDuration);
		holder.mTextView_title3.setText(item.wakeDuration);
		
		return convertView;
	}
	class Holder {
		TextView mTextView_title1;
		TextView mTextView_title2;
		TextView mTextView_title3;
		

		Holder(View v) {
			mTextView_title1 = (TextView) v.findViewById(R.id.tv_1);
			mTextView_title2 = (TextView) v.findViewById(R.id.tv_2);
			mTextView_title3 = (TextView) v.findViewById(R.id.tv_3);
		}
	}
	
	class Holder1{
		TextView mTextView_tips1;
		TextView mTextView_tips2;
		ImageView mImageView_icon;
		
		Holder1(View v){
			mTextView_tips2 = (TextView)v.findViewById(R.id.tv1);
			mImageView_icon = (ImageView)v.findViewById(R.id.iv);
		}
	}
}

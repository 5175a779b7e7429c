/*
 * Shows one row per scale reading from the activity's ListItem list. Each entry is cast to
 * MainActivity.ScaleListItem and bound through a tag-stored Holder. Tapping a row starts
 * ScaleDetailActivity with a one-based index for that row, and only the first row shows its
 * separator line.
 */
package com.ixdevia.base.framework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.Activities.ScaleDetailActivity;
import com.ixdevia.base.framework.ui.MainActivity;

import java.util.List;

public class ScaleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	List<MainActivity.ListItem>mList;
	
	public ScaleAdapter(MainActivity context,List<MainActivity.ListItem> mList2) {
		this.context = context;
		this.mList = mList2;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Replaces the list reference as a whole and triggers a redraw of the scale rows.
	 */
	public void notifyHeartRateDataSetChanged(List<MainActivity.ListItem>mList ) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_item_view_scale,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		MainActivity.ScaleListItem item = (MainActivity.ScaleListItem) mList.get(position);
		// Visibility is set on both branches because a recycled view may come from position 0 and
		// would otherwise keep its visible line.
		if (position == 0) {
			holder.line.setVisibility(View.VISIBLE);
		}else{
			holder.line.setVisibility(View.INVISIBLE);
		}
		holder.ivPic.setImageResource(item.image);
		holder.tvName.setText(item.name);
		holder.tvData.setText(item.data);
		holder.tvState.setText(item.strState);
		holder.tvState.setBackgroundResource(item.stateDrawable);
		
		// A new listener is attached on each bind, so a recycled view opens the detail for its
		// current position rather than the position it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ScaleDetailActivity.class);
				// The extra is one-based: position 0 sends index 1, position 2 sends 3.
				intent.putExtra("index", position + 1);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}
	class Holder {
		View line;
		ImageView ivPic;
		TextView tvName;
		TextView tvData;
		TextView tvState;

		Holder(View v) {
			ivPic = (ImageView) v.findViewById(R.id.pic);
			tvName = (TextView) v.findViewById(R.id.name);
			tvData = (TextView) v.findViewById(R.id.data);
			tvState = (TextView) v.findViewById(R.id.state);
			line = v.findViewById(R.id.line);
		}
	}
	
}

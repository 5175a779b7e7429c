/*
 * Renders the main activity's feed as a placeholder header at position 0 followed by rows chosen
 * by each ListItem's type and mode. Type 0 rows inflate main_item_view_1, and type 1 rows show a
 * fixed layout. Type 2 rows are workouts cast to MainActivity.SportItem and drawn with one of
 * three layouts, picked by mode 0, 1 or 2. getItemViewType maps type and mode onto five view
 * types, so a recycled convertView carries the layout and Holder that its branch expects. Time
 * labels come from SystemContant formatters, and the unit text and icons depend on the sport type
 * and the metric setting.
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
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.MainActivity;

import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SportAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	
	List<MainActivity.ListItem> mList;

	public SportAdapter(Context context,List<MainActivity.ListItem> mList2) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mList = mList2;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
		// Type 2 rows of mode 1 or 2 get their own view types 3 and 4, to fit getViewTypeCount() of 5.
		MainActivity.ListItem listItem = mList.get(position);
		if (listItem.type == 2 && (listItem.mode == 1 || listItem.mode == 2)) {
			// For example, type 2 with mode 2 returns 4, while type 2 with mode 0 stays 2, so
			// valid types give values from 0 to 4.
			return 2 + listItem.mode;
		}
		return listItem.type;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 always gets the header layout, whatever its item's type; the Holder2 in its
		// tag lets a recycled header update its divider.
		if (position == 0) {
			
			Holder2 holder;
			View v;
			if (convertView == null) {
				v = inflater.inflate(R.layout.main_item_view_2_null, null);
				holder = new Holder2();
				holder.view = v.findViewById(R.id.null_line);
				v.setTag(holder);
				
			} else {
				holder = (Holder2) convertView.getTag();
				v = convertView;
			}
			
			// Both branches set visibility because a reused header may have been hidden when the
			// list held only this entry.
			if(mList.size()==1){  
				holder.view.setVisibility(View.GONE);
			} else {
				holder.view.setVisibility(View.VISIBLE);
			}
			return v;
		}

		
		MainActivity.ListItem item = mList.get(position);
		int type = item.type;
		int mode = item.mode;
		SystemContant s = new SystemContant();
		// timeFormat0 is a shared static formatter, so setting the default zone here changes it
		// for every other user too, and this runs on each bind.
		SimpleDateFormat sdf = SystemContant.timeFormat0;
		sdf.setTimeZone(TimeZone.getDefault());
		if (type == 0) {
			// Type 0 rows are inflated fresh on every call and never reuse convertView.
			View v = inflater.inflate(R.layout.main_item_view_1,
					null);
			// Only mode 1 fills in the welcome icon and tip and hides the second tip; other modes
			// show the layout as inflated.
			if (mList.get(position).mode == 1) {//显示
				Holder1 holder = new Holder1(v);
				holder.mImageView_icon.setImageResource(R.drawable.welcome);
				holder.mTextView_tips1.setText(context
						.getString(R.string.main_welcome_tips));
				holder.mTextView_tips2.setVisibility(View.GONE);
			}
			
			return v;
		} else if (type == 1) {
			View v;
			// Type 1 rows carry no per-row data: a new view is tagged null, and a recycled one is
			// returned unchanged.
			if (convertView == null) {
				v = inflater.inflate(R.layout.main_item_view_3,
						null);
				v.setTag(null);
			} else {
				Holder3 holder = (Holder3) convertView.getTag();
				v = convertView;
			}
			return v;
		} else if (type == 2) {//运动数据
			if (mode == 0) {//无心率运动数据
				View v;
				Holder holder;
				// View type 2 ensures that any recycled view here was built from
				// main_item_view_2_no_heart with a Holder tag.
				if (convertView == null) {
					v = inflater.inflate(R.layout.main_item_view_2_no_heart,
							null);
					holder = new Holder(v);
					v.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
					v = convertView;
				}
				
				MainActivity.SportItem item2 = (MainActivity.SportItem) item;
				
				// The distance unit is written before the sport-type switch so that cases 2, 4, 5
				// and 7 can overwrite it with the heart-rate label, and a recycled row otherwise
				// returns to km or mi.
				if (UnitUtil.unit_length_Metric) {
					holder.tv_km.setText(R.string.km);
				}else{
					holder.tv_km.setText(R.string.mi);
				}
				
				// Shows a start-to-end range, using timeFormat0 when isTWhours is true and
				// timeFormat0s otherwise.
				if (IxdeviaTimeUtil.isTWhours(context)) {
					holder.mTextView_title1.setText(sdf.format(item2.startTime)
							+ "-" + sdf.format(item2.endTime));
				}else{
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(item2.startTime.getTime());
					calendar.get(Calendar.AM_PM);
					
					holder.mTextView_title1.setText(
							SystemContant.timeFormat0s.format(item2.startTime)
							+ "-" + SystemContant.timeFormat0s.format(item2.endTime));
				}
				
				// title2 first gets the duration; each named sport type then replaces it with the
				// sport's name, and the default case keeps the duration.
				holder.mTextView_title2.setText(item2.duration);
				holder.mTextView_tv1.setText(item2.step);//步数
				holder.mTextView_tv2.setText(item2.dis);//距离
				holder.mTextView_tv3.setText(item2.heat);//千卡
				
				// Sport types 1 and 3 keep the step and distance fields, while types 2, 4, 5 and 7
				// reuse the first field for elapsed time and the second for heart rate.
				switch (item2.sportType) {
				case 1:
					holder.iv.setBackgroundResource(R.drawable.small_run);
					holder.mTextView_title2.setText(R.string.runing);
					holder.tv1_unit.setVisibility(View.VISIBLE);
					holder.iv_1.setBackgroundResource(R.drawable.steps);
					holder.iv_2.setBackgroundResource(R.drawable.distance);
					break;
				case 3:
					holder.iv.setBackgroundResource(R.drawable.small_walk);
					holder.mTextView_title2.setText(R.string.walking);
					holder.tv1_unit.setVisibility(View.VISIBLE);
					holder.iv_1.setBackgroundResource(R.drawable.steps);
					holder.iv_2.setBackgroundResource(R.drawable.distance);
					break;
				case 2:
					holder.iv.setBackgroundResource(R.drawable.small_ride);
					holder.mTextView_title2.setText(R.string.riding);
					
					// Elapsed whole seconds between the two timestamps, with leftover milliseconds
					// dropped: a 10:00:00 start and a 10:45:30 end give 2730, which
					// formatTimeToString6 turns into the shown text.
					int biking_time = (int)((item2.endTime.getTime() - item2.startTime.getTime())/1000);
					String str2 = StringFormatUtil.formatTimeToString6(biking_time);
					holder.mTextView_tv1.setText(str2);
					holder.tv1_unit.setVisibility(View.GONE);
					holder.mTextView_tv2.setText(item2.heartrate);
					holder.tv_km.setText(R.string.heart_rate);
					
					holder.iv_1.setBackgroundResource(R.drawable.time);
					holder.iv_2.setBackgroundResource(R.drawable.heart);
					
					break;
				case 4:
					holder.iv.setBackgroundResource(R.drawable.strength);
					holder.mTextView_title2.setText(R.string.strength_training);
					
					int strenth_time = (int)((item2.endTime.getTime() - item2.startTime.getTime())/1000);
					String str3 = StringFormatUtil.formatTimeToString6(strenth_time);
					holder.mTextView_tv1.setText(str3);
					holder.tv1_unit.setVisibility(View.GONE);
					holder.mTextView_tv2.setText(item2.heartrate);
					holder.tv_km.setText(R.string.heart_rate);
					
					holder.iv_1.setBackgroundResource(R.drawable.time);
					holder.iv_2.setBackgroundResource(R.drawable.heart);
					break;
				case 5:
					holder.iv.setBackgroundResource(R.drawable.free);
					holder.mTextView_title2.setText(R.string.free_movement);
					
					int free_time = (int)((item2.endTime.getTime() - item2.startTime.getTime())/1000);
					String str4 = StringFormatUtil.formatTimeToString6(free_time);
					holder.mTextView_tv1.setText(str4);
					holder.tv1_unit.setVisibility(View.GONE);
					holder.mTextView_tv2.setText(item2.heartrate);
					holder.tv_km.setText(R.string.heart_rate);
					
					holder.iv_1.setBackgroundResource(R.drawable.time);
					holder.iv_2.setBackgroundResource(R.drawable.heart);
					break;
				case 7:
					holder.iv.setBackgroundResource(R.drawable.seven_min);
					holder.mTextView_title2.setText(R.string.A2);
					
					int _7time = (int)((item2.endTime.getTime() - item2.startTime.getTime())/1000);
					String str5 = StringFormatUtil.formatTimeToString6(_7time);
					holder.mTextView_tv1.setText(str5);
					holder.tv1_unit.setVisibility(View.GONE);
					holder.mTextView_tv2.setText(item2.heartrate);
					holder.tv_km.setText(R.string.heart_rate);
					
					holder.iv_1.setBackgroundResource(R.drawable.time);
					holder.iv_2.setBackgroundResource(R.drawable.heart);
					break;
				// Unlisted sport types get the step and distance icons plus the step unit text.
				default:
					holder.iv.setBackgroundResource(R.drawable.time);
					holder.iv_1.setBackgroundResource(R.drawable.steps);
					holder.iv_2.setBackgroundResource(R.drawable.distance);
					holder.tv1_unit.setText(R.string.step);
					holder.tv1_unit.setVisibility(View.VISIBLE);
					break;
				}
				
				return v;
			} else if (mode == 1) {//有心率运动数据
				View v;
				Holder holder;
				// This branch is view type 3, so a recycled view here comes from
				// main_item_view_2_heart.
				if (convertView == null) {
					v = inflater.inflate(R.layout.main_item_view_2_heart, null);
					holder = new Holder(v);
					v.setTag(holder);

				} else {
					holder = (Holder) convertView.getTag();
					v = convertView;
				}
				MainActivity.SportItem item_heart = (MainActivity.SportItem) item;
				// Mode 1 and mode 2 rows show only the start time, always with timeFormat0,
				// whatever isTWhours returns.
				holder.mTextView_title1.setText(sdf.format(item_heart.startTime));
				holder.mTextView_title2.setText(item_heart.duration);
				holder.mTextView_tv1.setText(item_heart.step);
				holder.mTextView_tv2.setText(item_heart.heartrate);
				holder.mTextView_tv3.setText(item_heart.heat);
				
				// Only the sport icon depends on sportType here, and unlisted types set no icon.
				switch (item_heart.sportType) {
				case 1:
					holder.iv.setBackgroundResource(R.drawable.small_run);
					break;
				case 3:
					holder.iv.setBackgroundResource(R.drawable.small_walk);
					break;
				case 2:
					holder.iv.setBackgroundResource(R.drawable.small_ride);
					break;
				case 4:
					holder.iv.setBackgroundResource(R.drawable.strength);
					break;
				case 5:
					holder.iv.setBackgroundResource(R.drawable.free);
					break;
				case 7:
					holder.iv.setBackgroundResource(R.drawable.seven_min);
					break;
				default:
					break;
				}
				
				return v;
			} else if (mode == 2) {//运动模式数据
				View v;
				Holder holder;
				if (convertView == null) {
					v = inflater.inflate(
							R.layout.main_item_view_2_sport_mode, null);
					holder = new Holder(v);
					v.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
					v = convertView;
				}
				// Sport-mode rows show distance and speed in the fields where the heart-rate
				// layout shows steps and heart rate.
				MainActivity.SportItem item_sport_mode = (MainActivity.SportItem) mList.get(position);
				holder.mTextView_title1.setText(sdf.format(item_sport_mode.startTime));
				holder.mTextView_title2.setText(item_sport_mode.duration);
				holder.mTextView_tv1.setText(item_sport_mode.dis);
				holder.mTextView_tv2.setText(item_sport_mode.speed);
				holder.mTextView_tv3.setText(item_sport_mode.heat);
				
				switch (item_sport_mode.sportType) {
				case 1:
					holder.iv.setBackgroundResource(R.drawable.small_run);
					break;
				case 3:
					holder.iv.setBackgroundResource(R.drawable.small_walk);
					break;
				case 2:
					holder.iv.setBackgroundResource(R.drawable.small_ride);
					break;
				case 4:
					holder.iv.setBackgroundResource(R.drawable.strength);
					break;
				case 5:
					holder.iv.setBackgroundResource(R.drawable.free);
					break;
				case 7:
					holder.iv.setBackgroundResource(R.drawable.seven_min);
					break;
				default:
					break;
				}
				
				return v;
			}
		}

		// Reached for a type outside 0 to 2, or for a type 2 row whose mode is outside 0 to 2; it
		// returns whatever convertView was passed in, which can be null.
		return convertView;
	}

	class Holder3 {

	}

	/**
	 * Holder1 is built afresh on each type 0 bind and is never stored in a tag.
	 */
	class Holder1 {
		TextView mTextView_tips1;
		TextView mTextView_tips2;
		ImageView mImageView_icon;

		Holder1(View v) {
			 mTextView_tips1 = (TextView)v.findViewById(R.id.tv);
			mTextView_tips2 = (TextView) v.findViewById(R.id.tv1);
			mImageView_icon = (ImageView) v.findViewById(R.id.iv);
		}
	}

	/**
	 * Holder2 keeps the header's divider view so a recycled header can toggle it without another
	 * lookup.
	 */
	class Holder2 {

		View view;
	}

	/**
	 * Holder is shared by the three type 2 layouts; any lookup yields null when the inflated
	 * layout lacks that id.
	 */
	class Holder {
		TextView mTextView_title1;
		TextView mTextView_title2;
		TextView mTextView_tv1;
		TextView mTextView_tv2;
		TextView mTextView_tv3;
		
		TextView tv_km;
		TextView tv1_unit;
		ImageView iv;//完成的第一个图标
		
		ImageView iv_1;//完成的第二个图标
		ImageView iv_2;//完成的第三个图标

		Holder(View v) {
			mTextView_title1 = (TextView) v.findViewById(R.id.title1);
			mTextView_title2 = (TextView) v.findViewById(R.id.title2);
			mTextView_tv1 = (TextView) v.findViewById(R.id.tv1);
			mTextView_tv2 = (TextView) v.findViewById(R.id.tv2);
			mTextView_tv3 = (TextView) v.findViewById(R.id.tv3);
			tv_km = (TextView) v.findViewById(R.id.tv_km);
			tv1_unit = (TextView) v.findViewById(R.id.tv1_unit);
			iv = (ImageView) v.findViewById(R.id.iv);
			iv_1 = (ImageView) v.findViewById(R.id.tvtvtv);
			iv_2 = (ImageView) v.findViewById(R.id.tvtvtv1);
		}
	}
}

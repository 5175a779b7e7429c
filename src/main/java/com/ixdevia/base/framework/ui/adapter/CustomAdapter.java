/*
 * Fills a month-grouped history list of workout records that has a header pinned at the top. Each
 * row has its own month header, which needTitle shows only when the row's month differs from the
 * row above. onScroll passes the first visible position on to XListView. The PinnedHeaderAdapter
 * methods compare a row's month with the next row's month to report when the header is being
 * pushed, and they fill the header with that row's month text. getView resets a recycled row to
 * the layout's defaults, writes the generic fields, and then lets the sportType switch overwrite
 * them.
 */
package com.ixdevia.base.framework.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import com.ixdevia.base.framework.ui.Activities.HistoryActivity;
import com.ixdevia.base.framework.ui.widget.XListView;

import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        XListView.PinnedHeaderAdapter {

    private final static String TAG = "CustomAdapter";

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Kept by reference from the caller. It may be null, which getCount and getItem treat as
     * empty.
     */
    private List<HistoryActivity.ItemEntity> mData;

    public CustomAdapter(Context context, List<HistoryActivity.ItemEntity> data) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position at or past the end. needTitle and isMove rely on this to
        // stop at the list edges.
        if (mData != null && position < this.getCount()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder0 viewHolder = null;
        View view = null;

        if (convertView == null) {
            view = this.mLayoutInflater.inflate(R.layout.history_list_item_layout, null);

            viewHolder = new ViewHolder0();
            viewHolder.title = (LinearLayout) view.findViewById(R.id.title);
            viewHolder.head_time = (TextView) view.findViewById(R.id.header_time);
            viewHolder.head_dis = (TextView) view.findViewById(R.id.header_dis);

            // content
            viewHolder.item_time = (TextView) view.findViewById(R.id.title1);
            viewHolder.item_day_dur = (TextView) view.findViewById(R.id.title2);
            viewHolder.item_dis = (TextView) view.findViewById(R.id.tv1);
            viewHolder.item_speed = (TextView) view.findViewById(R.id.tv2);
            viewHolder.item_speed_unit = (TextView) view.findViewById(R.id.tv2_unit);
            viewHolder.iv_0 = (ImageView) view.findViewById(R.id.tvtvtv);
            viewHolder.iv_1 = (ImageView) view.findViewById(R.id.tvtvtv1);
            viewHolder.iv_2 = (ImageView) view.findViewById(R.id.tvtvtv2);
            viewHolder.item_kacl = (TextView) view.findViewById(R.id.tv3);
            viewHolder.kmkm = (TextView) view.findViewById(R.id.kmkm);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            // Captures the row's original icon, background and unit text from the layout so every
            // later bind can restore them.
            viewHolder.defaultIcon = viewHolder.iv.getDrawable();
            viewHolder.defaultIv0Bg = viewHolder.iv_0.getBackground();
            viewHolder.defaultKmkmText = viewHolder.kmkm.getText();

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder0) convertView.getTag();
        }

        HistoryActivity.ItemEntity item = (HistoryActivity.ItemEntity) getItem(position);

        // Defaults are restored first because a recycled row may come from a sport type that hid
        // kmkm or swapped icons. Without this reset, those changes would carry over into a row
        // whose sportType the switch does not handle.
        viewHolder.iv.setImageDrawable(viewHolder.defaultIcon);
        viewHolder.iv_0.setBackgroundDrawable(viewHolder.defaultIv0Bg);
        viewHolder.kmkm.setVisibility(View.VISIBLE);
        viewHolder.kmkm.setText(viewHolder.defaultKmkmText);
        viewHolder.item_dis.setText(item.day_dis);
        viewHolder.item_day_dur.setText(item.day_dur);
        viewHolder.item_time.setText(item.time);
        viewHolder.item_kacl.setText(item.kcal);
        // The imperial label is applied after the reset. Sport types 1 and 3 overwrite kmkm again
        // below.
        if (!UnitUtil.unit_length_Metric)
            viewHolder.kmkm.setText(R.string.mi);
        // type 0 shows speed and any other type shows heart rate. Most sportType cases below
        // overwrite both.
        if (item.type == 0) {
            viewHolder.item_speed.setText(item.speed);

            viewHolder.item_speed_unit.setText(mContext.getString(R.string.minperkm));
            viewHolder.iv_1.setBackgroundResource(R.drawable.speed);
        } else {
            viewHolder.item_speed.setText(item.heart_rate);
            viewHolder.item_speed_unit.setText(R.string.heart_rate);
            viewHolder.iv_1.setBackgroundResource(R.drawable.heart_rate);

        }

        // Row 0 always shows its header. For example, months A, A, B show headers on rows 0 and 2
        // only.
        if (needTitle(position)) {
            viewHolder.head_time.setText(item.month);
            viewHolder.head_dis.setText(item.month_dis);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        // Types 1 and 3 show steps and a distance in km or mi. Types 2, 4, 5 and 7 show a duration
        // and heart rate and hide kmkm. Any other value, including 6, keeps the generic values set
        // above.
        switch (item.sportType) {
            case 1:
                viewHolder.item_day_dur.setText(R.string.runing);
                viewHolder.iv.setImageResource(R.drawable.small_run);

                viewHolder.iv_0.setBackgroundResource(R.drawable.steps);
                // A step count of zero is shown as -- rather than 0.
                String s = item.step==0?"--":String.valueOf(item.step);
                viewHolder.item_dis.setText(s);
                viewHolder.kmkm.setVisibility(View.VISIBLE);
                viewHolder.kmkm.setText(R.string.step);
                viewHolder.iv_1.setBackgroundResource(R.drawable.distance);

                viewHolder.item_speed.setText(item.day_dis);
                if (!UnitUtil.unit_length_Metric) {
                    viewHolder.item_speed_unit.setText(R.string.mi);
                } else {
                    viewHolder.item_speed_unit.setText(R.string.km);
                }
                break;
            case 2:
                viewHolder.item_day_dur.setText(R.string.riding);
                viewHolder.iv.setImageResource(R.drawable.small_ride);
                // The long is divided by 1000 and truncated to int before formatting, so 95500
                // becomes 95.
                viewHolder.item_dis.setText(StringFormatUtil.formatTimeToString6((int) (item.getmDataTime().getDataLong()
                        / 1000)));
                viewHolder.kmkm.setVisibility(View.GONE);
                viewHolder.item_speed.setText(item.heart_rate);
                viewHolder.item_speed_unit.setText(R.string.heart_rate);
                viewHolder.iv_1.setBackgroundResource(R.drawable.heart);
                viewHolder.iv_0.setBackgroundResource(R.drawable.time);
                break;
            case 3:
                viewHolder.item_day_dur.setText(R.string.walking);
                viewHolder.iv.setImageResource(R.drawable.small_walk);
                viewHolder.iv_0.setBackgroundResource(R.drawable.steps);
                viewHolder.item_dis.setText(item.step==0?"--":String.valueOf(item.step));
                viewHolder.kmkm.setVisibility(View.VISIBLE);
                viewHolder.kmkm.setText(R.string.step);
                viewHolder.iv_1.setBackgroundResource(R.drawable.distance);
                viewHolder.item_speed.setText(item.day_dis);
                if (!UnitUtil.unit_length_Metric) {
                    viewHolder.item_speed_unit.setText(R.string.mi);
                } else {
                    viewHolder.item_speed_unit.setText(R.string.km);
                }
                break;
            case 4:
                viewHolder.item_day_dur.setText(R.string.strength_training);
                viewHolder.iv.setImageResource(R.drawable.strength);
                viewHolder.item_dis.setText(StringFormatUtil.formatTimeToString6((int) (item.getmDataTime().getDataLong()
                        / 1000)));
                viewHolder.kmkm.setVisibility(View.GONE);
                viewHolder.item_speed.setText(item.heart_rate);
                viewHolder.item_speed_unit.setText(R.string.heart_rate);
                viewHolder.iv_1.setBackgroundResource(R.drawable.heart);
                viewHolder.iv_0.setBackgroundResource(R.drawable.time);
                break;
            case 5:
                viewHolder.item_day_dur.setText(R.string.free_movement);
                viewHolder.iv.setImageResource(R.drawable.free);
                viewHolder.item_dis.setText(StringFormatUtil.formatTimeToString6((int) (item.getmDataTime().getDataLong()
                        / 1000)));
                viewHolder.kmkm.setVisibility(View.GONE);
                viewHolder.item_speed.setText(item.heart_rate);
                viewHolder.item_speed_unit.setText(R.string.heart_rate);
                viewHolder.iv_1.setBackgroundResource(R.drawable.heart);
                viewHolder.iv_0.setBackgroundResource(R.drawable.time);
                break;
            case 7:
                viewHolder.item_day_dur.setText(R.string.A2);
                viewHolder.iv.setImageResource(R.drawable.seven_min);
                viewHolder.item_dis.setText(StringFormatUtil.formatTimeToString6((int) (item.getmDataTime().getDataLong()
                        / 1000)));
                viewHolder.kmkm.setVisibility(View.GONE);
                viewHolder.item_speed.setText(item.heart_rate);
                viewHolder.item_speed_unit.setText(R.string.heart_rate);
                viewHolder.iv_1.setBackgroundResource(R.drawable.heart);
                viewHolder.iv_0.setBackgroundResource(R.drawable.time);
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Holds every child view looked up once per inflated row, plus the layout's original drawables
     * and text used to reset recycled rows.
     */
    private class ViewHolder0 {
        LinearLayout title;
        TextView head_time;
        TextView head_dis;

        TextView item_time;
        TextView item_day_dur;
        ImageView iv;
        TextView item_dis, item_speed, item_kacl, kmkm,item_speed_unit;
        ImageView iv_0,iv_1,iv_2;
        Drawable defaultIcon, defaultIv0Bg;
        CharSequence defaultKmkmText;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Only an XListView can move the pinned header; other list types are ignored.
        if (view instanceof XListView) {
            ((XListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * @return 0: header gone, 1: header visible, 2: header pushed by the next section
     */
    @Override
    public int getPinnedHeaderState(int position) {

        // An empty list or a negative position leaves no row to take a header from.
        if (this.getCount() == 0 || position < 0) {
            return 0;
        }

        // With months A, A, B, position 1 returns 2 because the next row starts a new month. The
        // last row returns 1 because isMove finds no next item.
        if (isMove(position))
            return 2;
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The header views are looked up by id on each call, so any header view passed in must
        // contain header_time and header_dis.
        HistoryActivity.ItemEntity itemEntity = (HistoryActivity.ItemEntity) this.getItem(position);
        String titleMonth = itemEntity.month;
        String titleKM = itemEntity.month_dis;
        TextView tvHeaderTime = (TextView) header.findViewById(R.id.header_time);
        TextView tvHeaderDis = (TextView) header.findViewById(R.id.header_dis);

        tvHeaderTime.setText(titleMonth);
        tvHeaderDis.setText(titleKM);
    }

    private boolean needTitle(int position) {

        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }

        HistoryActivity.ItemEntity ii = (HistoryActivity.ItemEntity) this.getItem(position);
        HistoryActivity.ItemEntity iii = (HistoryActivity.ItemEntity) this.getItem(position - 1);
        // A null item, meaning the position is past the end, gives no header.
        if (ii == null || iii == null) {
            return false;
        }
        String monthCurrent = ii.month;
        String monthPrevious = iii.month;

        // Months are compared with equals, so two separate String objects with the same text count
        // as one month.
        return !monthCurrent.equals(monthPrevious);
    }

    private boolean isMove(int position) {
        HistoryActivity.ItemEntity ii = (HistoryActivity.ItemEntity) this.getItem(position);
        HistoryActivity.ItemEntity iii = (HistoryActivity.ItemEntity) this.getItem(position + 1);
        if (ii == null || iii == null) {
            return false;
        }
        String monthCurrent = ii.month;
        String monthNext = iii.month;

        // Missing month text on either row counts as no boundary, so the header is not pushed.
        if (monthCurrent == null || monthNext == null) {
            return false;
        }

        return !monthCurrent.equals(monthNext);
    }

}

/*
 * Shows timed heart-rate readings from a list the caller owns, and notifyHeartRateDataSetChanged
 * swaps in a new reference and redraws. Row 0 and the reading rows use separate view types, so
 * neither is recycled as the other. Reading rows go through a Holder, and each shows its start
 * time in one of two SystemContant formats chosen by IxdeviaTimeUtil.isTWhours. Each row also
 * shows the rate text and a slow, normal or fast label. The label comes from parsing that text as
 * an integer, so every reading's rate must be a plain whole number.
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

/**
 * Lists heart-rate readings. Row 0 is a fixed placeholder header, and later rows are
 * MainActivity.RateItem entries labelled slow, normal or fast.
 */
public class HeartRateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List<MainActivity.ListItem> mList;

    public HeartRateAdapter(MainActivity mainActivity, List<MainActivity.ListItem> mList) {
        context = mainActivity;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public void notifyHeartRateDataSetChanged(List<MainActivity.ListItem> mList) {
        // The passed list is kept by reference rather than copied.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // Must match getViewTypeCount, which returns 2: type 0 is the header and type 1 is every
        // reading row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The header is inflated on every call, and its divider is hidden when there are no
            // readings after it.
            View view = inflater.inflate(R.layout.main_item_view_2_null, null);
            if (mList.size() == 1) {
                view.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
            return view;
        }

        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_item_view_heart, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MainActivity.RateItem h = (MainActivity.RateItem) mList.get(position);
        // The time-format setting is checked on every bind, so a change shows at the next redraw.
        if (IxdeviaTimeUtil.isTWhours(context)) {
            holder.mTextView_title1.setText(SystemContant.timeFormat3.format(h.startTime));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(h.startTime.getTime());
            holder.mTextView_title1.setText(SystemContant.timeFormat3s.format(h.startTime));
        }
        holder.heart_rate.setText(h.rate);
        // Integer.parseInt throws NumberFormatException on empty text, spaces or a decimal point
        // such as "72.5".
        int rate = Integer.parseInt(h.rate);
        // Below 60 is slow, 60 through 100 is normal and above 100 is fast. For example, 60 and
        // 100 both get the normal label, while 101 gets the fast one.
        if (rate < 60) {
            holder.mTextView_title2.setText(R.string.heart_slow);
        } else if (rate <= 100) {
            holder.mTextView_title2.setText(R.string.heart_normal);
        } else {
            holder.mTextView_title2.setText(R.string.heart_fast);
        }

        return convertView;
    }

    /**
     * Caches the time, label and rate views so recycled rows skip findViewById.
     */
    class Holder {

        TextView mTextView_title1;
        TextView mTextView_title2;
        TextView heart_rate;

        Holder(View view) {
            mTextView_title1 = (TextView) view.findViewById(R.id.tv1);
            mTextView_title2 = (TextView) view.findViewById(R.id.tv2);
            heart_rate = (TextView) view.findViewById(R.id.heart_rate);
        }
    }

    class Holder1 {

        TextView mTextView_tips1;
        TextView mTextView_tips2;
        ImageView mImageView_icon;

        Holder1(View view) {
            mTextView_tips2 = (TextView) view.findViewById(R.id.tv1);
            mImageView_icon = (ImageView) view.findViewById(R.id.iv);
        }
    }
}

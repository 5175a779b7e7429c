/*
 * Shows timed blood readings from a list the caller owns. notifyBloodDataSetChanged swaps in a new
 * list reference and redraws. Two view types keep the header row and the reading rows from being
 * recycled into each other. Reading rows are recycled through a Holder and show the reading's
 * start time and rate text. The time uses one of two SystemContant formats, chosen on each bind by
 * IxdeviaTimeUtil.isTWhours.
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
 * Lists blood readings. Row 0 is a fixed placeholder header, and rows from 1 onward must be
 * MainActivity.RateItem entries.
 */
public class BloodAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List<MainActivity.ListItem> mList;

    public BloodAdapter(MainActivity mainActivity, List<MainActivity.ListItem> mList) {
        context = mainActivity;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public void notifyBloodDataSetChanged(List<MainActivity.ListItem> mList) {
        // The passed list is kept by reference, so later changes to it appear at the next redraw.
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        // Must match getViewTypeCount: type 0 is the header and type 1 is every reading row. This
        // keeps a header view from ever reaching the Holder path.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The header is inflated fresh on each call rather than recycled. Its divider is
            // hidden when the header is the only row, meaning there are no readings.
            View view = inflater.inflate(R.layout.main_item_view_2_null, null);
            if (mList.size() == 1) {
                view.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
            return view;
        }

        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_item_view_blood, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MainActivity.RateItem h = (MainActivity.RateItem) mList.get(position);
        // The format setting is checked on every bind, so a change shows at the next redraw
        // without rebuilding the adapter.
        if (IxdeviaTimeUtil.isTWhours(context)) {
            holder.mTextView_title1.setText(SystemContant.timeFormat3.format(h.startTime));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(h.startTime.getTime());
            holder.mTextView_title1.setText(SystemContant.timeFormat3s.format(h.startTime));
        }
        // The rate text is shown exactly as stored; nothing here parses it.
        holder.blood.setText(h.rate);

        return convertView;
    }

    class Holder {

        TextView mTextView_title1;
        TextView blood;

        Holder(View view) {
            mTextView_title1 = (TextView) view.findViewById(R.id.tv1);
            blood = (TextView) view.findViewById(R.id.blood);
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

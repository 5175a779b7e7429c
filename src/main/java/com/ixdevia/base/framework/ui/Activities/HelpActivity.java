/*
 * Shows help text as an expandable list of seven headings, each opening to one or more answers,
 * all taken from string resources. MyAdapter fills both arrays through the activity's getString
 * when onCreate creates it after setContentView, and it serves groups and children by index into
 * those arrays. The built-in group arrow and the list dividers are turned off; each heading draws
 * its own divider, which is hidden while its group is open.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;

public class HelpActivity extends BaseActivity {
	private ExpandableListView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mView = (ExpandableListView) findViewById(R.id.ep_list);
		// Removes the default expand arrow; with divider height 0, the only separators are those
		// in the group layout.
		mView.setGroupIndicator(null);
		mView.setDividerHeight(0);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		MyAdapter adapter = new MyAdapter();
		mView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 内部自定义适配器类
	 * 
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		/**
		 * These field initializers call the enclosing activity's getString, so every string is
		 * resolved once, when onCreate constructs the adapter.
		 */
		private String[] generalsTypes = {
				getString(R.string.lenovo_help_1),
				getString(R.string.lenovo_help_2),
				getString(R.string.lenovo_help_3),
				getString(R.string.lenovo_help_4),
				getString(R.string.lenovo_help_5),
				getString(R.string.lenovo_help_6),
				getString(R.string.lenovo_help_7) };
		/**
		 * Row i holds the answers for heading i; the row lengths are 5, 5, 2, 4, 1, 4 and 1, and
		 * getChildrenCount normally returns them.
		 */
		private String[][] generals = {
				{
						getString(R.string.lenovo_help_1_0),
						getString(R.string.lenovo_help_1_1),
						getString(R.string.lenovo_help_1_2),
						getString(R.string.lenovo_help_1_3),
						getString(R.string.lenovo_help_1_4) },
				{
						getString(R.string.lenovo_help_2_1),
						getString(R.string.lenovo_help_2_2),
						getString(R.string.lenovo_help_2_3),
						getString(R.string.lenovo_help_2_4),
						getString(R.string.lenovo_help_2_5) },
				{
						getString(R.string.lenovo_help_3_1),
						getString(R.string.lenovo_help_3_2) },
                {
                        getString(R.string.lenovo_help_4_1),
                        getString(R.string.lenovo_help_4_2),
                        getString(R.string.lenovo_help_4_3),
                        getString(R.string.lenovo_help_4_4)},
                {
                        getString(R.string.lenovo_help_5_1) },
                {
                        getString(R.string.lenovo_help_6_0),
                        getString(R.string.lenovo_help_6_1),
                        getString(R.string.lenovo_help_6_2),
                        getString(R.string.lenovo_help_6_3) },
                {
                        getString(R.string.lenovo_help_7_1) } };

		@Override
		public int getGroupCount() {
			return generalsTypes.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// When the app_name string equals one particular value, the third heading (index 2)
			// shows only the first of its two answers; otherwise the whole row is shown.
			if ("VFit".equals(getString(R.string.app_name))) {
				if (groupPosition == 2) {
					return 1;
				}
			}
			return generals[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return generalsTypes[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return generals[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions; the arrays are fixed and never reordered, so the ids stay
			// stable, as hasStableIds reports.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
			// A new layout is inflated on every call, and convertView is not reused.
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
					R.layout.ep_listview_group, null);
			View diver = ll.findViewById(R.id.ep_list_group_diver);
			// INVISIBLE hides the divider under an open heading but keeps its space, so the
			// heading's height stays the same whether the group is open or closed.
			if (isExpanded) {
				diver.setVisibility(View.INVISIBLE);
			} else {
				diver.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView) ll.findViewById(R.id.ep_list_group_text);
			tv.setText(getGroup(groupPosition).toString());
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
					R.layout.ep_listview_child, null);
			TextView tv = (TextView) ll.findViewById(R.id.ep_list_child_text);
			tv.setText(getChild(groupPosition, childPosition).toString());
			return ll;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answers report themselves as selectable, so taps on them reach the list's child
			// click handling.
			return true;
		}
	}

}

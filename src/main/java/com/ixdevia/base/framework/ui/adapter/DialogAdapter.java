package com.ixdevia.base.framework.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One text row per choice of a list dialog.
 */
public class DialogAdapter extends ArrayAdapter<String> {

    public DialogAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}

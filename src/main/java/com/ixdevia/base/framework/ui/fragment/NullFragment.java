/*
 * Placeholder page that only inflates a fixed layout, without attaching it to the container, and
 * keeps the resulting view; it has no state or listeners.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevia.base.framework.R;

public class NullFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_null_fragment, null);

        return rootView;
    }
}

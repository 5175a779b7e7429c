/*
 * Base class for main-screen pages: it exposes the host activity and root view, and each subclass
 * must accept pushed results through update.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixdevia.base.framework.ui.MainActivity;

public abstract class MainBaseFragment extends Fragment {
	public MainActivity act;
	public View rootView;

	public abstract void update(Context context, int type);
}

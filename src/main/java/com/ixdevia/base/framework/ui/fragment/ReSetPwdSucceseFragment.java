package com.ixdevia.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.widget.BaseButton;

/**
 * Last step of the password reset: tells that the password was changed. Its button closes the
 * reset screens, back to login.
 */
public class ReSetPwdSucceseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forgetpsw_three, null);
        TextView tip = (TextView) rootView.findViewById(R.id.tv_tip);
        BaseButton done = (BaseButton) rootView.findViewById(R.id.btn_next);
        tip.setText(R.string.reset_password_success);
        done.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

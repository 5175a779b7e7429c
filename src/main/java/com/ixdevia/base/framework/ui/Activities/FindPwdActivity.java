/*
 * Hosts a three-step flow of fragments in R.id.fragment_content: GetIdentifyCardFrament first,
 * then ReSetPwdFrament given the username, then ReSetPwdSucceseFragment. gotoStep2 and gotoStep3
 * replace the current fragment and push a back-stack entry. The back key therefore walks back
 * through the steps and closes the screen only from the first.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.fragment.GetIdentifyCardFrament;
import com.ixdevia.base.framework.ui.fragment.ReSetPwdFrament;
import com.ixdevia.base.framework.ui.fragment.ReSetPwdSucceseFragment;

public class FindPwdActivity extends BaseActivity {

	private GetIdentifyCardFrament mGetIdentifyCardFrament;
	private ReSetPwdFrament mReSetPwdFrament;
	private ReSetPwdSucceseFragment mReSetPwdSucceseFragment;

	private boolean canBack = true;

	private static final String KEY_USERNAME = "username";
	private static final String TAG_STEP2 = "step2";
	private String mUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		mGetIdentifyCardFrament = new GetIdentifyCardFrament();
		mReSetPwdFrament = new ReSetPwdFrament();
		mReSetPwdSucceseFragment = new ReSetPwdSucceseFragment();
		// Only a fresh start adds the first step. After recreation the FragmentManager restores
		// its own fragments, so only the username is reloaded and copied into the restored
		// step-two fragment found by TAG_STEP2.
		if (savedInstanceState == null) {
			gotoStep1();
		} else {
			mUsername = savedInstanceState.getString(KEY_USERNAME);
			Fragment restored = getSupportFragmentManager().findFragmentByTag(TAG_STEP2);
			if (restored instanceof ReSetPwdFrament) {
				((ReSetPwdFrament) restored).username = mUsername;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the username so step two still has it after the activity is recreated.
		outState.putString(KEY_USERNAME, mUsername);
	}

	public void gotoStep1() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(R.id.fragment_content, mGetIdentifyCardFrament);
		fragmentTransaction.commit();
	}

	public void gotoStep2(String username) {
		mReSetPwdFrament.username = username;
		mUsername = username;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, mReSetPwdFrament, TAG_STEP2);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	public void gotoStep3() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content,
				mReSetPwdSucceseFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * For example, at step three the back stack holds two entries: back pops to step two, then to
	 * step one, and with zero entries left the activity finishes.
	 */
	public void back() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int counts=fragmentManager.getBackStackEntryCount();
		if (counts == 0) {
			this.finish();
		} else {
			fragmentManager.popBackStack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While setCanBack(false) is in effect, or for repeated key events, the key falls to the
		// default handling instead of back().
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0
				&& canBack) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setCanBack(boolean b) {
		canBack = b;
	}
}

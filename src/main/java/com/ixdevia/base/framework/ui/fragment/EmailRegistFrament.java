/*
 * Email sign-up screen inside RegistActivity: both back views return through act.back(), the next
 * button validates the email and code fields, and the counter view starts a 60-second countdown.
 * The countdown runs on a java.util.Timer thread and posts each tick to the UI thread; the timer
 * is cancelled in onDestroy().
 */
package com.ixdevia.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.CommonData;
import com.ixdevia.base.framework.ui.Activities.RegistActivity;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Email注册
 */
public class EmailRegistFrament extends Fragment {

	private View rootView;
	private RegistActivity act;
	private EditText edt_email, edt_identifycard;
	private TextView tv_left_num;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = (RegistActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_email_regist, null);
		initView();
		setListener();
		return rootView;
	}

	private void initView() {
		edt_email = (EditText) rootView.findViewById(R.id.edt_email);
		edt_identifycard = (EditText) rootView.findViewById(R.id.edt_identifycard);
		tv_left_num = (TextView) rootView.findViewById(R.id.tv_left_num);
	}

	private void setListener() {
		rootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				act.back();
			}
		});
		rootView.findViewById(R.id.tv_phone_regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				act.back();
			}
		});
		rootView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If the code field passes but the email is not valid, no toast is shown here; the
				// invalid-email toast appears only when checkInputValue() has already failed.
				if (checkInputValue()) {
					goCheckIdentifyCard(edt_email.getText().toString(), edt_identifycard.getText().toString());
				} else if (!CommonData.isEmail(edt_email.getText().toString())) {
					ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
				}
			}
		});
		tv_left_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the counter starts a countdown only for a well-formed email address;
				// otherwise it shows a toast.
				if (CommonData.isEmail(edt_email.getText().toString())) {
					requestIdentifyCard(edt_email.getText().toString());
				} else {
					ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
				}
			}
		});
	}

	/**
	 * 请求验证码
	 */
	private void requestIdentifyCard(String edt_email) {
		// Clicks on the counter are disabled until the countdown reaches 0.
		tv_left_num.setClickable(false);
		timerddd(60);
	}

	/**
	 * 检查输入项
	 *
	 * @return true 表示输入项合格
	 */
	private boolean checkInputValue() {
		IxdeviaLog.d("先检查输入项内容");
		boolean result = true;
		// Only an empty code fails this check; an empty email string still passes, because only
		// null text is rejected.
		if (edt_identifycard.getText() == null || edt_identifycard.getText().toString() == null || edt_identifycard
				.getText().toString().length() == 0) {
			result = false;
		}
		else if (edt_email.getText() == null || edt_email.getText().toString() == null) {
			result = false;
		}
		if (!result)
			ToastUtil.shortShow(act, act.getString(R.string.input_error));
		return result;
	}

	private Timer timer;
	private TimerTask timerTask;

	public void timerddd(int time) {
		tv_left_num.setText("" + time);
		timerTask = new TimerTask(){
			// Each task has its own copy of the start value, so the field timerTask can be
			// replaced without affecting a running count.
			int num = time;

			@Override
			public void run() {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Guards against ticks already queued after the task was cancelled at 0.
						if (num <= 0) return;
						num--;
						tv_left_num.setText("" + num);
						// With time 60, the first run happens at once and shows 59; about 59
						// seconds later it shows 0, cancels itself and re-enables clicks.
						if (num == 0) {
							timerTask.cancel();
							tv_left_num.setClickable(true);
						}
					}
				});
			}
		};
		// One Timer is reused across countdowns; onDestroy() cancels it and clears the field, so a
		// later call creates a new one.
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void goCheckIdentifyCard(String strPhoneNum, String strIdentifyCard) {
	}
}

package com.ixdevia.base.framework.dsUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.ixdevia.base.framework.R;

/**
 * Runtime permission checks and the dialog shown when a needed permission was refused.
 */
public class PermissionUtils {

	public static boolean checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks for permission; the answer comes to the activity's onRequestPermissionsResult with
	 * requestCode. If it is refused, the caller shows PermissionDeniedDialog with finishActivity.
	 */
	public static void requestPermission(FragmentActivity activity, int requestCode, String permission, boolean finishActivity) {
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
	}

	/**
	 * Reads a permission answer: true when permission is among permissions and granted, or, for
	 * a null permission, when every asked permission was granted.
	 */
	public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
		if (permission == null) {
			if (grantResults.length == 0) {
				return false;
			}
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
			return true;
		}
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (permission.equals(permissions[i])) {
				return grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
		}
		return false;
	}

	/**
	 * Tells that the screen lacks the permission it needs; closing it also closes the screen when
	 * made with finishActivity true.
	 */
	public static class PermissionDeniedDialog extends DialogFragment {

		private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

		public static PermissionDeniedDialog newInstance(boolean finishActivity) {
			Bundle arguments = new Bundle();
			arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
			PermissionDeniedDialog dialog = new PermissionDeniedDialog();
			dialog.setArguments(arguments);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setMessage(R.string.permission_denied)
					.setPositiveButton(R.string.ok, null)
					.create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			if (getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY) && getActivity() != null) {
				getActivity().finish();
			}
		}
	}
}

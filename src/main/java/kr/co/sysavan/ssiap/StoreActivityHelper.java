/*
 * Owns at most one progress dialog for a store activity, which the user cannot cancel. The message
 * is saved with the instance state only while the dialog shows, and onCreate shows it again from
 * that state, so a request's progress survives the activity being recreated.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/** The progress dialog of a store activity, shown again when the activity is recreated. */
public class StoreActivityHelper {
	private static final String KEY_MESSAGE = "ssiap_progress_message";
	private ProgressDialog dialog = null;
	private String message = null;

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MESSAGE)) {
			showMessage(activity, savedInstanceState.getString(KEY_MESSAGE));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (isMessageShowing()) {
			outState.putString(KEY_MESSAGE, message);
		}
	}

	public void showMessage(Activity activity, String msg) {
		// Dismisses any earlier dialog first, so two never stack.
		hideMessage();
		message = msg;
		dialog = ProgressDialog.show(activity, null, msg, true, false);
	}

	public void hideMessage() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public boolean isMessageShowing() {
		return dialog != null && dialog.isShowing();
	}
}

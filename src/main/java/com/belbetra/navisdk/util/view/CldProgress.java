/*
 * Keeps at most one progress dialog in a static field: showProgress first dismisses any earlier
 * dialog, then shows a new one, and cancelProgress dismisses it and forgets it.
 */
package com.belbetra.navisdk.util.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** One progress dialog at a time; cancelling it (back key) tells its listener. */
public class CldProgress {
	private static ProgressDialog dialog;

	public interface CldProgressListener {
		void onCancel();
	}

	public static void showProgress(Context context, String message, final CldProgressListener listener) {
		// The earlier dialog is dismissed before the field is overwritten, so none is left showing
		// untracked.
		cancelProgress();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Touches outside do not cancel it, so the listener hears only a back-key cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		dialog.show();
	}

	public static void cancelProgress() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes a repeated call do nothing.
			dialog = null;
		}
	}
}

package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Spinning progress dialogs shown while a request runs.
 */
public class MMProgress {

	public static ProgressDialog showProgressDlg(Context context, String title, String message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable, cancelListener);
	}

	public static ProgressDialog showProgressDlg(Context context, String title, int messageRes, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return showProgressDlg(context, title, context.getString(messageRes), indeterminate, cancelable, cancelListener);
	}

	public static Dialog showProgress(Context context, String message, boolean cancelable) {
		// No title and an indeterminate spinner.
		return ProgressDialog.show(context, null, message, true, cancelable);
	}

	/**
	 * Closes the dialog if it is still showing; a dialog whose screen has gone is left alone.
	 */
	public static void dismissProgress(Dialog dialog) {
		// Dismissing a dialog whose window has left the window manager throws
		// IllegalArgumentException. That case is swallowed and leaves the dialog as it is.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}
}

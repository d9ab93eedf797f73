package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Confirm dialogs (with an optional text box) and pick-one lists.
 */
public class MMAlert {

	public interface OnDialogClick {
		/** content: the text box's text, or the given content when the box is hidden. */
		public void onOkListener(String content);

		public void onCancelListener(EditText et);

		/** Called with the text box before the dialog shows. */
		public void onClickPreListener(EditText et);
	}

	public interface OnAlertSelectId {
		public void onClick(int whichButton);
	}

	/**
	 * A dialog with title, message and two buttons ("确定"/"取消" when ok/cancel are empty). When
	 * isHideEdit is false a text box holding content shows under the message.
	 */
	public static Dialog showAlert(Context context, final String content, String title, String msg, String ok,
			String cancel, final OnDialogClick listener, final boolean isHideEdit) {
		// The box is always made, so the cancel and pre listeners get it even when it is hidden.
		final EditText et = new EditText(context);
		et.setText(content);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		if (!isHideEdit) {
			builder.setView(et);
		}
		// A null or empty label falls back to the default text. The same holds for cancel below.
		builder.setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// With the box hidden, content is passed back unchanged.
					listener.onOkListener(isHideEdit ? content : et.getText().toString());
				}
			}
		});
		builder.setNegativeButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onCancelListener(et);
				}
			}
		});
		// Runs before create and show, so the listener can change the box before the user sees it.
		if (listener != null) {
			listener.onClickPreListener(et);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A list of items plus a last "取消" (or exit) row; the tapped row's index is reported, the
	 * cancel row as items.length.
	 */
	public static Dialog showAlert(Context context, String title, final String[] items, String exit,
			final OnAlertSelectId listener) {
		// One extra row for cancel. With 3 items, rows 0 to 2 are the items and the cancel row
		// reports 3. items must not be null.
		String[] rows = new String[items.length + 1];
		System.arraycopy(items, 0, rows, 0, items.length);
		rows[items.length] = TextUtils.isEmpty(exit) ? "取消" : exit;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// An item list closes the dialog after a tap, so every row, cancel included, both closes
		// and reports its index.
		builder.setItems(rows, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A plain list of items; only a tapped item is reported (its index), closing it otherwise
	 * reports nothing.
	 */
	public static Dialog showDefaultAlert(Context context, String[] items, final OnAlertSelectId listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Closing by back or an outside tap calls no listener.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}

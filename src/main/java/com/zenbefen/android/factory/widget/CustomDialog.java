/*
 * Wraps a title-less Dialog whose content is inflated from a layout. The constructor keeps the
 * image, title, message and button-row views, and the setters fill them. Each addButton appends a
 * button that closes the dialog before its listener runs. show(title, message, buttons, listeners)
 * does all of that in one call and then shows the dialog.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 自定义对话框: 图片、标题、内容和一排按钮; 点按钮先关闭对话框再回调它的监听(可为null)
 */
public class CustomDialog {

	private Dialog dialog;
	private ImageView image;
	private TextView title;
	private TextView message;
	private LinearLayout buttons;
	private Context context;

	public CustomDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with no parent, so the root's XML layout params are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
		image = (ImageView) view.findViewById(R.id.dialog_image);
		title = (TextView) view.findViewById(R.id.dialog_title);
		message = (TextView) view.findViewById(R.id.dialog_message);
		buttons = (LinearLayout) view.findViewById(R.id.dialog_buttons);
		dialog.setContentView(view);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setImage(int resId) {
		image.setImageResource(resId);
		image.setVisibility(View.VISIBLE);
	}

	public void setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void addButton(String text, final View.OnClickListener listener) {
		// Inflated against the row without attaching, so the button gets LinearLayout params from
		// its XML before addView.
		Button button = (Button) LayoutInflater.from(context).inflate(R.layout.custom_dialog_button, buttons, false);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is already closed when the listener runs, even if the listener is
				// null or throws.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		// Buttons only accumulate, so calling the four-argument show twice on one instance adds
		// the buttons twice.
		buttons.addView(button);
	}

	public void show() {
		dialog.show();
	}

	/** 标题、内容和按钮一起给出；第i个按钮的监听是listeners[i](可为null) */
	public void show(String title, String message, String[] buttons, View.OnClickListener... listeners) {
		setTitle(title);
		setMessage(message);
		for (int i = 0; i < buttons.length; i++) {
			// A missing listener becomes null, e.g. buttons {"OK", "Cancel"} with one listener
			// gives a Cancel that only closes.
			addButton(buttons[i], listeners != null && i < listeners.length ? listeners[i] : null);
		}
		show();
	}
}

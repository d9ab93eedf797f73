/*
 * Shows a centred toast from a custom layout, with an icon picked by type next to the text. Every
 * overload ends in the four-argument String version, and the resource-id overloads look up their
 * string first.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.R;

/**
 * 自定义提示: 文字加一个表示类型的图标。type 100 提示, 101 错误, 102 成功, 其它只有文字;
 * time 0 短时, 其它长时。
 */
public class CustomToast {

	public static void showToast(Context context, String msg, int type) {
		showToast(context, msg, 0, type);
	}

	public static void showToast(Context context, int resId, int type) {
		showToast(context, context.getString(resId), 0, type);
	}

	public static void showToast(Context context, int resId, int time, int type) {
		showToast(context, context.getString(resId), time, type);
	}

	public static void showToast(Context context, String msg, int time, int type) {
		// With no context nothing is shown.
		if (context == null) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		ImageView icon = (ImageView) view.findViewById(R.id.toast_icon);
		text.setText(msg);
		switch (type) {
		case 100:
			icon.setImageResource(R.drawable.toast_icon_info);
			break;
		case 101:
			icon.setImageResource(R.drawable.toast_icon_error);
			break;
		case 102:
			icon.setImageResource(R.drawable.toast_icon_ok);
			break;
		default:
			// For any other type the icon is removed from the layout, so only the text takes
			// space.
			icon.setVisibility(View.GONE);
			break;
		}
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Any non-zero time, including negative values, gives the long duration.
		toast.setDuration(time == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.show();
	}
}

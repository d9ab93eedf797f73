/*
 * A dialog whose content is the inflated progress_layout, with a message text and a percentage
 * text that callers update.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

public class MyProgressDialog extends Dialog {

    private View view;
    private TextView message;
    private TextView progress;

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public MyProgressDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both constructors run this, so setMessage and setProgress work right after construction.
     */
    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(
                R.layout.progress_layout, null);
        message = (TextView) view.findViewById(R.id.message);
        progress = (TextView) view.findViewById(R.id.progress);
        setContentView(view);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    /**
     * Makes the percent text visible on first use; 42 shows "42 %".
     */
    public void setProgress(int progress) {
        this.progress.setVisibility(View.VISIBLE);
        this.progress.setText(progress + " %");
    }

}

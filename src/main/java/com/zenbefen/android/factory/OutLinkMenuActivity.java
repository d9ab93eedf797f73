/*
 * Menu screen that reads a page's title, text, image and link from intent extras and offers share,
 * copy link, open in browser, or cancel. Every tap, cancel included, finishes the activity after
 * its action.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * The out-link page's menu (OutLinkFragment's menu button): share the page, copy its link, or open
 * it in the browser. Extras: title, content, pic_url, content_url.
 */
public class OutLinkMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Read once in onCreate; each one is null when its extra is absent.
	 */
	private String title, content, pic_url, content_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.outlink_menu_layout);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		pic_url = getIntent().getStringExtra("pic_url");
		content_url = getIntent().getStringExtra("content_url");
		findViewById(R.id.outlink_menu_share).setOnClickListener(this);
		findViewById(R.id.outlink_menu_copy).setOnClickListener(this);
		findViewById(R.id.outlink_menu_browser).setOnClickListener(this);
		findViewById(R.id.outlink_menu_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.outlink_menu_share) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			bundle.putString("content_url", content_url);
			bundle.putString("pic_url", pic_url);
			// The four values go on to the share screen under the same keys they arrived with.
			Go2Util.goShareActivity(this, null, bundle, null);
		} else if (id == R.id.outlink_menu_copy) {
			// This ClipboardManager's setText puts the link on the clipboard as plain text.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content_url);
			CustomToast.showToast(this, "链接已复制", 0);
		} else if (id == R.id.outlink_menu_browser) {
			// Hands the link to whatever app handles ACTION_VIEW for it; the menu then closes.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content_url)));
		}
		finish();
	}
}

/* Stand-in for the Tencent Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;

/** The SDK's web sign-in screen; nothing to sign in to here, so it closes at once. */
public class Authorize extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}

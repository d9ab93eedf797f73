// Stand-in for the Umeng feedback SDK's FeedbackAgent: sync() has no replies to fetch on this machine.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }
}

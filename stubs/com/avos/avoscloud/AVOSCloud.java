// Stand-in for the AVOS (LeanCloud) SDK's AVOSCloud: only initialize, which the app calls. Nothing leaves the machine.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}

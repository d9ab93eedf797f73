// Stand-in for the AVOS (LeanCloud) SDK's SaveCallback: done(null) means saved.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}

// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http, not served by any registry): the answer of a
// FinalHttp call, given on the main thread. The forms with the URL hand on to the shorter ones.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onSuccess(T t, String url) {
        onSuccess(t);
    }

    public void onFailure(Throwable t, String strMsg) {
    }

    public void onFailure(Throwable t, String strMsg, String url) {
        onFailure(t, strMsg);
    }
}

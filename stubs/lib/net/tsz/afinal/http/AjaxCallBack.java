/*
 * Stand-in for the afinal library's AjaxCallBack (the library is not served by any registry).
 * FinalHttp calls these on the main thread; callers override them and call super.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

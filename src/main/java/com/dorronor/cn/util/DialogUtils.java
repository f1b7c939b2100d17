/*
 * Keeps at most one ProgressDialog in a static field. Showing a new one first closes the old one,
 * and dismissDialog closes it and clears ltt. With a timeout, a delayed runnable on the main
 * looper closes the dialog and calls the timeout listener, but only if that same dialog is still
 * the current one.
 */
package com.dorronor.cn.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局等待对话框 (one at a time)
 */
public class DialogUtils {

    /**
     * Told when a dialog shown with a timeout runs out. Callers set it just before or just after
     * showWaitDialog; it is read when the time runs out, and cleared when the dialog goes.
     */
    public static LoadingTimeOut ltt;

    private static ProgressDialog dialog;
    /**
     * A main-looper handler, so timeouts run on the UI thread whatever thread showed the dialog.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public interface LoadingTimeOut {
        void loadTimeout();
    }

    public static void showWaitDialog(Context context, String msg) {
        showWaitDialog(context, msg, -1);
    }

    /**
     * Shows the wait dialog with msg. With timeout > 0 (ms) a dialog still up after that time is
     * closed and ltt.loadTimeout() is called; -1 means no timeout.
     */
    public static void showWaitDialog(Context context, String msg, long timeout) {
        // Closes an earlier dialog without clearing ltt, so a listener set just before this call
        // is kept.
        dismissDialogOnly();
        final ProgressDialog d = new ProgressDialog(context);
        d.setMessage(msg);
        // Not cancelable, so the dialog stays until code closes it or the timeout fires.
        d.setCancelable(false);
        d.show();
        dialog = d;
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // d == dialog skips the timeout when another dialog has replaced this one
                    // since, e.g. after a second showWaitDialog within the timeout.
                    if (d == dialog && d.isShowing()) {
                        // ltt is read first, because dismissDialog clears it.
                        LoadingTimeOut l = ltt;
                        dismissDialog();
                        if (l != null) {
                            l.loadTimeout();
                        }
                    }
                }
            }, timeout);
        }
    }

    public static boolean isShowWaitDialog() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        dismissDialogOnly();
        ltt = null;
    }

    private static void dismissDialogOnly() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so isShowWaitDialog reads
        // false afterwards.
        dialog = null;
    }
}

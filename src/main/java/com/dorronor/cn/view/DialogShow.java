/*
 * Shows short toasts and modal dialogs from static helpers. dialogShow through dialogShow3 share
 * the static isShowing flag: each opens a dialog only while the flag is false, sets it once the
 * dialog is shown, and their button handlers clear it again, so a new call is ignored while one of
 * these dialogs is still open. Those dialogs cannot be closed with the back key, so a button press
 * is the way the flag is reset. Callbacks get true with a null object when the user accepts.
 * dialogShow4 builds a MyDialog instead and does not look at the flag.
 */
package com.dorronor.cn.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronor.cn.R;

public class DialogShow {
    static private AlertDialog.Builder builder;
    static private AlertDialog dialog;
    static private boolean isShowing = false;

    public static void showMessage(Context cxt, String msg) {
        Toast.makeText(cxt, msg, Toast.LENGTH_SHORT).show();
    }

    public static void dialogShow(Context cxt, String title, String msg,
                                  final ICallBack callBack) {
        try {

            // While a dialog from any of the flag-guarded methods is still open, the call returns
            // without showing anything or calling back.
            if (!isShowing) {
                builder = new AlertDialog.Builder(cxt).setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isShowing = false;
                            }
                        })
                        .setNegativeButton("是",
                                new DialogInterface.OnClickListener() {
                                    // Per ICallBack, true means the user chose 是, so this button
                                    // reports true; the other button only closes the dialog.
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        isShowing = false;
                                        callBack.OnCallBackDispath(true,null);
                                    }
                                });
                // 点击返回键dialog不消失
                builder.setCancelable(false);
                builder.show();
                // The flag is set only after show returns, so if building or showing throws, it
                // stays false and a later call can try again.
                isShowing = true;
            }
        } catch (Exception e) {
            // Any exception from building or showing is printed and swallowed, and isShowing keeps
            // its previous value.
            e.printStackTrace();
        }

    }

    /**
     * Uses the custom dialog_update layout for the title, message and two buttons. The layout is
     * inflated on every call, even when the flag then blocks the dialog.
     */
    public static void dialogShow1(Context cxt, String title, String msg, final ICallBack callBack) {
        LayoutInflater inflater = LayoutInflater.from(cxt);
        //获得自定义布局
        View dialogView = inflater.inflate(R.layout.dialog_update, null);

        try {
            if (!isShowing) {
                builder = new AlertDialog.Builder(cxt);
                TextView titleView = (TextView) dialogView.findViewById(R.id.title);
                titleView.setText(title);
                TextView msgView = (TextView) dialogView.findViewById(R.id.message);
                msgView.setText(msg);
                // The dialog is kept in the static field so the cancel listener below can dismiss
                // it; the custom view is attached after create.
                dialog = builder.create();
                dialog.setView(dialogView);
                // 点击返回键dialog不消失
                dialog.setCancelable(false);

                Button sure = (Button) dialogView.findViewById(R.id.positiveButton);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button reports true to the callback and clears the flag.
                        callBack.OnCallBackDispath(true, null);
                        isShowing = false;
                    }
                });
                Button canel = (Button) dialogView.findViewById(R.id.negativeButton);
                canel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog without calling back, so the callback hears only about
                        // confirm.
                        dialog.dismiss();
                        isShowing = false;
                    }
                });
                dialog.show();
                isShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A one-button dialog whose 确定 button reports true to the callback and clears the flag.
     */
    public static void dialogShow2(Context cxt, String title, String msg,
                                   final ICallBack callBack) {
        try {

            if (!isShowing) {
                builder = new AlertDialog.Builder(cxt).setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.OnCallBackDispath(true, null);
                                isShowing = false;
                            }
                        });

                // 点击返回键dialog不消失
                builder.setCancelable(false);
                builder.show();
                isShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A one-button notice whose 确定 button only closes the dialog and clears the flag; the callback
     * is not called.
     */
    public static void dialogShow3(Context cxt, String title, String msg,
                                   final ICallBack callBack) {
        try {

            if (!isShowing) {
                builder = new AlertDialog.Builder(cxt).setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isShowing = false;
                            }
                        });

                // 点击返回键dialog不消失
                builder.setCancelable(false);
                builder.show();
                isShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a MyDialog in information mode with the given button labels and text; clicks go
     * straight to the listener. The flag is neither checked nor set, so this can open alongside
     * the other dialogs.
     */
    public static void dialogShow4(Context cxt, String cancel, String confirm, String content, MyDialog.OnDialogClickListener listener) {

        MyDialog mDialog = new MyDialog(cxt);
        mDialog.setsCancel(cancel);
        mDialog.setsConfirm(confirm);
        mDialog.setsText(content);
        mDialog.setFlag(MyDialog.DIALOG_FLAG_INFORMATION);
        mDialog.setOnDialogClickListener(listener);
        mDialog.show();

    }
}

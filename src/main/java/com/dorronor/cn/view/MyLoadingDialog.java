/*
 * Makes a wait dialog from the loading_dialog layout, with the given message and the app's base
 * dialog style. It returns the dialog unshown, so the caller decides when to show and dismiss it.
 */
package com.dorronor.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorronor.cn.R;

/**
 * Builds the app's wait dialog: a spinning progress wheel above a message.
 */
public class MyLoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView msgView = (TextView) view.findViewById(R.id.loading_dialog_msg);
		msgView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.dailog_base_style);
		dialog.setContentView(view);
		return dialog;
	}
}

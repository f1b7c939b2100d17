/*
 * Shows the rating dialog and keeps its views in static fields, so only the last dialog shown can
 * be reached. The caller passes a callback and calls dialogShow. From that callback it reads
 * getScore and getContent and then calls dismiss, because the dialog cannot be closed any other
 * way.
 */
package com.dorronor.cn.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dorronor.cn.R;
import com.dorronor.cn.util.DaFenCallBack;

/**
 * 打分对话框: five stars and a comment. OK calls back OnCallBackDispath(true, null) and cancel
 * OnCallBackcancel(true, null); the caller reads getScore()/getContent() and calls dismiss().
 */
public class DafengDialog {

	private static AlertDialog dialog;
	private static RatingBar ratingBar;
	private static EditText contentEdit;

	public static void dialogShow(Context cxt, final DaFenCallBack callBack) {
		View dialogView = LayoutInflater.from(cxt).inflate(R.layout.dafeng_dialog, null);
		ratingBar = (RatingBar) dialogView.findViewById(R.id.dafeng_rating);
		contentEdit = (EditText) dialogView.findViewById(R.id.dafeng_content);
		dialog = new AlertDialog.Builder(cxt).create();
		dialog.setView(dialogView);
		// Not cancelable, so back and outside taps do nothing, and only the two buttons lead to
		// its end.
		dialog.setCancelable(false);
		((Button) dialogView.findViewById(R.id.dafeng_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.OnCallBackDispath(true, null);
			}
		});
		((Button) dialogView.findViewById(R.id.dafeng_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.OnCallBackcancel(true, null);
			}
		});
		dialog.show();
	}

	/** The stars given as a score out of 100 (20 a star, as comments show it), 0 for none. */
	public static int getScore() {
		// The cast applies before the multiplication, so half stars are dropped: 3.5 stars give 3
		// × 20 = 60.
		return ratingBar == null ? 0 : (int) ratingBar.getRating() * 20;
	}

	public static String getContent() {
		// Leading and trailing spaces are trimmed. If no dialog has been shown yet, the content is
		// "".
		return contentEdit == null ? "" : contentEdit.getText().toString().trim();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

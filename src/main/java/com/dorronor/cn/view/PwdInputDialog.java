/*
 * The password dialog for the device. It is built from one layout and reports confirm, cancel and
 * forgot-password taps through OnDialogClickListener. The constructor flag picks the mode:
 * FLAG_FORGET rewrites the title and the error text and hides the forgot link, while any other
 * flag keeps the layout's own texts. The host checks the entry in onClickConfirmListener, calls
 * setCallBackInfo to show the error, and calls myDismiss when done.
 */
package com.dorronor.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.cn.R;

/**
 * Dialog for the device password. With flag 1003 it asks for the password and offers "forgot
 * password"; with flag 1002 it asks for the last six characters of the device id, which turn
 * the password off. setCallBackInfo shows that the entry was wrong.
 */
public class PwdInputDialog extends Dialog {
	public static final int FLAG_FORGET = 1002;
	public static final int FLAG_PWD = 1003;
	private final EditText inputEdt;
	private final TextView hintTxt;
	private OnDialogClickListener onClickListener;

	public interface OnDialogClickListener {
		void onClickConfirmListener(String retInfo);

		void onClickCancel();

		void forgetPwdClick();
	}

	public PwdInputDialog(Context context, int flag) {
		super(context, R.style.dailog_base_style);
		// Neither back nor an outside tap closes it, so it closes only when the listener reacts to
		// a button.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.pwd_input_dialog, null);
		setContentView(view);
		TextView titleTxt = (TextView) view.findViewById(R.id.pwd_dialog_title);
		inputEdt = (EditText) view.findViewById(R.id.pwd_dialog_input_edit);
		hintTxt = (TextView) view.findViewById(R.id.pwd_dialog_hint);
		View forgetTxt = view.findViewById(R.id.pwd_dialog_forget);
		if (flag == FLAG_FORGET) {
			titleTxt.setText("请输入设备ID的后六位");
			hintTxt.setText("输入有误，请重新输入");
			forgetTxt.setVisibility(View.GONE);
		}
		view.findViewById(R.id.pwd_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error is hidden before each check, so it shows again only if setCallBackInfo
				// is called for this entry.
				hintTxt.setVisibility(View.GONE);
				if (onClickListener != null) {
					// The text is passed as typed, without trimming, and an empty entry gives "".
					onClickListener.onClickConfirmListener(inputEdt.getText().toString());
				}
			}
		});
		view.findViewById(R.id.pwd_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClickCancel();
				}
			}
		});
		forgetTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.forgetPwdClick();
				}
			}
		});
	}

	/** Shows that the entry was wrong. */
	public void setCallBackInfo(int flag) {
		// flag is not read; every call shows the same error text.
		hintTxt.setVisibility(View.VISIBLE);
	}

	public void setOnDialogClickListener(OnDialogClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void myDismiss() {
		dismiss();
	}
}

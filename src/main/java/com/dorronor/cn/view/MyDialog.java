/*
 * A dialog that cannot be closed with the back key or by touching outside, and that builds its
 * content only when show() runs. show() inflates the default base_dialog layout unless setLayout
 * was called first. It then sizes the window to wrap its content and centres it, and findView
 * binds the child views, shows the section the flag selects, writes the stored strings and wires
 * the two buttons. Texts and the flag's choice of section therefore take effect only if set before
 * show(). showDialog is a separate path that shows any view without binding buttons or texts.
 */
package com.dorronor.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.cn.R;

public class MyDialog extends Dialog {
	private Context context;
	// Flag
	public final static int DIALOG_FLAG_INTERACTIVE = 101;
	public final static int DIALOG_FLAG_INFORMATION = 102;
	// Views
	private View view;
	private LinearLayout confirmLly, cancelLly, informationLly, interactiveLly;
	private TextView vTextInformation, vTextInteractive, vConfirm, vCancel;
	private EditText vEditText;
	// Settings
	private String sConfirm, sCancel, sText;// 设置显示的文字
	private OnDialogClickListener onClickListener;

	/**
	 * Any value other than the two constants leaves both sections as the layout declares them and
	 * writes no body text.
	 */
	private int flag = DIALOG_FLAG_INFORMATION;// 默认显示详细内容

	public MyDialog(Context context) {
		super(context, R.style.dailog_base_style);
		this.context = context;
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);

	}

	/**
	 * 设置layout，用于定制dialog
	 * 
	 * @param resId
	 */
	public void setLayout(int resId) {
		// 数据初始化
		view = LayoutInflater.from(context).inflate(resId, null);
	}

	@Override
	public void show() {
		// A layout given through setLayout must contain every id that findView looks up, because
		// each found view is cast and used directly.
		if (view == null) {
			setDefalutLayout();
		}
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		window.setAttributes(windowWM);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		findView();
		super.show();
	}

	/**
	 * This path skips findView, so the flag, the texts and the listener have no effect here; the
	 * window fills its parent, is left-aligned and is offset 30 pixels on x and y.
	 */
	public void showDialog(View viewtag) {
		setContentView(viewtag);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		windowWM.x = 30;
		windowWM.y = 30;
		window.setAttributes(windowWM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.LEFT);
		super.show();
	}

	/**
	 * 设置默认样式
	 */
	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(R.layout.base_dialog, null);
	}

	private void findView() {
		vTextInformation = (TextView) view
				.findViewById(R.id.information_dialog_txt);
		vTextInteractive = (TextView) view
				.findViewById(R.id.interactive_dialog_text);
		vEditText = (EditText)view.findViewById(R.id.interactive_dialog_text_edit);
		vConfirm = (TextView) view.findViewById(R.id.dialog_confirm_txt);
		vCancel = (TextView) view.findViewById(R.id.dialog_cancel_txt);
		confirmLly = (LinearLayout) view.findViewById(R.id.dialog_confirm);
		cancelLly = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		informationLly = (LinearLayout) view
				.findViewById(R.id.information_dialog_lly);
		interactiveLly = (LinearLayout) view
				.findViewById(R.id.interactive_dialog_lly);
		switch (flag) {
		case DIALOG_FLAG_INTERACTIVE:
			informationLly.setVisibility(View.GONE);
			interactiveLly.setVisibility(View.VISIBLE);
			break;
		case DIALOG_FLAG_INFORMATION:
			interactiveLly.setVisibility(View.GONE);
			informationLly.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		setText();
		confirmLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In information mode the listener receives an empty string; in interactive mode
				// it receives whatever is typed in the edit box.
				String reserve = "";
				if (flag == DIALOG_FLAG_INTERACTIVE) {
					reserve = vEditText.getText().toString();
				}
				// Once a listener is set, closing the dialog is left to it; without a listener,
				// the dialog dismisses itself.
				if (onClickListener != null) {
					onClickListener.onClickConfirmListener(true,reserve);
				} else {
					MyDialog.this.dismiss();
				}
			}
		});
		cancelLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					// The listener is always passed true here.
					onClickListener.onClickCancelListener(true);
				} else {
					MyDialog.this.dismiss();
				}
			}
		});
	}

	/**
	 * Both button labels are written in either mode, but the body text goes only to the section
	 * that the flag makes visible.
	 */
	private void setText() {
		vCancel.setText(sCancel);
		vConfirm.setText(sConfirm);
		switch (flag) {
		case DIALOG_FLAG_INTERACTIVE:

			vTextInteractive.setText(sText);
			break;
		case DIALOG_FLAG_INFORMATION:
			vTextInformation.setText(sText);
			break;

		default:
			break;
		}
	}

	public String getsText() {
		return sText;
	}
	public void setsText(String sText) {
		this.sText = sText;
	}
	public String getsConfirm() {
		return sConfirm;
	}
	public void setsConfirm(String sConfirm) {
		this.sConfirm = sConfirm;
	}
	public String getsCancel() {
		return sCancel;
	}
	public void setsCancel(String sCancel) {
		this.sCancel = sCancel;
	}
	

	/**
	 * 点击事件监听
	 */
	public interface OnDialogClickListener {
		/**
		 * 设置点击完成的监听
		 * 
		 * @param isConfirm
		 * @param reserve
		 */
		void onClickConfirmListener(boolean isConfirm,String reserve);

		/**
		 * 设置点击关闭的监听
		 * 
		 * @param isCancel
		 */
		void onClickCancelListener(boolean isCancel);
	}

	/**
	 * 设置点击监听
	 * 
	 * @param listener
	 */
	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.onClickListener = listener;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * The flag is read at two times. The visible section is chosen at show(), but the confirm
	 * click checks the flag when it happens. Changing the flag after show() changes what confirm
	 * reports, and the layout follows only at the next show().
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

}

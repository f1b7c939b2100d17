/*
 * Builds and shows a system alert dialog whose content is the inflated pwdenterview layout.
 * Confirm reads the pwd field and accepts only exactly four characters. An accepted entry goes to
 * the callback, and then the dialog is dismissed; any other length shows a prompt through
 * DialogShow. The callback must be set with setCallback before a valid entry is confirmed.
 */
package com.dorronor.cn.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorronor.cn.R;

// 显示dialog的工具类

public class MyInputDialog {

	public void showPwdDialog(final Context cxt){				
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);			
		final View textEntryView = LayoutInflater.from(cxt).inflate(
				R.layout.pwdenterview, null);

		builder.setTitle("请输入设备密码");// 标题
		builder.setView(textEntryView);// 设置对话框的内容为一个View

		// 添加事件

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText pwd = (EditText) textEntryView.findViewById(R.id.pwd);
				String pwdT = pwd.getText().toString();
				// The two bounds together admit only length 4. For example, "123" or "12345" gets
				// the prompt, while "1234" reaches the callback.
				if (pwdT.length()>=4&&pwdT.length()<=4) {
					// 密码长度正确，交给回调处理
					callback.confirmPwd(pwdT);
					dialog.dismiss();// 对话框消失
					
				} else {
					DialogShow.showMessage(cxt, "请输入4位密码");
				}

			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}


	public interface DialogCallBack{				 
         public  void confirmPwd(String pwd);  
	}
	/**
	 * Read only inside the confirm handler, so it can be set after showPwdDialog but before the
	 * user confirms.
	 */
	private DialogCallBack callback;
		  
	public DialogCallBack getCallback() {  
	        return callback;  
	}  
	  
	public void setCallback(DialogCallBack callback) {  
	        this.callback = callback;  
    }  
}

/*
 * Adds a cancel notice to ICallBack, so one object receives both outcomes of the rating dialog.
 */
package com.dorronor.cn.util;

import com.dorronor.cn.view.ICallBack;

/**
 * 打分对话框回调: bSucceed true = 提交; OnCallBackcancel = 取消
 */
public interface DaFenCallBack extends ICallBack {
	void OnCallBackcancel(boolean b, Object o);
}

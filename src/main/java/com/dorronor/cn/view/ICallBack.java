package com.dorronor.cn.view;

/**
 * DialogShow calls this only with true and a null object.
 */
public interface ICallBack {
	//true 是，false 点的否
	public boolean OnCallBackDispath(boolean isConfirm,Object obj);
}

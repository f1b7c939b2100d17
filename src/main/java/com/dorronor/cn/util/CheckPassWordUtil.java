/*
 * Sends one password check for the selected box as soon as an instance is made, then passes the
 * server's rt, or "" on failure, to whatever callback is set by the time the answer arrives.
 */
package com.dorronor.cn.util;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import android.content.Context;

import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.setting.PwdParseDataUtil;

/**
 * Checks a password against the selected device's (pref "devid") on the server. The callback
 * gets the answer's rt: "1" the password is right, "3" the device has no password any more,
 * anything else (a failed request too) it is wrong or missing. The callback is read when the
 * answer arrives, so it may be set after getInstance.
 */
public class CheckPassWordUtil {
	private CheckPwdCallBack callback;

	public interface CheckPwdCallBack {
		void checkPwd(String result, String pwd);
	}

	private CheckPassWordUtil(Context context, final String pwd) {
		AjaxParams params = new AjaxParams();
		params.put("deviceId", SharePreferenceDataUtil.getSharedStringData(context, "devid"));
		params.put("password", pwd);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				HttpClentLinkNet.getInstants().getCheckActivationPath(), params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						// A missing rt becomes "", so the callback never receives null.
						String rt = PwdParseDataUtil.paraseActivationResult(String.valueOf(t)).get("rt");
						// If no callback is set yet, the answer is dropped.
						if (callback != null) {
							callback.checkPwd(rt == null ? "" : rt, pwd);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (callback != null) {
							// A failed request reports "" with the same pwd, which falls in the
							// wrong-or-missing case.
							callback.checkPwd("", pwd);
						}
					}
				});
	}

	/** Starts the check of pwd. */
	public static CheckPassWordUtil getInstance(Context context, String pwd) {
		// Each call makes a fresh instance and a new request; separate checks share nothing.
		return new CheckPassWordUtil(context, pwd);
	}

	public void setCallback(CheckPwdCallBack callback) {
		this.callback = callback;
	}
}

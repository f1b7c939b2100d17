package com.dorronor.cn.zhibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.setting.PwdParseDataUtil;
import com.dorronor.cn.util.CheckPassWordUtil;
import com.dorronor.cn.util.CheckPassWordUtil.CheckPwdCallBack;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.PwdInputDialog;
import com.dorronor.cn.view.PwdInputDialog.OnDialogClickListener;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 直播电台的订阅与取消订阅：先验证音箱密码（与专辑订阅相同），再请求服务器，
 * 成功后以消息 1003 {zhibo, pos} 交回新的订阅状态，并让在线的音箱同步频道。
 */
public class DingYueUtil {

	private Context context;
	private PwdInputDialog dialog;

	private DingYueUtil(Context context) {
		this.context = context;
	}

	public static DingYueUtil getInstance(Context context) {
		return new DingYueUtil(context);
	}

	/** tag "0" 订阅，"1" 取消订阅 */
	public void deviceState(final String tag, final ZhiBo zhibo, final String providerCode, final int pos,
			final Handler handler) {
		final String devId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
		checkPwd(devId, SharePreferenceDataUtil.getSharedStringData(context, devId + "pwd"), false, new Runnable() {
			@Override
			public void run() {
				send(tag, zhibo, providerCode, pos, handler, devId);
			}
		});
	}

	private void checkPwd(final String devId, String pwd, final boolean fromDialog, final Runnable send) {
		CheckPassWordUtil.getInstance(context, pwd).setCallback(new CheckPwdCallBack() {
			@Override
			public void checkPwd(String result, String pwd) {
				if ("1".equals(result) || "3".equals(result)) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if ("3".equals(result)) {
						SharePreferenceDataUtil.setSharedStringData(context, devId + "pwd", "");
						SharePreferenceDataUtil.setSharedBooleanData(context, devId + "setpwd", false);
					}
					send.run();
				} else if (fromDialog) {
					dialog.setCallBackInfo(PwdInputDialog.FLAG_PWD);
				} else {
					dialog = new PwdInputDialog(context, PwdInputDialog.FLAG_PWD);
					dialog.setOnDialogClickListener(new OnDialogClickListener() {
						@Override
						public void onClickConfirmListener(String retInfo) {
							DingYueUtil.this.checkPwd(devId, retInfo, true, send);
						}

						@Override
						public void onClickCancel() {
							dialog.myDismiss();
						}

						@Override
						public void forgetPwdClick() {
							forgetPwd(devId);
						}
					});
					dialog.show();
				}
			}
		});
	}

	/** 忘记密码：输入设备id的后六位即可关闭密码验证（与专辑页相同） */
	private void forgetPwd(final String devId) {
		final PwdInputDialog fdialog = new PwdInputDialog(context, PwdInputDialog.FLAG_FORGET);
		fdialog.setOnDialogClickListener(new OnDialogClickListener() {
			@Override
			public void onClickConfirmListener(String retInfo) {
				if (!devId.substring(devId.length() - 6).equalsIgnoreCase(retInfo)) {
					fdialog.setCallBackInfo(PwdInputDialog.FLAG_FORGET);
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("deviceId", devId);
				HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getPwdCancelUrl(),
						params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								if (!"1".equals(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)).get("rt"))) {
									DialogShow.showMessage(context, "取消密码验证失败");
									return;
								}
								fdialog.myDismiss();
								SharePreferenceDataUtil.setSharedStringData(context, devId + "pwd", "");
								SharePreferenceDataUtil.setSharedBooleanData(context, devId + "setpwd", false);
								DialogShow.dialogShow3(context, "提示", "成功！原密码已被重置，密码功能已关闭！", null);
							}
						});
			}

			@Override
			public void onClickCancel() {
				fdialog.myDismiss();
			}

			@Override
			public void forgetPwdClick() {
			}
		});
		fdialog.show();
	}

	private void send(final String tag, final ZhiBo zhibo, String providerCode, final int pos, final Handler handler,
			final String devId) {
		AjaxCallBack<Object> callBack = new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				boolean add = "0".equals(tag);
				try {
					JSONObject jo = new JSONObject(String.valueOf(t));
					if ("1".equals(jo.getString("rt"))) {
						zhibo.setIsSubscribe(add ? "1" : "0");
						zhibo.setSubscribeId(add ? jo.optString("subscribeId") : "");
						Message msg = handler.obtainMessage(1003);
						Bundle data = new Bundle();
						data.putSerializable("zhibo", zhibo);
						data.putInt("pos", pos);
						msg.setData(data);
						handler.sendMessage(msg);
						DialogShow.showMessage(context, add ? "订阅成功" : "取消订阅成功");
						DeviceDisplay dev = FrameService.getCurrentDevice(devId, false);
						if (dev != null && !dev.isOffLine()) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									DeviceControlImpl.getInstance(devId).setChannelSync();
								}
							}).start();
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DialogShow.showMessage(context, add ? "订阅失败" : "取消订阅失败");
			}
		};
		if ("0".equals(tag)) {
			AjaxParams params = new AjaxParams();
			params.put("deviceId", devId);
			params.put("providerCode", providerCode);
			params.put("columnId", zhibo.getId());
			params.put("columnName", zhibo.getName());
			params.put("playUrl", zhibo.getPlayUrl());
			params.put("phone", Constants.isLogin && Constants.userMode != null ? Constants.userMode.getPhone() : "");
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getAddPingDaoPath(),
					params, callBack);
		} else if ("1".equals(tag)) {
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(HttpClentLinkNet.getInstants().getCancelPingDaoPath()
					+ devId + "/" + providerCode + "/" + zhibo.getId(), callBack);
		}
	}
}

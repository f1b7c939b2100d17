/*
 * Sends one subscribe or unsubscribe request for the device stored under "devid" and reports the
 * result through the caller's Handler. deviceState picks a POST with form fields to subscribe or a
 * GET with a path to cancel, and both share one callback. After a successful reply for any device
 * other than the local player, it also starts a thread that tells that device to sync its
 * channels.
 */
package com.dorronor.cn.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 播放页订阅/取消订阅 an album or a live station ("-1") on the chosen device. The answer goes to the
 * handler: 807 with "dyflag" ("add"|"cancel") and "subId" when the server says rt "1", else 808.
 */
public class PlayDingYueUtil {

	/**
	 * The first call creates the single instance, and later calls return it whatever context they
	 * pass.
	 */
	private static PlayDingYueUtil instance;
	private Context context;

	private PlayDingYueUtil(Context context) {
		// Only the application context is kept, so the shared instance does not hold on to the
		// calling activity.
		this.context = context.getApplicationContext();
	}

	public static PlayDingYueUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PlayDingYueUtil(context);
		}
		return instance;
	}

	/**
	 * flag "0" subscribes, "1" cancels. Live stations all have column "-1", so a live
	 * subscription is cancelled by its subId.
	 */
	public void deviceState(String flag, final String subId, String columnId, String columnName,
			String playUrl, String providerCode, final Handler handler) {
		// The device is read from preferences on every call, so the request goes to whichever
		// device is chosen at that moment.
		final String devid = SharePreferenceDataUtil.getSharedStringData(context, "devid");
		final boolean add = "0".equals(flag);
		AjaxCallBack<Object> callBack = new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// The message starts as 808 and becomes 807 only when rt is "1". A missing rt or a
				// non-JSON reply throws, is caught, and the 808 is still sent below.
				Message msg = handler.obtainMessage(808);
				try {
					if ("1".equals(new JSONObject(String.valueOf(t)).getString("rt"))) {
						msg.what = 807;
						Bundle data = new Bundle();
						data.putString("dyflag", add ? "add" : "cancel");
						data.putString("subId", subId);
						msg.setData(data);
						// LOCAL_PLAY_FLAG as devid means playback on the phone itself, so there is
						// no device to sync.
						if (!Constants.LOCAL_PLAY_FLAG.equals(devid)) {
							// The sync call runs on its own thread, so the handler message below
							// is sent without waiting for it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									DeviceControlImpl.getInstance(devid).setChannelSync();
								}
							}).start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(808);
			}
		};
		if (add) {
			AjaxParams params = new AjaxParams();
			params.put("deviceId", devid);
			params.put("providerCode", providerCode);
			params.put("columnId", columnId);
			params.put("columnName", columnName);
			params.put("playUrl", playUrl);
			// The phone is sent only when a user is logged in and known. Otherwise the field is an
			// empty string.
			params.put("phone", Constants.isLogin && Constants.userMode != null
					? Constants.userMode.getPhone() : "");
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
					HttpClentLinkNet.getInstants().getAddPingDaoPath(), params, callBack);
		} else {
			// For example, devid "D1", providerCode "P", columnId "-1" and subId "9" give a path
			// ending "D1/P/9". With columnId "12" the path ends "D1/P/12".
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(
					HttpClentLinkNet.getInstants().getCancelPingDaoPath() + devid + "/" + providerCode
							+ "/" + ("-1".equals(columnId) ? subId : columnId), callBack);
		}
	}
}

/*
 * Shows the devices known to FrameService in a pull-to-refresh list and lets the user switch the
 * active playback target. LoadFram builds the screen and wires the adapter, a refresh listener and
 * a receiver for the android.devicelist.info broadcast; both the listener and the receiver re-read
 * FrameService's list. Tapping a row compares it with the device id saved in shared preferences
 * under devid. Tapping the same device just closes the screen. Tapping a different one stops or
 * pauses the old target, broadcasts the new DeviceDisplay and saves its id before closing. The
 * receiver registered in LoadFram is unregistered in onDestroy.
 */
package com.dorronor.cn.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.main.CatogeryDataParseUtil;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.CatogeryItem;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.TopView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class DeviceListActivity extends CActivity implements
		AdapterView.OnItemClickListener {
	private DeviceListView listView;
	private DeviceAdapter adapter;
	private TopView topView;
	private LinearLayout devPackUpLly;
	/**
	 * The empty list here is replaced in LoadFram by FrameService's list, and that returned list
	 * is what the adapter is built on.
	 */
	private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
	private DeviceListReceiver deviceReceiver;
	/**
	 * Provider code taken from the launching intent; isHaveProvider matches category items against
	 * it. It is null if the intent carries no proCode extra.
	 */
	private String proCode = "";
	/**
	 * Current target id: onItemClick reloads it from preferences, and the 1008 handler case plays
	 * on it.
	 */
	private String deviceId = "";
	private String applicationId = "";

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		// The layout must be set before the findViewById calls below can find anything.
		this.setContentView(R.layout.device_center);
		deviceList = FrameService.getDeviceList();
		proCode = getIntent().getStringExtra("proCode");
		listView = (DeviceListView) this.findViewById(R.id.device_list_view);
		listView.setonRefreshListener(new RefreshListener());
		adapter = new DeviceAdapter(this, deviceList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		topView = (TopView) this.findViewById(R.id.device_top_view);
		topView.setFlag(105);
		topView.setCallBack(new TopView.TopCallBack() {

			@Override
			public void onMenueClick() {
			}
		});
		devPackUpLly = (LinearLayout) findViewById(R.id.dev_pack_up);
		devPackUpLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, R.anim.new_push_up_out);
			}
		});
		deviceReceiver = new DeviceListReceiver();
		IntentFilter infoFilter = new IntentFilter("android.devicelist.info");
		// Registered here and unregistered in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(deviceReceiver, infoFilter);
	}

	public class RefreshListener implements DeviceListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// A pull on the list lands here.
			startFindBox();
		}
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("DeviceListActivity");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		// List positions run one ahead of deviceList, so row pos maps to entry pos - 1; for
		// example, tapping pos 1 selects entry 0.
		if (deviceId.equals(deviceList.get(pos - 1).getDevice().getDeviceid())) {
			finish();
			overridePendingTransition(0, R.anim.new_push_up_out);
		} else {
			// The old target is stopped first: local playback through MyPlayer directly, a remote
			// box by a pause call made on a worker thread.
			if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
				MyPlayer.getInstance(this).mStop();
			} else {
				// pause the previously selected device, not the newly chosen one
				final String previousDeviceId = deviceId;
				new Thread(new Runnable() {
					@Override
					public void run() {
						DeviceControlImpl.getInstance(previousDeviceId).pause();
					}
				}).start();
			}
			// Choosing local playback also stops MyPlayer; deviceId then holds the LOCAL_PLAY_FLAG
			// constant, which equals that entry's id.
			if (deviceList.get(pos - 1).getDevice().getDeviceid()
					.equals(Constants.LOCAL_PLAY_FLAG)) {
				MyPlayer.getInstance(this).mStop();
				deviceId = Constants.LOCAL_PLAY_FLAG;
			} else {
				deviceId = deviceList.get(pos - 1).getDevice().getDeviceid();
			}
			// Broadcast the new DeviceDisplay, then save its id under devid; the next tap compares
			// against this saved id.
			sendDeviceDisplay(deviceList.get(pos - 1));
			SharePreferenceDataUtil.setSharedStringData(this, "devid",deviceList.get(pos - 1).getDevice().getDeviceid());
			finish();
			overridePendingTransition(0, R.anim.new_push_up_out);			
		}
	}

	private class DeviceListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fetches FrameService's current list into the field and calls notifyDataSetChanged so
			// the list view redraws its rows.
			deviceList = FrameService.getDeviceList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(deviceReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Refresh is synchronous: it re-reads FrameService's list, asks for a redraw and ends the
	 * pull-to-refresh state straight away.
	 */
	private void startFindBox() {
		deviceList = FrameService.getDeviceList();
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();

	}

	private void sendDeviceDisplay(DeviceDisplay device) {
		Intent infoIntent = new Intent(PlayerConstant.BROAD_SEND_DEVICE);
		// A DeviceDisplay can only go in as an extra this way if it is Parcelable or Serializable.
		infoIntent.putExtra("device", device);
		sendBroadcast(infoIntent);
	}

	private void sendDeviceIntent(String url) {
		Intent infoIntent = new Intent("android.device.state");
		infoIntent.putExtra("firmwareUrl", url);
		sendBroadcast(infoIntent);
	}

	/**
	 * Message 1008 starts playback of Constants.curSoundBox's current url on deviceId from a
	 * worker thread. Every message, 1008 or not, is reported as handled by returning true.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1008:
				new Thread(new Runnable() {
					@Override
					public void run() {
						DeviceControlImpl.getInstance(deviceId).play(
								Constants.curSoundBox.getCurrUrl());
					}
				}).start();
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Asks the server for the home page categories of the saved device. On a non-empty reply it
	 * dismisses any wait dialog and broadcasts the device and an empty firmware url. If the
	 * categories include proCode's provider it just closes; otherwise it reopens MainActivity at
	 * tab 0 with devlist set, clearing the activities above it. Both branches then broadcast the
	 * play state.
	 */
	private void sendMsg(final DeviceDisplay device) {
		applicationId = Constants.APP_TYPE;
		// This local shadows the field, so the field deviceId is left unchanged here.
		String deviceId = SharePreferenceDataUtil
				.getSharedStringData(this, "devid");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(
				HttpClentLinkNet.getInstants().getHomePagePath(deviceId,
						applicationId), new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							JsonResult<CatogeryItem> categoyJsToBean = CatogeryDataParseUtil
									.getCatogeryData(str);
							boolean isHave = isHaveProvider(categoyJsToBean);
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							sendDeviceDisplay(device);
							sendDeviceIntent("");
							if (isHave) {
								finish();
								overridePendingTransition(0, R.anim.new_push_up_out);
								sendPlayState();
							} else {
								SharePreferenceDataUtil.setSharedIntData(
										DeviceListActivity.this, "tabindex", 0);
								Intent intent = new Intent(
										DeviceListActivity.this,
										MainActivity.class);
								intent.putExtra("devlist", true);
								intent.addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								overridePendingTransition(0, R.anim.new_push_up_out);
								sendPlayState();
							}
						}
						super.onSuccess(t);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	/**
	 * Returns true when any item's provider code equals proCode; a null result, null list or empty
	 * list gives false. The loop keeps scanning after a match, which does not change the result.
	 */
	private boolean isHaveProvider(JsonResult<CatogeryItem> categoyJsToBean){
		boolean isHave = false;
		if (categoyJsToBean!=null) {
			ArrayList<CatogeryItem> list = categoyJsToBean.getList();
			if (list!=null&&list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getProviderCode().equals(proCode)) {
						isHave = true;
					}
				}
			}
		}
		return isHave;
	}

	/**
	 * Broadcasts the bare cloundbox.play.state action with no extras.
	 */
	private void sendPlayState() {
		Intent infoIntent = new Intent("cloundbox.play.state");
		sendBroadcast(infoIntent);
	}

	private void sendDevChange() {
		// Broadcasts the bare cloundbox.play.devchange action with no extras.
		Intent infoIntent = new Intent("cloundbox.play.devchange");
		sendBroadcast(infoIntent);
	}
}

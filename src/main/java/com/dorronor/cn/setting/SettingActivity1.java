/*
 * Drives the device settings screen: it reads the current device id from shared preferences and
 * looks the device up through FrameService. It then shows or hides rows according to the device's
 * model, its software version and the phone's Wi‑Fi SSID. Row taps log an analytics event and,
 * when DeviceState.isDeviceState passes, open the matching sub-screen. The firmware row and
 * onResume both send a version query, and isNewFirmware decides whether the response only updates
 * a badge or starts the upgrade flow. Worker threads never touch views; they post numbered
 * messages to mHandle, while two receivers registered in LoadFram and unregistered in onDestroy
 * feed the shutdown countdown label.
 */
package com.dorronor.cn.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.UpdateItem;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.MyFrameLayout;
import com.dorronor.cn.timingplay.TimingCloseActivity;
import com.dorronor.cn.timingplay.TimingPlayActivity;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.TimerUtils;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.FMInputDialog;
import com.dorronor.cn.view.SettingTopView;
import com.mediatek.elian.ElianNative;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * One onClick switch serves every settings row and the telnet toggle, because the activity
 * registers itself as the listener for all of them.
 */
public class SettingActivity1 extends CActivity implements
		OnClickListener {

	private SettingTopView topView;
	private RelativeLayout devNameRly;
	private RelativeLayout wifiRly;
	private RelativeLayout pwdRly;
	private RelativeLayout firwareRly;
	private RelativeLayout apSettingRly;
	private RelativeLayout timingpPlay;
	private RelativeLayout timingClose;
	private RelativeLayout fmSetting;
	private RelativeLayout setNetwork;
	private TextView deviceNameTxt;
	private ImageView telnetBtn;
	private TextView firmwareVersion;
	private ImageView setFirmwareNew;

	/**
	 * Cached copy of the per-device boolean stored under devId + "telnet"; the toggle re-reads the
	 * preference before flipping it, so the stored value decides the new state.
	 */
	private boolean isTelnet = false;
	private String devId = "";
	private String deviceName = "";
	private String hardUpdateUrl = "";
	private String softNo = "";
	private int flag = -1;
	/**
	 * Upgrade state code from checkUpgradeState_my as text, written on the worker thread before
	 * message 802 is posted, then forwarded to FirmwareStateActivity.
	 */
	private String stateFlag = "";
	/**
	 * Chooses how the version response is handled: true (set in onResume) only refreshes the badge
	 * and broadcast, false (set by the firmware row) starts the upgrade flow. It is read when the
	 * response arrives, so whichever caller set it last decides.
	 */
	private boolean isNewFirmware = false;
	
	private CutDownTimeReceiver cutdownReceiver = null;
	/**
	 * Seconds left on the shutdown countdown, as taken from the last matching broadcast.
	 */
	private int curTime = 0;
	/**
	 * Countdown length in whole minutes (the broadcast value divided by 60); passed to
	 * TimingCloseActivity, and 0 until a broadcast arrives.
	 */
	private int totalTime = 0;
	/**
	 * Device id from the most recent countdown broadcast, even one for another device; the offline
	 * receiver and updateCloseTime compare against it.
	 */
	private String timeDeviceId = "";
	private DeviceOffLineReceiver deviceofflineReceiver = null;
	
	private WifiManager mWifiManager;
	private String mConnectedSsid = null;
	private String wifiname = null;
	/**
	 * Set once in LoadFram and never refreshed, unlike deviceName, which onResume reloads; only
	 * the wireless row reads this one.
	 */
	private String devicename = null;

	@Override
	protected void LoadFram() { 
		// A failed native library load is only printed, so the rest of the screen is still built.
		boolean result = ElianNative.LoadLib();
		if (!result) {
			System.out.println("Error,can't load elianjni lib");
		}
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// The SSID is read only when Wi‑Fi is enabled; otherwise wifiname stays null and the
		// wireless row shows a toast instead of opening.
		if (mWifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			mConnectedSsid = wifiInfo.getSSID();

			// The length is taken before stripping, so a quoted "Home" (6 chars) becomes
			// substring(1, 5) = Home.
			int iLen = mConnectedSsid.length();

			if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
				mConnectedSsid = mConnectedSsid.substring(1, iLen - 1);
			}
			wifiname=mConnectedSsid;
		}
		String devid=SharePreferenceDataUtil.getSharedStringData(this, "devid");
		DeviceDisplay device = FrameService.getCurrentDevice(devid,
				false);
		if (device != null && device.getDevice()!=null) {
			devicename = device.getDevice().getDeviceName();
		}

		setContentView(R.layout.setting_activity1);
		devNameRly=(RelativeLayout) findViewById(R.id.index_1);
		wifiRly=(RelativeLayout) findViewById(R.id.index_2);
		pwdRly=(RelativeLayout) findViewById(R.id.index_3);
		firwareRly=(RelativeLayout) findViewById(R.id.index_4);
		apSettingRly=(RelativeLayout)findViewById(R.id.index_6);
		timingpPlay = (RelativeLayout) findViewById(R.id.index_7);
		 timingClose = (RelativeLayout) findViewById(R.id.index_8);
		 fmSetting = (RelativeLayout) findViewById(R.id.index_9);
		 setNetwork = (RelativeLayout) findViewById(R.id.index_network);
		settingPart4 = (LinearLayout) findViewById(R.id.setting_part4);
		// NetworkShow refers to the same view as setNetwork; the first gets the click listener and
		// the second is shown or hidden in onResume.
		NetworkShow = (RelativeLayout) findViewById(R.id.index_network);
		NetworkLine = (ImageView) findViewById(R.id.index_network_line);
		

		closeTime = (TextView) findViewById(R.id.set_close_time);
		
		topView = (SettingTopView) findViewById(R.id.setting_rlt);
		topView.setTitleStr("设置");
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				finish();
				overridePendingTransition(0, R.anim.new_push_right_out);

			}
		});
		

		deviceNameTxt = (TextView) findViewById(R.id.set_device_name_txt);
		telnetBtn = (ImageView) findViewById(R.id.set_telnet_btn);
		
		devId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
		isTelnet=SharePreferenceDataUtil.getSharedBooleanData(this, devId+"telnet");
		if (isTelnet) {
			telnetBtn.setBackgroundResource(R.drawable.wifi_open);
		} else {
			telnetBtn.setBackgroundResource(R.drawable.wifi_close);
		}
		firmwareVersion = (TextView) findViewById(R.id.set_firmware_version);
		setFirmwareNew=(ImageView) findViewById(R.id.set_firmware_new);

		settingTipsFly = (MyFrameLayout) findViewById(R.id.setting_tips_fly);
		settingTipsView = (View) findViewById(R.id.setting_tips_view);
		settingTipsBgView = (View) findViewById(R.id.setting_tips_bg_view);
		// The tips overlay stays visible on every visit until the user taps it once, which stores
		// issettingtips = true.
		boolean tipsShown = SharePreferenceDataUtil.getSharedBooleanData(this,
				"issettingtips");
		if (tipsShown) {
			settingTipsFly.setVisibility(View.GONE);
		} else {
			settingTipsFly.setVisibility(View.VISIBLE);
		}
		settingTipsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settingTipsFly.setVisibility(View.GONE);
				SharePreferenceDataUtil.setSharedBooleanData(
						SettingActivity1.this,
						"issettingtips",
						true);
			}
		});
		// An empty listener makes the overlay background clickable, so taps on it are consumed
		// instead of reaching the rows underneath.
		settingTipsBgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	
		
		telnetBtn.setOnClickListener(this);
		devNameRly.setOnClickListener(this);
		wifiRly.setOnClickListener(this);
		pwdRly.setOnClickListener(this);
		firwareRly.setOnClickListener(this);
		apSettingRly.setOnClickListener(this);
		timingpPlay.setOnClickListener(this);
		timingClose.setOnClickListener(this);
		fmSetting.setOnClickListener(this);
		
		setNetwork.setOnClickListener(this);
		 /** 注册广播接受者 */ 
		 cutdownReceiver = new CutDownTimeReceiver();
		// Both receivers stay registered until onDestroy, which unregisters them and therefore
		// relies on this code having run first.
		IntentFilter infoFilter = new IntentFilter("android.cutdowntime.info");
		registerReceiver(cutdownReceiver, infoFilter);
		
		deviceofflineReceiver = new DeviceOffLineReceiver();
		IntentFilter infoFilter1 = new IntentFilter(PlayerConstant.BROAD_SEND_DEVICE);
		registerReceiver(deviceofflineReceiver, infoFilter1);



	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("SettingActivity");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.index_1:
				Map<String, String> map1=new HashMap<String, String>();
				map1.put("type", "名称");
				MobclickAgent.onEvent(this, "click_set_item", map1);
				// Each navigation row follows the same order: log the analytics event first, then
				// open the screen only if the device state check passes.
				if (DeviceState.isDeviceState(this)) {
					Intent intent = new Intent(SettingActivity1.this,
							SettingDevNameActivity.class);
					startActivity(intent);
				}
				break;
			
			case R.id.index_2:
				Map<String, String> map2=new HashMap<String, String>();
				map2.put("type", "无线网络");
				MobclickAgent.onEvent(this, "click_set_item", map2);
				// The wireless row needs both a phone SSID and a device name captured in LoadFram;
				// the same toast is reused when the device state check fails.
				if (wifiname == null || devicename == null || "".equals(wifiname) || "".equals(devicename) ) {
				
					Toast.makeText(this, getResources().getString(R.string.wifi_device_name), Toast.LENGTH_LONG).show();
				} else {
					if (DeviceState.isDeviceState(this)) {
						Intent intent = new Intent(SettingActivity1.this,
								WifiSettingActivity.class);
						startActivity(intent);
					} else {
						
						Toast.makeText(this, getResources().getString(R.string.wifi_device_name), Toast.LENGTH_LONG)
								.show();
					}
				}
				
				break;
			case R.id.index_3:
				Map<String, String> map3=new HashMap<String, String>();
				map3.put("type", "设备密码");
				MobclickAgent.onEvent(this, "click_set_item", map3);
				if (DeviceState.isDeviceState(this)) {
					Intent intent = new Intent(SettingActivity1.this,
							SettingPwdActivity.class);
					startActivity(intent);
				}
				break;
			 case R.id.index_6: 
				 	Map<String, String> map6=new HashMap<String, String>();
				 	map6.put("type", "热点密码");
					MobclickAgent.onEvent(this, "click_set_item", map6);
					if (DeviceState.isDeviceState(this)) {
						Intent intent = new Intent(SettingActivity1.this,
								ApSettingActivity.class);
						startActivity(intent);
					}
					break;
			case R.id.index_4:
				// Does nothing unless TimerUtils.isIntervalPassed() returns true; otherwise the
				// device is reloaded from the current devid before the query.
				if (TimerUtils.isIntervalPassed()) {
					devId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
					device = FrameService.getCurrentDevice(
							devId, false);
					if (device!=null&&device.getDevice()!=null) {
						// Cleared before sending so that the response is routed to
						// firmwareVersion, which starts the upgrade path.
						isNewFirmware = false;
						sendDeviceVersionReq(
								device.getDevice().getModel(),
								device.getDevice().getHwvers(),
								device.getDevice().getSoftvers());
						Map<String, String> map4=new HashMap<String, String>();
						map4.put("type", "固件升级");
						MobclickAgent.onEvent(this, "click_set_item", map4);
					}
				}
				break;
			case R.id.set_telnet_btn:
				// Without a stored device id, the toggle leaves the preference alone and only
				// shows a dialog.
				if(StringUtils.isNotEmpty(devId)){
					isTelnet=SharePreferenceDataUtil.getSharedBooleanData(this, devId+"telnet");
					if (isTelnet) {
						SharePreferenceDataUtil.setSharedBooleanData(this, devId+"telnet", false);
						telnetBtn.setBackgroundResource(R.drawable.wifi_close);
						// Switching off deletes the box record for this device id from
						// CloudBoxDao.
						CloudBoxDao.deleteBox(this,devId);
					} else {
						SharePreferenceDataUtil.setSharedBooleanData(this, devId+"telnet", true);
						telnetBtn.setBackgroundResource(R.drawable.wifi_open);
						// At this point the preference and icon are already switched on; a null
						// device only skips the database insert.
						if (device == null) {
							Log.i("luohl",
									"---> CatogeryMusicActivity 音箱为null...");
							return;
						}
						Log.i("test", "音箱ip : " + device.getDevice().getIpaddr());
						ArrayList<SoundBoxState> boxs = CloudBoxDao
								.queryAllBox(this);
						// The box is inserted only when no stored box has the same device id, so
						// repeated toggles do not duplicate rows.
						boolean inDb = havaDevInDB(boxs,device.getDevice().getDeviceid());
						if (!inDb) {
							CloudBoxDao.insertBox(this,devId, deviceName);
						}
					}
					
				}else{
					DialogShow.dialogShow3(this, "提示", getResources().getString(R.string.not_find_device_state), null);
				}
				break;

			case R.id.index_network: {
				Map<String, String> map10=new HashMap<String, String>();
				map10.put("type", "有线网络");
				MobclickAgent.onEvent(this, "click_set_item", map10);
				if (DeviceState.isDeviceState(this)) {
					Intent intent = new Intent(SettingActivity1.this,
							SettingNetworkActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.index_7:
				Map<String, String> map7=new HashMap<String, String>();
				map7.put("type", "定时播放");
				MobclickAgent.onEvent(this, "click_set_item", map7);
				if (DeviceState.isDeviceState(this)) {
					Intent intent = new Intent(this, TimingPlayActivity.class);
					startActivity(intent);
				}
				break;
				
			case R.id.index_8:
				Map<String, String> map8=new HashMap<String, String>();
				map8.put("type", "定时关机");
				MobclickAgent.onEvent(this, "click_set_item", map8);
				if (DeviceState.isDeviceState(this)) {
					Intent intent = new Intent(this, TimingCloseActivity.class);
					// Passes minutes from the latest countdown broadcast, or 0 when none has been
					// received.
					intent.putExtra("totalTime", totalTime);
					startActivity(intent);
				}
				break;
			case R.id.index_9:
				Map<String, String> map9=new HashMap<String, String>();
				map9.put("type", "频率设置");
				MobclickAgent.onEvent(this, "click_set_item", map9);
				if (DeviceState.isDeviceState(this)) {
					final FMInputDialog fmdialog =new FMInputDialog(this);
					fmdialog.setOnDialogClickListener(new FMInputDialog.OnDialogClickListener() {
						@Override
						public void onClickConfirmListener(final String retInfo) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// An empty input falls back to 87.5; any other text is parsed
									// as a float, so "98.1" becomes 98.1f.
									float fm = 87.5f;
									if (StringUtils.isNotEmpty(retInfo)) {
										fm = Float.valueOf(retInfo);
									}
									String deviceId=SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid");
									// settingFm runs on this worker thread; its boolean result
									// becomes message 805 or 806 so the toast is shown by mHandle
									// on the main thread.
									boolean flag = DeviceControlImpl.getInstance(deviceId).settingFm(
											fm);
									if (flag) {
										Message msg = new Message();
										msg.what = 805;
										mHandle.sendMessage(msg);
										fmdialog.myDismiss();
									} else {
										Message msg = new Message();
										msg.what = 806;
										mHandle.sendMessage(msg);
										fmdialog.myDismiss();
									}
								}
							}).start();
						}
						@Override
						public void onClickCancel() {
							fmdialog.myDismiss();	
						}
					});
					fmdialog.show();
				}
				break;
		}

	}
	@Override
	protected void onResume() {
		// The device id is re-read on every resume, so a device chosen on another screen is
		// reflected when returning here.
		devId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
		isTelnet=SharePreferenceDataUtil.getSharedBooleanData(this, devId+"telnet");

		device = FrameService.getCurrentDevice(
				devId, false);
		String version="";
		String mode="";
		if (device!=null&&device.getDevice()!=null) {
			deviceName = device.getDevice().getDeviceName();
			version=device.getDevice().getSoftvers();
			mode=device.getDevice().getModel();
		}
		// The extra section and its two divider lines appear only when a device name exists and
		// the model equals the one model string checked, ignoring case.
		if (StringUtils.isNotEmpty(deviceName)) {
			deviceNameTxt.setText(deviceName);
			if (StringUtils.isNotEmpty(mode) && mode.equalsIgnoreCase("YT-CAR")) {
				settingPart4.setVisibility(View.VISIBLE);
				findViewById(R.id.setting_line7).setVisibility(View.VISIBLE);
				findViewById(R.id.setting_line8).setVisibility(View.VISIBLE);
			} else {
				settingPart4.setVisibility(View.GONE);
				findViewById(R.id.setting_line7).setVisibility(View.GONE);
				findViewById(R.id.setting_line8).setVisibility(View.GONE);
			}
		} else {
			settingPart4.setVisibility(View.GONE);
			findViewById(R.id.setting_line7).setVisibility(View.GONE);
			findViewById(R.id.setting_line8).setVisibility(View.GONE);
		}
		// The software version string is parsed as a timestamp and compared with a fixed cutoff;
		// the wired network row appears only at or after it. If parsing fails, for example on the
		// empty version when no device is found, the exception is swallowed and the row keeps its
		// previous visibility.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(version);
			LogUtils.i("____version_____"+version);
			Date d2 = df.parse("2016-07-12 20:00:00");
			long diff = d1.getTime() - d2.getTime();
			if(diff >= 0){
				NetworkShow.setVisibility(View.VISIBLE);
				NetworkLine.setVisibility(View.VISIBLE);
			}else {
				NetworkShow.setVisibility(View.GONE);
				NetworkLine.setVisibility(View.GONE);
			}
		}catch (Exception e){}

		if(device != null){
			// Every resume sends a quiet version check that only updates the new-firmware badge
			// and broadcasts the update URL.
			isNewFirmware = true;
			sendDeviceVersionReq(
					device.getDevice().getModel(),
					device.getDevice().getHwvers(),
					device.getDevice().getSoftvers());
		}
		firmwareVersion.setText(version);
		firmwareVersion.setVisibility(View.VISIBLE);

        // The AP setting row is visible only while the phone is not on an SSID carrying the prefix
        // tested by isCurrentConnWifi.
        if(!isCurrentConnWifi()){
						apSettingRly.setVisibility(View.VISIBLE);
				}else{
						apSettingRly.setVisibility(View.GONE);
				}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cutdownReceiver);
		unregisterReceiver(deviceofflineReceiver);
		super.onDestroy();
	}

	/**
	 * Linear scan comparing each stored box's device id with id; an empty list gives false.
	 */
	public boolean havaDevInDB(ArrayList<SoundBoxState> boxs, String id) {
		boolean found = false;
		for (SoundBoxState d : boxs) {
			if (d.getDeviceid().equals(id)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event){
		// Back is handled here with the slide-out animation, and the event is still passed on to
		// the superclass afterwards.
		if(event.getAction() == KeyEvent.ACTION_DOWN)  
		switch(keyCode){  
		case KeyEvent.KEYCODE_BACK: 
			finish();
			overridePendingTransition(0, R.anim.new_push_right_out);
		}
		return super.onKeyDown(keyCode, event);
		}


	
	/**
	 * Posts the model, hardware number and software number to the update endpoint; the response
	 * body is parsed by AboutMeParseUtil and dispatched according to isNewFirmware.
	 */
	public void sendDeviceVersionReq(String mode, String hardNo,
			String softNo) {
		String url = HttpClentLinkNet.getInstants().getUpdateDevicePath();
		AjaxParams params = new AjaxParams();
		params.put("boxModel", mode);
		params.put("hardNo", hardNo);
		params.put("softNo",softNo);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = "";
						if (t != null) {
							str = String.valueOf(t);
							LogUtils.i("---t---" + t);
						}
						if(isNewFirmware){
							isNewFirm(AboutMeParseUtil.getFirmwareVersion(str));
						}else{
							firmwareVersion(AboutMeParseUtil.getFirmwareVersion(str));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						Log.i("AboutMeActivity", "获取固件信息失败！");
						// A failed request shows a retry toast and leaves hardUpdateUrl and softNo
						// as they were.
						Toast.makeText(SettingActivity1.this,
								"获取固件信息失败，请重试！", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	/**
	 * Stores the upgrade URL and target software number for the intents sent from mHandle, then
	 * continues only if the device state check passes.
	 */
	private void firmwareVersion(JsonResult<UpdateItem> updateDev) {
		hardUpdateUrl = updateDev.getRetMap().get(
				"url");
		softNo = updateDev.getRetMap().get(
				"softNo");
		if (DeviceState.isDeviceState(this)) {
			updateFirmware(hardUpdateUrl);
		}
	}
	private void updateFirmware(String url) {
		// An empty URL means the server offered no upgrade, so the user gets the up-to-date toast
		// and no state check is run.
		if (StringUtils.isNotEmpty(url)) {
			// The wait dialog is opened only if it is not already showing; it is closed again when
			// message 801 or 802 arrives.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this,
						"加载中...", -1L);
			}
			getFirmwareState();
		} else {
			Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
	private TextView closeTime;
	private View settingTipsBgView;
	private MyFrameLayout settingTipsFly;
	private View settingTipsView;
	private LinearLayout settingPart4;
	private RelativeLayout NetworkShow;
	private ImageView NetworkLine;
	/**
	 * getSSID may return the name in quotes, so the prefix is tested with a leading quote when one
	 * is present and without it otherwise.
	 */
	private boolean isCurrentConnWifi() {
			WifiManager wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			boolean flag = false;
			if (wifiInfo != null) {
					String ssid = wifiInfo.getSSID();
					if (ssid != null) {
							if (ssid.startsWith("\"")) {
									flag = ssid.startsWith("\"WXYT-");
							} else {
									flag = ssid.startsWith("WXYT-");
							}
					}
			}

			return flag;

	}


	/**
	 * Queries the device's upgrade state on a worker thread using devId and the device field,
	 * which must be non-null by then; the result is handed to mHandle as 801 or 802.
	 */
	public void getFirmwareState() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int initState = DeviceControlImpl.getInstance(devId)
						.checkUpgradeState_my(device.getDevice());
				// These six state codes lead to FirmwareActivity; any other code is saved in
				// stateFlag and leads to FirmwareStateActivity.
				if (initState == 1 || initState == 0||initState == 5||initState == 6
						||initState == 7||initState == 8) {
					// 判断弹出固件升级页面
					Message msg = new Message();
					msg.what = 801;
					mHandle.sendMessage(msg);
				} else {
					// 判断弹出固件升级失败页面
					stateFlag = initState + "";
					Message msg = new Message();
					msg.what = 802;
					mHandle.sendMessage(msg);
				}
			}
		}).start();

	}
	/**
	 * Created during field initialisation with the no-argument constructor, so it runs on the
	 * looper of the thread that builds the activity; every view change requested by a worker
	 * thread or receiver goes through here.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both upgrade cases close the wait dialog first and pass the URL and softNo saved by
			// firmwareVersion.
			case 801:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Intent intent = new Intent(SettingActivity1.this,
						FirmwareActivity.class);
				intent.putExtra("firmwareUrl", hardUpdateUrl);
				intent.putExtra("softNo", softNo);
				intent.putExtra("isSuccess", "false");
				startActivity(intent);
				break;
			case 802:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Intent intent1 = new Intent(SettingActivity1.this,
						FirmwareStateActivity.class);
				intent1.putExtra("firmwareUrl", hardUpdateUrl);
				intent1.putExtra("softNo", softNo);
				intent1.putExtra("state", stateFlag);
				startActivity(intent1);
				break;
				
			// 803 redraws the countdown from curTime and totalTime; 804, sent when the counted
			// device goes offline, clears and hides the label.
			case 803:
				updateCloseTime();
				break;
			case 804:
				closeTime.setText("");
				closeTime.setVisibility(View.GONE);
				break;
			case 805:
				Toast.makeText(SettingActivity1.this, "设置成功！",  Toast.LENGTH_LONG).show();
				break;
			case 806:
				Toast.makeText(SettingActivity1.this, "设置失败！",  Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * A non-empty update URL shows the new-firmware badge in place of the version text; an empty
	 * one reverses this, using INVISIBLE so the badge still keeps its space.
	 */
	public void isNewFirm(JsonResult<UpdateItem> updateDev) {
		hardUpdateUrl = updateDev.getRetMap().get(
				"url");
		softNo = updateDev.getRetMap().get(
				"softNo");
		if(StringUtils.isNotEmpty(hardUpdateUrl)){
			setFirmwareNew.setVisibility(View.VISIBLE);
			firmwareVersion.setVisibility(View.GONE);
		}else{
			setFirmwareNew.setVisibility(View.INVISIBLE);
			firmwareVersion.setVisibility(View.VISIBLE);
		}
		// The URL is broadcast in every case, including when it is empty, so listeners can also
		// learn that no update is available.
		sendDeviceIntent(hardUpdateUrl);
	}

	private void sendDeviceIntent(String url) {
		/** 发送广播 */    
	    Intent infoIntent = new Intent("android.device.state"); 
	    infoIntent.putExtra("firmwareUrl",url); 
	    sendBroadcast(infoIntent);	
	    
	}
	
	private class CutDownTimeReceiver extends BroadcastReceiver  {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without a deviceId are ignored; any other broadcast overwrites
			// timeDeviceId, but only one for the current devid updates the times and the label.
			String deviceId = intent.getStringExtra("deviceId");
			if (deviceId == null) {
				return;
			}
			timeDeviceId = deviceId;
			if(timeDeviceId.equals(SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid"))) {
				curTime = intent.getIntExtra("curTime", 0);
				// Integer division drops partial minutes: a totalTime of 90 seconds is stored as
				// 1.
				totalTime = intent.getIntExtra("totalTime", 0)/60;
				mHandle.sendEmptyMessage(803);
			}
		}
	}
	
	/**
	 * The label is shown only when both totals are positive and the countdown belongs to the
	 * current device. For example, curTime 125 gives m = 2 and s = 5, which is zero-padded to
	 * (02:05); otherwise the label is cleared and hidden.
	 */
	public void updateCloseTime() {
		if(totalTime > 0) {
			if(curTime > 0) {
				if(timeDeviceId.equals(SharePreferenceDataUtil.getSharedStringData(this, "devid"))) {
					closeTime.setVisibility(View.VISIBLE);
					int m = curTime/60;
					int s = curTime%60;
					String mStr = m+"";
					if(m < 10) {
						mStr = "0"+mStr;
					}
					String sStr = s+"";
					if(s < 10) {
						sStr = "0"+sStr;
					}
					String timeStr = "("+mStr+":"+sStr+")";
					closeTime.setText(timeStr);
				} else {
					closeTime.setText("");
					closeTime.setVisibility(View.GONE);
				}
			} else {
				closeTime.setText("");
				closeTime.setVisibility(View.GONE);
			}
		} else {
			closeTime.setText("");
			closeTime.setVisibility(View.GONE);
		}
	}
	
	public class DeviceOffLineReceiver extends BroadcastReceiver  {

		@Override
		public void onReceive(Context context, Intent intent) {
			Object extra;
			try {
				// Reading a serializable extra can throw while deserialising, so such broadcasts
				// are dropped instead of crashing the receiver.
				extra = intent.getSerializableExtra("device");
			} catch (RuntimeException e) {
				return;
			}
			if (!(extra instanceof DeviceDisplay)) {
				return;
			}
			DeviceDisplay device = (DeviceDisplay) extra;
			if (device.getDevice() == null) {
				return;
			}
			// Only an offline notice for the device that sent the last countdown clears the label;
			// other devices and online notices are ignored.
			if(device.offLine) {
				if(timeDeviceId.equals(device.getDevice().getDeviceid())) {
					mHandle.sendEmptyMessage(804);
				}
			}
			
		}
	}
}

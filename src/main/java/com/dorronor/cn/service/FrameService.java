/*
 * Keeps a shared list of playback devices up to date and broadcasts their state to the rest of the
 * app. Device reports arrive through a DeviceInfoListener callback, which refreshes each device's
 * last-seen time and, for the device saved under the "devid" preference, fetches live or on-demand
 * programme details and broadcasts them. A one-second thread keeps a local phone-playback entry
 * alive and picks a default device on its first pass. A three-second thread marks devices offline
 * once they have been unseen for over five seconds, then rebroadcasts the selected device and the
 * list. Both loops stop when isRun is cleared in onDestroy.
 */
package com.dorronor.cn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.util.DeviceUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.zhibo.ZhiBoXJMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameService extends Service{
	
	private static final String TAG = "FrameService";
	
	/**
	 * Shared by the service's threads, the listener callback and other classes through the static
	 * accessors; addSoundStateInList inserts new devices at the front.
	 */
	public static List<DeviceDisplay> deviceList = Collections.synchronizedList(new ArrayList<DeviceDisplay>());

	/**
	 * Latest SoundBoxInfo per device id, replaced in place by addSoundInfoInList; a plain
	 * ArrayList, unlike deviceList.
	 */
	public  static ArrayList<SoundBoxInfo> playInfoList = new ArrayList<SoundBoxInfo>();
	/**
	 * Set in OnStartApp; the static broadcast helpers send through it, so they need the service to
	 * have been created.
	 */
	public static FrameService fsInstants = null;
	
	
	/**
	 * Last on-demand details fetched for the selected device; cleared when a live report arrives
	 * and set from a background thread by getPlayBackInfo.
	 */
	private PlaybackInfo pbi = null; // 点播
	private JsonResult<String> jrcato = null;//直播
    private ZhiBoDingYueReceiver zhiboDyReceiver;
	
	private DeviceInfoListener device;
	
	private boolean firstOnline = true;

	private WifiManager.MulticastLock multicastLock;

	/**
	 * Volatile so both polling loops see the change made in onDestroy and exit.
	 */
	private volatile boolean isRun = true;
	
	private DeviceInfoListener.MDeviceListener devListener;
	
	/**
	 * Starts empty so the first report for the selected device always triggers sendPlayState.
	 */
	private String currentPlayState ="";
	
	private String receiveUrl;
	/**
	 * curUrl holds the URL whose details were last requested; a report whose URL differs from it
	 * triggers a new lookup.
	 */
	private String curUrl,playType;
	/**
	 * Retry flags: true means the live or on-demand details are missing or failed, so the next
	 * report fetches again even if the URL is unchanged.
	 */
	private boolean sendZhiBo,sendDianBo;
	
	private String sName,devid;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		OnStartApp();
	}
	/**
	 * Order matters: the static instance must be set before the polling threads can call
	 * sendDeviceIntent, and the receiver is registered last.
	 */
	protected void OnStartApp(){
		
		fsInstants = this;
		
		allowMulticast();
		
		startTimer();
		//注册直播订阅接收器
  	  	zhiboDyReceiver = new ZhiBoDingYueReceiver();
        IntentFilter jrcatoFilter = new IntentFilter("android.playmsg.zhibo");
        // From Android 13 a flag must be given for runtime receivers; RECEIVER_NOT_EXPORTED limits
        // this action to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(zhiboDyReceiver, jrcatoFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(zhiboDyReceiver, jrcatoFilter);
        }
	}
	
	/**
	 * 创建计时器，扫描设备，判断是否掉线
	 */
	public void startTimer(){
		device = new DeviceInfoListener(FrameService.this);
		// Runs once a second; refreshing the local entry each tick keeps it well inside the
		// five-second offline limit checked by CompareCoudBoxThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {

					}
					// Index of the local phone-playback entry, or -1 if none was found this tick.
					int offCount=-1;
					for (int i = 0; i < deviceList.size(); i++) {
						if(deviceList.get(i).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
							offCount = i;
							SoundBoxState soundState = new SoundBoxState();
							soundState.setDeviceid(Constants.LOCAL_PLAY_FLAG);
							soundState.setDeviceName("手机播放");
							soundState.setFeatures("");
							soundState.setHwvers("");
							soundState.setIpaddr("");
							soundState.setLastTimes(System.currentTimeMillis());
							soundState.setModel("");
							soundState.setPort("");
							soundState.setProtovers("");
							soundState.setSoftvers("");
							soundState.setWifi("");
							addSoundStateInList(soundState,false);
						}
						// In effect this runs only on the first pass of the outer loop (i is 0),
						// because both branches below end with isFirst cleared; it needs a
						// non-empty list.
						if(isFirst){
							if(deviceList.size()>1){
								// 复用外层循环变量 i，执行完后外层循环结束
								for (i = 0; i < deviceList.size(); i++) {
									if(deviceList.get(i).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
										if(i==0){
											SharePreferenceDataUtil.setSharedStringData(FrameService.this, "devid", deviceList.get(i+1).getDevice().getDeviceid());
											sendDeviceIntent(deviceList.get(i+1));
										}else{
											SharePreferenceDataUtil.setSharedStringData(FrameService.this, "devid", deviceList.get(i-1).getDevice().getDeviceid());
											sendDeviceIntent(deviceList.get(i-1));
										}
									}
								}
							}else{
								// With only one entry, that entry is saved and announced even if
								// it is the local one.
								sendDeviceIntent(deviceList.get(0));
								SharePreferenceDataUtil.setSharedStringData(FrameService.this, "devid", deviceList.get(0).getDevice().getDeviceid());
							}
							isFirst = false;
						}
					}

					// No local entry was seen, so one is created; addSoundStateInList matches by
					// id, so a repeated call updates the entry rather than duplicating it.
					if(offCount == -1){
						SoundBoxState soundState = new SoundBoxState();
						soundState.setDeviceid(Constants.LOCAL_PLAY_FLAG);
						soundState.setDeviceName("手机播放");
						soundState.setFeatures("");
						soundState.setHwvers("");
						soundState.setIpaddr("");
						soundState.setLastTimes(System.currentTimeMillis());
						soundState.setModel("");
						soundState.setPort("");
						soundState.setProtovers("");
						soundState.setSoftvers("");
						soundState.setWifi("");
						addSoundStateInList(soundState,false);
					}else{
						// Marks the local entry online and re-stamps it through
						// addSoundStateInList, which also clears its current flag.
						deviceList.get(offCount).setOffLine(false);
						deviceList.get(offCount).getDevice().setLastTimes(System.currentTimeMillis());
						addSoundStateInList(deviceList.get(offCount).getDevice(),false);
					}
				}
			}
		}).start();
		
		// Called by DeviceInfoListener for each device report and each power-state change.
		devListener = new DeviceInfoListener.MDeviceListener(){
        	@Override
			public void retDeviceInfo(SoundBoxInfo soundInfo) {
        		//判断soundInfo.getDeviceid()的设备是否在线
        		for (int i = 0; i < deviceList.size(); i++) {
					if(deviceList.get(i).getDevice().getDeviceid().equals(soundInfo.getDeviceid())){
						deviceList.get(i).getDevice().setLastTimes(System.currentTimeMillis());
					}
				}
        		
				addSoundInfoInList(soundInfo);
				devid = DeviceUtil.getInstance(fsInstants).getCurDeviceId();
				// Only a remote device that is the current one and is playing a URL becomes
				// Constants.curSoundBox.
				if(soundInfo != null && 
						soundInfo.getDeviceid()!=null && 
						!devid.equals(Constants.LOCAL_PLAY_FLAG) &&
						devid.equals(soundInfo.getDeviceid()) &&
						StringUtils.isNotEmpty(soundInfo.getCurrUrl())){
	
					Constants.curSoundBox = soundInfo;
				}
				
				handleDeviceInfo(soundInfo);
				sendCutDownIntent(soundInfo);
			}
        	@Override
			public void retDeviceState(SoundBoxState state) {
				addSoundStateInList(state,false);//子菜单中涉及设备开关机状态
			}
		};
		device.setListener(devListener);
		
		new CompareCoudBoxThread().start();
	}
	
	/**
	 * Reacts only to reports from the device saved under "devid"; a columnId of "-1" is handled as
	 * live and anything else as on-demand. On-demand details are fetched asynchronously, so the
	 * pbi broadcast here carries the result of an earlier fetch.
	 */
	public void handleDeviceInfo(SoundBoxInfo info){
		
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		
		if(info != null &&
				info.getDeviceid()!=null &&
				info.getDeviceid().equals(devid)){
				
			if (!currentPlayState.equals(info.getState())) {
    			currentPlayState = info.getState();
    			sendPlayState(info);
    		}
			
			receiveUrl = info.getCurrUrl();
			
			if(!StringUtils.isEmpty(info.getCurrUrl())){
				if("-1".equals(info.getColumnId())){	//直播
					pbi = null;
					//播放类型设置为3，收听的是直播
					playType = SharePreferenceDataUtil.getSharedStringData(this, "type");
					if (!"3".equals(playType)) {
						SharePreferenceDataUtil.setSharedStringData(this, "type", "3");
					}
					
					
					if(!StringUtils.isEmpty(receiveUrl)){

						if (sendZhiBo) {
							curUrl = receiveUrl;
							// A ZhiBo found by ZhiBoXJMode is used directly; otherwise sendZhiBo
							// fetches it over HTTP on this thread, filling zhiBo before the
							// broadcast below.
							ZhiBo zb = ZhiBoXJMode.getXjZhiBo(curUrl);
							if(zb == null){
								sendZhiBo(curUrl,devid);
							}else{
								zhiBo = zb;
							}
						} else {	//播放地址改变时
							if (!receiveUrl.equals(curUrl)) {
								curUrl = receiveUrl;
								ZhiBo zb = ZhiBoXJMode.getXjZhiBo(curUrl);
								if(zb == null){
									sendZhiBo(curUrl,devid);
								}else{
									zhiBo = zb;
								}
								
							}
						}
					}
					
					//发送直播广播
					sendJrcatoIntent();
				}else{  //点播
					jrcato = null;
					//播放类型设置为2
					playType = SharePreferenceDataUtil.getSharedStringData(this, "type");
					if ("3".equals(playType)) {
						SharePreferenceDataUtil.setSharedStringData(this, "type", "2");
					}
					
					// Looked up so that on-demand details are requested only while the device is
					// known and online.
					DeviceDisplay device = getCurrentDevice(devid, false);
					if (!StringUtils.isEmpty(receiveUrl)) {
						if (sendDianBo) {
							curUrl = receiveUrl;
							if(device !=null && !device.isOffLine()){
								getPlayBackInfo();
							}
						} else {// 播放地址改变时
							if (!receiveUrl.equals(curUrl)) {
								curUrl = receiveUrl;
								if(device !=null && !device.isOffLine()){
									getPlayBackInfo();
								}
							}
						}
					}
					sendPbiIntent();
				}
				
				//发送设备状态信息的广播
				sendInfoIntent(info);
				
				// Keeps sendDianBo set while no on-demand details are held, so the next on-demand
				// report fetches again.
				if("-1".equals(info.getColumnId())){
					if(pbi==null){
						sendDianBo = true;
					}
				}else{
					if(pbi==null){
						sendDianBo = true;
					}
				}
				
				Intent playIntent = new Intent("android.update.playpause");
				// "2" is sent for PLAYING and "1" for every other state, including null.
				String stat = "2";
				if("PLAYING".equals(info.getState())){
					stat = "2";
				}else{
					stat = "1";
				}
				playIntent.putExtra("state",stat);
				playIntent.putExtra("columnId", info.getColumnId());
				playIntent.putExtra("pCode", info.getProviderCode());
				sendBroadcast(playIntent);
			}
		}
	
	}
	
	public void handleDeviceState(SoundBoxState state){
	}
	
	/**
	 * Runs the device query off the calling thread; a non-null result clears sendDianBo, and the
	 * new pbi reaches receivers on the next handleDeviceInfo call.
	 */
	private void getPlayBackInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(DeviceInfoListener.getDeviceList() != null){
					String devId = SharePreferenceDataUtil.getSharedStringData(FrameService.this, "devid");
					if(StringUtils.isNotEmpty(devId)){
						pbi = DeviceControlImpl.getInstance(devId).getPlaybackInfo();
						if(pbi!=null){
							sendDianBo = false;
						}
					}
				}
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		// Clearing isRun lets both loops exit after their current sleep; the lock and receiver
		// acquired in OnStartApp are released here.
		isRun = false;
		multicastLock.release();
		unregisterReceiver(zhiboDyReceiver);
		device.closeAll();
		super.onDestroy();
	}
	
	// 发送广播
	private void sendPbiIntent() {
		Intent pbiIntent = new Intent("android.playmsg.pbi");
		pbiIntent.putExtra("pbi", pbi);
		getApplicationContext().sendBroadcast(pbiIntent);
	}
	
	// 发送直播广播
	private void sendJrcatoIntent() {
		Intent jrcatoIntent = new Intent("android.playmsg.jrcato");
		// Carries zhiBo, which holds the last successful or cached lookup until it is replaced.
		jrcatoIntent.putExtra("jrcato", zhiBo);
		getApplicationContext().sendBroadcast(jrcatoIntent);
	}
	
	private void sendInfoIntent(SoundBoxInfo sbInfo){
		Intent infoIntent = new Intent("android.playmsg.info");
		infoIntent.putExtra("info", sbInfo);
		getApplicationContext().sendBroadcast(infoIntent);
	}
	/**
	 * Empty times become 0; non-empty ones must be decimal integers, since Integer.valueOf throws
	 * NumberFormatException otherwise.
	 */
	private void sendCutDownIntent(SoundBoxInfo soundbox){
		int curTime = 0;
		if(StringUtils.isNotEmpty(soundbox.getRemainingTime())){
			curTime = Integer.valueOf(soundbox.getRemainingTime());
		}
		int totalTime = 0;
		if(StringUtils.isNotEmpty(soundbox.getPowerOffTime())){
			totalTime = Integer.valueOf(soundbox.getPowerOffTime());
			
		}
		Intent infoIntent = new Intent("android.cutdowntime.info");
		infoIntent.putExtra("curTime", curTime);
		infoIntent.putExtra("totalTime", totalTime);
		infoIntent.putExtra("deviceId", soundbox.getDeviceid());
		sendBroadcast(infoIntent);
	}
	
	private void sendPlayState(SoundBoxInfo sbInfo){
		Intent infoIntent = new Intent("cloundbox.play.state");
		getApplicationContext().sendBroadcast(infoIntent);
	}
	
	/**
	 * If several entries share the id, the last one is replaced, and the replacement keeps its
	 * position: updating B in [A, B, C] gives [A, B', C].
	 */
	private void addSoundInfoInList(SoundBoxInfo info){
		int index = -1;
		if(playInfoList.size()>0){
			for (int i = 0; i < playInfoList.size(); i++) {
				if(playInfoList.get(i).getDeviceid().equals(info.getDeviceid())){
					index = i;
				}
			}
		}
		
		if(index != -1){	
			playInfoList.remove(index);
			playInfoList.add(index, info);
		}else{
			playInfoList.add(info);
		}
		
	}
	
	/**
	 * Synchronized on the class so the one-second loop and listener callbacks don't interleave
	 * their find-and-update steps. An entry with the same id has its fields overwritten; otherwise
	 * a new DeviceDisplay goes to index 0. Either way the entry loses its current flag and takes
	 * the given offline flag.
	 */
	public synchronized static void  addSoundStateInList( SoundBoxState bState,boolean isOffLine){
		int index = -1;
		if(deviceList.size()>0){
			for (int i = 0; i < deviceList.size(); i++) {
				if(deviceList.get(i).getDevice().getDeviceid().equals(bState.getDeviceid())){
					index = i;
				}
			}
		}
		// Stamping the incoming state as well as the stored one means a newly added entry starts
		// with a fresh last-seen time.
		bState.setLastTimes(System.currentTimeMillis());
		if(index != -1){	
			deviceList.get(index).setCurrent(false);
			if(isOffLine){
				deviceList.get(index).setOffLine(true);
			}else{
				deviceList.get(index).setOffLine(false);
			}
			
			deviceList.get(index).getDevice().setDeviceid(bState.getDeviceid());
			deviceList.get(index).getDevice().setDeviceName(bState.getDeviceName());
			deviceList.get(index).getDevice().setFeatures(bState.getDeviceName());
			deviceList.get(index).getDevice().setHwvers(bState.getHwvers());
			deviceList.get(index).getDevice().setIpaddr(bState.getIpaddr());
			deviceList.get(index).getDevice().setLastTimes(System.currentTimeMillis());
			deviceList.get(index).getDevice().setModel(bState.getModel());
			deviceList.get(index).getDevice().setPort(bState.getPort());
			deviceList.get(index).getDevice().setProtovers(bState.getProtovers());
			deviceList.get(index).getDevice().setSoftvers(bState.getSoftvers());
			deviceList.get(index).getDevice().setWifi(bState.getWifi());
		}else{
			DeviceDisplay device = new DeviceDisplay(bState);
			device.setCurrent(false);
			if(isOffLine){
				device.setOffLine(true);
			}else{
				device.setOffLine(false);
			}
			deviceList.add(0, device);
		}

	} 
	 /**
	    *移动设备
	   */
	private static void sendDeviceIntent(DeviceDisplay device){

		Intent infoIntent = new Intent(PlayerConstant.BROAD_SEND_DEVICE);
		infoIntent.putExtra("device", device);
		fsInstants.getApplicationContext().sendBroadcast(infoIntent);
	}
	
	 /**
	    *移动设备列表
	   */
	private static void sendDeviceListIntent(){
		Intent infoIntent = new Intent("android.devicelist.info");
		fsInstants.getApplicationContext().sendBroadcast(infoIntent);
	}
	
	/**
	 * 根据设备ID拿到设备
	 * @param deviceId
	 * @param flag
	 * @return
	 */
	
	public static DeviceDisplay getCurrentDevice(String deviceId,boolean flag){
		// With an id, returns the last entry with that id, or null. Without one, returns the first
		// online entry, else the first entry, else null: for [A offline, B online, C online] it
		// returns B, and if all are offline it returns A.
		DeviceDisplay device=null;
		if(StringUtils.isNotEmpty(deviceId)){
			for (int i = 0; i < deviceList.size(); i++) {
				if(deviceId.equals(deviceList.get(i).getDevice().getDeviceid())){
					device =  deviceList.get(i);
				}
			}
		}else{
			if(deviceList != null && deviceList.size()>0){
				int index=-1;
				for(int i= 0;i<deviceList.size();i++){
					if(!deviceList.get(i).isOffLine()){
						index = i;
						break;
					}
				}
				
				if(index==-1){
					device =  deviceList.get(0);
				}else{
					device=deviceList.get(index);
				}
			}
			
		}
		
		return device;
	}
	
	/**
	 * 避免应用通知收不到
	 */
	private void  allowMulticast(){
		// Wi-Fi normally filters multicast packets; holding this lock lets them reach the app
		// until onDestroy releases it.
		WifiManager wm = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		multicastLock = wm.createMulticastLock("multicast.test");
		multicastLock.acquire();
	}
	
	public static List<DeviceDisplay> getDeviceList(){
		return deviceList;
	}
	
    /**
     * onReceive runs on the main thread, so the HTTP lookup is moved to a new thread and onReceive
     * returns at once.
     */
    private  class ZhiBoDingYueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	final String deviceId = intent.getStringExtra("deviceId");
        	final String playUrl = intent.getStringExtra("playUrl");
        	new Thread(new Runnable() {
				@Override
				public void run() {
		        	sendZhiBo(playUrl,deviceId);
				}
			}).start();
        }
    }
    
    
    private  ZhiBo zhiBo;
    /**
     * Sets sendZhiBo first so that every failure path leaves it true and the next report retries;
     * it is cleared only when rt is "1" and all fields parse. Blocks on the HTTP request.
     */
    private void sendZhiBo(String playUrl,String deviceId){
    	
    	sendZhiBo = true;
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("playUrl", playUrl));
		formparams.add(new BasicNameValuePair("deviceId", deviceId));
		
		String result = HttpClentLinkNet.getInstants().onLinkNet(HttpClentLinkNet.getInstants().getOnWifiZhiPath(), formparams);

		if(result!=null && StringUtils.isNotEmpty(result)){
			Log.i("zhjh_20140822", "获取直播信息返回 :   " + result);
			try {
				JSONObject cp = new JSONObject(result);
				if(cp != null && cp.has("rt")){
					if(cp.getString("rt").equals("1")){
						zhiBo = new ZhiBo();
						//处理jrcato
						jrcato = new JsonResult<String>();
						HashMap<String,String> retmap = new HashMap<String,String>();
						// des, id and playUrl are required: getString throws JSONException if any
						// is missing, which lands in the catch and keeps the retry flag set.
						retmap.put("rt", cp.getString("rt"));
						retmap.put("des", cp.getString("des"));
						retmap.put("id", cp.getString("id"));
						retmap.put("playUrl", cp.getString("playUrl"));
						if(cp.has("name"))
							retmap.put("name", cp.getString("name"));
						if(cp.has("providerName"))
							retmap.put("providerName", cp.getString("providerName"));
						if(cp.has("logoUrl"))
							retmap.put("logoUrl", cp.getString("logoUrl"));
						// Put after logoUrl, so a pic value replaces it.
						if(cp.has("pic"))
							retmap.put("logoUrl", cp.getString("pic"));
						if(cp.has("frequency"))
							retmap.put("frequency", cp.getString("frequency"));
						jrcato.setRetMap(retmap);
						
						// A blank providerName falls back to the trimmed frequency. A missing one
						// becomes "FM" plus the frequency, so a frequency of " 97.5 " gives
						// "FM97.5". With neither value it stays "".
						String providerName = "";
						if(cp.has("providerName")){
							providerName = cp.getString("providerName").trim();
							if(StringUtils.isEmpty(providerName)){
								if(cp.has("frequency") && StringUtils.isNotEmpty(cp.getString("frequency").trim())){
									providerName = cp.getString("frequency").trim();
								}else{
									providerName = "";
								}
							}
						}else if(cp.has("frequency") && StringUtils.isNotEmpty(cp.getString("frequency").trim())){
							providerName = "FM"+cp.getString("frequency").trim();
						}
						
						String isSub = "";
						if(cp.has("isSubscribe") && StringUtils.isNotEmpty(cp.getString("isSubscribe").trim())){
							isSub =cp.getString("isSubscribe").trim();
						}
						String subId = "";
						if(cp.has("subscribeId") && StringUtils.isNotEmpty(cp.getString("subscribeId").trim())){
							subId =cp.getString("subscribeId").trim();
						}
						String proCode = "";
						if(cp.has("provideCode") && StringUtils.isNotEmpty(cp.getString("provideCode").trim())){
							proCode =cp.getString("provideCode").trim();
						}
						
						zhiBo.setName(retmap.get("name"));
						zhiBo.setProviderName(providerName);
						zhiBo.setLogoUrl(retmap.get("logoUrl"));
						zhiBo.setIsSubscribe(isSub);
						zhiBo.setSubscribeId(subId);
						zhiBo.setProviderCode(proCode);
						zhiBo.setPlayUrl(cp.getString("playUrl"));
						sendZhiBo = false;
					}else{
						sendZhiBo = true;
					}
				}else{
					sendZhiBo = true;
				}
			}catch (JSONException e) {
				sendZhiBo = true;
				e.printStackTrace();
			}
		}else{
			sendZhiBo = true;
		}
    }

    /***
     * 对所有设备的结果集进行判断 是否上线或者掉线
     */
    private class CompareCoudBoxThread extends Thread{
    	@Override
    	public void run() {
    		// Every three seconds, entries unseen for over five seconds are marked offline: one
    		// last seen 6000 ms ago goes offline, one seen 4000 ms ago stays online. The selected
    		// device is then re-saved and rebroadcast, or one is picked if none is saved, and the
    		// list is announced.
    		while(isRun){
    			try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			long curTimes = System.currentTimeMillis();
    			if(deviceList.size()>0){
    				for(int i= 0;i<deviceList.size();i++){
    					
    				    if(curTimes - deviceList.get(i).getDevice().getLastTimes()>5000){
							deviceList.get(i).setOffLine(true);
						}else{
							deviceList.get(i).setOffLine(false);
						}

    					// Re-read on each pass, so once the else branch saves a device the
    					// remaining entries take the first branch.
    					String devid =  SharePreferenceDataUtil.getSharedStringData(FrameService.this, "devid");

    					
    					if (StringUtils.isNotEmpty(devid)) {
						
    						if((deviceList.get(i).getDevice())!= null){
    							if (devid.equals(deviceList.get(i).getDevice().getDeviceid())) {
    							SharePreferenceDataUtil.setSharedStringData(FrameService.this, "devid", deviceList.get(i).getDevice().getDeviceid());
								sendDeviceIntent(deviceList.get(i));
								}
    						}
    					} else {
    						// devid is empty here, so this returns the first online entry, or else
    						// the first entry.
    						DeviceDisplay device = getCurrentDevice(devid,
    								false);
    						if (device != null) {
    							if (StringUtils.isNotEmpty(device.getDevice()
    									.getDeviceid())) {
    								SharePreferenceDataUtil.setSharedStringData(FrameService.this,
    										"devid",device.getDevice()
    										.getDeviceid());
    								sendDeviceIntent(device);
    							}
    						}
    					}
	    				
    				}
    				
    				// Sent once per cycle with no extras, and only when the list is non-empty.
    				sendDeviceListIntent();
    			}
    			
    		}
    	}
    }
    /**
     * Lets the one-second loop pick a default device once; it is cleared after the first non-empty
     * pass.
     */
    boolean isFirst = true;
	
}

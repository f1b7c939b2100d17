/*
 * A header bar for the app's screens. It inflates the top_view layout and shows the current
 * device's name with an online, offline or debug-mode icon. A disc image spins while the shared
 * sound box reports "PLAYING", and a red dot shows when a firmware update URL or a stored
 * new-message flag exists. Status broadcasts are turned into handler messages 101 to 105 that
 * restyle the views on the handler's thread. Receivers and the 1.5-second polling runnable start
 * on attach and stop on detach. The context must be an Activity, because the click handlers cast
 * it to finish or to set transitions.
 */
package com.dorronor.cn.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.device.DeviceListActivity;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.UpdateItem;
import com.dorronor.cn.play.PlayMainActivity;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.setting.AboutMeParseUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.TimerUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TopView extends LinearLayout {
	private Context cxt;
	private ImageView menueImg;
	private ImageView playImg;
	private TextView devNameTxt;
	private ImageView offlineImg;
	private LinearLayout deviceLly;
	private LinearLayout playDiskLly;
	private TopCallBack callback = null;
	/**
	 * The code tests only the value 105, which marks pull-up mode; the default -1 leaves the
	 * header in its normal pull-down style.
	 */
	private int flag = -1;
	/**
	 * Read from shared preferences under the device id plus "telnet". It picks message 103 over
	 * 102 when the device is offline.
	 */
	private boolean isTelnet=false;
	private DeviceDisplay device=null;
	private DeviceOffLineReceiver deviceReceiver=null;
	private DeviceUpdateStateReceiver devUpdateStateReceiver=null;
	/**
	 * Holds the "url" entry from the firmware response; any non-empty value makes isShowRedDot
	 * consider showing the dot.
	 */
	private String hardUpdateUrl="";
	private ImageView firmwareRedDot;
	/**
	 * Forwarded unchanged as the "proCode" extra when the device list is opened.
	 */
	private String proCode;
	/**
	 * The menu click calls the callback with no null check, so it must be set before the menu can
	 * be tapped.
	 */
	public void setCallBack(TopCallBack callback) {
		this.callback = callback;
	}

	public TopView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		cxt = ct;
		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.top_view, this);
		menueImg = (ImageView) findViewById(R.id.menue_img);
		menueImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onMenueClick();
			}
		});

		playImg = (ImageView) findViewById(R.id.play_img);
		playDiskLly=(LinearLayout) findViewById(R.id.play_disk_lly_1);
		playDiskLly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current device is looked up by the id stored under "devid"; the column and
				// provider fields stay empty when there is no device or no play info.
				String deviceId=SharePreferenceDataUtil.getSharedStringData(cxt, "devid");
				device=FrameService.getCurrentDevice(deviceId,false);
				SoundBoxInfo playInfo=null;
				String zjId="";
				String providerCode="";
				String providerName="";
				if(device!=null){
					playInfo=DeviceInfoListener.getCurrentPlayInfo(deviceId);
					if(playInfo!=null){
						zjId=playInfo.getColumnId();
						providerCode=playInfo.getProviderCode();
						providerName=playInfo.getProviderName();
					}
				}
				Intent intent = new Intent(cxt,PlayMainActivity.class);
				intent.putExtra("zjId", zjId); 
				intent.putExtra("pCode",providerCode);
				intent.putExtra("providerName",providerName);
				// The player is told there is media ("isNull" false) when play info exists and its
				// state is neither ERROR nor NO_MEDIA_PRESENT, or when Constants.oldPlayUrl is
				// non-empty. For example, state "STOPPED" gives false, while state "ERROR" with an
				// empty oldPlayUrl gives true.
				if(playInfo!=null&&!"ERROR".equals(playInfo.getState())&&!"NO_MEDIA_PRESENT".equals(playInfo.getState())){
					intent.putExtra("isNull", false); 
				}else if(StringUtils.isNotEmpty(Constants.oldPlayUrl)){
					intent.putExtra("isNull", false); 
				}else{
					intent.putExtra("isNull", true); 
				}
				cxt.startActivity(intent);
				((Activity)cxt).overridePendingTransition(R.anim.new_push_right_in,
						R.anim.new_push_left_out);
			}
		});
		deviceLly = (LinearLayout) findViewById(R.id.device_name_lly);
		devNameTxt = (TextView) findViewById(R.id.device_name_txt);
		deviceLly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action runs only when TimerUtils.isIntervalPassed() returns true.
				if (TimerUtils.isIntervalPassed()) {
					// In pull-up mode, a tap closes the hosting activity with a slide-up exit;
					// otherwise it opens the device list sliding in from below.
					if (flag == 105) {
						// 取消动画
						stopAnim();
						((Activity)cxt).finish();
						((Activity)cxt).overridePendingTransition(0, R.anim.new_push_up_out);
					} else {
						stopAnim();
						Intent intent = new Intent(cxt,
								DeviceListActivity.class);
						intent.putExtra("proCode", proCode);
						cxt.startActivity(intent);
						((Activity)cxt).overridePendingTransition(R.anim.new_push_up_in, 0);
					}
				}

			}
		});

		offlineImg = (ImageView) findViewById(R.id.offline_img);
		// The initial status is posted as a message rather than applied here: 101 for online, 103
		// for offline with the telnet flag, 102 for plain offline. With no current device, nothing
		// is posted and the name text keeps its layout default.
		device=FrameService.getCurrentDevice(SharePreferenceDataUtil
					.getSharedStringData(cxt, "devid"),true);
		if (device != null) {
			isTelnet=SharePreferenceDataUtil.getSharedBooleanData(cxt, device
					.getDevice().getDeviceid() + "telnet");
			if (device.isOffLine()) {
				if (isTelnet) {
					Message msg = new Message();
					msg.what = 103;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 101;
				mHandler.sendMessage(msg);
			}
		}
		firmwareRedDot=(ImageView) findViewById(R.id.firmware_red_dot);
		// A known device triggers a firmware check; without one, the red dot depends only on the
		// stored new-message flag, because hardUpdateUrl is still empty.
		if (device != null) {
			sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice()
					.getHwvers(),device.getDevice().getSoftvers());
		} else {
			isShowRedDot();
		}
		//旋转动画
		operatingAnim = AnimationUtils.loadAnimation(ct,R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setDuration(3000);
		operatingAnim.setInterpolator(lin);
		// This first post is removed and re-posted in onAttachedToWindow, so attaching does not
		// leave two polling loops running.
		mHandler.postDelayed(runnable, 1500);
		sendDevChange();
	}
	
	/**
	 * Sends a bare "cloundbox.play.devchange" broadcast with no extras, once per constructed view.
	 */
	private void sendDevChange(){
        Intent infoIntent=new Intent("cloundbox.play.devchange");
        cxt.sendBroadcast(infoIntent);
    }
	
	/**
	 * The handler uses no explicit Looper, so it binds to the thread that constructs the view;
	 * every status update runs there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Online state. The senders post 101 and 103 only after checking that device is
			// non-null. A null or empty device name leaves the text unchanged, but its colour is
			// still set.
			case 101:
				if (device.getDevice() != null) {
					//当前设备在线
					if(flag == 105){
						deviceLly.setBackgroundResource(R.drawable.top_pull_up_style);
					}else{
						deviceLly.setBackgroundResource(R.drawable.top_pull_down_style);
					}
					offlineImg.setVisibility(View.VISIBLE);
					offlineImg
							.setBackgroundResource(R.drawable.pull_down_online);
					if ("".equals(device.getDevice().getDeviceName())
							|| device.getDevice().getDeviceName() == null) {
					} else {
						// Only the one fixed name compared here hides the status icon and is shown
						// without the online prefix.
						if (device.getDevice().getDeviceName()
								.equals("手机播放")) {
							offlineImg
									.setVisibility(View.GONE);
							devNameTxt.setText(device.getDevice().getDeviceName());
						} else {
							devNameTxt.setText(cxt.getResources().getString(
									R.string.online_txt)
									+ device.getDevice().getDeviceName());
						}
					}					
					devNameTxt.setTextColor(cxt.getResources().getColor(
							R.color.black));
				}
				break;
			// Offline state: the offline icon, plus the offline prefix before the name.
			case 102:
				if (device != null) {
					if(flag == 105){
						deviceLly.setBackgroundResource(R.drawable.top_pull_up_style);
					}else{
						deviceLly.setBackgroundResource(R.drawable.top_pull_down_style);
					}
					//当前设备不在线
					offlineImg.setVisibility(View.VISIBLE);
					offlineImg
							.setBackgroundResource(R.drawable.pull_down_offline);
					devNameTxt.setText(cxt.getResources().getString(
							R.string.offline_txt)
							+ device.getDevice().getDeviceName());
					devNameTxt.setTextColor(cxt.getResources().getColor(
							R.color.black));
				}
				break;
			// Debug mode, selected when the device is offline and its telnet preference is true.
			case 103:
				if (device.getDevice() != null) {
					//当前设备在调试模式
					if(flag == 105){
						deviceLly.setBackgroundResource(R.drawable.top_pull_up_style);
					}else{
						deviceLly.setBackgroundResource(R.drawable.top_pull_down_style);
					}
					offlineImg.setVisibility(View.VISIBLE);
					offlineImg
							.setBackgroundResource(R.drawable.pull_down_telnet);
					devNameTxt.setText(cxt.getResources().getString(
							R.string.telnet_txt)
							+ device.getDevice().getDeviceName());
					devNameTxt.setTextColor(cxt.getResources().getColor(
							R.color.black));
				}
				break;

			// Hides the status icon and shows the plain name in grey.
			case 104:
				if (device.getDevice() != null) {
					if(flag == 105){
						deviceLly.setBackgroundResource(R.drawable.top_pull_up_style);
					}else{
						deviceLly.setBackgroundResource(R.drawable.top_pull_down_style);
					}
					offlineImg.setVisibility(View.GONE);
					devNameTxt.setText(device.getDevice().getDeviceName());
					devNameTxt.setTextColor(cxt.getResources().getColor(
							R.color.c_7d7d7d));
				}
				break;
			// Pull-up mode hides the menu, the disc and the red dot. setFlag posts this message
			// only for 105, and nothing here restores those views.
			case 105:
				deviceLly.setBackgroundResource(R.drawable.top_pull_up_style);
				menueImg.setVisibility(View.INVISIBLE);
				stopAnim();
				playImg.setVisibility(View.GONE);
				playDiskLly.setVisibility(View.GONE);
				firmwareRedDot.setVisibility(View.INVISIBLE);
			default:
				break;

			}

		}

	};

	/**
	 * Refreshes the red dot first. The null checks keep repeated calls from registering a receiver
	 * twice, and unregistering sets the fields back to null, so the next attach registers them
	 * again.
	 */
	public void registerReceiverTopView() {
		isShowRedDot();
		if (deviceReceiver == null) {
			deviceReceiver = new DeviceOffLineReceiver();
			IntentFilter infoFilter = new IntentFilter(
					PlayerConstant.BROAD_SEND_DEVICE);
			cxt.registerReceiver(deviceReceiver, infoFilter);
		}
		if (devUpdateStateReceiver == null) {
			devUpdateStateReceiver = new DeviceUpdateStateReceiver();
			IntentFilter infoFilter = new IntentFilter(
					"android.device.state");
			cxt.registerReceiver(devUpdateStateReceiver, infoFilter);
		}

	}

	public void unregisterReceiverTopView() {
		if (deviceReceiver != null) {
			cxt.unregisterReceiver(deviceReceiver);
			deviceReceiver = null;
		}
		if (devUpdateStateReceiver != null) {
			cxt.unregisterReceiver(devUpdateStateReceiver);
			devUpdateStateReceiver = null;
		}

	}
	

	/**
	 * Each attach registers the receivers, re-runs the firmware check and restarts the polling
	 * that onDetachedFromWindow stops.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onAttachedToWindow() {
		this.registerReceiverTopView();
		if (device != null) {
			sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice()
					.getHwvers(),device.getDevice().getSoftvers());
		} else {
			isShowRedDot();
		}
		// Polling runs while the view is attached: a view attached again starts it anew.
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 1500);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		this.unregisterReceiverTopView();
		mHandler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	public interface TopCallBack {
		public void onMenueClick();
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Any other value is only stored; later it decides which background style and red-dot
	 * visibility the handler and isShowRedDot choose.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
		if(this.flag == 105){
			Message msg=new Message();
			msg.what=105;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Replaces the shared device with the serialized "device" extra and maps its offLine field and
	 * telnet preference to message 101, 102 or 103. An intent without the extra is ignored.
	 */
	private class DeviceOffLineReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			device = (DeviceDisplay) intent
					.getSerializableExtra("device");
			if (device != null) {
				isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context,
						device.getDevice().getDeviceid()+"telnet");
				Message msg=new Message(); 
				if (device.offLine) {
					if (isTelnet) {
						msg.what = 103;
					} else {
						msg.what = 102;
					}
				}else{
					msg.what = 101;
				}
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Reloads the current device and repeats the firmware check; with no device, only the stored
	 * new-message flag is re-evaluated.
	 */
	private class DeviceUpdateStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			device=FrameService.getCurrentDevice(SharePreferenceDataUtil
					.getSharedStringData(cxt, "devid"),true);
			if (device != null) {
				sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice()
						.getHwvers(),device.getDevice().getSoftvers());
			} else {
				isShowRedDot();
			}
		}
	}
	
	/**
	 * Posts model, hardware version and software version as boxModel, hardNo and softNo. On
	 * failure it only logs, so hardUpdateUrl keeps its previous value.
	 */
	public void sendDeviceVersionReq(String model,String hardNo,String softNo) {
		String url=HttpClentLinkNet.getInstants().getUpdateDevicePath();
		AjaxParams params = new AjaxParams();
		params.put("boxModel", model);
		params.put("hardNo", hardNo);
		params.put("softNo", softNo);
		HttpClentLinkNet.getInstants()
				.sendReqFinalHttp_Post(
						url,
						params,
						new AjaxCallBack() {
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(Object t) {
								// A null response body is parsed as an empty string.
								String str="";
								if(t!=null){
									str=String.valueOf(t);
								}
								firmwareVersion(AboutMeParseUtil.getFirmwareVersion(str));
							}
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Log.i("AboutMeActivity", "获取固件信息失败！");
								super.onFailure(t, errorNo, strMsg);
							}
						});

	}
	/**
	 * Takes the "url" entry of the parsed result's map, then recomputes the red dot from it.
	 */
	private void firmwareVersion(JsonResult<UpdateItem> updateDev) {
		hardUpdateUrl=updateDev.getRetMap().get("url");
		isShowRedDot();
	}
	
	/**
	 * The dot shows when hardUpdateUrl is non-empty or the "isnewmsg" preference is true, and
	 * never in pull-up mode. For example, an empty URL, isnewmsg true and flag -1 gives VISIBLE;
	 * the same values with flag 105 give INVISIBLE.
	 */
	public void isShowRedDot(){
		boolean isNewMsg=SharePreferenceDataUtil.getSharedBooleanData(cxt, "isnewmsg");
		if(StringUtils.isNotEmpty(hardUpdateUrl)){
			if(flag == 105){
				firmwareRedDot.setVisibility(View.INVISIBLE);
			}else{
				firmwareRedDot.setVisibility(View.VISIBLE);
			}
		} else if (isNewMsg){
			if(flag == 105){
				firmwareRedDot.setVisibility(View.INVISIBLE);
			}else{
				firmwareRedDot.setVisibility(View.VISIBLE);
			}
		}else{
			firmwareRedDot.setVisibility(View.INVISIBLE);
		}
	}
	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}
	
	private Animation operatingAnim;  
	/**
	 * Every 1500 ms this spins the disc if Constants.curSoundBox reports "PLAYING" and stops it
	 * otherwise. It re-posts itself on every run, so only removeCallbacks ends the loop.
	 */
	private Runnable  runnable  =  new  Runnable() {
		public  void  run() {
			if(Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PLAYING")){
				startAnim();
			}else{
				stopAnim();
			}
			mHandler.postDelayed(runnable , 1500 );
		}
	};
	
	
	
	
	/**
	 * Once the animation has started, hasStarted stays true, so each poll that finds PLAYING
	 * clears the animation and restarts the rotation from its beginning.
	 */
	private void startAnim() {
		if(operatingAnim != null && playImg != null){
			if(operatingAnim.hasStarted()){
					playImg.clearAnimation();
				playImg.startAnimation(operatingAnim);
			}else{
				playImg.startAnimation(operatingAnim);
			}
		}
	}
	/**
	 * Clears the image's animation only if the rotation has started at least once; before that
	 * there is nothing to stop.
	 */
	private void stopAnim() {
		if(operatingAnim != null && playImg != null){
			if(operatingAnim.hasStarted()){
				playImg.clearAnimation();
			}
		}
	}
}

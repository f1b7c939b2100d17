/*
 * Base screen for the app. onCreate hides the title bar, locks the screen to portrait, stores
 * itself as the static instance, and looks up the current device from the stored "devid". It then
 * calls LoadFram, setId, Init and InitView in that order. onResume and onPause report page start
 * and end to MobclickAgent. The volume keys are taken over unless the stored devid equals
 * LOCAL_PLAY_FLAG: the next volume is computed from the device's reported value with
 * getVolVariable and sent on a background SetVoice task.
 */
package com.dorronor.cn.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.CollectionUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * @Title: CActivity.java
 * @Description: 抽取公共的属性和方法
 */
public abstract class CActivity extends FragmentActivity
{
	/**
	 * Simple name of the concrete subclass, not of CActivity.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	//保存当前的Activity实例对象
	protected static CActivity instance;
	
	/**
	 *  唯一标识一个CActivity的编号，默认为0
	 */
	protected int id;
	/**
	 * Set to this in onCreate.
	 */
	public Context context;
	
	/**
	 * Null when the device list is null or no devid is stored; SetVoice looks it up again before
	 * each volume change.
	 */
	public DeviceDisplay device;	
	/**
	 * 获取当前Activity的实例
	 * @return 当前Activity
	 */
	public static CActivity GetInstance( )
	{
		// Returns the activity whose onCreate ran last, which need not be the one on screen.
		return instance;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Display mDisplay = getWindowManager().getDefaultDisplay();
		mDisplay.getWidth();
		mDisplay.getHeight();
		// Must come before setContentView, which subclasses call later in LoadFram.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		context=this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LogUtils.i("---跳转---"+getLocalClassName());
		//获取当前设备
		if (DeviceInfoListener.getDeviceList() != null){
			// The device is looked up only when a non-empty devid is stored.
			if (!StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(this, "devid")))
				device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(this, "devid"),false);
		}else{
			Log.e("error", "--->CActivity : 音箱为集合为null...");
		}
		// Subclasses depend on this order: the layout is set, then the views are bound.
		LoadFram();
		setId();
		Init();
		InitView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面结束统计    
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 加载界面
	 */
	protected abstract  void LoadFram();
	
	protected abstract  void setId();
	
	/**
	 * 初始化各个控件的数据
	 */
	private void Init()
	{
		
	}
	
	/**
	 * Always 0 here.
	 */
	public int GetTag()
	{
		return 0;
	}
	
	/**
	 * 初始化各个控件事件
	 */
	protected abstract void InitView();

	private int maxVolume = 100;
	private int minVolume = 1;
	/**
	 * Kept across key presses: if no play info is found, the previous value is used as the
	 * starting point.
	 */
	private int currentVolume;
	private SoundBoxInfo soundbox;
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Stays true for both volume keys, so the system never handles them while a device is in
		// use.
		boolean ret = true;
		switch( keyCode )
		{

			case KeyEvent.KEYCODE_VOLUME_UP :
				String upDevid = SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid");
				// For local playback the key goes to the system, which changes the phone's own
				// volume.
				if(upDevid.equals(Constants.LOCAL_PLAY_FLAG)){
					return super.onKeyDown( keyCode, event );
				}
				soundbox = DeviceInfoListener.getCurrentPlayInfo(SharePreferenceDataUtil.getSharedStringData(this, "devid"));
				if (soundbox != null)
					currentVolume = (int) Double.parseDouble(soundbox.getVolume());
				// Steps up by getVolVariable, at most to maxVolume: 18 becomes 21 and 98 becomes
				// 100. A press at 100 to 104 resets to 100, and 105 or more is sent unchanged.
				if (currentVolume < maxVolume){
					currentVolume = Math.min(currentVolume + getVolVariable(currentVolume), maxVolume);
				}else if(currentVolume >=maxVolume && currentVolume < 105){//当手机音量前超出正常值得5%时候
					currentVolume=maxVolume;
				}
				// Multiplying by 100 and dividing by 100 leaves the value unchanged: 21 stays 21.
				int upvoice = currentVolume * 100 / 100;//音量值按0到100传值
				new SetVoice().execute(upvoice);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN :
				String downDevid = SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid");
				if(downDevid.equals(Constants.LOCAL_PLAY_FLAG)){
					return super.onKeyDown( keyCode, event );
				}
				soundbox = DeviceInfoListener.getCurrentPlayInfo(SharePreferenceDataUtil.getSharedStringData(this, "devid"));
				if (soundbox != null)
					currentVolume = (int) Double.parseDouble(soundbox.getVolume());
				// Steps down by getVolVariable: 18 becomes 15, 50 becomes 45 and 1 becomes 0.
				// Anything above 100 snaps to 100, and anything below 1 becomes 0.
				if (currentVolume >= minVolume) {
					if(currentVolume <= maxVolume){
						currentVolume = currentVolume - getVolVariable(currentVolume);
					}else{
						currentVolume = maxVolume;
					}
				} else {
					currentVolume = 0;
				}
				int downvoice = currentVolume * 100 / 100; //音量值按0到100传值
				new SetVoice().execute(downvoice);
				break;
			case KeyEvent.KEYCODE_BACK:
				// Finishes before passing the key on, so back always closes the screen.
				finish();
				ret = super.onKeyDown( keyCode, event );
				break;
			default :
				ret = super.onKeyDown( keyCode, event );
		}
		return ret;
	}
		
	/**
	 * 无参的页面跳转
	 * @param clazz
	 */
	public void startActivity(Class<?> clazz){
		startActivity(clazz, null);
	}
	
	
	/**
	 * 带有参数的页面跳转,参数存在Map
	 * @param clazz
	 * @param extraMap	 Integer str是数据的key
	 *  <br/>ex: new HashMap<String,String>
	 */
	public void startActivity(Class<?> clazz,Map<String,String> extraMap){
		Intent intent = new Intent();
		// Uses the static instance rather than this as the source context.
		intent.setClass(GetInstance(), clazz);
		// Extras are added only for a non-empty map, and each entry becomes a string extra.
		if(CollectionUtil.isNotEmptyMap(extraMap)){
			for(Map.Entry<String, String> entry:extraMap.entrySet()){
			       intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		startActivity(intent);
	}

	/**
	 * 在后台设置当前设备的音量值
	 */
	public class SetVoice extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if (DeviceInfoListener.getDeviceList() != null){
				if (!StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid")))
					device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid"),false);
			}else{
				Log.e("error", "--->CActivity : 音箱为集合为null...");
			}
			if (( device != null ) && (!device.isOffLine())){
				suc = DeviceControlImpl.getInstance(device.getDevice().getDeviceid()).setVolume(params[0]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}
	/**获取音量调整系数：
	 * （1）音量0~5之间变化一个单位，如果设备音量是0~100，要调整的音量值在5之内，则加个1
	 * （2）音量5~20之间变化一个单位，如果设备音量是0~100，要调整的音量值在5和20之间，则加个3
	 * （3）音量18~100之间变化一个单位，如果设备音量是0~100，要调整的音量值在18和100之间，则加个5
	 */
	private int getVolVariable(int vol) {
		// Gives 1 for 0 to 5, 3 for 6 to 20 and 5 for 21 to 100, because 19 and 20 are already
		// caught by the second branch. Anything outside 0 to 100 gets 0, for example 110 or -3.
		int volVaria = 0;
		if(vol >= 0 && vol <= 5)
			volVaria=1;
		else if(vol > 5 && vol <= 20)
			volVaria=3;
		else if(vol > 18 && vol <= 100)
			volVaria=5;
		return volVaria;
	}
}

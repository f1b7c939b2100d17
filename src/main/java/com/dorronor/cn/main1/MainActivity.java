/*
 * Runs the app's main screen: LoadFram builds the layout, shows one of two tab bars depending on
 * Constants.APP_NAME, sets up the sliding drawer, picks a starting tab, starts the version-check
 * and message requests, and registers three broadcast receivers. A tab click stores a selectIndex
 * from 0 to 7. initTopTab restyles both bars and calls initFragmentData, which puts one fragment
 * into the mainFragment container. Countdown broadcasts fill curTime, totalTime and timeDeviceId,
 * and mHandler shows them on the main thread as an mm:ss label. Device-change broadcasts and the
 * "devlist" extra call getIp, which queries the current device over the LAN and may open
 * WifiSetDialog.
 */
package com.dorronor.cn.main1;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.choiceness.ChoicenessFragment;
import com.dorronor.cn.classify.ClassifyFragment;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main.CatogeryDataParseUtil;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.UpdateItem;
import com.dorronor.cn.mycloudbox.MessagePo;
import com.dorronor.cn.partners.PartnerFragment;
import com.dorronor.cn.searchhot.SearchHotFragment;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.service.UpdateService;
import com.dorronor.cn.setting.AboutMeParseUtil;
import com.dorronor.cn.tingbao.ClassifyContent2Fragment;
import com.dorronor.cn.tingbao.ClassifyContentFragment;
import com.dorronor.cn.tingbao.JiFenDuiHuanFragment;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.VersionUtil;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.ICallBack;
import com.dorronor.cn.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab clicks for both bars come through this class's onClick, which tells them apart by view id.
 */
@SuppressLint("NewApi")
public class MainActivity extends CActivity implements View.OnClickListener {

	/**
	 * Stays null until initSlidingMenu runs with a non-null menu, so every drawer use checks for
	 * null first.
	 */
	protected SlidingMenu side_drawer;
	/**
	 * The four tabs of the bar that is visible when APP_NAME is not "tb". They map to selectIndex
	 * 4 to 7.
	 */
	private RelativeLayout tabRly1_ytb, tabRly2_ytb, tabRly3_ytb,
			tabRly4_ytb;

	private ImageView tabImg1_ytb, tabImg2_ytb, tabImg3_ytb, tabImg4_ytb;

	private TextView ytbtext1, ytbtext2, ytbtext3, ytbtext4;

	/**
	 * The four tabs of the "tb" bar. They map to selectIndex 0 to 3.
	 */
	private LinearLayout tabRly1, tabRly2, tabRly3, tabRly4;

	private ImageView tabImg1, tabImg2, tabImg3, tabImg4;

	private TextView tabtext1, tabtext2, tabtext3, tabtext4;
	private LinearLayout yuntingbao;
	private LinearLayout tingbao;
	/**
	 * Window in milliseconds for the double back press. touchTime starts at 0, so the first press
	 * always shows the toast.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	/**
	 * Kept as a field so the upgrade dialog callback can still read the first item's download URL
	 * after compareToVersion returns.
	 */
	private ArrayList<UpdateItem> update = null;
	private String version = "";
	private String applicationId = "";

	private DrawerMenuView menu;
	/**
	 * True while LoadFram runs and cleared by the first onResume. onResume uses it to decide
	 * whether to rebuild the drawer.
	 */
	private boolean isFirst;
	private TopView topView;
	/**
	 * Values 0 to 7. initTopTab turns each value into fragment tag selectIndex + 1.
	 */
	private int selectIndex;
	/**
	 * Cleared and refilled with eight new fragments every time initFragmentData runs.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private DeviceChangeReceiver devChangeReceiver;
	private CutDownTimeReceiver cutdownReceiver = null; //倒计时刷新广播接收器
	private DeviceOffLineReceiver deviceofflineReceiver = null; //离线更新广播接收器

	/**
	 * Seconds left on the countdown, as received. totalTime holds the received total divided by
	 * 60. timeDeviceId is the device the countdown belongs to.
	 */
	private int curTime = 0;
	private int totalTime = 0;
	private String timeDeviceId = "";

	private DeviceDisplay device;
	private LinearLayout cutdownLly;
	private TextView cutdownTimeTxt;

	private long time = 0; //最后一次收到倒计时的时间
	private int count = 0; //保存check的次数
	
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper, where the
	 * receivers' updates are drawn. Message 101 redraws the countdown and message 102 hides it
	 * after the offline check.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101: {
					// Stamps the arrival of each countdown so that message 102 can tell whether
					// countdowns have stopped coming.
					time = System.currentTimeMillis();
					// A positive totalTime means a timer is running, and that resets the count of
					// updates without one.
					if(totalTime > 0){
						count = 0;
						if(curTime > 0){
							//剩余0分钟时，停止显示
							if(timeDeviceId.equals(SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "devid"))){
								cutdownLly.setVisibility(View.VISIBLE);
								// Example: curTime 125 gives m = 2 and s = 5, shown as "02:05".
								// Padding only adds a zero below 10, so 6000 seconds gives
								// "100:00".
								int m = curTime / 60;
								int s = curTime % 60;
								
								String mStr = "" + m;
								if(m < 10){
									mStr = "0" + mStr;
								}
								
								String sStr = "" + s;
								if(s < 10){
									sStr = "0" + sStr;
								}
								String timeStr = mStr + ":" + sStr;
								cutdownTimeTxt.setText(timeStr);
							}else{
								cutdownTimeTxt.setText("");
								cutdownLly.setVisibility(View.GONE);
							}
						}else{
							cutdownTimeTxt.setText("");
							cutdownLly.setVisibility(View.GONE);
						}
					}else{
						// Only the 11th update in a row with totalTime 0 hides the panel, so short
						// gaps do not make it flicker.
						count++;
						if(count > 10){
							cutdownTimeTxt.setText("");
							cutdownLly.setVisibility(View.GONE);
						}
						
					}
					break;
				}
				case 102:{
					// Hides the panel only if no countdown has arrived within the last 5000 ms.
					if(System.currentTimeMillis() - time > 5000){
						cutdownLly.setVisibility(View.GONE);
					}
					break;
				}
				default:
					break;
			}
		};
	};
	
	/**
	 * Left empty; all view setup happens in LoadFram.
	 */
	@Override
	protected void InitView() {
		
	}

	/** {@link Fragment} 构建完毕 */
	@SuppressWarnings("static-access")
	@Override
	protected void LoadFram() {
			// Must come before the findViewById calls below, because they search this layout.
			setContentView(R.layout.main_activity_layout);
			yuntingbao = (LinearLayout) this.findViewById(R.id.yuntingbao);
			tingbao = (LinearLayout) this.findViewById(R.id.tab_tingbao);
			// "tb" shows the tingbao bar; any other APP_NAME shows the yuntingbao bar.
			if(Constants.APP_NAME.equals("tb")){
				yuntingbao.setVisibility(View.GONE);
				tingbao.setVisibility(View.VISIBLE);
			}else{
				yuntingbao.setVisibility(View.VISIBLE);
				tingbao.setVisibility(View.GONE);
			}

			isFirst = true;
			version = this.getIntent().getStringExtra("version");

			// The stored preference replaces the intent extra read just above. compareToVersion
			// later overwrites it with the installed versionName.
			version = SharePreferenceDataUtil
					.getSharedStringData(this, "version");

			topView = (TopView) this.findViewById(R.id.top_view_cutom);

			topView.setFlag(CntCenteApp.getApplication().getActivityId(
					"MainActivity"));
			// The top bar's menu button closes the drawer if it is open and opens it otherwise.
			topView.setCallBack(new TopView.TopCallBack() {
				@Override
				public void onMenueClick() {
					if (side_drawer != null) {
						if (side_drawer.isMenuShowing())
							side_drawer.showContent();
						else
							side_drawer.showMenu();
					}
				}
			});
			
			cutdownLly = (LinearLayout) findViewById(R.id.cutdown_time_lly);
			cutdownTimeTxt = (TextView) findViewById(R.id.cutdown_time_txt);
			
			// Looks up the device whose id is stored under "devid". The second argument is false
			// here and in getIp.
			device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(this, "devid"),false);
			if(device == null){
				Log.i("luohl", "---> CatogeryMusicActivity 音箱为null...");
			}else{
				String name = device.getDevice().getDeviceName();
				String devid = device.getDevice().getDeviceid();
				// The preference key is the device id followed by "telnet". Only when that flag is
				// set is the device added to the local box table, and havaDevInDB keeps it from
				// being added twice.
				boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(MainActivity.this, devid+"telnet");
				//查询音箱数据列表,并保存到数据库中
				if(isTelnet){
					ArrayList<SoundBoxState> boxs = CloudBoxDao.queryAllBox(MainActivity.this);
					if(!havaDevInDB(boxs, device.getDevice().getDeviceid())){
						CloudBoxDao.insertBox(MainActivity.this, device.getDevice().getDeviceid(), name);
					}
				}
			}

			if (isFirst) {
				// The drawer is built only on this first load, with mode false. Later resumes
				// rebuild it with mode true.
				menu = menu.getInstants();
				initSlidingMenu(false);
			}

			// 获取
			getViews();

			// 设置分类图标的变化
			setChangeView();

			// 判断是否自动登录标识处理 PS：这里的Boolean值要注意首次登录的时候是否存在的问题
			boolean isFirstLogin = getIntent().getBooleanExtra("isFirstLogin",
					false);
			boolean isLoginSuc = getIntent().getBooleanExtra("isLoginSuc",
					false);
			String password = SharePreferenceDataUtil.getSharedStringData(
					MainActivity.this, "loginpassword");
			// Warns only when this is a first login, the login did not succeed, and a password is
			// stored.
			if (isFirstLogin && !isLoginSuc && StringUtils.isNotEmpty(password)) {
				Toast.makeText(MainActivity.this, "自动登录失败，请重新登录！",
						Toast.LENGTH_LONG).show();

			}

			// 判断是否有新版本
			boolean isUpdate = SharePreferenceDataUtil.getSharedBooleanData(
					MainActivity.this, "versionFlag");
			// sendVersionReq clears versionFlag itself, so a single flag triggers at most one
			// check.
			if (isUpdate) { // 有新的版本
				this.sendVersionReq(); // 发送版本更新的Http请求

			}
			// Broadcasts the device-state action with an empty firmware URL.
			sendDeviceIntent("");

			// 注册设备变化监听广播
			registBroadcast();
			
			//获取我的云音箱的最新的消息
			getMyMessageInfo();
			
			//判断是是进入设置wif提醒页面
			boolean devlist = getIntent().getBooleanExtra("devlist",
					false);
			// The caller sets the "devlist" extra to ask for the network check at startup.
			if(devlist){
				wifiSetRemind();
			}

			// These two receivers are registered here and released in onDestroy.
			cutdownReceiver = new CutDownTimeReceiver();
			IntentFilter infoFilter = new IntentFilter(
					"android.cutdowntime.info");
			registerReceiver(cutdownReceiver, infoFilter);
			
			deviceofflineReceiver = new DeviceOffLineReceiver();
			IntentFilter infoFilter1 = new IntentFilter(
					PlayerConstant.BROAD_SEND_DEVICE);
			registerReceiver(deviceofflineReceiver, infoFilter1);

	}
	
	//数据中是否有改音箱
	public boolean havaDevInDB(ArrayList<SoundBoxState> arrs,String id){
		// Scans the list and stops at the first stored device id equal to id. An empty list gives
		// false.
		boolean isHave = false;
		SoundBoxState box = null;
		for(int i=0; i<arrs.size(); i++){
			box = arrs.get(i);
			if(box.getDeviceid().equals(id)){
				isHave = true;
				break;
			}
		}
		return isHave;
	}

	/**
	 * Does nothing while menu is null. Otherwise it builds the drawer with the given mode and
	 * marks the menu as being on the main screen.
	 */
	protected void initSlidingMenu(boolean mode) {

		if (menu != null) {

			side_drawer = menu.initSlidingMenu(this, mode, true);

			side_drawer.isShown();
			menu.setMain(true);
		}
	}

	/**
	 * setNoShow and setShow only pass height changes on to the drawer menu view.
	 */
	public void setNoShow() {
		menu.reSetHeight();
	}

	public void setShow() {
		menu.setHeight();
	}

	/**
	 * Binds both tab bars and makes this activity the click listener for all eight tabs. It must
	 * run before initTopTab, which uses these views.
	 */
	public void getViews() {
		tabRly1_ytb = (RelativeLayout) findViewById(R.id.top_tab_rly_1_ytb);
		tabRly2_ytb = (RelativeLayout) findViewById(R.id.top_tab_rly_2_ytb);
		tabRly3_ytb = (RelativeLayout) findViewById(R.id.top_tab_rly_3_ytb);
		tabRly4_ytb = (RelativeLayout) findViewById(R.id.top_tab_rly_4_ytb);

		tabImg1_ytb = (ImageView) findViewById(R.id.top_tab_img_1_ytb);
		tabImg2_ytb = (ImageView) findViewById(R.id.top_tab_img_2_ytb);
		tabImg3_ytb = (ImageView) findViewById(R.id.top_tab_img_3_ytb);
		tabImg4_ytb = (ImageView) findViewById(R.id.top_tab_img_4_ytb);

		ytbtext1 = (TextView) findViewById(R.id.top_tab_txt_1_ytb);
		ytbtext2 = (TextView) findViewById(R.id.top_tab_txt_2_ytb);
		ytbtext3 = (TextView) findViewById(R.id.top_tab_txt_3_ytb);
		ytbtext4 = (TextView) findViewById(R.id.top_tab_txt_4_ytb);

		tabRly1_ytb.setOnClickListener(this);
		tabRly2_ytb.setOnClickListener(this);
		tabRly3_ytb.setOnClickListener(this);
		tabRly4_ytb.setOnClickListener(this);

		tabRly1 = (LinearLayout) findViewById(R.id.top_tab_rly_1);
		tabRly2 = (LinearLayout) findViewById(R.id.top_tab_rly_2);
		tabRly3 = (LinearLayout) findViewById(R.id.top_tab_rly_3);
		tabRly4 = (LinearLayout) findViewById(R.id.top_tab_rly_4);

		tabImg1 = (ImageView) findViewById(R.id.top_tab_img_1);
		tabImg2 = (ImageView) findViewById(R.id.top_tab_img_2);
		tabImg3 = (ImageView) findViewById(R.id.top_tab_img_3);
		tabImg4 = (ImageView) findViewById(R.id.top_tab_img_4);

		tabtext1 = (TextView) findViewById(R.id.tab_hitfm_text);
		tabtext2 = (TextView) findViewById(R.id.tab_event_text);
		tabtext3 = (TextView) findViewById(R.id.tab_club_text);
		tabtext4 = (TextView) findViewById(R.id.tab_me_text);

		tabRly1.setOnClickListener(this);
		tabRly2.setOnClickListener(this);
		tabRly3.setOnClickListener(this);
		tabRly4.setOnClickListener(this);

	}

	/**
	 * Chooses the starting tab. Example: "ytb" gives selectIndex 5, then initTopTab calls
	 * initFragmentData(6), which shows ClassifyFragment. Any other APP_NAME leaves selectIndex as
	 * it was.
	 */
	public void setChangeView() {
		if ("ytb".equals(Constants.APP_NAME)) {
			selectIndex = 5;
		} else if ("tb".equals(Constants.APP_NAME)) {
			selectIndex = 0;
		}
		initTopTab();
	}

	@Override
	protected void onResume() {

		// After the first resume the drawer is always rebuilt in mode true and marked as not on
		// the main screen. On the first resume that happens only if the drawer is already shown.
		if (!isFirst) {
			initSlidingMenu(true);
			menu.setMain(false);
		} else {
			if (side_drawer!=null && side_drawer.isShown()) {
				initSlidingMenu(true);
				menu.setMain(false);
			}
		}

		isFirst = false;
		if (topView != null) {
			// Re-registers the top bar's receiver on every resume.
			topView.registerReceiverTopView();
		}
		super.onResume();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When the menu is not flagged as on the main screen, a new intent closes an open drawer.
		if (!menu.isMain()) {
			if (side_drawer!=null) {
				if (side_drawer.isMenuShowing())
					side_drawer.showContent();
				else
					Log.i("test", "side_drawer no show... ");
			}else
				Log.i("test", "side_drawer is null... ");
		}
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		// Back first closes an open drawer. Otherwise two presses are needed: a press at 10000 ms
		// shows the toast, a second at 11500 ms (1500 < 2000) exits, and one at 12500 ms shows the
		// toast again.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

				if(side_drawer!=null && (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing()))
					side_drawer.showContent();
				else
				{
					long currentTime = System.currentTimeMillis();
					if (currentTime - touchTime >= waitTime) {

						Toast.makeText(this, "再按一次 退出程序", Toast.LENGTH_LONG).show();
						touchTime = currentTime;
					} else {

							// Saves the current tab under "tabindex" before the exit steps.
							SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "tabindex",selectIndex);
							android.os.Process.killProcess(android.os.Process.myPid());
							Intent intent=new Intent(MainActivity.this,FrameService.class);
							stopService(intent);
							Intent intent1=new Intent(MainActivity.this,UpdateService.class);
							stopService(intent1);
							ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
							am.restartPackage(getPackageName());
					}
				}
				handled = true;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) { // 屏蔽菜单键
				handled = true;
		}

		// Only keys not handled above reach the base class.
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("MainActivity");
	}

	/**
	 * Builds all eight fragments on every call, then replaces the container with the one at index
	 * tag - 1. Example: tag 6 shows classifyFragment. A tag outside 1 to 8 commits an empty
	 * transaction.
	 */
	public void initFragmentData(int tag) {
		fragments.clear();

		ChoicenessFragment mfragment = new ChoicenessFragment();
		fragments.add(0, mfragment);

		ClassifyContentFragment classifyContentFragment= new ClassifyContentFragment();
		fragments.add(1, classifyContentFragment);

		ClassifyContent2Fragment classifyContent2Fragment = new ClassifyContent2Fragment();
		fragments.add(2, classifyContent2Fragment);

		JiFenDuiHuanFragment jiFenDuiHuanFragment = new JiFenDuiHuanFragment();
		fragments.add(3, jiFenDuiHuanFragment);
		
		ChoicenessFragment mfragment_ytb = new ChoicenessFragment();
		fragments.add(4, mfragment_ytb);

		ClassifyFragment classifyFragment = new ClassifyFragment();
		fragments.add(5, classifyFragment);

		PartnerFragment partnerfragment = new PartnerFragment();
		fragments.add(6, partnerfragment);

		SearchHotFragment searchFragment_ytb = new SearchHotFragment();
		fragments.add(7, searchFragment_ytb);


		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (tag) {
			case 1:
				transaction.replace(R.id.mainFragment, mfragment);
				break;
			case 2:
				transaction.replace(R.id.mainFragment, classifyContentFragment);
				break;
			case 3:
				transaction.replace(R.id.mainFragment, classifyContent2Fragment);
				break;
			case 4:
				transaction.replace(R.id.mainFragment, jiFenDuiHuanFragment);
				break;
			case 5:
				transaction.replace(R.id.mainFragment, mfragment_ytb);
				break;
			case 6:
				transaction.replace(R.id.mainFragment, classifyFragment);
				break;
			case 7:
				transaction.replace(R.id.mainFragment, partnerfragment);
				break;
			case 8:
				transaction.replace(R.id.mainFragment, searchFragment_ytb);
				break;

		}
		transaction.commit();

	}

	/**
	 * 发送版本更新请求
	 */
	public void sendVersionReq() {
		// Clears versionFlag before sending, so a failed request is not retried until something
		// sets the flag again.
		applicationId = Constants.APP_TYPE;
		SharePreferenceDataUtil.setSharedBooleanData(MainActivity.this,
				"versionFlag", false);
		// 获取请求路径
		String url = HttpClentLinkNet.getInstants().getUpdateUrlPath(
				applicationId);

		// 通过find发送请求
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						// 注意long高版本加载文件的回调，可以用于刷新进度条
						super.onLoading(count, current);
					}

					// 加载成功的回调
					@Override
					public void onSuccess(Object t) {
						// A null response is parsed as an empty string.
						String jsv = "";
						if (t != null)
							jsv = String.valueOf(t);

						compareToVersion(AboutMeParseUtil.getAboutMeData(jsv));

					}// end onSucess

					// 加载失败的回调
					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						// Closes the wait dialog if one is showing, so a failure does not leave it
						// on screen.
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	/**
	 * Compares the installed versionName with the first item from the server. If the package
	 * lookup fails, the version from preferences is used instead.
	 */
	private void compareToVersion(final JsonResult<UpdateItem> updateR) {
		PackageInfo info = null;
		update = updateR.getList();
		try {
			info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(info !=null)
			version = info.versionName;
		Log.i("luohl", "--->现版本："+version);
		// A null or empty list from the server ends the check with no dialog.
		if (update != null && update.size() != 0) {
			Log.i("luohl", "--->服务器版本："+update.get(0).getVersionNo());
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			if (CatogeryDataParseUtil.isUpdate(version, update.get(0)
					.getVersionNo())) { // 本地版本和服务器版本不一致
				DialogShow.dialogShow(MainActivity.this, "提示",
						"\n发现新版本，是否升级？\n", new ICallBack() {
							@Override
							public boolean OnCallBackDispath(
									boolean bSucceed, Object obj) {
								// The download starts only if VersionUtil.isCanDown allows it;
								// otherwise a dialog reports that there is not enough space.
								if (VersionUtil.isCanDown()) { // 可以下载
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											UpdateService.class);
									// UpdateService receives the first item's download URL in the
									// "url" extra.
									intent.putExtra("url",
											update.get(0).getDownUrl());
									startService(intent);
								} else {
									DialogShow.dialogShow3(MainActivity.this,
											"提示", "空间不足，无法安装", null);
								}
								return false;
							}
						});
			}

		}
	}

	/**
	 * 分类点击监听处理
	 */
	@Override
	public void onClick(View v) {
		// ytb tabs set 4 to 7 and tb tabs set 0 to 3. An unknown id still saves the current
		// selectIndex below.
		switch (v.getId()) {
			case R.id.top_tab_rly_1_ytb:
				selectIndex = 4;
				initTopTab();
				break;
			case R.id.top_tab_rly_2_ytb:
				selectIndex = 5;
				initTopTab();
				break;
			case R.id.top_tab_rly_3_ytb:
				selectIndex = 6;
				initTopTab();
				break;
			case R.id.top_tab_rly_4_ytb:
				selectIndex = 7;
				initTopTab();
				break;
			case R.id.top_tab_rly_1:
				selectIndex = 0;
				initTopTab();
				break;
			case R.id.top_tab_rly_2:
				selectIndex = 1;
				initTopTab();
				break;
			case R.id.top_tab_rly_3:
				selectIndex = 2;
				initTopTab();
				break;
			case R.id.top_tab_rly_4:
				selectIndex = 3;
				initTopTab();
				break;

			default:
				break;
		}
		SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "tabindex",
				selectIndex);
	}

	private void initTopTab() {
		// The first tab of either bar gets pro code "-1"; every other tab gets "-2".
		if (selectIndex == 0 || selectIndex == 4) {
			topView.setProCode("-1");
		} else {
			topView.setProCode("-2");
		}
		// Resets both bars to their unselected look before the switch highlights the chosen tab.
		ytbtext1.setTextColor(this.getResources().getColor(
				R.color.ytb_main_text_black));
		ytbtext2.setTextColor(this.getResources().getColor(
				R.color.ytb_main_text_black));
		ytbtext3.setTextColor(this.getResources().getColor(
				R.color.ytb_main_text_black));
		ytbtext4.setTextColor(this.getResources().getColor(
				R.color.ytb_main_text_black));

		tabImg1.setImageResource(R.drawable.jingxuan);
		tabImg2.setImageResource(R.drawable.jingpinjiaoxue);
		tabImg3.setImageResource(R.drawable.yuedutiandi);
		tabImg4.setImageResource(R.drawable.shangcheng);

		tabtext1.setTextColor(this.getResources().getColor(R.color.c_999999));
		tabtext2.setTextColor(this.getResources().getColor(R.color.c_999999));
		tabtext3.setTextColor(this.getResources().getColor(R.color.c_999999));
		tabtext4.setTextColor(this.getResources().getColor(R.color.c_999999));
		// The ytb tabs show only an indicator image, so all four are hidden and only the selected
		// one is shown again.
		tabImg1_ytb.setVisibility(View.GONE);
		tabImg2_ytb.setVisibility(View.GONE);
		tabImg3_ytb.setVisibility(View.GONE);
		tabImg4_ytb.setVisibility(View.GONE);
		// Each case calls initFragmentData with selectIndex + 1.
		switch (selectIndex) {
			case 0:
				tabImg1.setVisibility(View.VISIBLE);
				tabImg1.setImageResource(R.drawable.jingxuanpressed);
				tabtext1.setTextColor(this.getResources().getColor(
						R.color.c_ea5504));
				initFragmentData(1);
				break;
			case 1:
				tabImg2.setVisibility(View.VISIBLE);
				tabImg2.setImageResource(R.drawable.jingpinjiaoxuepressed);
				tabtext2.setTextColor(this.getResources().getColor(
						R.color.c_ea5504));
				initFragmentData(2);
				break;
			case 2:
				tabImg3.setVisibility(View.VISIBLE);
				tabImg3.setImageResource(R.drawable.yuedutiandipressed);
				tabtext3.setTextColor(this.getResources().getColor(
						R.color.c_ea5504));
				initFragmentData(3);
				break;
			case 3:
				tabImg4.setVisibility(View.VISIBLE);
				tabImg4.setImageResource(R.drawable.shangchengpressed);
				tabtext4.setTextColor(this.getResources().getColor(
						R.color.c_ea5504));
				initFragmentData(4);
				break;
			case 4:
				tabImg1_ytb.setVisibility(View.VISIBLE);
				ytbtext1.setTextColor(this.getResources().getColor(
						R.color.ytb_main_text_yellow));
				initFragmentData(5);
				//==友盟统计==
				HashMap<String, String> map1 = new HashMap<String, String>();
				// Sends a "click_main" analytics event whose "type" is the tab's visible label.
				map1.put("type", ytbtext1.getText().toString());
				MobclickAgent.onEvent(this, "click_main", map1);
				break;
			case 5:
				tabImg2_ytb.setVisibility(View.VISIBLE);
				ytbtext2.setTextColor(this.getResources().getColor(
						R.color.ytb_main_text_yellow));
				initFragmentData(6);
				//==友盟统计==
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("type", ytbtext2.getText().toString());
				MobclickAgent.onEvent(this, "click_main", map2);
				break;
			case 6:
				tabImg3_ytb.setVisibility(View.VISIBLE);
				ytbtext3.setTextColor(this.getResources().getColor(
						R.color.ytb_main_text_yellow));
				initFragmentData(7);
				//==友盟统计==
				HashMap<String, String> map3 = new HashMap<String, String>();
				map3.put("type", ytbtext3.getText().toString());
				MobclickAgent.onEvent(this, "click_main", map3);
				break;
			case 7:
				tabImg4_ytb.setVisibility(View.VISIBLE);
				ytbtext4.setTextColor(this.getResources().getColor(
						R.color.ytb_main_text_yellow));
				initFragmentData(8);
				//==友盟统计==
				HashMap<String, String> map4 = new HashMap<String, String>();
				map4.put("type", ytbtext4.getText().toString());
				MobclickAgent.onEvent(this, "click_main", map4);
				break;
		}
	}

	//发送设备升级的广播
	private void sendDeviceIntent(String url){
		// Receivers of "android.device.state" get the URL in the "firmwareUrl" extra.
		Intent infoIntent = new Intent("android.device.state");
		infoIntent.putExtra("firmwareUrl", url);
		sendBroadcast(infoIntent);
	}

	//发送系统消息的广播
	private void sendMyCloudBoxIntent(){
		// Sends the "cloundbox.play.mycloudbox" action so its receivers can refresh their
		// messages.
		Intent infoIntent = new Intent("cloundbox.play.mycloudbox");
		sendBroadcast(infoIntent);
	}

	//初始进入判断设备是wifi还是以太网
	private void wifiSetRemind(){
		// Does all its work in getIp.
		getIp();
	}

	@Override
	protected void onDestroy() {
		// The two receivers from LoadFram are unregistered without a null check.
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so LoadFram must have run.
		unregistBroacast();
		unregisterReceiver(cutdownReceiver);
		unregisterReceiver(deviceofflineReceiver);
		super.onDestroy();
	}


	/**
	 * 注册设备变化监听广播
	 */
	private void registBroadcast() {
		// Listens for "cloundbox.play.devchange" and runs the network check each time.
		devChangeReceiver = new DeviceChangeReceiver();
		IntentFilter infoFilter = new IntentFilter("cloundbox.play.devchange");
		registerReceiver(devChangeReceiver, infoFilter);
	}


	/**
	 * 取消设备变化监听广播
	 */
	private void unregistBroacast() {
		// Nulls the field after unregistering, so a second call does nothing.
		if (devChangeReceiver != null) {
			unregisterReceiver(devChangeReceiver);
			devChangeReceiver = null;
		}
	}

	/**
	 * 设备在其有效时间段内没有收到设备的回复， 表示设备离线， 需要更新设备离线的文字信息
	 * PS：主要是接受是否有改变
	 *
	 */
	public class DeviceOffLineReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Acts only when the device in the "device" extra is offline and is the device the
		// countdown belongs to; then it asks the handler for the staleness check.
		DeviceDisplay device = (DeviceDisplay) intent.getSerializableExtra("device");
		if (device.offLine){
			if(timeDeviceId.equals(device.getDevice().getDeviceid()))
			mHandler.sendEmptyMessage(102);
		}
		}
	}



	private class CutDownTimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to 0. The total is divided by 60: 90 becomes 1, while 59
			// becomes 0 and counts as no timer. The fields are updated for any device, but only
			// the stored device triggers a redraw.
			curTime = intent.getIntExtra("curTime", 0);
			totalTime = intent.getIntExtra("totalTime", 0) / 60;
			timeDeviceId = intent.getStringExtra("deviceId");
			if(timeDeviceId.equals(SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "devid"))){
				mHandler.sendEmptyMessage(101);
			}
		}
	}



	private class DeviceChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any device change repeats the network check.
			wifiSetRemind();
		}
	}

	//系统消息存入数据库中
	private void getMyMessageInfo() {

		// Sends the newest stored message id as lastId, and leaves it out when no message is
		// stored yet.
		MessagePo message = CloudBoxDao.getLastMessage(MainActivity.this);
		String lastId = "";
		if(message != null){
			lastId = message.getId();
		}


		applicationId = Constants.APP_TYPE;
		String url = HttpClentLinkNet.getInstants().getMyMessageListUrl();
		AjaxParams params = new AjaxParams();
		params.put("applicationId", applicationId);
		if(StringUtils.isNotEmpty(lastId)){
			params.put("lastId", lastId );
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						// 注意long高版本加载文件的回调，可以用于刷新进度条
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						LogUtils.i("-------获取系统消息----"+t);
						// The reply is JSON. "rt" equal to "1" means success, and "con" holds the
						// message array, which Gson turns into MessagePo objects. When the array
						// is not empty, each message is stored, "isnewmsg" is set, and two
						// broadcasts go out.
						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);
								String ret = cp.getString("rt");
								String messagesJson = cp.getString("con");
								if("1".equals(ret)){
									Gson gson = new Gson();
									List<MessagePo> list = gson.fromJson(messagesJson,
											new TypeToken<List<MessagePo>>(){}.getType());
									if(list!=null && list.size()>0){
										for(int i=0; i<list.size(); i++){
											CloudBoxDao.insert_message(list.get(i), MainActivity.this);
										}
										SharePreferenceDataUtil.setSharedBooleanData(MainActivity.this,
												"isnewmsg", true);
										sendDeviceIntent("");
										sendMyCloudBoxIntent();
									}
								}
							} catch (JSONException e) {
								// A malformed reply is only logged, and nothing is stored.
								e.printStackTrace();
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

	//判断网络连接类型
	public void getIp() {

			// Builds the query URL from the current device's ipaddr and port plus
			// HttpClentLinkNet.CHECK_LanIp. Nothing is sent when no current device is found.
			device = FrameService.getCurrentDevice(
					SharePreferenceDataUtil.getSharedStringData(MainActivity.this,
							"devid"), false);
			if (device != null) {
				String ipaddr = device.getDevice().getIpaddr();
				String port = device.getDevice().getPort();
				String url = "http://" + ipaddr + ":" + port + HttpClentLinkNet.CHECK_LanIp;

				HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								// A reply of fewer than five lines (an error message) is passed over.
								if (t != null && StringUtils.isNotEmpty(t.toString()) && t.toString().split("\n").length >= 5) {
									// Each line has the form key:value, and the value is the text
									// after the first colon. Example: "proto:dhcp" gives "dhcp".
									String[] lines = t.toString().split("\n");
									String protoLine = lines[0];
									String ipLine = lines[1];
									String netmaskLine = lines[2];
									String gatewayLine = lines[3];
									String dnsLine = lines[4];
									String proto = protoLine.substring(protoLine.indexOf(":") + 1,
											protoLine.length());
									ipLine.substring(ipLine.indexOf(":") + 1,
											ipLine.length());
									netmaskLine.substring(netmaskLine.indexOf(":") + 1,
											netmaskLine.length());
									gatewayLine.substring(gatewayLine.indexOf(":") + 1,
											gatewayLine.length());
									dnsLine.substring(dnsLine.indexOf(":") + 1,
											dnsLine.length());
									// Only a dhcp reply goes on. The device is looked up again
									// because it may have changed while the request was running.
									if (!"".equals(proto) && proto != null && proto.equals("dhcp")) {
										String deviceId = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "devid");
										device = FrameService.getCurrentDevice(deviceId, false);
										if (device != null && !device.isOffLine()) {
											String wifi = device.getDevice().getWifi();
											if(StringUtils.isNotEmpty(wifi)){
												// Boolean.valueOf gives true only for "true",
												// ignoring case. The dialog opens when the device is
												// not on wifi and the preference under the device id
												// followed by "wifiset" is not "1".
												boolean wifibool = Boolean.valueOf(wifi);
												String flag = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, deviceId+"wifiset");
												if (!wifibool && !"1".equals(flag)) {
													Intent intent = new Intent(MainActivity.this, WifiSetDialog.class);
													startActivity(intent);
												}
											}
										}
									}
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
	}

}

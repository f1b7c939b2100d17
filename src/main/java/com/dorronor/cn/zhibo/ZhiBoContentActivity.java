/*
 * Shows a paged list of live FM stations for one type passed in the launching intent, and plays or
 * subscribes to a station on tap. LoadFram builds the views and fires the first request, and each
 * response is appended to the shared contents list, which the adapter also reads. Playback goes
 * one of two ways: through the local player when the stored device id is the local flag, otherwise
 * through ZhiBoPlay on a background thread. UI updates from callbacks are funnelled through
 * handler, keyed by message codes 1001, 1002 and 1003.
 */
package com.dorronor.cn.zhibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * FM详情界面
 */
public class ZhiBoContentActivity extends CActivity implements AdapterView.OnItemClickListener, View.OnClickListener, DialogUtils.LoadingTimeOut,XListView1.ListViewHandleEvent,
		XListView1.IXListViewListener {
	
	private TextView biaoTi;//标题
	private ImageView dj_play;//播放图标
	private TopView topView;
	private BottomView	botView;
	private String typeId, title;//播放的哪个类型，哪一个标题
	private JsonResult<ZhiBo> zhiboData;//解析返回的数据
	private HashMap<String,String> retMap;
	/**
	 * Same list instance is handed to ZhiBoContentAdapter, so it must be cleared and filled in
	 * place rather than replaced, or the adapter would keep showing the old list.
	 */
	private List<ZhiBo> contents = new ArrayList<ZhiBo>();;//保存当前列表
	private LinearLayout loadFailLly;//加载失败的提示
	private ZhiBo curZhiBo;
	/**
	 * Touch coordinates from handleTouchEvent, later used as the start point of the play-icon
	 * animation.
	 */
	private int startX,startY,moveY;
	/**
	 * endX/endY are the animation target near the top-right corner, and tempStartH is the Y start
	 * derived from the last tap.
	 */
	private int endX,endY,tempStartH,interval;//终止位置
	/**
	 * True while the current touch still counts as a tap rather than a drag.
	 */
	private boolean dj;
	private DisplayMetrics dm ;
	private ZhiBoContentAdapter contentAdapter;
	private XListView1 listview;
	/**
	 * One-based page number sent to the server, and moved back when a request fails.
	 */
	private int  pageIndex;//页码
	private int zhiboCount;
	/**
	 * -1 means a first or restart load and 0 means load-more; onFailure uses it to undo the page
	 * change.
	 */
	private byte upAction;//判断是上提还是下拉
	private DrawerMenuView menu;
	protected SlidingMenu side_drawer;
	private boolean isFirst;
	private int position;
	private String deviceId ="";
	private String providerCode;//播放厂商Code
	/**
	 * 广播的点击监听
	 */
	private ZhiBoContentAdapter.DingYueClick dingYueClick = new ZhiBoContentAdapter.DingYueClick(){
		@Override
		public void onDingYueClick(int pos) {
				// A device id equal to the local flag blocks subscribing entirely and only shows a
				// notice.
				String devid = SharePreferenceDataUtil.getSharedStringData(ZhiBoContentActivity.this, "devid");
				if(devid.equals(Constants.LOCAL_PLAY_FLAG)){//targetId为local的时候代表没有找到设备
					DialogShow.dialogShow3(ZhiBoContentActivity.this, "提示", getResources().getString(R.string.not_find_device_state), null);
				}else if(DeviceState.isDeviceOffLine(ZhiBoContentActivity.this)){
					String tag = "";
					ZhiBo zhibo = contents.get(pos);
					String isSub = zhibo.getIsSubscribe();
					// Tag "0" is sent for an unsubscribed item (0 or -1), "1" for a subscribed
					// one, and an empty tag for any other value.
					if("0".equals(isSub) || "-1".equals(isSub)){
						tag = "0";
					}else if("1".equals(isSub)){
						tag = "1";
					}
					// handler is passed along so the result can be applied later; the 1003 case
					// expects a Serializable "zhibo" and an int "pos" in the message bundle.
					DingYueUtil.getInstance(ZhiBoContentActivity.this).deviceState(tag, zhibo, providerCode, pos, handler);
				}
		}
	};
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Toggles between the list and the load-failure panel based only on whether contents
			// is empty, so it also runs after successful loads.
			case 1002:
				if(contents == null || contents.size() <= 0){
					listview.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}else{
					listview.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				}
				break;
			case 1003:
				Bundle data = msg.getData();
				ZhiBo zhibo = (ZhiBo) data.getSerializable("zhibo");
				Log.i("zhjh_20140730", "zhibo===>>"+zhibo.toString());
				int pos = data.getInt("pos");
				// Only the subscription flag and id are copied into the existing item, so its
				// other fields and its place in the list are kept.
				contents.get(pos).setIsSubscribe(zhibo.getIsSubscribe());
				contents.get(pos).setSubscribeId(zhibo.getSubscribeId());
				contentAdapter.notifyDataSetChanged();
				break;
			// Closes the waiting dialog; it is posted as a delayed fallback after a play tap so
			// the dialog never stays open indefinitely.
			case 1001:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void InitView() {
	}
	@Override
	protected void LoadFram() {
		// Stores type "3" in shared preferences to mark that playback started from this
		// live-station screen.
		SharePreferenceDataUtil.setSharedStringData(ZhiBoContentActivity.this,"type","3");//标示从直播界面进入的播放，直播类型
		setContentView(R.layout.zhibo_content_layout);
		isFirst = true;
		pageIndex = 1;//页码默认为1
		// Starts in the initial-load state so a failure on the first page leaves pageIndex
		// unchanged.
		upAction = -1;
		typeId = getIntent().getStringExtra("zb_type");
		title = getIntent().getStringExtra("zb_title");
		providerCode = getIntent().getStringExtra("providerCode");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a 1080 px wide screen the icon flies to x 1030, y 20.
		endX = (dm.widthPixels - 50);
		endY = 20;
		interval = (int)this.getResources().getDimension(R.dimen.single_interval);

		topView = (TopView)this.findViewById(R.id.zhibo_content_top_view);
		loadFailLly=(LinearLayout)findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		listview = (XListView1) this.findViewById(R.id.zhibo_content_list);
		contentAdapter=new ZhiBoContentAdapter(ZhiBoContentActivity.this, contents,dingYueClick);
		listview.setAdapter(contentAdapter);
		listview.setOnItemClickListener(this);
		listview.setLVHE(this);
		// The second argument to setXListViewListener is handed back as the id in onRefresh and
		// onLoadMore.
		listview.setNoreset(false);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this, 2);
		biaoTi = (TextView)findViewById(R.id.zhibo_content_biaoti);
		biaoTi.setText(title);
		dj_play = (ImageView)findViewById(R.id.zhibo_content_sdj_play);
		topView.setCallBack(new TopView.TopCallBack() {
			@Override
			public void onMenueClick() {
				if(side_drawer != null){
					if(side_drawer.isMenuShowing()){
						side_drawer.showContent();
					}else{
						side_drawer.showMenu();
					}
				}
			}
		});

		topView.setProCode(providerCode);
		botView = (BottomView)findViewById(R.id.zhibo_content_single_bottom_view);
		botView.setFlag(1003);
		botView.setCallback(new BottomView.BottomCallBack() {
			@Override
			public void onSearchClick() {}
			@Override
			public void onBackClick() {
				ZhiBoContentActivity.this.finish();
			}
			@Override
			public void onHomeClick() {
				Intent intent = new Intent(ZhiBoContentActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ZhiBoContentActivity.this.startActivity(intent);
				ZhiBoContentActivity.this.finish();
			}
			@Override
			public void onShareClick() {
			}
		});
		// isFirst is always true here, so the drawer is built once with reload false; onResume
		// rebuilds it on later resumes.
		if(isFirst){
			menu = DrawerMenuView.getInstants();
			initSlidingMenu(false);
		}
		if(!DialogUtils.isShowWaitDialog()){
			// Registering this activity as the timeout listener makes a 10-second wait end in
			// loadTimeout, which shows the failure panel if nothing loaded.
			DialogUtils.ltt = this;
			DialogUtils.showWaitDialog(this, "加载中...", 10*1000);
		}
		if(contents != null){
			contents.clear();
		}
		// The list is emptied before the request so the response starts from a clean page 1.
		sendZhiBoConReq();
	}
	private void initSlidingMenu(boolean reload){
		side_drawer = menu.initSlidingMenu(this, reload, false);
	}
	public void sendZhiBoConReq(){
		String devId = SharePreferenceDataUtil.getSharedStringData(ZhiBoContentActivity.this, "devid");
		// The URL is built from the stored device id, the station type and the current pageIndex,
		// so callers set pageIndex before calling.
		String url = HttpClentLinkNet.getInstants().getZhiBoListPath(devId, typeId, pageIndex);
		Log.i("luohl", "直播详情地址："+url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// The raw response is converted to a string and parsed into a JsonResult before
				// being appended.
				setZhiBoContentData(ZhiBoType_ParseUtil.getZhiBoList(String.valueOf(t)));
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				// Reverses the page change made before the request; for load-more (upAction 0) the
				// page is decremented back, so page 3 failing returns to 2.
				if (upAction == 1){
					pageIndex++;
				}else if (upAction == 0) {
					pageIndex--;
				} else if (upAction == -1) {

				}
				loadFail();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Appends rather than replaces, so successive pages build one growing list; the 1002 message
	 * then shows the list or the failure panel.
	 */
	public void setZhiBoContentData(JsonResult<ZhiBo> result){
		zhiboData = result;
		retMap = zhiboData.getRetMap();
		contents.addAll(zhiboData.getList());
		zhiboCount = contents.size();
		contentAdapter.notifyDataSetChanged();
		loadFail();
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	@Override
	protected void setId() {
	}
	@Override
	protected void onRestart() {
		// Returning to this screen reloads from page 1, discarding pages loaded before.
		contents.clear();
		pageIndex = 1;
		upAction = -1;
		sendZhiBoConReq();
		super.onRestart();
	}
	@Override
	protected void onResume() {
		// Skips the first resume because LoadFram has already built the drawer, and on later
		// resumes rebuilds it with reload true.
		if(!isFirst){
			initSlidingMenu(true);
		}
		isFirst = false;
		super.onResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		SharePreferenceDataUtil.setSharedStringData(ZhiBoContentActivity.this,"type","3");//标示从直播界面进入的播放，直播类型
		if(DeviceState.isDeviceState(ZhiBoContentActivity.this)){
			// The list position is one greater than the index in contents, so the clicked item is
			// read at pos - 1.
			position = pos - 1;
			curZhiBo = contents.get(position);
			// Fallback dismissal of the waiting dialog after 15 seconds, whichever play path runs.
			handler.sendEmptyMessageDelayed(1001, 15*1000);
			String devId = SharePreferenceDataUtil.getSharedStringData(ZhiBoContentActivity.this, "devid");
			if(devId.equals(Constants.LOCAL_PLAY_FLAG)){//targetId为local的时候代表没有找到设备
				// For local playback a fresh ZhiBo is built with only the fields the player needs,
				// then published through Constants before MyPlayer starts.
				ZhiBo zhibo = new ZhiBo();
				zhibo.setId(contents.get(position).getId());
				zhibo.setFm(contents.get(position).getFm());
				zhibo.setLogoUrl(contents.get(position).getLogoUrl());
				zhibo.setPlayUrl(contents.get(position).getPlayUrl());
				zhibo.setName(contents.get(position).getName());
				Constants.curZhiBo = zhibo;
				// Column id "-1" marks live-station playback, matching the value passed to
				// PlayPointsUtil in ZhiBoPlay.
				Constants.curColumnId = "-1";
				Constants.curColumnName = contents.get(position).getFm();
				Constants.curProCode = contents.get(position).getProviderCode();
				Constants.curProName = contents.get(position).getProviderName();
				Constants.curPlayLogo = contents.get(position).getLogoUrl();
				Constants.curSongName = contents.get(position).getName();
				Constants.curPlayMode = PlayerConstant.PLAY_SINGLE_MODE;
				Constants.curSongUrl = contents.get(position).getPlayUrl();
				MyPlayer.getInstance(ZhiBoContentActivity.this).mPlay();
			}else{
				// Playback on a remote device runs off the UI thread; the result decides whether
				// the row is highlighted and animated.
				new ZhiBoPlay().execute(contents.get(position).getPlayUrl());
			}
		}
	}
	
	@Override
	public void loadTimeout() {
		loadFail();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:
			// Tapping the failure panel retries the current page with the same waiting dialog and
			// timeout as the first load.
			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.ltt = this;
				DialogUtils.showWaitDialog(this, "加载中...", 10*1000);
			}
			sendZhiBoConReq();
			break;
		}
	}
	private void loadFail() {
		handler.sendEmptyMessage(1002);
	}
	
	/**
	 * 处理listview下的触摸事件，记录点击或滑动的位置参数
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		// A touch counts as a tap until the finger moves more than 10 px vertically.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			dj = true;
			startX = (int)event.getX();
			startY = (int)event.getY();
		}
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			moveY = (int)event.getY();
			if(Math.abs(moveY - startY)>10){
				dj = false;
			}
		}
		if(event.getAction()==MotionEvent.ACTION_UP&&dj){
			// Only a tap updates the animation start height; example: startY 400 with interval 60
			// gives tempStartH 430.
			tempStartH = startY + interval - 30;
		}
	}
	/** 处理返回键的点击 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(side_drawer!=null){
				// With the drawer open, Back only closes it and the event is consumed; otherwise
				// control falls through to default.
				if(side_drawer.isMenuShowing()||side_drawer.isSecondaryMenuShowing()){
					side_drawer.showContent();
					break;
				}
			}
		default:
			// Menu is consumed here and never reaches the superclass.
			if(keyCode == KeyEvent.KEYCODE_MENU){
				return isExit;
			}
			isExit = super.onKeyDown(keyCode, event);
			break;
		}
		return isExit;
	}
	/**
	 * 播放小图标的动画
	 */
	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration){
		// false keeps the separate interpolators, so X moves linearly while Y accelerates, giving
		// a curved path; the icon is visible only during the animation.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0.0f, 0.0f);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		
		TranslateAnimation translateAnimationY = new TranslateAnimation(0.0f, 0.0f, startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(duration);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {
				dj_play.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}
			
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				dj_play.setVisibility(View.INVISIBLE);
			}
		});
		view.startAnimation(set);
	}
	@Override
	public void onRefresh(int id) {
		
	}
	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore(int id) {
		// The page is advanced before sending; if the request fails, onFailure moves it back
		// because upAction is 0.
		pageIndex++;
		upAction = 0;
		sendZhiBoConReq();
	}
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			Log.i("luo111", "直播...."+ params[0]);
			// Reads the stored device id and plays only if the service reports a current device
			// that is not offline; otherwise the result is false.
			deviceId = SharePreferenceDataUtil.getSharedStringData(ZhiBoContentActivity.this, "devid");
			DeviceDisplay device= FrameService.getCurrentDevice(deviceId, false);
			curZhiBo.getIsSubscribe();
			if(device!=null&&!device.isOffLine()){
				suc = DeviceControlImpl.getInstance(deviceId).play(params[0]);
			}else{
				Log.i("luo111", "没有播放...");
			}
			return suc;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				// position is still the index set in onItemClick, so the adapter highlights the
				// row that was tapped.
				contentAdapter.setSelectId(position);
				contentAdapter.notifyDataSetChanged();
				startAnimation(dj_play, startX, tempStartH, endX, endY, 1*1000);
				
				// Play points are reported only for a logged-in user with a user object present.
				if(Constants.isLogin && Constants.userMode != null){
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), "-1", curZhiBo.getId());
				}
				
				handler.sendEmptyMessageAtTime(1001, 3000);
			}else{
				// On failure the waiting dialog is closed here and a failure message is shown.
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(ZhiBoContentActivity.this, "播放失败");
				Log.i("luohl", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
		}
	}
}

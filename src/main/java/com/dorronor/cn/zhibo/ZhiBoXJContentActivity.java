/*
 * Shows a list of live stations taken from ZhiBoXJMode and plays the tapped one, either on this
 * phone or on the device stored under "devid". LoadFram builds the views and calls
 * sendZhiBoConReq, which refills the contents list that the adapter reads by reference.
 * onItemClick picks the play path: the local path fills the Constants fields and starts MyPlayer,
 * and the other path runs ZhiBoPlay on a background thread. handleTouchEvent records where a tap
 * landed, so that after a successful play an icon can fly from that row to the top-right corner.
 * Messages 1001 to 1003 on handler close the wait dialog, swap between the list and the failure
 * view, and apply subscription changes to a row.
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

/**
 * 电台列表界面
 * 
 */
public class ZhiBoXJContentActivity extends CActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, DialogUtils.LoadingTimeOut,
		XListView1.ListViewHandleEvent, XListView1.IXListViewListener {
	private TopView topView;
	private BottomView botView;

	private TextView biaoTi;
	private XListView1 listview;
	private LinearLayout loadFailLly;

	protected SlidingMenu side_drawer;
	private DrawerMenuView menu;
	private boolean isFirst;

	private ZhiBoXJContentAdapter contentAdapter;

	private List<ZhiBo> contents = new ArrayList<ZhiBo>();
	private String typeId;// 直播分类ID
	private String title;// 当前分类标题栏
	private String providerCode;// 运营商code
	private int pageIndex;// 当前页
	private int zhiboCount;// 当前节目总数

	private DisplayMetrics dm;// 屏幕分辨率
	// 播放动画
	private ImageView dj_play;
	/**
	 * Touch-down coordinates recorded by handleTouchEvent; startX is also the X where the play
	 * animation starts.
	 */
	private int startX;
	private int startY;
	/**
	 * Animation target, set in LoadFram to 50 px left of the right screen edge and 20 px from the
	 * top.
	 */
	private int endX;
	private int endY;
	/**
	 * Row spacing from R.dimen.single_interval, added to the touch Y to get the animation's start
	 * height.
	 */
	private int interval;
	/**
	 * True while the current gesture still counts as a tap: set on down, cleared once the finger
	 * moves more than 10 px vertically.
	 */
	private boolean dj;// 是否为点击
	private int moveY;
	private byte upAction;
	/**
	 * Start Y for the animation; it changes only when a gesture ends as a tap, so a scroll keeps
	 * the last tap's value.
	 */
	private int tempStartH;

	private JsonResult<ZhiBo> zhiboData;

	// 当前设备ID
	private String deviceId = "";

	/**
	 * Index into contents of the tapped row; onItemClick stores pos - 1, so list position 1 maps
	 * to index 0.
	 */
	private int position;
	/**
	 * Row being played; ZhiBoPlay reads its id when it awards play points.
	 */
	private ZhiBo curZhiBo;

	private HashMap<String, String> retMap;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.zhibo_content_layout);
		// Marks the first show so that onResume skips rebuilding the sliding menu that this method
		// already builds.
		isFirst = true;
		pageIndex = 1;
		upAction = -1;
		typeId = getIntent().getStringExtra("zb_type");
		title = getIntent().getStringExtra("zb_title");
		providerCode = getIntent().getStringExtra("providerCode");

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a 1080 px wide screen endX is 1030.
		endX = dm.widthPixels - 50;
		endY = 20;
		interval = (int) (getResources().getDimension(R.dimen.single_interval));

		topView = (TopView) findViewById(R.id.zhibo_content_top_view);

		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);

		listview = (XListView1) findViewById(R.id.zhibo_content_list);
		contentAdapter = new ZhiBoXJContentAdapter(ZhiBoXJContentActivity.this,
				contents);
		listview.setAdapter(contentAdapter);
		listview.setOnItemClickListener(this);
		listview.setLVHE(this);
		listview.setNoreset(false);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// The pull gestures call onRefresh and onLoadMore, which are empty here, so pulling does
		// not reload data.
		listview.setXListViewListener(this, 2);

		biaoTi = (TextView) findViewById(R.id.zhibo_content_biaoti);
		biaoTi.setText(title);

		dj_play = (ImageView) findViewById(R.id.zhibo_content_sdj_play);

		topView.setCallBack(new TopView.TopCallBack() {

			@Override
			public void onMenueClick() {
				if (side_drawer != null) {
					if (side_drawer.isMenuShowing()) {
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
			}
		});
		topView.setProCode(providerCode);

		botView = (BottomView) findViewById(R.id.zhibo_content_single_bottom_view);
		botView.setFlag(1003);
		botView.setCallback(new BottomView.BottomCallBack() {

			@Override
			public void onShareClick() {

			}

			@Override
			public void onSearchClick() {

			}

			@Override
			public void onHomeClick() {
				Intent intent = new Intent(ZhiBoXJContentActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});

		// isFirst was set true a few lines above, so this branch runs on every call and builds the
		// menu with reload false.
		if (isFirst) {
			menu = DrawerMenuView.getInstants();
			initSlidingMenu(false);
		}

		// Shows the dialog only if none is up, and registers this activity as the LoadingTimeOut
		// listener for the 10000 ms limit.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.ltt = this;
			DialogUtils.showWaitDialog(this, "加载中...", 10000L);
		}

		sendZhiBoConReq();
	}

	private void initSlidingMenu(boolean reload) {
		side_drawer = menu.initSlidingMenu(this, reload, false);
	}

	/**
	 * 直播请求
	 */
	public void sendZhiBoConReq() {
		// Clears and refills the list in place because the adapter holds this same object;
		// assigning a new list would leave the adapter showing the old rows.
		contents.clear();
		contents.addAll(ZhiBoXJMode.getZhiBoXjList());
		zhiboCount = contents.size();
		contentAdapter.notifyDataSetChanged();
		// The data comes from memory with no request, so the wait dialog is closed right away.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void onResume() {
		// On later resumes the menu is built again with reload true; the first resume only clears
		// the flag.
		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;
		super.onResume();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closes the wait dialog; it is sent 15 s after a tap as a fallback and again after a
			// successful remote play.
			case 1001:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			// Sent by loadFail: an empty list shows the failure layout, which can be tapped to
			// retry, and a filled list hides it.
			case 1002:
				if (contents == null || contents.size() <= 0) {
					listview.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				} else {
					listview.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				}
				break;
			// Copies the subscription state and id from the bundled "zhibo" onto the row at "pos",
			// which must be a valid index of contents.
			case 1003:
				Bundle b = msg.getData();
				ZhiBo zhibo = (ZhiBo) b.getSerializable("zhibo");
				Log.i("zhjh_20140730", "zhibo===>>" + zhibo.toString());
				int pos = b.getInt("pos");
				contents.get(pos).setIsSubscribe(zhibo.getIsSubscribe());
				contents.get(pos).setSubscribeId(zhibo.getSubscribeId());
				contentAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Does nothing unless DeviceState.isDeviceState approves; the dialog uses -1L, so closing
		// it relies on message 1001 or on the play result.
		if (DeviceState.isDeviceState(this)) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", -1L);
			}
			position = pos - 1;
			curZhiBo = contents.get(position);
			handler.sendEmptyMessageDelayed(1001, 15 * 1000);
			String devId = SharePreferenceDataUtil.getSharedStringData(this,
					"devid");
			// A stored devid equal to LOCAL_PLAY_FLAG selects playback on this phone; any other
			// value sends the URL to that device.
			if (devId.equals(Constants.LOCAL_PLAY_FLAG)) {
				// Only id, fm, logo, play URL and name are copied into the new ZhiBo that becomes
				// Constants.curZhiBo.
				ZhiBo zhibo = new ZhiBo();
				zhibo.setId(contents.get(position).getId());
				zhibo.setFm(contents.get(position).getFm());
				zhibo.setLogoUrl(contents.get(position).getLogoUrl());
				zhibo.setPlayUrl(contents.get(position).getPlayUrl());
				zhibo.setName(contents.get(position).getName());

				Constants.curZhiBo = zhibo;
				// Live items have no column, so the column id is "-1" and the column name is the
				// station's fm text.
				Constants.curColumnId = "-1";
				Constants.curColumnName = contents.get(position).getFm();
				Constants.curProCode = contents.get(position).getProviderCode();
				Constants.curProName = contents.get(position).getProviderName();
				
				Constants.curPlayLogo=contents.get(position).getLogoUrl();
				Constants.curSongName=contents.get(position).getFm();
				Constants.curPlayMode=PlayerConstant.PLAY_SINGLE_MODE;
				Constants.curSongUrl=contents.get(position).getPlayUrl();
				MyPlayer.getInstance(ZhiBoXJContentActivity.this).mPlay();
			} else {
				// Passes the row's play URL as params[0] to the task.
				new ZhiBoPlay().execute(contents.get(position).getPlayUrl());
			}

		}
	}

	/**
	 * doInBackground returns true only when the device for devid is found, is not offline and
	 * accepts play; onPostExecute then updates the UI on the main thread.
	 */
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			Log.i("luo111", "直播...." + params[0]);
			deviceId = SharePreferenceDataUtil.getSharedStringData(
					ZhiBoXJContentActivity.this, "devid");

			DeviceDisplay device = FrameService.getCurrentDevice(deviceId,
					false);
			if (device != null && !device.isOffLine()) {
				suc = DeviceControlImpl.getInstance(deviceId).play(params[0]);
			} else {
				Log.i("luo111", "没有播放...");
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success it highlights the played row, animates the icon from the tapped position,
			// awards points when a user is logged in, and closes the dialog through message 1001.
			if (result) {
				contentAdapter.setSelectId(position);
				contentAdapter.notifyDataSetChanged();
				startAnimation(dj_play, startX, tempStartH, endX, endY, 1000);
				if(Constants.isLogin&&Constants.userMode!=null){//发送积分
	            	PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), "-1", curZhiBo.getId());
	            }
				handler.sendEmptyMessageAtTime(1001, 3000);
				
			} else {
				// On failure it closes the dialog and shows the "播放失败" message instead.
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(ZhiBoXJContentActivity.this, "播放失败");
				Log.i("luohl", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
		}
	}

	@Override
	public void loadTimeout() {
		// The dialog's timeout only leads to message 1002, which decides between the list and the
		// failure layout.
		loadFail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the failure layout runs the same dialog and reload steps as LoadFram.
		case R.id.load_fail_lly:
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.ltt = this;
				DialogUtils.showWaitDialog(this, "加载中...",
						10000L);
			}
			sendZhiBoConReq();
			break;
		}
	}

	private void loadFail() {
		handler.sendEmptyMessage(1002);
	}

	/**
	 * Maps isSubscribe "0" or "-1" to tag "0", "1" to tag "1", and any other value to an empty
	 * tag, and acts only when isDeviceOffLine returns true; handler is passed along, and its case
	 * 1003 applies subscription results.
	 */
	private ZhiBoContentAdapter.DingYueClick dingYueClick = new ZhiBoContentAdapter.DingYueClick() {

		@Override
		public void onDingYueClick(int pos) {
			if (DeviceState.isDeviceOffLine(ZhiBoXJContentActivity.this)) {
				ZhiBo zhibo = contents.get(pos);
				String isSub = zhibo.getIsSubscribe();
				String tag = "";
				if ("0".equals(isSub) || "-1".equals(isSub)) {
					tag = "0";
				} else if ("1".equals(isSub)) {
					tag = "1";
				}

				DingYueUtil.getInstance(ZhiBoXJContentActivity.this).deviceState(tag,
						zhibo,providerCode,pos, handler);
			}
		}
	};

	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				tempStartH = startY + interval - 30;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// The menu key is consumed so it has no effect on this screen.
		case KeyEvent.KEYCODE_MENU:

			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open drawer and only finishes the activity when no menu is
			// showing.
			if (null != side_drawer) {
				if (side_drawer.isMenuShowing()
						|| side_drawer.isSecondaryMenuShowing()) {
					side_drawer.showContent();
					return true;
				}
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void startAnimation(View view, int x1, int y1, int x2, int y2,
			long time) {
		// With false, each child keeps its own interpolator: X moves linearly and Y accelerates,
		// so the icon follows a curve; the 1000 ms duration set on the set applies to both.
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(x1, x2,
				0.0f, 0.0f);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0.0f,
				0.0f, y1, y2);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		animationSet.addAnimation(translateAnimationY);
		animationSet.addAnimation(translateAnimationX);
		animationSet.setDuration(time);
		// The listener shows and then hides dj_play whatever view is animated, so the icon is
		// visible only while it moves.
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				dj_play.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				dj_play.setVisibility(View.INVISIBLE);

			}
		});
		view.startAnimation(animationSet);
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

}

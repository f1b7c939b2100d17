/*
 * Shows one category page: it reads channelId and the title from the launching Intent, fetches
 * that category's banners and album columns over HTTP, and renders them as an auto-scrolling
 * banner strip above a list of columns. The network callback refills bannerList and classifyList,
 * then posts message 101 so the UI thread builds the views. A play tap on an album goes playAlbum,
 * then getZhuanJiXQ, which either starts the local player or hands the songs to a remote device on
 * a worker thread. Messages 102 and 103 report that remote result, and 102 flies the dj_play icon
 * from the last tap point toward the top-right corner.
 */
package com.dorronor.cn.classifycontent;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.jincai.MyListView;
import com.dorronor.cn.jincai.ScrollViewExtend;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.AlbumDetailsUtil;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.SongJsonUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.CircleFlowIndicator;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.view.ViewFlow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class ClassifyContentActivity extends CActivity implements
		ScrollViewExtend.TTListViewHandleEvent {
	/**
	 * Built by initSlidingMenu, and toggled open or closed by the top bar's menu button.
	 */
	protected SlidingMenu side_drawer;
	private DrawerMenuView menu;
	private ClassifyContentActivity activity;
	private String applicationId = "";
	/**广告*/
	private List<BannerMode> bannerList=new ArrayList<BannerMode>();
	/**广告*/
	private int adNum;
	/**分类*/
	private ClassifyContentData classifyData=null;
	private TextView classifyTitle;
	private String classifyTitleStr="";
	private String channelId="";
	private ClassifyContentAdapter classifyAdapter;
	private MyListView classifyListView ;
	private List<ColumnMode> classifyList=new ArrayList<ColumnMode>();
	private LinearLayout linearlayout_images_slide;
	private boolean isFirst;
	/**上下按钮*/
	private TopView topView;
	private BottomView bottomView;
	private ScrollViewExtend scrollview;
	private int interval;
	/**
	 * startX and startY are captured by handleTouchEvent on finger-down and become the start point
	 * of the play animation.
	 */
	private int startY, moveY;
	private LinearLayout news_main;
	private DisplayMetrics dm;
	private int startX,endX,endY;
	/**
	 * Stays true while a touch counts as a tap rather than a scroll.
	 */
	private boolean dj;
	private int tempStartH;
	private ImageView dj_play;
	
	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.classify_content);
		// isFirst lets onResume skip rebuilding the sliding menu on the resume that directly
		// follows this setup.
		isFirst = true;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The end point of the play animation sits near the top-right corner, e.g. 1030 px across
		// on a 1080 px wide screen and 20 px down.
		endX=dm.widthPixels - 50;
		endY=20;
		dj_play = (ImageView) findViewById(R.id.cca_sdj_play);
		interval = (int) getResources().getDimension(R.dimen.tt_interval);
		classifyTitleStr=getIntent().getStringExtra("classifyTitle");
		channelId=getIntent().getStringExtra("channelId");
		classifyTitle=(TextView) findViewById(R.id.classify_content_title);
		classifyTitle.setText(classifyTitleStr);
		topView = (TopView) findViewById(R.id.classify_content_top_view);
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
		topView.setProCode("-2");
		bottomView = (BottomView) findViewById(R.id.classify_content_bottom_view);
		bottomView.setFlag(1004);
		bottomView.setCallback(new BottomView.BottomCallBack() {
			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onShareClick() {
			}

			@Override
			public void onHomeClick() {
				finish();
			}

			@Override
			public void onSearchClick() {
			}

		});
		scrollview = (ScrollViewExtend) findViewById(R.id.classify_content_scrollview);
		scrollview.setLVHE(this);
		classifyListView=(MyListView)findViewById(R.id.classify_content_listview);
		// isFirst was set true just above, so this setup always fetches the drawer menu and builds
		// the SlidingMenu with reload false.
		if (isFirst) {
			// 添加SlidingMenu视图
			menu = DrawerMenuView.getInstants();
			initSlidingMenu(false);
		}
		getClassifyData();
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("ClassifyContentActivity");
	}

	
	/**
	 * Runs on the main thread, so the HTTP callback and the playback worker thread post here
	 * instead of touching views: 101 means data loaded, 102 remote play succeeded, and 103 play
	 * failed.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:// 数据加载成功
				scrollview.smoothScrollTo(0, 0);
				loadAdData();
				// A fresh adapter is built over the shared classifyList on every load, and its
				// play callback records the album in playAlbum before starting playback.
				classifyAdapter=new ClassifyContentAdapter(ClassifyContentActivity.this, classifyList, "", "", "");
				classifyListView.setAdapter(classifyAdapter);
				classifyAdapter.notifyDataSetChanged();
				classifyAdapter.setPlayZhuanJi(new ClassifyContentAdapter.IZhuanJiPlay() {
					@Override
					public void play(AlbumMode album, View view) {
						if(DeviceState.isDeviceState(ClassifyContentActivity.this)){
							playAlbum=album;
							playAlbum();
						}
					}
				});
				// Must follow setAdapter, because the height calculation reads the adapter back
				// from the list view.
				setListViewHeightBasedOnChildren(classifyListView);
				break;
			case 102:// 播放成功
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				startAnimation(dj_play, startX, startY, endX, endY, 1000);
				if(Constants.isLogin && Constants.userMode!=null){
					// playAlbum was set before playback began, so it is non-null here, and play
					// points are requested only for a logged-in user.
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), playAlbum.getAlbumId(), "0");
				}
				break;
			case 103:// 播放失败
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Toast.makeText(ClassifyContentActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	private void loadAdData(){
		adNum=bannerList.size();
		linearlayout_images_slide = (LinearLayout) findViewById(R.id.linearlayout_images_slide);
		news_main  = (LinearLayout) findViewById(R.id.news_main);
		// With no banners the whole slide area is hidden and the ViewFlow is never set up.
		if(adNum==0){
			linearlayout_images_slide.setVisibility(View.GONE);
		}else{
			ViewFlow vflow = (ViewFlow) findViewById(R.id.classify_ad);
	        CircleFlowIndicator flowIndicator = (CircleFlowIndicator) findViewById(R.id.classify_cfi);
	        vflow.setAdapter(new ClassifyAdAdapter(ClassifyContentActivity.this,bannerList,"栏目banner"));
	        vflow.setmSideBuffer(adNum);
	        vflow.setFlowIndicator(flowIndicator); 
	        vflow.setTimeSpan(4500);   
	        // The start index is a multiple of the banner count, so it is 0 modulo that count,
	        // e.g. 3 banners give 3000.
	        vflow.setSelection(adNum*1000); // 设置初始位置 
	        vflow.startAutoFlowTimer(); // 启动自动播放
		}
	}
	
	private void getClassifyData(){
		applicationId=Constants.APP_TYPE;
		String url=HttpClentLinkNet.getInstants().getClassifyContentUrl(channelId, applicationId);
		LogUtils.i("-----url----"+url);
		// An empty response posts nothing, and a failure is only passed to super, so in either
		// case the page keeps its previous content.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				LogUtils.i("------分类首页数据-2------"+t);
				String str=String.valueOf(t);
				if(StringUtils.isNotEmpty(str)){
					classifyData=ClassifyContentUtil.getClassifyData(str);
					// The lists are cleared before refilling, so a repeated load replaces the
					// entries instead of appending duplicates.
					bannerList.clear();
					bannerList.addAll(classifyData.getBannerList());
					classifyList.clear();
					classifyList.addAll(classifyData.getColumns());
					Message msg=new Message();
					msg.what=101;
					mHandler.sendMessage(msg);
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	
	protected void initSlidingMenu(boolean reload) {
		side_drawer = menu.initSlidingMenu(this, reload, true);
	}

	/**
	 * Every resume scrolls back to the top, and every resume after the first rebuilds the sliding
	 * menu with reload true.
	 */
	@Override
	protected void onResume() {
		if (scrollview != null) {
			scrollview.smoothScrollTo(0, 0);
		}
		// 设置侧滑状态
		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;
		super.onResume();
	}
	
	// 动态计算ListView的高度
		public void setListViewHeightBasedOnChildren(MyListView listView) {
			// 获取ListView对应的Adapter
			ClassifyContentAdapter listAdapter = (ClassifyContentAdapter) listView
					.getAdapter();
			// Each row is measured by asking the adapter for a brand-new view, and the row heights
			// are summed with one divider between each pair of rows; e.g. 3 rows of 200 px with 1
			// px dividers give 600 + 2 = 602.
			if (listAdapter != null) {
				int totalHeight = 0;
				int len = listAdapter.getCount();
				for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
				// params.height最后得到整个ListView完整显示需要的高度
				listView.setCurheight(params.height);
			}
		}
		/**
		 * Set by the adapter's play callback, then read by getZhuanJiXQ, by the worker thread and
		 * by the 102 handler.
		 */
		private AlbumMode playAlbum;
	/**
	 * The wait dialog opened here is closed by the local-play path, by the remote branch right
	 * after it starts its thread, or by message 103.
	 */
	private void playAlbum(){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		getZhuanJiXQ();
		
	}
	/**
	 * Both branches return curIndex / 20, which maps an item index to a 20-item page, e.g. 0 gives
	 * 0 and 45 gives 2; here it is only called with 0.
	 */
	private int getCurentPage(int curIndex) {
		int curpage = 0;
		if (curIndex % 20 == 0) {
			curpage = curIndex / 20;
		} else {
			curpage = curIndex / 20;
		}
		return curpage;
	}
	
	
	/**
	 * Requests the first page of the album's songs, adding the stored device id when one exists,
	 * then chooses local or remote playback in the callback.
	 */
	public void getZhuanJiXQ() {
		String deviceId = SharePreferenceDataUtil.getSharedStringData(this,"devid");
		     RequestParam rp = new RequestParam();
			 rp.setPid(playAlbum.getAlbumId());
			 rp.setProviderCode(playAlbum.getProviderId());
			 int pageIndex=getCurentPage(0);
			 rp.setPageIndex(pageIndex+"");
			 if(StringUtils.isNotEmpty(deviceId)){
				 rp.setDevId(deviceId);
			 }
		 AlbumDetailsUtil albumUtil=new AlbumDetailsUtil();
		 albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if(isSuccess){
					List<SingleSong> songlist=jsonList.getList();
					String songCount=jsonList.getRetMap().get("count");
					int index=0;
					String songsJson=SongJsonUtil.getFiveSongJson(songlist, index);
					SharePreferenceDataUtil.setSharedStringData(ClassifyContentActivity.this, "type", 2 + "");
					String deviceId = SharePreferenceDataUtil.getSharedStringData(ClassifyContentActivity.this,"devid");
					// On the local flag, the global current-play fields are all filled from the
					// album and its first song before MyPlayer.mPlay() is called. This path posts
					// no 102, so it shows no animation and requests no play points.
					if(deviceId.equals(Constants.LOCAL_PLAY_FLAG)){//播放手机音乐
						if(songlist.isEmpty()){// an album with no songs plays nothing
							mHandler.sendEmptyMessage(103);
							return;
						}
						Constants.curSong=songlist.get(0);
						Constants.curSongList.clear();
						Constants.curSongList.addAll(songlist);
						Constants.curColumnId=playAlbum.getAlbumId();
						Constants.curColumnName=Constants.curSong.getAlbumName();
						Constants.curProCode=playAlbum.getProviderId();
						Constants.curProName=Constants.curSong.getProviderName();
						Constants.curPlayLogo=Constants.curSong.getPicUrl();
						Constants.curSongName=Constants.curSong.getSongName();
						Constants.curPlayMode=PlayerConstant.PLAY_LIST_MODE;
						Constants.curSongUrl=Constants.curSong.getPlayUrl();
						MyPlayer.getInstance(ClassifyContentActivity.this).mPlay();
					}else{
						// The worker thread's result arrives later, but the dialog is closed just
						// below right away, which is why handlers 102 and 103 check
						// isShowWaitDialog before dismissing.
						playNoDingYue(songsJson, songCount);
					}
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}else{
					mHandler.sendEmptyMessage(103);
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	 }
	
	/**
	 * Runs the device lookup and the playSpecial call off the UI thread and reports only through
	 * mHandler. When no current device is found, suc stays false and 103 is posted.
	 */
	private void playNoDingYue(final String songsJson,final String songCount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = false;
				String deviceId = SharePreferenceDataUtil.getSharedStringData(
						ClassifyContentActivity.this,"devid");
				DeviceDisplay curDeviceInfo = FrameService
						.getCurrentDevice(deviceId,false);
				if (curDeviceInfo != null) {
					// The provider and album names are URL-encoded before being passed to the
					// device call, while the ids go through unchanged.
					String preName = URLEncoder.encode(playAlbum.getProviderName());
					String columnName = URLEncoder.encode(playAlbum.getAlbumName());
					suc = DeviceControlImpl
							.getInstance(curDeviceInfo.getDevice().getDeviceid())
							.playSpecial(playAlbum.getProviderId(), preName,
									playAlbum.getAlbumId(), columnName, songsJson,
									0, 0, songCount);
				}
				if (suc) {
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 103;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**加载动画*/
	public void startAnimation(View view, int startX, int startY, int endX,
			int endY, long time) {
		// AnimationSet(false) lets each child keep its own interpolator: X moves linearly while Y
		// accelerates, so over the shared duration the icon follows a curve.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		translateAnimationY
				.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(time);
		// The icon is shown only while the animation runs and is hidden again when it ends.
		set.setAnimationListener(new Animation.AnimationListener() {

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
		view.startAnimation(set);
	}
	
	/**
	 * Tells a tap from a scroll: dj is set on finger-down and cleared once the finger moves more
	 * than 10 px vertically. Only a tap updates tempStartH, to the down y plus the tt_interval
	 * dimension.
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj=true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if(Math.abs(moveY-startY)>10){
				dj=false;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(dj){
				tempStartH = startY + interval;
			}
		}
	}

	/**
	 * setNoShow and setShow pass straight through to the drawer menu's reSetHeight and setHeight.
	 */
	public void setNoShow() {
		menu.reSetHeight();
	}

	public void setShow() {
		menu.setHeight();
	}




}

/*
 * Shows one level of a music catalogue as a two-column grid, in one of four modes chosen from the
 * launch extras: live-radio entries, tab categories, TianTian chart lists or ordinary column
 * lists. LoadFram reads the extras and wires the views, and InitView then binds the matching
 * adapter and sends the first request. Each network callback parses the response into the list
 * that backs the adapter, then either refreshes the grid or posts a failure message to mHandler,
 * which switches between the grid and the retry layout. Drilling into a sub-column pushes the
 * current list, title and column id onto the shared stacks in Constants and replaces this
 * activity. Back pops those stacks to restore the previous level in place. Pull-down and pull-up
 * page through results with pageIndex, and upAction records which direction a request came from.
 */
package com.dorronor.cn.musiclist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mode.TabContentItem;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.search.SearchActivity1;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.tiantian.TTParseUtil;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.ImageUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.Util;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.PullToRefreshView;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.wxapi.WXEntryActivity;
import com.dorronor.cn.zhibo.ZhiBoContentActivity;
import com.dorronor.cn.zhibo.ZhiBoTypeActivity;
import com.dorronor.cn.zhibo.ZhiBoXJContentActivity;
import com.dorronor.cn.zhuanji.ZhuanJiActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Screen for one catalogue level; it is its own item-click, pull-to-refresh and retry-click
 * listener, so all grid and refresh events arrive at the methods below.
 */
@SuppressLint("NewApi")
public class MusicListActivity extends CActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.GridViewHandleEvent{
	/**
	 * The start point is set on each item tap and the end point once in LoadFram; startAnimation
	 * takes the same four values as parameters.
	 */
	private int startX, startY,endX, endY;
	private boolean isTelnet;
	private DeviceDisplay dd;
	private String deviceId = "";
	private boolean isOffLine;
	private GridView musicGridView;
	private MusicLanMuGridAdapter musicLanMuGridAdpter;
	private MusicZhiBoGridAdapter musicGridAdpter;
	private MusicZhiBo4GridAdapter music4GridAdpter;
	private MusicTab4GridAdapter musicTabAdapter;
	private LinearLayout loadFailLly;
	/**
	 * The lists backing mis, zbs and tabTypeList are handed to their adapters in InitView, so
	 * every update clears and refills them in place; assigning a new list would leave the adapter
	 * showing the old one.
	 */
	private ArrayList<MusicItem> mis = new ArrayList<MusicItem>();
	private ArrayList<ZhiBo> zbs = new ArrayList<ZhiBo>();
	
	ArrayList<TabContentItem> tabTypeList = new ArrayList<TabContentItem>();
	private JsonResult<ZhiBo> jrz;
	private JsonResult<MusicItem> jr;
	private JsonResult<SingleSong> rs;
	private JsonResult<TabContentItem> jrTab;
	private HashMap<String, String> rsMap;
	private String title = null;
	private String providerCode, providerType, columnId, parentId;
	private PullToRefreshView mPullToRefreshView;
	protected SlidingMenu side_drawer;
	private DrawerMenuView menu;
	private TopView topView;
	private BottomView bottomView;	
	private DisplayMetrics dm;
	private ImageView dj_play;
	private String songsJson = "";
	private int intervalX, intervalY;
	//分享预览图
	private byte[] picData = null;
	/**
	 * Set by setMusicListData and setNewZhiBoListData; while it is still null, pull-down and
	 * pull-up only end the refresh animation and request no page.
	 */
	private HashMap<String, String> retMap;
	/**
	 * -1 marks the first load, 0 a pull-up for the next page and 1 a pull-down for the previous
	 * one; the failure callbacks read it to undo the page change.
	 */
	private byte upAction;
	/**
	 * Zero-based page sent to the list requests; pulls move it before the request is sent, and
	 * failures move it back.
	 */
	private int pageIndex;
	private boolean firstIn;
	private boolean fromTab;
	private boolean isTianTian;
	private TextView biaoti;
	//星火直播选中项是否更新标识
	private boolean update;
	/**
	 * Index in zbs of the last entry matched to the playing URL; -1 until the first match, so any
	 * match counts as a change.
	 */
	private int position = -1;
	
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("MusicListActivity");
	}
	/**
	 * True from LoadFram until the first onResume, so the sliding menu built in LoadFram is not
	 * rebuilt on that first resume.
	 */
	private boolean isFirst;
	
	/**
	 * Builds the screen from the launch intent and must run before InitView, because InitView uses
	 * providerType, columnId, the adapters' lists and mPullToRefreshView set up here.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.musiclist);
		
		isFirst = true;
		
		dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Target point for the item animation, 50 px in from the right edge and 20 px from the
		// top; on a screen 1080 px wide endX is 1030.
		endX = dm.widthPixels - 50;
		endY = 20;
		
		intervalX = (int) this.getResources().getDimension(R.dimen.zb_interval_x);
		intervalY = (int) this.getResources().getDimension(R.dimen.zb_interval_y);
		
		// The saved device id selects the telnet flag and the current device; with no device found
		// the screen treats itself as offline.
		deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, deviceId + "telnet");
		dd = FrameService.getCurrentDevice(deviceId, false);
		if(dd != null){
			isOffLine = dd.isOffLine();
		} else {
			isOffLine = true;
		}
		
		upAction = -1;
		pageIndex = 0;
		
		fromTab = this.getIntent().getBooleanExtra("fromtab", false);
		tabColumnId = this.getIntent().getStringExtra("tabColumnId");
		
		firstIn = this.getIntent().getBooleanExtra("firstin", false);
		providerCode = this.getIntent().getStringExtra("providerCode");
		providerType = this.getIntent().getStringExtra("providerType");
		providerLogo = this.getIntent().getStringExtra("providerLogo");
		
		columnId = this.getIntent().getStringExtra("columnId");
		// Reads the same extra as columnId; columnId changes when back navigation restores a
		// parent column, while providerColumnId keeps the value from launch.
		providerColumnId = this.getIntent().getStringExtra("columnId");
		title = this.getIntent().getStringExtra("titleName");
		isTianTian = this.getIntent().getBooleanExtra("isTT", false);
		noShare = this.getIntent().getBooleanExtra("noshare", false);
		parentId = this.getIntent().getStringExtra("parentId");
		
		// Started early on a background thread so the share preview bytes in picData are usually
		// ready before the share button is pressed.
		getZhuanJiBitmap();
		
		dj_play = (ImageView) findViewById(R.id.sdj_play);
		biaoti = (TextView) findViewById(R.id.musiclist_biaoti);
		if(!StringUtils.isEmpty(title)){
			if(biaoti != null)biaoti.setText(title);
		}
		
		musicGridView = (GridView) findViewById(R.id.zhibo_pull_refresh_grid);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		topView = (TopView) findViewById(R.id.musiclist_top_view);
		// The menu button opens the sliding menu or, if it is already open, returns to the
		// content.
		topView.setCallBack(new TopView.TopCallBack() {
			
			@Override
			public void onMenueClick() {
				if(side_drawer != null){
					if (side_drawer.isMenuShowing()) {
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
			}
		});
		// A provider code longer than three characters passes only its first three to the top bar
		// when they are "260"; "26001" becomes "260", while "260" itself is not longer than three,
		// so it is passed whole and gives the same result.
		String code = "";
		if(providerCode.length() > 3){
			code = providerCode.substring(0, 3);
		}
		
		if("260".equals(code)){
			topView.setProCode(code);
		} else {
			topView.setProCode(providerCode);
		}
		
		bottomView = (BottomView) findViewById(R.id.musiclist_bottom_view);
		// noShare overrides everything and sets 1004; otherwise a flag is set only on the first
		// screen of a flow, 1003 for live radio and 1001 for the rest.
		if(noShare){
			bottomView.setFlag(1004);
		} else {
			if(firstIn){
				if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
					bottomView.setFlag(1003);
				}else{
					bottomView.setFlag(1001);
				}
			}
		}
		bottomView.setCallback(new BottomView.BottomCallBack() {
			
			@Override
			public void onShareClick() {
				// Live-radio screens ignore the share button; other modes open the WeChat share
				// screen with the provider, column and title.
				if(!Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
					Intent intent = new Intent(MusicListActivity.this, WXEntryActivity.class);
					String devId = SharePreferenceDataUtil.getSharedStringData(MusicListActivity.this, "devid");
					// In local play mode the share also carries a query string built from the
					// provider, column and song currently playing, as held in Constants.
					if(devId.equals(Constants.LOCAL_PLAY_FLAG)){
						intent.putExtra("providercode", providerCode);
						intent.putExtra("pid", columnId);
						intent.putExtra("providerName", title);
						intent.putExtra("wxshare", title);
						String url = "?providerCode=" + Constants.curProCode + "&columnId=" + Constants.curColumnId + "&musicId=" + Constants.curSong.getSongId();
						intent.putExtra("shareUrl", url);
					}else{
						intent.putExtra("providercode", providerCode);
						intent.putExtra("pid", columnId);
						intent.putExtra("providerName", title);
						intent.putExtra("wxshare", title);
					}
					intent.putExtra("sendtype", 2);
					// May still be null if the background logo load has not finished, in which
					// case no preview image travels with the share.
					intent.putExtra("picdata", picData);
					startActivity(intent);
				}
			}
			
			@Override
			public void onHomeClick() {
				// Home clears the shared drill-down caches so a later list starts with empty back
				// stacks, and CLEAR_TOP drops the screens above MainActivity.
				Constants.cacheMusic.clear();
				Constants.titleList.clear();
				Intent intent = new Intent(MusicListActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void onBackClick() {
				// Live-radio and tab screens have no drill-down history, so back just closes them;
				// column lists first try to restore a parent level from the Constants stacks.
				if(Constants.PROVIDER_TYPE_ZHI.equals(providerType) || Constants.PROVIDER_TYPE_TAB.equals(providerType)){
					finish();
				}else{
					// With one cached level, size-1 is 0: the bottom flag is reset as for a first
					// screen, then that level is popped, leaving the stacks empty so the next back
					// closes the screen.
					if(Constants.cacheMusic.size()-1 >= 0){
						if(Constants.cacheMusic.size()-1 == 0){
							if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
								bottomView.setFlag(1003);
							}else{
								bottomView.setFlag(1001);
							}
						}
						// The column id, list and title stacks are pushed together in onItemClick,
						// so popping the last entry of each restores one matching level.
						String backid = Constants.cacheColumn.remove(Constants.cacheColumn.size()-1);
						mis.clear();
						ArrayList<MusicItem> mlist = Constants.cacheMusic
								.remove(Constants.cacheMusic.size() - 1);
						title = Constants.titleList.remove(Constants.titleList.size()-1);
						if(biaoti != null)biaoti.setText(title);
						mis.addAll(mlist);
						columnId = backid;
						musicLanMuGridAdpter.notifyDataSetChanged();
					}else{
						Constants.cacheMusic.clear();
						Constants.titleList.clear();
						finish();
					}
				}
			}

			@Override
			public void onSearchClick() {
				Intent intent = new Intent();
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("providerName", title);
				intent.setClass(MusicListActivity.this, SearchActivity1.class);
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			}

		});
		
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		
		if(isFirst){
			menu = DrawerMenuView.getInstants();
	        initSlidingMenu(false);
		} 
	}
	
	/**
	 * reload is false when the menu is first built in LoadFram and true when onResume rebuilds it.
	 */
	protected void initSlidingMenu(boolean reload){
		side_drawer = menu.initSlidingMenu(this, reload, false);
	}
	
	/**
	 * Picks the adapter for the mode, always two columns wide, then shows the wait dialog and
	 * sends the first request for that mode.
	 */
	@Override
	protected void InitView() {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		try {
			if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
				if(zbs != null){
					zbs.clear();
				}
				music4GridAdpter = new MusicZhiBo4GridAdapter(this, zbs);
				musicGridView.setNumColumns(2);
				musicGridView.setAdapter(music4GridAdpter);
			}else{
				if(Constants.PROVIDER_TYPE_TAB.equals(providerType)){
					musicTabAdapter = new MusicTab4GridAdapter(this, tabTypeList);
					musicGridView.setNumColumns(2);
					musicGridView.setAdapter(musicTabAdapter);
				}else{
					musicLanMuGridAdpter = new MusicLanMuGridAdapter(this, mis);
					musicGridView.setNumColumns(2);
					musicGridView.setAdapter(musicLanMuGridAdpter);
				}
			}
		} catch (Exception e) {
			Log.e("error", "---> MusicListActivity initView() : " + e.toString());
		}
		musicGridView.setOnItemClickListener(this);
		
		// LoadingTimeOutImpl is installed next to the dialog so that a loading timeout reported by
		// DialogUtils ends in loadFail.
		try{
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 10000);
				DialogUtils.ltt = new LoadingTimeOutImpl();
			}
			// Request choice: live radio first, then TianTian, then tab categories, then the plain
			// column list; the retry click in onClick repeats this exact order.
			if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
				sendZhiBoListReq1();
			}else{
				if(isTianTian){
					sendTianTianMsg(pageIndex);
				}else{
					if(fromTab){
						sendTabReq(pageIndex);
					}else{
						sendMusicListReq(pageIndex);
					}
				}
			}
		}catch(Exception e){
			Log.e("error", "---> MusicListActivity initView() 2 : " + e.toString());
		}
		
	}

	//乐听二级栏目列表
	private void sendMusicListReq(int pi){
		// Fetches one page of sub-columns for providerCode and columnId; a parsed response goes to
		// setMusicListData.
		String page = pi+"";
		String url = HttpClentLinkNet.getInstants().getMusicListPath(providerCode, columnId, parentId, page);
		LogUtils.i("------url----"+url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long arg0, long arg1) {
				super.onLoading(arg0, arg1);
			}
			@Override
			public void onSuccess(Object t) { 
				LogUtils.i("------音乐列表----"+t);
				setMusicListData(MusicListParseDataUtil.
						getMusicList(String.valueOf(t)));
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Undoes the page move made before the request: a failed pull-down (1) adds the
				// page back, and a failed pull-up (0) takes it away, so a failed pull-up from page
				// 0 to 1 returns pageIndex to 0.
				if(upAction == 1){
					pageIndex = pageIndex + 1;
				}else if(upAction == 0){
					pageIndex = pageIndex - 1;
				}
				// Both refresh indicators are closed because the failure may belong to either kind
				// of pull.
				mPullToRefreshView.onHeaderRefreshComplete("");
				mPullToRefreshView.onFooterRefreshComplete();
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				loadFail();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Tab category id from the launch intent; it is the only id sendTabReq sends besides the page.
	 */
	private String tabColumnId;
	//音乐精选栏目二级列表
	public void sendTabReq(int pIndex){
		String page = pIndex + "";
		String url = HttpClentLinkNet.getInstants().getTabSecondColumnListPath(tabColumnId, page);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				setTabData(MusicListParseDataUtil.getTabContentData(String.valueOf(t)));
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(upAction == 1){
					pageIndex = pageIndex + 1;
				}else if(upAction == 0){
					pageIndex = pageIndex - 1;
				}
				mPullToRefreshView.onHeaderRefreshComplete("");
				mPullToRefreshView.onFooterRefreshComplete();
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				loadFail();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * TianTian chart request; the provider code selects which chart URL is built for the page.
	 */
	private void sendTianTianMsg(int pIndex){
		String url = null;
		if("26001".equals(providerCode)){
			//热歌榜
			url = HttpClentLinkNet.getInstants().getTianTianHotSong(pIndex);
		}else if("26003".equals(providerCode)){
			//热播榜
			url = HttpClentLinkNet.getInstants().getTianTianHotRank(pIndex);
		}else if("26005".equals(providerCode)){
			//歌手
			url = HttpClentLinkNet.getInstants().getTianTianSinger(pIndex);
		}else if("26004".equals(providerCode)){
			//分类歌曲列表
			url = HttpClentLinkNet.getInstants().getTianTianClassify(pIndex);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long arg0, long arg1) {
				super.onLoading(arg0, arg1);
			}
			@Override
			public void onSuccess(Object t) {
				String result = String.valueOf(t);
				// An empty response body skips parsing; a non-empty one is parsed into MusicItem
				// rows and shown through the column-list path.
				if(!StringUtils.isEmpty(result)){
					parseTTData(result);
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("error", "加载天天动听热门出错...");
				if(upAction == 1){
					pageIndex = pageIndex + 1;
				}else if(upAction == 0){
					pageIndex = pageIndex - 1;
				}
				mPullToRefreshView.onHeaderRefreshComplete("");
				mPullToRefreshView.onFooterRefreshComplete();
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				loadFail();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * TianTian responses are converted into the same JsonResult shape as column lists, so
	 * setMusicListData handles both.
	 */
	public void parseTTData(String str){
		JsonResult<MusicItem> result = TTParseUtil.parseTTHotData(str);
		setMusicListData(result);
	}
	
	
	/**
	 * Stores the result in jr for mHandler's later check, then fills mis, ends both refresh
	 * animations and shows the grid when mis has rows.
	 */
	private void setMusicListData(JsonResult<MusicItem> obj) {
		jr = obj;
		retMap = jr.getRetMap();
		// Only the first load reports an empty result as a failure; a pull that returns no rows
		// keeps the list already shown.
		if(upAction == -1){
			if(mis != null){
				mis.clear();
				mis.addAll(jr.getList());
				if(mis.size() <= 0){
					loadFail();
				}
			}
		}else{
			if(jr.getList().size() != 0){
				mis.clear();
				mis.addAll(jr.getList());
			}			
		}
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("");
		if(mis.size() > 0){
			mPullToRefreshView.setVisibility(View.VISIBLE);
			loadFailLly.setVisibility(View.GONE);
		}
		musicLanMuGridAdpter.notifyDataSetChanged();
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * Same flow as setMusicListData for tab entries, but it does not set retMap.
	 */
	public void setTabData(JsonResult<TabContentItem> obj){
		jrTab = obj;
		if(upAction == -1){
			if(tabTypeList != null){
				tabTypeList.clear();
				tabTypeList.addAll(jrTab.getList());
				if(tabTypeList.size() <= 0){
					loadFail();
				}
			}
		}else{
			if(jrTab.getList().size() != 0){
				tabTypeList.clear();
				tabTypeList.addAll(jrTab.getList());
			}			
		}
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("");
		if(tabTypeList.size() > 0){
			mPullToRefreshView.setVisibility(View.VISIBLE);
			loadFailLly.setVisibility(View.GONE);
		}
		musicTabAdapter.notifyDataSetChanged();
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * Live radio is fetched in one request with no page number, and its failure path has no page
	 * to undo.
	 */
	private void sendZhiBoListReq1(){
		String url = HttpClentLinkNet.getInstants().getNewZhiBoPath(columnId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long arg0, long arg1) {
				super.onLoading(arg0, arg1);
			}
			@Override
			public void onSuccess(Object t) {
				setNewZhiBoListData(MusicListParseDataUtil.
						getNewZhiBo(String.valueOf(t)));
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				loadFail();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Replaces the whole live-radio list and shows either the grid or, through loadFail, the retry
	 * layout.
	 */
	private void setNewZhiBoListData(JsonResult<ZhiBo> obj){
		jrz = obj;
		retMap = jrz.getRetMap();
		zbs.clear();
		zbs.addAll(jrz.getList());
		if(zbs.size() <= 0){
			loadFail();
		}else{
			mPullToRefreshView.setVisibility(View.VISIBLE);
			loadFailLly.setVisibility(View.GONE);
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		music4GridAdpter.notifyDataSetChanged();
	}

	private String providerName, providerLogo, providerColumnId;
	private boolean noShare;
	/**
	 * Refreshes the device state, records the tapped cell's position, then opens the next screen
	 * according to the mode and the tapped item's type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		
		DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
		
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, deviceId + "telnet");
		
		// isOffLine changes only when both the device and its inner device are present; otherwise
		// the earlier value stays.
		if(device != null && device.getDevice() != null){
			isOffLine = device.isOffLine();
		}
		
		// The cell's position inside the grid, shifted by the zb_interval dimensions, becomes the
		// start point for startAnimation.
		startX = (int) view.getX() + intervalX;
		startY = (int) view.getY() + intervalY;
		if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){			
			// Channel entries open a content screen, chosen by HttpClentLinkNet.isXJZhiBo, and
			// Category entries open a type list; other types do nothing.
			if("Channel".equals(zbs.get(pos).getType())){
			Intent intent = new Intent(this, HttpClentLinkNet.isXJZhiBo ? ZhiBoXJContentActivity.class : ZhiBoContentActivity.class);
			intent.putExtra("zb_type", zbs.get(pos).getId()); 
			intent.putExtra("zb_title", zbs.get(pos).getName());
			intent.putExtra("providerCode", providerCode);
			startActivity(intent);
			}else if("Category".equals(zbs.get(pos).getType())){
				Intent intent = new Intent(this, ZhiBoTypeActivity.class);
				intent.putExtra("zb_type", zbs.get(pos).getId()); 
				intent.putExtra("zb_title", zbs.get(pos).getName());
				intent.putExtra("providerCode", providerCode);
				startActivity(intent);
			}
		}else{					
			if(Constants.PROVIDER_TYPE_TAB.equals(providerType)){
				TabContentItem item = tabTypeList.get(pos);
				Intent intent = new Intent(this, ZhuanJiActivity.class);
				intent.putExtra("fromtab", true);
				intent.putExtra("atypeId", item.getAtypeId());
				
				intent.putExtra("firstin", true); 
				
				intent.putExtra("providerType", Constants.PROVIDER_TYPE_TAB);
				// The tab detail screen gets the fixed provider code "-2" and the tab provider
				// type instead of this screen's values.
				intent.putExtra("providerCode", "-2");
				intent.putExtra("providerLogo", item.getLogoUrl());
				
				intent.putExtra("titleName", item.getAtypeName());
				startActivity(intent);
			}else{
				final MusicItem mi = mis.get(pos);
				// Type 1 is a sub-column and opens another copy of this activity one level down.
				if("1".contains(mi.getType())){
					// A shallow copy is cached, so the clear() on mis during later navigation does
					// not empty the cached level.
					ArrayList<MusicItem> mlist = (ArrayList<MusicItem>) mis.clone();
					String titleStr = title;
					// contains and remove use list equality, so an equal list already cached is
					// moved to the end rather than added twice; titles follow the same rule.
					if(Constants.cacheMusic.contains(mlist)){
						Constants.cacheMusic.remove(mlist);
						Constants.cacheMusic.add(mlist);
					}else{
						Constants.cacheMusic.add(mlist);
					}
					if(Constants.titleList.contains(titleStr)){
						Constants.titleList.remove(titleStr);
						Constants.titleList.add(titleStr);
					}else{
						Constants.titleList.add(titleStr);
					}
					
					// The column id is always pushed, even when the list or title was only moved,
					// so back pops it together with them.
					Constants.cacheColumn.add(columnId);
					Intent intent = new Intent(this, MusicListActivity.class);
					intent.putExtra("providerCode", mi.getProviderCode());
					intent.putExtra("columnId", mi.getId());
					intent.putExtra("columnType", mi.getType());
					intent.putExtra("titleName", mi.getName());
					intent.putExtra("providerType", providerType);
					intent.putExtra("providerLogo", mi.getLogoUrl());
					
					intent.putExtra("parentId", mi.getParentId());
					
					if(isTianTian){
						intent.putExtra("isTT", true);
					}
					startActivity(intent);
					// This activity is closed, so the only path back to this level is the
					// Constants stacks that the new instance pops.
					this.finish();
					
				}else if("2".contains(mi.getType())){
					// Type 2 opens the album screen with this screen's provider and the item's
					// column.
					Intent intent = new Intent(this, ZhuanJiActivity.class);
					intent.putExtra("providerCode", providerCode);
					intent.putExtra("providerType", providerType);
					intent.putExtra("columnId", mi.getId());
					// The key strings such as "cloumnType" and "clumnId" below must stay exactly
					// as the receiving activities read them.
					intent.putExtra("cloumnType", mi.getType());
					intent.putExtra("titleName", mi.getName());
					intent.putExtra("providerLogo", mi.getLogoUrl());
					intent.putExtra("parentId", mi.getParentId());
					
					startActivity(intent);
				} else if("3".equals(mi.getType())){
					Intent intent = new Intent(this, SingleActivity.class);
					intent.putExtra("zjId", mi.getId());
					intent.putExtra("zjName", mi.getName());
					intent.putExtra("zjPic", mi.getLogoUrl());
					intent.putExtra("soncount", mi.getSonCount());
					intent.putExtra("providerCode", providerCode);
					intent.putExtra("providerType", providerType);
					intent.putExtra("titleName", mi.getName());
					intent.putExtra("providerLogo", mi.getLogoUrl());
					
					intent.putExtra("clumnId", mi.getId());
					
					if(isTianTian){
						intent.putExtra("isTT", true);
					}
					
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * The retry layout reissues the request for the current mode and page.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.load_fail_lly:
			try {
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(this, "加载中...", 10000);
					DialogUtils.ltt = new LoadingTimeOutImpl();
				}
				if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
					sendZhiBoListReq1();
				}else{
					if(isTianTian){
						sendTianTianMsg(pageIndex);
					}else{
						if(fromTab){
							sendTabReq(pageIndex);
						}else{
							sendMusicListReq(pageIndex);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Called when the wait dialog times out, and shows the failure state through loadFail.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut{

		@Override
		public void loadTimeout() {
			//创建数据加载失败UI
			loadFail();
		}		
	}

	/**
	 * The receiver is unregistered only when musicRec has been set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(musicRec != null){
			unregisterReceiver(musicRec);
		}
	}
	
	/**
	 * Handles BACK like the bottom bar's back button, except that an open sliding menu is closed
	 * first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			if(side_drawer != null && (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())){
				side_drawer.showContent();
			}else{
				if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
					finish();
					break;
				}
				if(Constants.PROVIDER_TYPE_TAB.equals(providerType)){
					finish();
					break;
				}
				// Restores the previous level from the Constants stacks; ZHI and TAB have already
				// finished above, so musicLanMuGridAdpter is the adapter in use.
				if(Constants.cacheMusic.size()-1 >= 0){
					if(Constants.cacheMusic.size()-1 == 0){
						if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
							bottomView.setFlag(1003);
						}else{
							bottomView.setFlag(1001);
						}
					}
					String backid = Constants.cacheColumn.remove(Constants.cacheColumn.size()-1);
					mis.clear();
					ArrayList<MusicItem> mlist = Constants.cacheMusic
							.remove(Constants.cacheMusic.size() - 1);
					title = Constants.titleList.remove(Constants.titleList.size()-1);
					if(biaoti != null)biaoti.setText(title);
					mis.addAll(mlist);
					columnId = backid;
					musicLanMuGridAdpter.notifyDataSetChanged();
				}else{
					// Unlike the bottom bar's back path, this branch clears only cacheMusic before
					// closing.
					Constants.cacheMusic.clear();
					finish();
				}					
			}
			break;				
		}	
		// MENU and BACK are always reported as handled, so the system never runs its own back
		// action for them.
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	};
	
	/**
	 * 加载数据失败
	 */
	private void loadFail(){
		
		// Posts to mHandler instead of touching views directly, because it is also called from
		// network callbacks and the dialog timeout.
		if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
			Message msg = new Message();
			msg.what = 1002;
			mHandler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 1003;
			mHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Created with the activity on the main thread, so the view changes below run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			case 1002:
				// For live radio, the failure layout appears only when jrz holds no entries;
				// otherwise the grid stays visible.
				if(jrz != null && jrz.getList().size() > 0){
					mPullToRefreshView.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				}else{
					mPullToRefreshView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
			case 1003:
				// Every other mode is judged by jr, so a tab screen, whose results go to jrTab,
				// leaves jr null and shows the failure layout.
				if(jr != null && jr.getList().size() > 0){
					mPullToRefreshView.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				}else{
					mPullToRefreshView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
			}
		};		
	};
	
	/**
	 * The menu made in LoadFram is used on the first resume; later resumes rebuild it with reload
	 * true.
	 */
	@Override
	protected void onResume() {
		if(!isFirst){
			initSlidingMenu(true);
		}
		isFirst = false;
		super.onResume();
	}

	/**
	 * Pull-down loads the previous page; live radio has no pages and just ends the animation.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
			mPullToRefreshView.onHeaderRefreshComplete();
		}else{
			if(retMap != null){
				// On page 0 there is no earlier page, so the pull only ends; on page 2 the request
				// is sent for page 1 with upAction 1.
				if(pageIndex>0){
					pageIndex = pageIndex - 1;
					upAction = 1;
					// Only TianTian and the plain column list are paged here; tab screens never
					// set retMap, so they stop at the check above.
					if(isTianTian){
						sendTianTianMsg(pageIndex);
					}else{
						sendMusicListReq(pageIndex);
					}
				}else{
					mPullToRefreshView.onHeaderRefreshComplete("");
				}
			}else{
				mPullToRefreshView.onHeaderRefreshComplete("");
			}
		}
	}

	/**
	 * Pull-up loads the next page, shows the wait dialog first and marks upAction 0 so a failure
	 * steps pageIndex back.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
			mPullToRefreshView.onFooterRefreshComplete();
		}else{
			if(retMap != null){
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(this, "加载中...", 10000);
					DialogUtils.ltt = new LoadingTimeOutImpl();
				}
				pageIndex = pageIndex + 1;
				upAction = 0;
				if(isTianTian){
					sendTianTianMsg(pageIndex);
				}else{
					sendMusicListReq(pageIndex);
				}
			}else{
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
	
	/**
	 * Required by the GridViewHandleEvent interface; this screen does nothing with the events.
	 */
	@Override
	public void handleTouchEvent(MotionEvent ev) {
		
	}
	
	/**
	 * Moves a view from the start point to the end point over duration, with a constant-speed X
	 * part and an accelerating Y part, which gives a curved path; dj_play is shown for the length
	 * of the run.
	 */
	public void startAnimation(View view, int startX, int startY, int endX,
			int endY, long duration) {
		// 动画集合
		AnimationSet set = new AnimationSet(false);
		// 屏幕水平方向上
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		
		// 屏幕竖直方向上
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		
		// 添加动画效果
		
		set.addAnimation(translateAnimationY);// Y轴移动
		// The set is built with false, so each part keeps its own interpolator instead of sharing
		// one.
		set.addAnimation(translateAnimationX);// X轴移动
		set.setDuration(duration);// 动画持续时间

		// The listener toggles dj_play, not the animated view, so dj_play is visible only while
		// the animation runs.
		set.setAnimationListener(new Animation.AnimationListener() {// 设置动画的监听事件

							// 动画开始时
							@Override
							public void onAnimationStart(Animation animation) {
								dj_play.setVisibility(View.VISIBLE);
							}

							// 动画重复时
							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							// 动画结束时
							@Override
							public void onAnimationEnd(Animation animation) {
								dj_play.setVisibility(View.INVISIBLE);
							}

						});
		view.startAnimation(set);
	}

	/**
	 * Highlights the live-radio entry whose playUrl equals the current URL in the broadcast
	 * SoundBoxInfo, and redraws only when the match moves to a new index.
	 */
	public class MusicListPlayReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			SoundBoxInfo info = (SoundBoxInfo) intent.getSerializableExtra("info");
			if(info != null){
				update = false;
				if(Constants.PROVIDER_TYPE_ZHI.equals(providerType)){
					if(zbs != null && musicGridAdpter != null){
						if(zbs != null && zbs.size() > 0){
							for(int i = 0; i < zbs.size(); i++){
								// If several entries share the URL, the last match in the loop
								// decides position.
								if(zbs.get(i).getPlayUrl().equals(info.getCurrUrl())){
									// A repeat match at the same index clears update, so the grid
									// is not redrawn for a broadcast that changes nothing.
									if(position == i){
										update = false;
									}else{
										update = true;
										position = i;
									}
								}
							}
							if(update){
								musicGridAdpter.setSelectId(position);
								musicGridAdpter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}
	
	private MusicListPlayReceiver musicRec;
	
	/**
	 * Loads the provider logo off the main thread and stores it as bytes in picData for the share
	 * preview.
	 */
	private void getZhuanJiBitmap(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageLoader imgLoader = ImageLoader.getInstance(MusicListActivity.this);
				if(!StringUtils.isEmpty(providerLogo)){
					Bitmap bp = imgLoader.getBitmap(providerLogo);
					if (bp != null) {
						// The logo is scaled to 75 by 75 for the preview; if scaling gives null,
						// the unscaled bitmap is converted instead.
						Bitmap bp1 = ImageUtil.zoomBitmap(bp, 75,75);
						if(bp1 != null){
							picData = Util.bmpToByteArray(bp1, false);
						}else{
							picData = Util.bmpToByteArray(bp, false);
						}
					}
				}
			}
		}).start();
	}
}

/*
 * Shows a music provider's home screen: it fetches one JSON payload over HTTP, parses it into ad
 * banners, new-song tiles and hot singles, and fills an auto-scrolling banner, a grid of at most
 * four tiles and a list of at most five rows. Tapping a single does one of two things. If the
 * stored device id equals the local-play flag, the whole hot-singles list becomes the shared play
 * queue in Constants and the local player starts. Otherwise PlayList1 builds a JSON window of
 * nearby songs and asks the current remote device to play it. Touch positions forwarded by the
 * list set the start of a short animation shown after a successful remote play. The sliding menu
 * is built once in LoadFram and rebuilt on every later resume.
 */
package com.dorronor.cn.tiantian;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.mode.JingCaiItem;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.MainAD;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mode.TTHotSingleSong;
import com.dorronor.cn.musiclist.MusicListActivity;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.search.SearchActivity1;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.ImageUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.Util;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.CircleFlowIndicator;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.MyGridView;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.view.ViewFlow;
import com.dorronor.cn.wxapi.WXEntryActivity;
import com.dorronor.cn.zhuanji.ZhuanJiActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the click listener for the four category buttons, and as the TTListViewHandleEvent that
 * hot_single forwards its touch events to.
 */
public class TianTianActivity extends CActivity implements View.OnClickListener, TTMyListView.TTListViewHandleEvent {

	private DrawerMenuView menu;
	protected SlidingMenu side_drawer = null;
	private ImageView tt_songer, tt_song_typel, tt_hotsong, tt_hotrank;
	private MyGridView tt_new_song;
	/**
	 * Holds the full parsed new-song list; newSongs keeps only its first four, and grid clicks
	 * index into newSongs.
	 */
	private List<MusicItem> allNewSongs = new ArrayList<MusicItem>();
	private List<MusicItem> newSongs = new ArrayList<MusicItem>();
	private ArrayList<MainAD> mainAD;
	private ViewFlow ttad;
	private CircleFlowIndicator ttcfi;
	private TTGrid4Adapter grid4Adapter = null;
	private TTMyListView hot_single;
	private TTHotSingleSong hss;
	/**
	 * allSingles is the full hot-singles list, while singles holds only the first five rows shown.
	 * A list position therefore indexes both lists to the same song.
	 */
	private List<SingleSong> allSingles = new ArrayList<SingleSong>();
	private List<SingleSong> singles = new ArrayList<SingleSong>();
	private TTListAdapter hotSingleAdapter;
	/**
	 * Filled in PlayList1.onPreExecute on the UI thread before doInBackground reads it, so the
	 * request always sees the finished string.
	 */
	private String songsJson = "";
	private String zjName;
	private String providerName;
	/**
	 * List position of the last tapped single, set before PlayList1 runs and read by all of its
	 * steps.
	 */
	private int pressIndex;
	/**
	 * Total number of hot singles as text, sent with the remote play request.
	 */
	private String songCount;

	private String providerCode, providerType, columnId;
	private String title;
	private String devId;
	private TopView topView;
	private BottomView bottomView;
	private String providerLogo;
	private String columnType;
	private String zjId;
	private String providername;
	/**
	 * Read once at load; when true, hot singles get no click listener and tapping them does
	 * nothing.
	 */
	private boolean offLine;

	private TextView biaoti;
	private ImageView dj_play;
	private DisplayMetrics dm;
	/**
	 * Target point of the play animation: 50 px in from the right edge and 20 px down, so a 1080
	 * px wide screen gives endX 1030.
	 */
	private int endX;
	private int endY;
	private int startX;
	private int startY;
	private int moveY;
	/**
	 * True while the current touch counts as a tap; a vertical move of more than 10 px clears it.
	 */
	private boolean dj;
	private int interval;
	private int adNum;
	/**
	 * Start height of the play animation, updated only on taps, so a drag keeps the previous
	 * value.
	 */
	private int tempStartH;
	private int intervalY[] = new int[2];
	/**
	 * True from the start of LoadFram until the first onResume, which lets LoadFram build the menu
	 * and later resumes rebuild it.
	 */
	private boolean isFirst;

	@SuppressLint("NewApi")
	@Override
	protected void LoadFram() {
		setContentView(R.layout.tiantian);
		isFirst = true;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen metrics must be read before endX can be derived from the width.
		endX = dm.widthPixels - 50;
		endY = 20;
		dj_play = (ImageView) findViewById(R.id.sdj_play);
		interval = (int) getResources().getDimension(R.dimen.tt_interval);
		// The offline flag has to be known before the list listener is attached just below.
		offLine = SharePreferenceDataUtil.getSharedBooleanData(this, "offline");
		tt_new_song = (MyGridView) findViewById(R.id.tt_new_song);
		tt_new_song.setOnItemClickListener(new onGrid4ItemListener());
		hot_single = (TTMyListView) findViewById(R.id.tt_hot_singles);
		hot_single.setLVHE(this);
		hot_single.getLocationInWindow(intervalY);
		if (!offLine) {
			hot_single.setOnItemClickListener(new onSingleSongItemListener());
		}
		tt_hotsong = (ImageView) findViewById(R.id.tt_hotsong);
		tt_hotsong.setOnClickListener(this);
		tt_hotrank = (ImageView) findViewById(R.id.tt_hotrank);
		tt_hotrank.setOnClickListener(this);
		tt_songer = (ImageView) findViewById(R.id.tt_songer);
		tt_songer.setOnClickListener(this);
		tt_song_typel = (ImageView) findViewById(R.id.tt_song_type);
		tt_song_typel.setOnClickListener(this);
		
		providerCode = getIntent().getStringExtra("providerCode");
		providerType = getIntent().getStringExtra("providerType");
		columnId = getIntent().getStringExtra("columnId");
		title = getIntent().getStringExtra("titleName");
		providerLogo = getIntent().getStringExtra("providerLogo");
		columnType = getIntent().getStringExtra("columnType");
		// Both fields start from the same extra, but PlayList1 later overwrites providerName with
		// the first single's provider, while providername keeps the intent value for the singer
		// screen.
		providername = providerName = getIntent().getStringExtra("providerName");
		
		biaoti = (TextView)findViewById(R.id.tt_biaoti);
		if(!StringUtils.isEmpty(title)&&biaoti!=null){
			biaoti.setText(title);
		}
		
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		// The request is asynchronous; parseTTData dismisses this wait dialog once data arrives.
		sendReqGet();
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", 10000);
		}
		
		/*TopView*/
		topView = (TopView) findViewById(R.id.tt_top_view);
		// side_drawer stays null until initSlidingMenu runs at the end of LoadFram, hence the null
		// check before toggling.
		topView.setCallBack(new TopView.TopCallBack() {
			@Override
			public void onMenueClick() {
				// 展示/隐藏菜单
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
		/*BottomView ：分享,返回，首页，搜索*/
		bottomView = (BottomView) findViewById(R.id.tt_bottom_view);
		bottomView.setFlag(1005);
		bottomView.setCallback(new BottomView.BottomCallBack() {
			@Override
			public void onShareClick() {
				// The share thumbnail is the provider logo from the ImageLoader, scaled to 75x75
				// and turned into bytes. With no logo or no loaded bitmap, picData stays null and
				// is sent as null.
				ImageLoader imgLoader = ImageLoader.getInstance(TianTianActivity.this);
				byte[] picData = null;
				if(!StringUtils.isEmpty(providerLogo)){
					Bitmap bp = imgLoader.getBitmap(providerLogo);
					if (bp != null) {
						picData = Util.bmpToByteArray(ImageUtil.zoomBitmap(bp, 75, 75), false);
					}
				}
				Intent intent = new Intent(TianTianActivity.this, WXEntryActivity.class);
				intent.putExtra("sendtype", 2);
				intent.putExtra("providercode", providerCode);
				intent.putExtra("pid", columnId);
				intent.putExtra("providerName", providerName);
				intent.putExtra("picdata", picData);
				startActivity(intent);
			}
			@Override
			public void onHomeClick() {
				finish();
			}
			@Override
			public void onBackClick() {
				finish();
			}
			@Override
			public void onSearchClick() {
				Intent intent = new Intent();
				
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("providerName", providerName);
				intent.setClass(TianTianActivity.this, SearchActivity1.class);
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
				// Depends on side_drawer having been set by initSlidingMenu at the end of
				// LoadFram.
				side_drawer.showMenu();
			}
		});
		// isFirst was set true at the top of this method, so the menu is built here on first load.
		if (isFirst) {
			menu = DrawerMenuView.getInstants();
			initSlidingMenu(false);
		}

	}
	
	@Override
	protected void InitView() {

	}
	
	// 初始化菜单
	protected void initSlidingMenu(boolean isRest) {

		// isRest is false for the first build and true when onResume rebuilds the menu.
		side_drawer = menu.initSlidingMenu(this, isRest, true);
	}

	/**
	 * Posts a fixed p1=v1 parameter to the same path; each callback only defers to AjaxCallBack,
	 * so the response is not used.
	 */
	public void sendReqPost() {
		RequestParam param = new RequestParam();
		String url = HttpClentLinkNet.getInstants().getTianTianReqPath();
		AjaxParams params = new AjaxParams();
		params.put("p1", "v1");
		FinalHttp ttReq = new FinalHttp();
		ttReq.post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Fetches the home payload; parsing and view binding happen only in onSuccess.
	 */
	public void sendReqGet() {
		String url = HttpClentLinkNet.getInstants().getTianTianReqPath();
		AjaxCallBack callBack = new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// An empty response is skipped; on failure the error is only logged, so nothing
				// here closes the wait dialog.
				String result = String.valueOf(t);
				if (!StringUtils.isEmpty(result)) {
					parseTTData(result);
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("error", "加载天天动听首页出错...");
				super.onFailure(t, errorNo, strMsg);
			}
		};
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, callBack);
	}
	@Override
	protected void setId() {
	}

	/**
	 * Stores the parsed lists and copies the visible subsets. It then binds the banner, grid and
	 * list, in that order, and finally closes the wait dialog.
	 */
	private void parseTTData(String str) {
		JsonResult<JingCaiItem> result = TTParseUtil.parseTTData(str);
		mainAD = result.getMainAdList();
		allNewSongs = result.getNewSongs();
		hss = result.getSingleSongs();
		Log.i("test", "热门单曲个数: " + hss.getSongs().size());
		allSingles = hss.getSongs();
		// With 12 singles songCount becomes "12"; the list still shows only five of them.
		songCount = String.valueOf(allSingles.size());
		if (hss != null) {
			zjName = hss.getColumnName();
			zjId = hss.getColumnId();
		}
		// Copies at most four new songs: six parsed songs give indices 0 to 3, two give both.
		if (allNewSongs.size() >= 4) {
			for (int i = 0; i < 4; i++) {
				newSongs.add(allNewSongs.get(i));
			}
		} else {
			for (int i = 0; i < allNewSongs.size(); i++) {
				newSongs.add(allNewSongs.get(i));
			}
		}
		// Same cap for singles at five rows: twelve give indices 0 to 4, three give all three.
		if (allSingles.size() >= 5) {
			for (int i = 0; i < 5; i++) {
				singles.add(allSingles.get(i));
			}
		} else {
			for (int i = 0; i < allSingles.size(); i++) {
				singles.add(allSingles.get(i));
			}
		}
		Log.i("test", "热门单曲显示个数: " + singles.size());
		loadAdData();
		setNewSongs();
		setSingleSongs();
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * 广告数据初始化
	 */
	private void loadAdData() {
		// The ad count sets both the side buffer and the start position.
		adNum = mainAD.size();
		ViewFlow vflow = (ViewFlow) findViewById(R.id.ttad);
		CircleFlowIndicator flowIndicator = (CircleFlowIndicator) findViewById(R.id.ttcfi);
		vflow.setAdapter(new TTAdAdapter(this, mainAD));
		vflow.setmSideBuffer(adNum);
		vflow.setFlowIndicator(flowIndicator);
		vflow.setTimeSpan(4500);
		// The start position is a multiple of the ad count, for example 3000 for three ads, and
		// the auto timer starts only after the adapter and indicator are set.
		vflow.setSelection(adNum * 1000);
		vflow.startAutoFlowTimer();
	}

	private void setNewSongs() {
		grid4Adapter = new TTGrid4Adapter(TianTianActivity.this, newSongs);
		tt_new_song.setAdapter(grid4Adapter);
		grid4Adapter.notifyDataSetChanged();
	}

	private void setSingleSongs() {
		hotSingleAdapter = new TTListAdapter(TianTianActivity.this, singles);
		hot_single.setAdapter(hotSingleAdapter);
		hotSingleAdapter.notifyDataSetChanged();
		// Must follow setAdapter, because setMyListHeight measures the rows through the adapter to
		// fix the list's height to fit every row.
		setMyListHeight(hot_single);

	}

	/**
	 * Each button opens its screen with a fixed provider code and columnId "0". Only the singer
	 * button also passes columnType, the logo and providername. Any other view id does nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tt_songer: // 歌手
			intent = new Intent(TianTianActivity.this, MusicListActivity.class);
			intent.putExtra("isTT", true);
			intent.putExtra("providerCode", "26005");
			intent.putExtra("providerType", providerType);
			intent.putExtra("columnId", "0");
			intent.putExtra("titleName", "歌手");
			intent.putExtra("columnType", columnType);
			intent.putExtra("providerLogo", providerLogo);
			intent.putExtra("providername", providername);
			startActivity(intent);
			break;
		case R.id.tt_song_type: // 分类
			intent = new Intent(TianTianActivity.this, ZhuanJiActivity.class);
			intent.putExtra("isTT", true);
			intent.putExtra("providerCode", "26004");
			intent.putExtra("providerType", providerType);
			intent.putExtra("columnId", "0");
			intent.putExtra("titleName", "分类");
			startActivity(intent);
			break;
		case R.id.tt_hotsong: // 热门歌单
			intent = new Intent(TianTianActivity.this, ZhuanJiActivity.class);
			intent.putExtra("isTT", true);
			intent.putExtra("providerCode", "26001");
			intent.putExtra("providerType", providerType);
			intent.putExtra("columnId", "0");
			intent.putExtra("titleName", "热门歌单");
			startActivity(intent);
			break;
		case R.id.tt_hotrank: // 热门排行榜
			intent = new Intent(TianTianActivity.this, ZhuanJiActivity.class);
			intent.putExtra("isTT", true);
			intent.putExtra("providerCode", "26003");
			intent.putExtra("providerType", providerType);
			intent.putExtra("columnId", "0");
			intent.putExtra("titleName", "热门排行榜");
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the menu open, back closes it and is consumed. The menu key returns true without
		// reaching super, so it is swallowed. Every other key goes to super.
		boolean b = true;
		// 返回键先收起菜单，菜单键不处理
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && side_drawer != null
				&& (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())) {
			side_drawer.showContent();
		} else if (keyCode != KeyEvent.KEYCODE_MENU) {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	/*************************************
	 * 天天动听功能块
	 * 
	 *******************************************************/

	// 热门单曲点击事件
	private class onSingleSongItemListener implements AdapterView.OnItemClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is the row in singles, which matches the same index in allSingles.
			pressIndex = position;
			String dId = SharePreferenceDataUtil.getSharedStringData(TianTianActivity.this, "devid");
			// With the local-play device id, the hot singles become the phone's queue and playback
			// starts at the tapped one.
			if (dId.equals(Constants.LOCAL_PLAY_FLAG)) {
				// Type "2" is stored here and after a successful remote play.
				SharePreferenceDataUtil.setSharedStringData(TianTianActivity.this, "type", "2");
				if(allSingles!=null&&allSingles.size()>0){
					// Copies every single, not just the five shown, into new objects tagged with
					// this column id and provider. Each copy is marked favorite, with its favorite
					// id set to the song id.
					List<SingleSong> songlist = new ArrayList<SingleSong>();
					for (int i = 0; i < allSingles.size(); i++) {
						SingleSong ss = new SingleSong();
						ss.setAlbumId(zjId);
						ss.setAlbumName(allSingles.get(i).getAlbumName());
						ss.setFavoriteId(allSingles.get(i).getSongId());
						ss.setFavorite(true);
						ss.setIndex(allSingles.get(i).getIndex());
						ss.setPicUrl(allSingles.get(i).getPicUrl());
						ss.setProviderCode(providerCode);
						ss.setProviderName(providerName);
						ss.setPlayUrl(allSingles.get(i).getPlayUrl());
						ss.setSongName(allSingles.get(i).getSongName());
						ss.setSongId(allSingles.get(i).getSongId());
						songlist.add(i, ss);
					}
					// Clearing before addAll replaces the shared queue instead of appending to it.
					Constants.curSongList.clear();
					Constants.curSongList.addAll(songlist);
					// All cur fields come from the tapped copy and are set before mPlay starts
					// playback.
					Constants.curSong = songlist.get(position);
					Constants.curColumnId = zjId;
					Constants.curColumnName = songlist.get(position).getAlbumName();
					Constants.curProCode = providerCode;
					Constants.curProName = providerName;
					Constants.curPlayLogo = songlist.get(position).getPicUrl();
					Constants.curSongUrl = songlist.get(position).getPlayUrl();
					Constants.curSongName = songlist.get(position).getSongName();
					// 播放音乐
					MyPlayer.getInstance(TianTianActivity.this).mPlay();
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					} 
				}
			} else {
				// Remote devices get a one-based index, so the third row sends 3 and 0.
				new PlayList1().execute(position + 1, 0);
			}
		}
	}

	// 新歌推荐： 4个
	private class onGrid4ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("devlog", "天天动听：" + position);
			// position indexes newSongs, the same list the grid adapter shows.
			MusicItem mi = newSongs.get(position);
			Intent intent = new Intent(TianTianActivity.this, SingleActivity.class);
			intent.putExtra("zjId", mi.getId());
			intent.putExtra("zjName", mi.getName());
			intent.putExtra("zjPic", mi.getLogoUrl());
			intent.putExtra("providerCode", mi.getProviderCode());
			intent.putExtra("titleName", mi.getName());
			intent.putExtra("providerType", providerType);
			intent.putExtra("providerLogo", providerLogo);
			// The extra key is spelled clumnId; the receiving screen must read the same key.
			intent.putExtra("clumnId", mi.getId());
			startActivity(intent);
		}
	}

	// 构造歌曲JSon串
	public String genJsonStr1(SingleSong ss) {
		String tempN = "";
		try {
			tempN = java.net.URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",";
		reStr += "\"index\":" + ss.getIndex() + ",";
		reStr += "\"songName\":\"" + tempN + "\",";
		reStr += "\"playUrl\":\"" + ss.getPlayUrl() + "\",";
		reStr += "\"picUrl\":\"" + ss.getPicUrl() + "\"";
		reStr += "}";
		return reStr;
	}

	/**
	 * 设置父控件的高度，即所占用的高度
	 * 
	 * @param listView
	 *            用于重置高度的控件
	 */
	private void setMyListHeight(TTMyListView listView) {
		// 获取ListView对应的Adapter
		TTListAdapter listAdapter = (TTListAdapter) listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem == null) {
				Log.i("test", "item is null");
			}
			// Measuring with (0, 0) asks each row for its natural size. Five rows of 120 px with a
			// 2 px divider give 600 + 4 × 2 = 608.
			listItem.measure(0, 0);// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}
		ViewGroup.LayoutParams param = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符的高度
		param.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(param);// setParams(param)设置布局参数
	}

	// 播放列表
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			songsJson = "{\"con\":[";
			if (allSingles != null && allSingles.size() > 0) {
				// Overwrites providerName with the first single's provider, which doInBackground
				// then encodes and sends.
				providerName = allSingles.get(0).getProviderName();
			}
			// The first row sends the first three songs, or all of them when there are three or
			// fewer; with ten songs that is indices 0, 1 and 2.
			if (pressIndex == 0) {
				try {
					if (allSingles.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = allSingles.get(i);
							if (i != 2) {
								songsJson = songsJson + genJsonStr1(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr1(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < allSingles.size(); i++) {
							SingleSong ss = allSingles.get(i);
							if (i != allSingles.size() - 1) {
								songsJson = songsJson + genJsonStr1(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr1(ss) + "]}";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Other rows send indices pressIndex-3 through pressIndex+1, clipped at both
					// ends, and the last one written closes the array. Tapping row 4 of ten sends
					// 1 to 5; tapping row 1 sends 0 to 2.
					if (pressIndex - 2 - 1 >= 0) {
						songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 2 - 1)) + ",";
					}
					if (pressIndex - 1 - 1 >= 0) {
						songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 1 - 1)) + ",";
					}
					if (pressIndex - 1 >= 0) {
						if (pressIndex == allSingles.size()) {
							songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 1)) + "]}";
						} else {
							songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex - 1)) + ",";
						}
					}
					if (pressIndex != allSingles.size()) {
						if (pressIndex + 1 == allSingles.size()) {
							songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex)) + "]}";
						} else {
							songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex)) + ",";
						}
					}
					if (pressIndex + 1 <= allSingles.size() && pressIndex + 1 != allSingles.size()) {
						songsJson = songsJson + genJsonStr1(allSingles.get(pressIndex + 1)) + "]}";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			// device is looked up by the stored device id each run; with no device nothing is sent
			// and the result is false.
			device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(TianTianActivity.this, "devid"), false);
			if (device != null) {
				String pN = "";
				String zN = "";
				try {
					// Provider and column names are URL-encoded as UTF-8 and stay empty if
					// encoding throws.
					pN = java.net.URLEncoder.encode(providerName, "utf-8");
					zN = java.net.URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String dId;
				if (allSingles != null) {
					dId = SharePreferenceDataUtil.getSharedStringData(TianTianActivity.this, "devid");
					try {
						// Sends a fixed provider code with the column, the song window, the
						// one-based index, the second parameter and the total count. Any exception
						// is logged and leaves suc false, which shows the failure message.
						suc = DeviceControlImpl.getInstance(dId).playSpecial("26002", pN, zjId, zN, songsJson, params[0], params[1], songCount);
					} catch (Exception e) {
						Log.e("error", "天天播放错误：" + e.toString());
					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The animation starts at the last tap (x, and y shifted by interval) and flies to
				// the corner in 1000.
				startAnimation(dj_play, startX, tempStartH, endX, endY, 1000);
				SharePreferenceDataUtil.setSharedStringData(TianTianActivity.this, "type", "2");
				if (allSingles != null) {
					// Marks only the tapped song as selected. The five rows are then rebuilt with
					// a new adapter so the highlight shows, and the height is fixed again.
					for (int i = 0; i < allSingles.size(); i++) {
						if (pressIndex == i) {
							allSingles.get(pressIndex).setSelect(true);
						} else {
							allSingles.get(i).setSelect(false);
						}
					}
					singles.clear();
					if (allSingles.size() >= 5) {
						for (int i = 0; i < 5; i++) {
							singles.add(allSingles.get(i));
						}
					} else {
						for (int i = 0; i < allSingles.size(); i++) {
							singles.add(allSingles.get(i));
						}
					}
					hotSingleAdapter = new TTListAdapter(TianTianActivity.this, singles);
					hot_single.setAdapter(hotSingleAdapter);
					hot_single.setSelection(pressIndex);
					hotSingleAdapter.notifyDataSetChanged();
					setMyListHeight(hot_single);
				}
			} else {
				DialogShow.showMessage(TianTianActivity.this, "播放专辑失败，请重试！");
				Log.i("devlog", "天天动听播放专辑失败...");
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// On the first resume the menu from LoadFram is kept; on later resumes, such as returning
		// from a category screen, it is rebuilt with isRest true.
		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;
		super.onResume();
	}

	public void startAnimation(View view, int fromX, int fromY, int toX, int toY, long dur) {
		// X and Y move as separate animations, with shareInterpolator false so each keeps its own:
		// a linear X and an accelerating Y give a curved path.
		AnimationSet aniSet = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(fromX, toX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, fromY, toY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		aniSet.addAnimation(translateAnimationY);
		aniSet.addAnimation(translateAnimationX);
		aniSet.setDuration(dur);
		// The listener shows and hides dj_play itself, whatever view is passed, so the icon is
		// visible only while it moves.
		aniSet.setAnimationListener(new Animation.AnimationListener() {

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
		view.startAnimation(aniSet);
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		// A press records the start point and marks the gesture as a tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			// A vertical move of more than 10 px makes the gesture a drag.
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj){
				// A tap at y=200 with an interval of 150 sets tempStartH to 350; a drag leaves the
				// old value.
				tempStartH = startY + interval;
			}
		}
	}
}

/*
 * Shows one album's song list and lets the user play it, page through it, favorite songs and
 * toggle its subscription, either on the local player or on the device named by the "devid"
 * preference. LoadFram reads the intent extras and views, InitView wires the list, adapter and top
 * and bottom bars, and every onResume calls getXiangQingReq, which may first fetch the favorites
 * list and then merges it into the fetched page in setXiangQingData. Playing takes one of three
 * paths: filling the shared Constants fields and calling MyPlayer for local play, getAlbumTime
 * when isTime is "1", or the PlayList1 task that sends a window of up to five songs to the device.
 * Subscription changes pass through deviceState and the password check in checkPwd before sendDy
 * runs. The songlist field is shared by the adapter, the play paths, the broadcast receiver and
 * the polling runnable, and after InitView it is only changed in place.
 */
package com.dorronor.cn.single;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.choiceness.AlbumTimeMode;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.setting.PwdParseDataUtil;
import com.dorronor.cn.single.AlbumDetailsUtil.AlbumDetails;
import com.dorronor.cn.single.SingleAdapter.FavoriteSong;
import com.dorronor.cn.util.CheckPassWordUtil;
import com.dorronor.cn.util.CheckPassWordUtil.CheckPwdCallBack;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.DialogUtils.LoadingTimeOut;
import com.dorronor.cn.util.ImageUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.SongJsonUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.Util;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.BottomView.BottomCallBack;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.ICallBack;
import com.dorronor.cn.view.PwdInputDialog;
import com.dorronor.cn.view.PwdInputDialog.OnDialogClickListener;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.view.TopView.TopCallBack;
import com.dorronor.cn.view.pull.XListView1;
import com.dorronor.cn.view.pull.XListView1.IXListViewListener;
import com.dorronor.cn.view.pull.XListView1.ListViewHandleEvent;
import com.dorronor.cn.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleActivity extends CActivity implements OnClickListener,
		IXListViewListener, OnItemClickListener, ListViewHandleEvent {

	/**
	 * Backing list of the adapter. InitView swaps in a fresh instance before building the adapter;
	 * after that setXiangQingData only clears and refills it, so the adapter keeps seeing the same
	 * object. The play paths, the favorite calls and PlayMsgPbiReceiver all index into it.
	 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	private SingleAdapter singleAdapter;
	/**
	 * isDy follows the subscribe state reported by the server and chooses between CancelDingYue
	 * and DingYue in sendDy; playZhuangji picks the start point of the play animation (album
	 * header versus tapped row); isOffLine is read once from the current device in LoadFram and
	 * blocks DyDataSync when true.
	 */
	private boolean isDy, playZhuangji,isOffLine;
	private LinearLayout single_play_iv;
	/**
	 * Target of the play animation in pixels, set once in LoadFram to 50px short of the screen's
	 * right edge and 20px from the top.
	 */
	private int endX, endY;
	/**
	 * All of these come from the intent in LoadFram. zjName, zjPic and providerName can later be
	 * overwritten from server data in setXiangQingData and PlayList1.
	 */
	private String providerCode, zjId, zjName, zjPic, devId,providerName,soncount;
	private XListView1 single_song_lv;
	private ImageView single_pic_iv, p_icon, dj_play;
	private ImageLoader mImageLoader;
	private DisplayMetrics dm;
	private TextView zhuanji_name_single, zhuanji_count_single;
	/**
	 * isFirst is true until the first onResume and keeps that call from rebuilding the sliding
	 * menu that LoadFram already built. dj stays true while a list touch has not moved more than
	 * 10px vertically.
	 */
	private boolean isFirst, dj;
	/**
	 * Its tag holds "0" or "1", set from the server's isSubscribe value. PlayList1 reads the tag
	 * to choose between playSpecial and playDingyueSpecial.
	 */
	private ImageView dyImg;
	private HashMap<String,String> retMap;
	private String dyId;
	private String columnId;
	private boolean isTab;
	private LinearLayout loadFailLly;
	/**
	 * Last non-null detail result. Handler message 1001 checks its list size to decide between the
	 * list and the failure layout.
	 */
	private JsonResult<SingleSong> jr;
	protected SlidingMenu side_drawer;
	private DrawerMenuView menu;
	private TopView topView;
	private String songCount;
	private BottomView bottomView;
	/**
	 * Intent extra. The value "1" sends album playback through getAlbumTime instead of PlayList1.
	 */
	private String isTime = "";
	private DeviceDisplay dd;
	/**
	 * Favorites of the logged-in user, replaced by each successful favorites fetch in
	 * getXiangQingReq and matched against songlist by providerCode and songId.
	 */
	private List<SingleSong> favoritelist=new ArrayList<SingleSong>();

	/**
	 * -1 means no paging action is pending, 1 a pull-to-refresh (page decremented) and 0 a
	 * load-more (page incremented). A failed detail request uses it to undo the page change.
	 */
	private byte upAction;// 滚动listview上拉下拉标志
	/**
	 * Zero-based page of album details. It is sent to the server and also copied to
	 * Constants.curPageIndex.
	 */
	private int pageIndex;// 专辑详情分页

	private PlayMsgPbiReceiver pbiReceiver;

	private String pwdT;
	
	private FrameLayout singleTipsFly;
	
	private View singleTipsView,singleTipsBgView;
	
	/**
	 * Index in songlist of the song to start. 0 is used for album play and the first row,
	 * otherwise pos-1 from onItemClick. PlayList1 centers its five-song window on it.
	 */
	private int pressIndex;
	/**
	 * Pixel offset from the dimension resource, added to the touch Y in handleTouchEvent so the
	 * animation starts at the tapped row.
	 */
	private int interval;
	private int startX,startY,moveY,tempStartH;
	/**
	 * Last touch on the album icon, shifted by 15px, used as the animation start when the whole
	 * album is played.
	 */
	private int zjX, zjY;
	
	/**
	 * Last URL seen from Constants.curSoundBox. The polling runnable compares against it so the
	 * adapter only refreshes when the local track changes.
	 */
	private String playUrl="";
	/**
	 * JSON sent to the device, rebuilt in PlayList1.onPreExecute before each device play.
	 */
	private String songsJson="";
	
	/**
	 * Intent extra, passed as the second argument to PlayList1 and on to the device play call.
	 */
	private int playTime;

	@Override
	protected void InitView() {
		// LoadFram must run before this method because zjPic, zjName and providerCode are only
		// read from the intent there.
		if (!StringUtils.isEmpty(zjPic)) {
			mImageLoader.addTask(zjPic, single_pic_iv);
		}
		if (!StringUtils.isEmpty(zjName)) {
			zhuanji_name_single.setText(zjName);
		}
		single_song_lv.setPullLoadEnable(true);
		single_song_lv.setPullRefreshEnable(true);
		// The second argument is an id handed back to onRefresh and onLoadMore, which ignore it.
		single_song_lv.setXListViewListener(this,2);
		songlist = new ArrayList<SingleSong>();
		singleAdapter = new SingleAdapter(this, songlist);
		single_song_lv.setAdapter(singleAdapter);
		single_song_lv.setClickable(true);
		single_song_lv.setFocusable(true);

		single_song_lv.setOnItemClickListener(this);
		
		// The adapter reports the row and the wanted new state. A wait dialog opens here with -1L
		// rather than the 10000L and timeout handler used by getXiangQingReq; favoriteSong and
		// cancelFavoriteSong close it on every outcome.
		singleAdapter.setFavoriteSong(new FavoriteSong() {
			
			@Override
			public void onClickFavoriteSong(int pos, boolean isFavorite) {
				if(Constants.isLogin&&null!=Constants.userMode){
					if(!DialogUtils.isShowWaitDialog()){
						DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", -1L);
					}
					if(isFavorite){
						favoriteSong(pos);
					}else{
						cancelFavoriteSong(pos);
					}
				}else{
					Toast.makeText(SingleActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		topView=(TopView)findViewById(R.id.single_top_view);
		topView.setCallBack(new TopCallBack() {
			
			@Override
			public void onMenueClick() {
				if(null!=side_drawer){
					if(side_drawer.isMenuShowing()){
						side_drawer.showContent();
					}else{
						side_drawer.showMenu();
					}
				}
			}
		});
		
		// Only the first three characters of providerCode are kept when it is longer than three,
		// so "260" can be matched as a prefix. For example "260123" gives code "260". A code of
		// exactly three characters leaves code empty and falls through to the full providerCode.
		String code="";
		if(StringUtils.isNotEmpty(providerCode)&&providerCode.length()>3){
			code=providerCode.substring(0, 3);
		}
		// Tab launches always pass "-2", whatever the provider.
		if(isTab){
			topView.setProCode("-2");
		}else if("260".equals(code)){
			topView.setProCode(code);
		}else{
			topView.setProCode(providerCode);
		}
		
		bottomView=(BottomView)findViewById(R.id.single_bottom_view);
		bottomView.setFlag(-1);
		bottomView.setCallback(new BottomCallBack() {
			
			@Override
			public void onShareClick() {
				ImageLoader imgLoader = ImageLoader.getInstance(SingleActivity.this);
				byte[] picData = null;
				if(StringUtils.isNotEmpty(zjPic)){
					Bitmap bp = imgLoader.getBitmap(zjPic);
					if(bp!=null){
						picData = Util.bmpToByteArray(
								ImageUtil.zoomBitmap(bp, 75, 75), false);
					}
				}
				Intent intent=new Intent(SingleActivity.this,WXEntryActivity.class);
				// devId is reread from preferences so a device switched since LoadFram is
				// honoured. A shareUrl extra is added only in local play mode.
				devId=SharePreferenceDataUtil.getSharedStringData(SingleActivity.this, "devid");
				if(devId.equals(Constants.LOCAL_PLAY_FLAG)){
				String url="?providerCode="+providerCode+"&pid="+zjId;
				intent.putExtra("shareUrl", url);
				}
				intent.putExtra("pid", zjId);
				intent.putExtra("providercode", providerCode);
				intent.putExtra("wxshare", zjName);
				intent.putExtra("sendtype", 3);
				intent.putExtra("picdata",picData);
				startActivity(intent);
			}
			
			@Override
			public void onHomeClick() {
				Intent intent=new Intent(SingleActivity.this,MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity and drops the activities above it,
				// and finish also closes this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
			
			@Override
			public void onSearchClick() {
			}
		});
	}

	@Override
	protected void LoadFram() {
		// Sets the layout and resets all state flags before any view lookup. The fields set here
		// are read by InitView and onResume, which the base class must call later.
		setContentView(R.layout.single_song_lly);

		mImageLoader = ImageLoader.getInstance(this);
		isDy = false;
		playZhuangji = false;
		isFirst=true;
		upAction=-1;
		songCount="0";
		pageIndex=0;
		pwdT="";
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080px-wide screen gives endX = 1030.
		endX = dm.widthPixels-50;
		endY = 20;
		interval=(int) SingleActivity.this.getResources().getDimension(R.dimen.single_interval);
		
		dj_play = (ImageView) findViewById(R.id.sdj_play);
		single_song_lv = (XListView1) findViewById(R.id.single_song_lv);
		// Routes the list's raw touch events to handleTouchEvent, which records where a row was
		// tapped.
		single_song_lv.setLVHE(this);
		single_song_lv.setNoreset(false);
		single_play_iv = (LinearLayout) findViewById(R.id.single_play_iv);
		single_play_iv.setOnClickListener(this);
		dyImg = (ImageView) findViewById(R.id.dy_img);
		single_pic_iv = (ImageView) findViewById(R.id.single_pic_iv);
		loadFailLly=(LinearLayout)findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		p_icon = (ImageView) findViewById(R.id.p_icon);
		p_icon.setOnClickListener(this);
		
		// Only records coordinates. Returning false lets the normal click still reach onClick.
		p_icon.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				zjX = (int) ev.getX()+15;
				zjY = (int) ev.getY()+15;

				return false;
			}
		});
		
		devId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
		
		// With no known device the page is treated as offline, so subscribe and favorite changes
		// skip DyDataSync.
		dd=FrameService.getCurrentDevice(devId, false);
		

		if(dd!=null){
			isOffLine=dd.isOffLine();
		}else{
			isOffLine=true;
		}
		single_pic_iv.setOnClickListener(this);
		Intent intent = getIntent();
		zjId = intent.getStringExtra("zjId");
		zjName = intent.getStringExtra("zjName");
		zjPic = intent.getStringExtra("zjPic");
		providerCode = intent.getStringExtra("providerCode");
		isTab = intent.getBooleanExtra("isTab", false);
		columnId=intent.getStringExtra("clumnId");
		isTime=intent.getStringExtra("isTime");
		providerName=intent.getStringExtra("providerName");
		soncount=intent.getStringExtra("soncount");
		playTime=intent.getIntExtra("playTime",0);
		
		// In local play mode the current URL is captured and the runnable starts polling every
		// second. onDestroy removes the runnable.
		if(devId.equals(Constants.LOCAL_PLAY_FLAG)){
			if(StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl())){
				playUrl=Constants.curSoundBox.getCurrUrl();
			}else{
				playUrl="";
			}
			handler.postDelayed(runnable, 1000);
		}
		
		
		zhuanji_count_single=(TextView)findViewById(R.id.zhuanji_count_single);
		if(!StringUtils.isEmpty(soncount)){
			zhuanji_count_single.setText(soncount+"首曲目");
		}
		zhuanji_name_single=(TextView)findViewById(R.id.zhuanji_name_single);
		
		// The receiver stays registered for the activity's lifetime and is unregistered in
		// onDestroy.
		pbiReceiver = new PlayMsgPbiReceiver();
		IntentFilter pbiFilter = new IntentFilter(
				"android.playmsg.pbi");
		registerReceiver(pbiReceiver, pbiFilter);
		
		// isFirst was just set to true above, so the drawer menu is always built here. Later
		// resumes rebuild it through onResume.
		if(isFirst){
			menu=DrawerMenuView.getInstants();
			initSlidingMenu(false);
		}
		singleTipsFly=(FrameLayout)findViewById(R.id.single_tips_fly);
		singleTipsView=findViewById(R.id.single_tips_view);
		singleTipsBgView=findViewById(R.id.single_tips_bg_view);
		
		// The tips overlay is shown until its view is tapped once, which stores "istips" so it
		// stays hidden on later launches.
		boolean tipsShown=SharePreferenceDataUtil.getSharedBooleanData(this, "istips");
		if(tipsShown){
			singleTipsFly.setVisibility(View.GONE);
		}else{
			singleTipsFly.setVisibility(View.VISIBLE);
		}
		
		singleTipsView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				singleTipsFly.setVisibility(View.GONE);
				SharePreferenceDataUtil.setSharedBooleanData(SingleActivity.this, "istips", true);
			}
		});
		
		// The empty listener makes the background clickable, so taps on the dimmed area are
		// consumed instead of reaching the list underneath.
		singleTipsBgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

	}
	
	protected void initSlidingMenu(boolean reload){
		// Keeps the returned SlidingMenu so the top bar and the back key can open and close it.
		side_drawer=menu.initSlidingMenu(this,
				reload,false);
	}

	@Override
	protected void onDestroy() {
		// Both steps are needed: the receiver would leak, and the runnable would keep rescheduling
		// itself on a dead activity.
		unregisterReceiver(pbiReceiver);
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		//点击重新加载，再次请求数据
		case R.id.load_fail_lly:
			// Retries the current page with the same parameters the last request used.
			getXiangQingReq(providerCode, zjId, devId, pageIndex);
			break;
		case R.id.single_pic_iv:
		case R.id.p_icon:
			// Album play needs a usable device state and at least one loaded song; otherwise the
			// tap does nothing.
			if (DeviceState.isDeviceState(this) && null != songlist
					&& songlist.size() > 0) {
				pressIndex=0;
				playZhuangji = true;
				String dId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
				// Local play copies the whole list and album identity into the shared Constants
				// fields that MyPlayer reads, and starts from the first song.
				if(dId.equals(Constants.LOCAL_PLAY_FLAG)){
					if(null!=songlist&&songlist.size()>0){
					Constants.curSongList.clear();
					Constants.curSongList.addAll(songlist);
					Constants.curSong=songlist.get(0);
					Constants.curColumnId=zjId;
					Constants.curColumnName=zjName;
					Constants.curProCode=providerCode;
					Constants.curProName=providerName;
					Constants.curPlayLogo=zjPic;
					Constants.curSongUrl=songlist.get(0).getPlayUrl();
					Constants.curSongName=songlist.get(0).getSongName();
					Constants.curPlayMode=PlayerConstant.PLAY_LIST_MODE;
					MyPlayer.getInstance(this).mPlay();
					singleAdapter.notifyDataSetChanged();
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					}
				}else if("1".equals(isTime)){
					getAlbumTime();
				}else{
					// Song index 1 is sent for album play, together with the intent's playTime.
					new PlayList1().execute(1,playTime);
				}
			}

			break;
		case R.id.single_play_iv:
			// Starts the subscribe flow: device check, then password check, then sendDy.
			deviceState();
			break;

		}
	}	
	
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		
		// Any vertical move of more than 10px from the down point turns the gesture into a scroll,
		// so no start point is recorded.
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			moveY = (int) event.getY();
			if(Math.abs(moveY-startY)>10){
				dj=false;
			}
		}
		
		if(event.getAction()==MotionEvent.ACTION_UP){
			// For example, a tap at y=300 with interval 40 gives tempStartH = 340, the Y where the
			// play animation starts for a row tap.
			if(dj){
			tempStartH = startY+interval;
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Resets providerCode to the intent value before the play request uses it.
		providerCode = getIntent().getStringExtra("providerCode");
	
		if (DeviceState.isDeviceState(this)) {
			
			// The list position is treated as one ahead of the songlist index. The song's own
			// index string must be an integer, or parseInt throws NumberFormatException.
			int songIndex=Integer.parseInt(songlist.get(pos-1).getIndex());
			pressIndex=pos-1;
			playZhuangji=false;
			String dId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
			
			// Same local play setup as album play, but it starts from the tapped song.
			if(dId.equals(Constants.LOCAL_PLAY_FLAG)){
				if(null!=songlist&&songlist.size()>0){
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				Constants.curSong=songlist.get(pos-1);
				Constants.curColumnId=zjId;
				Constants.curColumnName=zjName;
				Constants.curProCode=providerCode;
				Constants.curProName=providerName;
				Constants.curPlayLogo=zjPic;
				Constants.curSongUrl=songlist.get(pos-1).getPlayUrl();
				Constants.curSongName=songlist.get(pos-1).getSongName();
				Constants.curPlayMode=PlayerConstant.PLAY_LIST_MODE;
				MyPlayer.getInstance(this).mPlay();
				singleAdapter.notifyDataSetChanged();
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				}
			}else{
				new PlayList1().execute(songIndex,playTime);
			   }
			}
		}
	

		

	/**
	 * Installed as DialogUtils.ltt by getXiangQingReq so a 10s loading timeout shows the failure
	 * layout through loadFail.
	 */
	public class LoadingTimeOutImpl implements LoadingTimeOut{

		@Override
		public void loadTimeout() {
			loadFail();
		}
		
	}
	
	//调设备接口向设备发送json字符串 
	public String genJsonStr(SingleSong ss) {
	// Only the song name is URL-encoded (a space becomes "+"). The other values are concatenated
	// raw, and songId and index are left unquoted, so they must be numeric text for the result to
	// be valid JSON. Example: id 12, index 3, name "a b" gives
	// {"songId":12,"index":3,"songName":"a+b",...}.
	String tempN="";
		try {
			tempN=URLEncoder.encode(ss.getSongName(), "utf-8"); 
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	// If encoding fails, the name is sent as an empty string.
	String	reStr="{";
    reStr+="\"songId\":"+ss.getSongId()+
		",\"index\":"+
		ss.getIndex()+
		",\"songName\":\""+
		tempN+
		"\",\"playUrl\":\""+
		ss.getPlayUrl()+
		"\",\"picUrl\":\""+
		ss.getPicUrl()+
		"\"}";
		return reStr;
	}
	
	//拼接成服务器需要的字符串
	public String genParamper(String json,String index,String ptime) {
		// Builds newline-separated key:value lines from the album fields plus the given song list,
		// index and play time. songCount is whatever the last detail response reported.
		String re="providerCode:"+providerCode+"\n"
				+ "providerName:"+providerName+"\n"
				+ "columnId:"+zjId+"\n"
		        + "columnName:"+zjName+"\n"
				+ "count:"+songCount+"\n"
		        +"songList:"+json+"\n"
				+"index:"+index+"\n"
				+"playTime:"+ptime+"\n";
		return re;
		
	}
	
	@Override
	protected void setId() {
		// Looks up this screen's id from the application's registry under the fixed name
		// "SingleActivity".
		id = CntCenteApp.getApplication().getActivityId("SingleActivity");
	}
	
	@Override
	public void finish() {
		super.finish();
		Log.i("SingleLog", "SingleActivity finish()...");
	}
	
	/**
	 * Sends a song window to the remote device. onPreExecute builds songsJson on the UI thread,
	 * doInBackground performs the device call, and onPostExecute animates and refreshes. execute
	 * takes the song index and the play time.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", -1L);
			}
			
			songsJson="{\"con\":[";
			if(null!=songlist&&songlist.size()>0){
			   // providerName is taken from the first song, replacing the intent value that the
			   // device call and later requests use.
			   providerName=songlist.get(0).getProviderName();	
			}
			
			// With pressIndex 0 the window is the first five songs, or the whole list when it has
			// four or fewer. The last entry closes the array with "]}".
			if(pressIndex==0){
			try {
				if(songlist.size()>4){
			  for(int i=0;i<5;i++){
				  SingleSong ss=songlist.get(i);
				  if(i!=4){
					  songsJson+=genJsonStr(ss)+",";
				  }else{
					  songsJson+=genJsonStr(ss)+"]}";
				  }
			   }
				}else{
					for(int i=0;i<songlist.size();i++){
						SingleSong ss=songlist.get(i);
						 if(i!=songlist.size()-1){
							  songsJson+=genJsonStr(ss)+",";
						  }else{
							  songsJson+=genJsonStr(ss)+"]}";
						  }
					}
				}
			} catch(Exception e) {
			e.printStackTrace();
			}
			}else{
				// Otherwise the window covers indexes pressIndex-3 to pressIndex+1, clipped at the
				// list start. For example, pressIndex 5 in a 10-song list sends 2..6, pressIndex 1
				// sends 0..2, and the last song sends the three before it plus itself. The
				// branches that end the array depend on whether pressIndex or pressIndex+1 is the
				// last index.
				try {
					if((pressIndex-2-1)>=0){
				   songsJson+=genJsonStr(songlist.get(pressIndex-2-1))+",";
					}
					if((pressIndex-1-1)>=0){
					  songsJson+=genJsonStr(songlist.get(pressIndex-1-1))+",";
					}
					  if((pressIndex-1)>=0){
						  if(pressIndex==songlist.size()){
							  songsJson+=genJsonStr(songlist.get(pressIndex-1))+"]}";
						  }else{
							  songsJson+=genJsonStr(songlist.get(pressIndex-1))+",";
						  }
						
					 }
					  if(pressIndex!=songlist.size()){
						  if(pressIndex+1==songlist.size()){
							  songsJson+=genJsonStr(songlist.get(pressIndex))+"]}";
						  }else{
							  songsJson+=genJsonStr(songlist.get(pressIndex))+",";
						  }   
					  }
					  if((pressIndex+1)<=songlist.size()){
						  if(pressIndex+1==songlist.size()){
							  
						  }else{
							  songsJson+=genJsonStr(songlist.get(pressIndex+1))+"]}";
						  }
					  }
					 
				} catch(Exception e) {
				e.printStackTrace();
				}
			}
			 super.onPreExecute();
			LogUtils.i("-------songsJson-------"+songsJson);
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			String deviceId = SharePreferenceDataUtil
					.getSharedStringData(SingleActivity.this, "devid");
			boolean suc = false;
			// Returns false (shown as a play failure) when no device or no inner device object is
			// known for the saved id.
			device = FrameService.getCurrentDevice(deviceId,false);
			if (device == null) {
				return suc;
			}
			if (device.getDevice() == null) {
				return suc;
			}
			
			String pN="";
			String zN="";
				try {
					// Both names are URL-encoded before being sent. On an encoding error they stay
					// empty.
					pN=URLEncoder.encode(providerName, "utf-8");
				    zN=URLEncoder.encode(zjName, "utf-8");
				    } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				    }
        
			try {
				if (null != songlist) {
					String str="";
					if(null!=dyImg){
					Object tag=dyImg.getTag();
					if(tag!=null){
					 str=tag.toString();
					}
					}
					// Tag "0" (not subscribed) sends the full album and song window. Any other tag
					// plays through the subscription id dyId with just the index and play time.
					if (StringUtils.isNotEmpty(str)&&"0".equals(str)) {
						  suc = DeviceControlImpl.getInstance(
								device.getDevice().getDeviceid()).playSpecial(providerCode,
								pN, zjId,  zN, songsJson, params[0], params[1],songCount);	
					} else {
						 suc = DeviceControlImpl.getInstance(
									device.getDevice().getDeviceid())
									.playDingyueSpecial(dyId,params[0],params[1]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return suc;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Marks the last playback type as "2" in preferences on success only.
				SharePreferenceDataUtil.setSharedStringData(
						SingleActivity.this, "type", "2");

				if (!playZhuangji) {
					startAnimation(dj_play, startX, tempStartH, endX, endY,
							1000L);
				} else {
					// playZhuangji chooses the album-icon touch point over the tapped row as the
					// animation start.
					startAnimation(dj_play, zjX, zjY, endX, endY, 1000L);
				}
				
				// Play points are requested only for a logged-in user with a loaded user model.
				if(Constants.isLogin&&Constants.userMode!=null){
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(),
			    			zjId, "0");
				}
				
				if(null!=songlist){
				singleAdapter.notifyDataSetChanged();
				}

			} else {

				DialogShow.showMessage(SingleActivity.this, "播放失败");

			}
			// The wait dialog is closed on success and on failure.
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}	
	}
	
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			
			// Reschedules itself every second only while the local player reports a URL. An empty
			// URL ends the polling until LoadFram starts it again.
			if(StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl())){
				if(!playUrl.equals(Constants.curSoundBox.getCurrUrl())){
					singleAdapter.notifyDataSetChanged();
					playUrl=Constants.curSoundBox.getCurrUrl();
				}
				handler.postDelayed(runnable, 1000);
			}
			
		}
	};
	
	/**
	 * 订阅业务部分
	 */

	public void DingYue() {
		// POSTs the device, album, the first song's URL and the phone (empty when logged out).
		// DialogShow reports the outcome through addDingYueCallBack.
		String deviceId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("deviceId", deviceId);
		ajaxParams.put("providerCode", providerCode);
		ajaxParams.put("columnId", zjId);
		ajaxParams.put("columnName", zjName);
		ajaxParams.put("playUrl", songlist.get(0).getPlayUrl());
		final String phone;
		if (Constants.isLogin && null != Constants.userMode) {
			phone = Constants.userMode.getPhone();

		} else {
			phone = "";

		}
		ajaxParams.put("phone", phone);
		String url = HttpClentLinkNet.getInstants().getAddPingDaoPath();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					};

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Log.i("test", "订阅频道返回:   " + t.toString());
							// The analytics event is sent for any non-null reply, whatever rt it
							// carries.
							Object obj=parsePingDao(t.toString());
							addDingYueCallBack(obj);
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("columnId", zjId);
							map.put("columnName", zjName);
							map.put("phone", phone);
							MobclickAgent.onEvent(SingleActivity.this, "click_add_column", map);
						} else {
							Log.i("SingleDbg", "订阅频道返回:   返回null ");
						}
					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}
	/**
	 * rt "1" switches the button to the subscribed look and tag "1", reloads the current page so
	 * the server's state is shown, and asks an online device to resync. A null map (unparseable
	 * reply) is only logged, and the play button is not made clickable.
	 */
	private void addDingYueCallBack(Object obj) {
		if(obj == null){
			Log.e("error", "增加订阅返回*****null... ");
		}else{
			HashMap<String, String> valueMap = (HashMap<String, String>)obj;
			String rt = valueMap.get("rt");
			if("1".equals(rt)){
				DialogShow.showMessage(SingleActivity.this, "订阅成功");
				dyImg.setBackgroundResource(R.drawable.cancel_subscribe);
				dyImg.setTag("1");
				Log.i("SubscribeLog","111111111====取消订阅=========1=======true");
				isDy = true;
				getXiangQingReq(providerCode, zjId, devId, pageIndex);
				if(!isOffLine){
					DyDataSync();
				}
				
			}else{
				DialogShow.showMessage(SingleActivity.this, "订阅失败");
			} 
			single_play_iv.setClickable(true);
		}
		
	}
	
	
	/** 
	 * 解析服务器返回的json对象 
	 */
	private Object parsePingDao(String str) {
		// Returns a map with "rt" and "des", or null when the reply isn't JSON or either key is
		// missing, since getString throws JSONException for an absent key.
		JSONObject jo = null;
		HashMap<String, String> map = null;
		{
			try {
				jo = new JSONObject(str);
				map = new HashMap<String, String>();
				map.put("rt", jo.getString("rt"));
				map.put("des", jo.getString("des"));

			} catch (JSONException e) {
				e.printStackTrace();
				map = null;
			}
		}
		return map;
	}

	public void CancelDingYue() {
		String deviceId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		// The cancel request is a GET with device id, provider code and album id as path segments.
		String url = HttpClentLinkNet.getInstants().getCancelPingDaoPath()
				+ deviceId + "/" + providerCode + "/" + zjId;

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {

					public void onLoading(long count, long current) {

						super.onLoading(count, current);
					};

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Log.i("test", "取消订阅返回:   " + t.toString());
							Object obj=parseCancelDingYue(t.toString());
							cancelDingYueCallBack(obj);
						} else {
							Log.i("SingleDbg", "取消订阅返回:  返回null ");
						}
					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	/**
	 * Mirror of addDingYueCallBack: rt "1" sets tag "0", clears isDy, reloads the page and resyncs
	 * an online device.
	 */
	private void cancelDingYueCallBack(Object obj) {
		if(obj == null){
			Log.e("error", "取消订阅返回#####null...");
		}else{
			HashMap<String, String> valueMap = (HashMap<String, String>)obj;
			String rt = valueMap.get("rt");
			if("1".equals(rt)){
				DialogShow.showMessage(SingleActivity.this, "取消订阅成功");
				dyImg.setBackgroundResource(R.drawable.subscribe);
				dyImg.setTag("0");
				isDy = false;
				Log.i("SubscribeLog","222222222====订阅专辑=========0=======false");
				getXiangQingReq(providerCode, zjId, devId, pageIndex);
				if(!isOffLine){
					DyDataSync();
				}
				
			}else{
				DialogShow.showMessage(SingleActivity.this, "取消订阅失败");
			}
			single_play_iv.setClickable(true);
		}
		
	}
	
	/**
	 * Runs the device resync off the UI thread, using the devId field read in LoadFram rather than
	 * a fresh preference read.
	 */
	private void DyDataSync(){
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					DeviceControlImpl.getInstance(devId).setChannelSync();
					
				}
			}).start();
		}
		
	}

	/** 
	 * 解析服务器返回的json对象 
	 */
	private Object parseCancelDingYue(String str) {
		// Same parsing as parsePingDao: rt and des, or null on any JSON error.
		JSONObject jo = null;
		HashMap<String, String> map = null;
		{
			try {
				jo = new JSONObject(str);
				map = new HashMap<String, String>();
				map.put("rt", jo.getString("rt"));
				map.put("des", jo.getString("des"));

			} catch (JSONException e) {
				e.printStackTrace();
				map = null;
			}
		}
		return map;
	}

	private boolean first = true;

	/**
	 * The columnId parameter hides the field of the same name, and every caller passes zjId. A
	 * wait dialog with a 10s timeout opens only if none is showing, so only the first overlapping
	 * call installs the timeout handler.
	 */
	private void getXiangQingReq(String providerCode, String columnId,
			String devId, int pageInd) {
		
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", 10000L);
			DialogUtils.ltt=new LoadingTimeOutImpl();
		}
		
		final RequestParam rp = new RequestParam();

		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageInd + "");
		if(StringUtils.isNotEmpty(devId)){
			rp.setDevId(devId);
		}

		final AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		// When logged in, the favorites list is fetched first so that setXiangQingData can mark
		// favorites. If that fetch fails, or its JSON can't be parsed, the details still load with
		// the previous favoritelist.
		if (Constants.isLogin && Constants.userMode != null) {// 先取收藏列表，详情合并收藏状态
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(HttpClentLinkNet.getInstants().getFavoriteListUrl()
					+ Constants.userMode.getPhone(), new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					try {
						favoritelist = Arrays.asList(new Gson().fromJson(
								new JSONObject(t.toString()).getJSONArray("con").toString(), SingleSong[].class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					albumUtil.getAbumDetails(rp);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					albumUtil.getAbumDetails(rp);
				}
			});
		} else {
			albumUtil.getAbumDetails(rp);
		}
		
		// Success fills the list. Failure closes the dialog, undoes the paging step recorded in
		// upAction and shows the failure state. For example, a load-more from page 2 sets
		// pageIndex to 3, and a failure brings it back to 2.
		albumUtil.setAlbumdetails(new AlbumDetails(){

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				
				if(isSuccess){
					loadFailLly.setVisibility(View.GONE);
					single_song_lv.setVisibility(View.VISIBLE);
					setXiangQingData(jsonList);
				}else{
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					if(upAction==1){
						pageIndex++;
					}else if(upAction==0){
						pageIndex--;
					}else if(upAction==-1){
						
					}
					
					loadFail();
				}
				
			}});
		
		// Records the page requested, not the page confirmed by a reply.
		Constants.curPageIndex=pageIndex;
		
		
	}

	private void setXiangQingData(JsonResult<SingleSong> obj) {
		// A successful callback with no result object shows the failure layout.
		if (obj == null) {
			Log.i("SingleLog", "发送详情返回*****null... ");
			single_song_lv.setVisibility(View.GONE);
			loadFailLly.setVisibility(View.VISIBLE);
		} else {
			jr = obj;
			Log.i("SingleDbg","---> 专辑详情：返回个数    ："+jr.getList().size());
			retMap=jr.getRetMap();
			
			
				// The album name is replaced only by a non-empty server value. Cover, subscription
				// id and count are always replaced, even with null.
				if(StringUtils.isNotEmpty(retMap.get("columnName"))){
			    zjName=retMap.get("columnName");
				}
			    zjPic=retMap.get("logoUrl");
			    dyId=retMap.get("subscribeId");
			    songCount=retMap.get("count");
			    
			    String isD=retMap.get("isSubscribe");
			    // "-1" and "0" mean not subscribed and "1" means subscribed. Any other value
			    // leaves the button and tag as they were.
			    if("-1".equals(isD)||"0".equals(isD)){
			    isDy = false;
			    dyImg.setBackgroundResource(R.drawable.subscribe);
				Log.i("SubscribeLog","333333333====订阅专辑=========0=======false");
			    dyImg.setTag("0");
			    }else if("1".equals(isD)){
			    isDy=true;
			    dyImg.setBackgroundResource(R.drawable.cancel_subscribe);
				Log.i("SubscribeLog","444444444====取消订阅=========1=======true");
				dyImg.setTag("1");
			    }

			if (zjPic != null) {
				mImageLoader.addTask(zjPic, single_pic_iv);

			}
			if (zjName != null && !"".equals(zjName) && zjName.length() > 0&&!"null".equals(zjName)) {
				zhuanji_name_single.setText(zjName);
			}
			// An empty page keeps the songs already shown instead of clearing the list.
			if (jr.getList().size() != 0) {
				songlist.clear();
				songlist.addAll(jr.getList());
				
				//更新专辑详情的收藏状态
				for(int i=0;i<favoritelist.size();i++){
					for(int j=0;j<songlist.size();j++){
						if(favoritelist.get(i).getProviderCode().equals(providerCode)&&favoritelist.get(i).getSongId().equals(songlist.get(j).getSongId())){
							songlist.get(j).setFavorite(true);
							songlist.get(j).setFavoriteId(favoritelist.get(i).getFavoriteId());
						}
					}
				}
			}
			
			zhuanji_count_single.setText(songCount+"首曲目");
			singleAdapter.notifyDataSetChanged();
			// Both branches close the dialog. first only records that the first load has finished.
			if (first) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				first = false;

			} else {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
			}
		}
	}
	
	/**
	 * 专辑详情请求失败
	 */
	private void loadFail(){
		// Message 1001 makes the handler choose between the list and the failure layout on its own
		// thread.
		Message msg=new Message();
		msg.what=1001;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Toggles the soft keyboard.
				InputMethodManager im = (InputMethodManager) SingleActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				// After a failure the list stays visible when an earlier load returned songs. The
				// failure layout is shown only when nothing was ever loaded or the last result was
				// empty.
				if(null!=jr){
					if(jr.getList().size()>0){
						loadFailLly.setVisibility(View.GONE);
						single_song_lv.setVisibility(View.VISIBLE);
					}else{
						loadFailLly.setVisibility(View.VISIBLE);
						single_song_lv.setVisibility(View.GONE);
					}
					
				}else{
					loadFailLly.setVisibility(View.VISIBLE);
					single_song_lv.setVisibility(View.GONE);
				}
				
				break;
			}
		}
	};
	
	public void startAnimation(View view, int startX, int startY, int endX,
			int endY, long duration) {
		// Two translations are combined: X moves linearly and Y accelerates, so the icon follows a
		// curve toward (endX, endY). The values are pixel offsets from the view's laid-out
		// position, over the given duration in ms.
		AnimationSet set = new AnimationSet(false);

		TranslateAnimation translateAnimationX = new TranslateAnimation(startX,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());

		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);

		set.setDuration(duration);
		// The listener always shows and then hides dj_play, whatever view was passed in.
		set.setAnimationListener(new AnimationListener() {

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
	 * Playback updates for this album highlight the song whose index equals pbi.songIndex and
	 * clear the rest. Updates for any other column clear every highlight. A broadcast without a
	 * "pbi" extra is ignored.
	 */
	private class PlayMsgPbiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PlaybackInfo pbi = (PlaybackInfo) intent
					.getSerializableExtra("pbi");

			if (null != pbi) {
				if(zjId!=null&&zjId.equals(pbi.columnId)){
				for (int i = 0; i < songlist.size(); i++) {
					if (songlist.get(i).getIndex().equals(pbi.songIndex)) {
						songlist.get(i).setSelect(true);
					} else {
						songlist.get(i).setSelect(false);
					}
				}
				singleAdapter.notifyDataSetChanged();
				}else{
					for (int i = 0; i < songlist.size(); i++) {
						
							songlist.get(i).setSelect(false);
						
					}
					singleAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh goes back one page. On page 0 it sends no request.
		if (pageIndex > 0) {
			pageIndex--;
			upAction=1;
			getXiangQingReq(providerCode, zjId, devId, pageIndex);
		} 
	}
	
	public void setActivationData(String devid) {

		// The stored password is kept per device under devid+"pwd". A missing or empty value is
		// passed to checkPwd as "".
		pwdT=SharePreferenceDataUtil.getSharedStringData(this, devid+"pwd");
		
		if(StringUtils.isNotEmpty(pwdT)){
			checkPwd(this, pwdT, false);
		}else{
			checkPwd(this, "", false);
		}
	}

	@Override
	public void onLoadMore(int id) {
		// songCount must be numeric text, or Integer.valueOf throws. The page count rounds up with
		// 20 songs per page: a count of 45 gives 3.
		int count = Integer.valueOf(songCount);
		int pageCount;
		if (count % 20 == 0)
			pageCount = count / 20;
		else
			pageCount = count / 20 + 1;

		if (pageIndex < pageCount) {
			pageIndex++;
		} 
			// The request is sent even when pageIndex is already at pageCount, so that page is
			// simply requested again.
			upAction=0;
			getXiangQingReq(providerCode, zjId, devId, pageIndex);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes an open drawer (either side) and is consumed. Only otherwise does
			// the base class handle it.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(null!=side_drawer){
					if(side_drawer.isMenuShowing()||side_drawer.isSecondaryMenuShowing()){

						side_drawer.showContent();
						
						return true;
					}
				}
				
			}
		}
		// The menu key is always consumed, so the base class never sees it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		 	bRet=  true;
		}
			
		if(!bRet){
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	@Override
	protected void onResume() {
		// Details are reloaded on every resume so subscribe and favorite changes made on other
		// screens show up. The drawer is rebuilt on every resume except the first, since LoadFram
		// already built it.
		getXiangQingReq(providerCode, zjId, devId, pageIndex);
		if(!isFirst){
		initSlidingMenu(true);
		}
		isFirst=false;
		
		super.onResume();
	}

	/** 
	 * 发送订阅命令
	 */
	private void sendDy(){
		String dId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
		
		// Subscription is unavailable in local play mode, and an album with no loaded songs can't
		// be subscribed, because DingYue sends the first song's URL.
		if(dId.equals(Constants.LOCAL_PLAY_FLAG)){
			DialogShow.dialogShow3(this, "提示", getResources()
					.getString(R.string.not_find_device_state), null);
		}else{
		if(null==songlist||songlist.size()==0){
			DialogShow.showMessage(SingleActivity.this, "频道为空，不能订阅。");
        }else{     
				if (isDy) {
					CancelDingYue();
				} else {
					DingYue();

				}
			}
		}
	}
	
	/** 关闭密码验证
	 * 
	 * @param devId 设备id
	 */
	private void closePwdCheck(final String devId){


		// POSTs the device id to turn off password checking. A non-null reply is parsed and passed
		// to canelPwdData.
		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		
		AjaxParams params=new AjaxParams();
		params.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			public void onLoading(long  count,long current) {
				super.onLoading(count, current);
			};
			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					canelPwdData(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)),devId);
				}
			};
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}

	public void canelPwdData(HashMap<String, String> obj, String devid){

		// rt "1" closes the forgot-password dialog and clears both the stored password and the
		// "setpwd" flag for that device, so later checks start with an empty password.
		String rt = obj.get("rt");
		if("1".equals(rt)){
			if(fdialog!=null){
				fdialog.myDismiss();
			}			
			SharePreferenceDataUtil.setSharedStringData(SingleActivity.this, devid+"pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(SingleActivity.this, devid+"setpwd",false);
			DialogShow.dialogShow3(this, "提示", "成功！原密码已被重置，密码功能已关闭！", new ICallBack() {			
				@Override
				public boolean OnCallBackDispath(boolean bSubmit, Object retLogin) {					
					return false;
				}
			});
		}else{
			DialogShow.showMessage(this, "取消密码验证失败");
		}
	}
	
	private PwdInputDialog dialog=null;
	private PwdInputDialog fdialog;
	/**
	 * The isFirst parameter hides the field. Here it is true only when called again from the
	 * password dialog's confirm button, so the existing dialog can show the error instead of
	 * opening a new one.
	 */
	public void checkPwd(final Context cxt,String pwd,final boolean isFirst){
		CheckPassWordUtil.getInstance(cxt,pwd).setCallback(new CheckPwdCallBack() {
			
			@Override
			public void checkPwd(String result,String pwd) {
				// "1" means the password was accepted and "3" makes the stored password and flag
				// for the devId field be cleared. Both go on to sendDy. Any other result asks for
				// the password.
				if("1".equals(result)){

					if(dialog!=null){
						dialog.dismiss();
	    				}
	    				
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					sendDy();
				}else if("3".equals(result)){
					SharePreferenceDataUtil.setSharedStringData(SingleActivity.this, devId+"pwd", "");
					SharePreferenceDataUtil.setSharedBooleanData(SingleActivity.this, devId+"setpwd",false);
					sendDy();
				}else{
					if(isFirst){
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						dialog.setCallBackInfo(PwdInputDialog.FLAG_PWD);
					}else{
					// First failure: opens a password dialog. Confirming stores the input in pwdT
					// and runs this check again with isFirst true.
					dialog = new PwdInputDialog(SingleActivity.this, PwdInputDialog.FLAG_PWD);
	        			dialog.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onClickConfirmListener(String retInfo) {
							pwdT=retInfo;
							SingleActivity.this.checkPwd(SingleActivity.this, pwdT, true);
							if(!DialogUtils.isShowWaitDialog()){
								DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", -1L);
							}
						}
						
						@Override
						public void onClickCancel() {
							dialog.myDismiss();
							
						}

						@Override
						public void forgetPwdClick() {
							fdialog = new PwdInputDialog(SingleActivity.this, PwdInputDialog.FLAG_FORGET);
			        		fdialog.setOnDialogClickListener(new OnDialogClickListener() {
							@Override
							public void onClickConfirmListener(String retInfo) {
								// 输入设备id的后六位即可关闭密码验证
								String mac=devId.substring(devId.length()-6, devId.length());
								if(mac.equalsIgnoreCase(retInfo)){
									closePwdCheck(devId);
								}else{
									fdialog.setCallBackInfo(PwdInputDialog.FLAG_FORGET);
								}
							}
							@Override
							public void onClickCancel() {
								fdialog.myDismiss();
								
							}
							@Override
							public void forgetPwdClick() {
								
							}
			        		});
			        		fdialog.show();
							
						}
	        			});
	        			dialog.show();
				    }
				}
			}
		});
	}
	
	/**
	 * An empty device id, or an offline device without the per-device "telnet" flag, stops with a
	 * message. An online device, or an offline one with that flag, goes on to the password check.
	 */
	private void deviceState(){
		String dId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId,false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(
				this, dId + "telnet");
		// This local value hides the isOffLine field and is read fresh from the current device.
		boolean isOffLine = true;
		if (dev != null) {
			isOffLine = dev.isOffLine();
		}

		if (StringUtils.isEmpty(dId)) {
			DialogShow.dialogShow3(this, "提示", getResources()
					.getString(R.string.not_find_device_state), null);
		} else if (isOffLine) {
			if (isTelnet) {
				setActivationData(dId);
			} else {
				DialogShow.dialogShow3(this, "提示", getResources()
						.getString(R.string.device_offline_state), null);
			}
		} else {
			setActivationData(dId);
		}
	}
	
	private void getAlbumTime(){
		String deviceId = SharePreferenceDataUtil.getSharedStringData(SingleActivity.this,
				"devid");
		if(!StringUtils.isEmpty(deviceId)){
	       // Asks the server for the album's timed play position on this device. The reply, parsed
	       // with Gson into AlbumTimeMode, decides the play path.
	       String url=HttpClentLinkNet.getInstants().getAlbumTimePlay(columnId, zjId, deviceId);
	       HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			};

			@Override
			public void onSuccess(Object t) {
				if(t != null){
					String json=t.toString();
					Gson gson=new Gson();
					Type type=new TypeToken<AlbumTimeMode>(){}.getType();
					AlbumTimeMode jsonBean=gson.fromJson(json, type);		
					// This local songlist holds the server's list and hides the field.
					List<SingleSong> songlist=jsonBean.getSongList();
					String isSub=jsonBean.getIsSubscribe();
					// With isSubscribe "0" a five-song window around the server's index is built
					// and played as an album. A missing index means index 0.
					if("0".equals(isSub)){
					    String songCount=jsonBean.getCount();
					    String idxStr=jsonBean.getSongIndex();
					    int index=0;
					    if(StringUtils.isNotEmpty(idxStr)){
					    	index=Integer.valueOf(idxStr);
					    }
					    String songJson=SongJsonUtil.getFiveSongJson(songlist, index);
					    playNoDingYue(songJson, songCount, index);
					}else{
						final String deviceId = SharePreferenceDataUtil.getSharedStringData(SingleActivity.this,
								"devid");
						final AlbumTimeMode bean=jsonBean;
						// Otherwise the device plays through the subscription id off the UI
						// thread, with play time 0.
						new Thread(new Runnable() {
							@Override
							public void run() {
								DeviceControlImpl.getInstance(
										deviceId).
										playDingyueSpecial(bean.getSubscribeId(),Integer.valueOf(bean.getSongIndex()),0);
							}
						}).start();
					}
				};
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			   
		   });
		
		}
	}
	
	/**
	 * Runs on a background thread because the device call blocks. Success only requests play
	 * points; the user gets no dialog or animation on this path.
	 */
	private void playNoDingYue(final String songsJson,final String songCount,final int index){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String deviceId = SharePreferenceDataUtil
						.getSharedStringData(SingleActivity.this, "devid");
				
				DeviceDisplay curDeviceInfo= FrameService.getCurrentDevice(deviceId,false);
					if(null != curDeviceInfo){
						String preName = URLEncoder.encode(providerName);
						String columnName = URLEncoder.encode(zjName);
						 boolean suc=DeviceControlImpl.getInstance(
								curDeviceInfo.getDevice().getDeviceid()).playSpecial(
										providerCode, preName, zjId, columnName, songsJson, index, 0, songCount);
						 
						 if(suc){
						 if(Constants.isLogin&&Constants.userMode!=null){
						    PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(),
					    			zjId, "0");
						    
						 }
						 
				             }
					}
			}
		}).start();
		
	}
	
	public void favoriteSong(final int pos){
		// The request takes the phone from Constants.userMode, plus the provider, album and the
		// song at pos.
		if(Constants.isLogin||Constants.userMode!=null){
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode", providerCode);
			ajaxParams.put("providerName", providerName);
			ajaxParams.put("albumId", zjId);
			ajaxParams.put("albumName", zjName);
			ajaxParams.put("songId", songlist.get(pos).getSongId());
			ajaxParams.put("songName", songlist.get(pos).getSongName());
			ajaxParams.put("playUrl", songlist.get(pos).getPlayUrl());
			ajaxParams.put("logo", songlist.get(pos).getPicUrl());
			String url = HttpClentLinkNet.getInstants().getAddFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				};
				@Override
				public void onSuccess(Object t) {
					if(t!=null&&StringUtils.isNotEmpty(t.toString())){
						String js=t.toString();
						try {
							JSONObject jb=new JSONObject(js);
							String ret=jb.getString("rt");
							if("1".equals(ret)){
								// On rt "1" the row is marked favorite with favoriteId "-1". The
								// favorites merge in setXiangQingData replaces that id on the next
								// detail load.
								songlist.get(pos).setFavoriteId("-1");
								songlist.get(pos).setFavorite(true);
								singleAdapter.notifyDataSetChanged();
								if(!isOffLine){
									DyDataSync();
								}
								Toast.makeText(SingleActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
								
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("columnId", zjId);
								map.put("columnName", zjName);
								map.put("phone", Constants.userMode.getPhone());
								map.put("songId", songlist.get(pos).getSongId());
								map.put("songName", songlist.get(pos).getSongName());
								map.put("providerCode", providerCode);
								map.put("providerName", providerName);
								MobclickAgent.onEvent(SingleActivity.this, "click_follow_song", map);
								
							}else{
								Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
							}
							// Every outcome, including parse errors, a null or empty reply and
							// network failure, closes the wait dialog opened in the adapter
							// callback.
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						}
					}else {
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						Log.i("SingleDbg","收藏返回：t== "+t);
					}
			};
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
		
	}
	
	public void cancelFavoriteSong(final int pos){
       if(Constants.isLogin||Constants.userMode!=null){
			
		    // The favorite to remove is identified by phone, provider code and song id, not by
		    // favoriteId.
		    AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode", providerCode);
			ajaxParams.put("songId", songlist.get(pos).getSongId());

			String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();

			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams,
					new AjaxCallBack() {
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						};

						@Override
						public void onSuccess(Object t) {
							if (t!= null&&StringUtils.isNotEmpty(t.toString())) {
								String js=t.toString();
								try {
									JSONObject jb=new JSONObject(js);
									String ret=jb.getString("rt");
									// rt "1" clears the row's favorite flag, resets favoriteId to
									// "-1" and resyncs an online device. All other outcomes only
									// show a failure toast.
									if("1".equals(ret)){
										songlist.get(pos).setFavoriteId("-1");
										songlist.get(pos).setFavorite(false);
										singleAdapter.notifyDataSetChanged();
										if(!isOffLine){
											DyDataSync();
										}
										Toast.makeText(SingleActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
									}
									if(DialogUtils.isShowWaitDialog()){
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {
									if(DialogUtils.isShowWaitDialog()){
										DialogUtils.dismissDialog();
									}
									Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
								}
							}else {
								if(DialogUtils.isShowWaitDialog()){
									DialogUtils.dismissDialog();
								}
								Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
								Log.i("SingleDbg","取消收藏返回：t== "+t);
							}
						};
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
							super.onFailure(t, errorNo, strMsg);
						}
		});
       }
	
    }

}

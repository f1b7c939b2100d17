/*
 * Runs the playback screen for either a networked sound box, driven through DeviceControlImpl, or
 * local play (devid equal to Constants.LOCAL_PLAY_FLAG), driven through MyPlayer and the phone's
 * music stream. A ViewPager holds three pages: the loaded album page of songs, the now-playing
 * view with its controls, and the subscription channel list. Playback state comes in through three
 * broadcast receivers and a runnable that re-posts itself every second and reads
 * Constants.curSoundBox. Commands go out through AsyncTasks or plain threads. Server callbacks
 * from AlbumDetailsUtil and FinalHttp fill songlist, whose paging arithmetic assumes 20 songs per
 * page, and the favorite, rating and subscription state. mHandler carries numbered messages that
 * refresh the list, dismiss dialogs and re-enable buttons; LoadFram registers the receivers that
 * onDestroy unregisters and posts the first poll.
 */
package com.dorronor.cn.play;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.comment.CommentAndScoreActivity;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.loadimg.ImageLoader2;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.PingDaoItem;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.pingdao.PlayPingDaoAdapter;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.AlbumDetailsUtil;
import com.dorronor.cn.util.DaFenCallBack;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.ImageUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.SongJsonUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.TimerUtils;
import com.dorronor.cn.util.Util;
import com.dorronor.cn.view.DafengDialog;
import com.dorronor.cn.view.MyLoadingDialog;
import com.dorronor.cn.view.pull.XListView1;
import com.dorronor.cn.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, pull-to-refresh and song-list item listener; most UI decisions branch on
 * devid (local play or a box) and on the shared preference "type", where "3" marks a stream with
 * no song list, no seeking and no previous or next.
 */
public class PlayMainActivity extends CActivity implements View.OnClickListener, XListView1.IXListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = "PlayMainActivity";
	/**
	 * Channel item last tapped in the subscription list; getPingDaoXQ reads its song index, play
	 * time and id when a channel switch (flag true) returns.
	 */
	private PingDaoItem pdpress;
	private String updatePName;
	private ViewPager mPager; // ViewPager
	private ArrayList<View> listViews; // Tab 页面列表
	private View view1, view2, view3;// 各个页面
	private TextView songN, providerN, currentTime, totalTime;
	private ImageView playmode, wxImg, preitem, nextitem, navigationImgBtn,
			playpause, playDingyueImg, playPoint1, playPoint2, playPoint3,
			volumeImg;
	private Button favoriteImg, pingfenImg;
	
	private LinearLayout playmodeLly, volumeLly, pfdxLinear;
	private SeekBar seek, songSeekBar;
	private XListView1 currentMusicList;
	private ListView zhuanjiList;// 频道list
	private PlayPingDaoAdapter pdAdapter;// 频道适配器
	public static Bitmap bgBitmap;// 背景图片
	private Drawable drawbg;// 背景
	private int currentItem;
	private LinearLayout mContainer;// 存放图片的线性布局
	private PlayView mPlayView;// 图片播放View
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
	/**
	 * Gate for channel taps: ZhanjiListItemListener acts only while it is true and clears it;
	 * getPingDaoXQ's callback and a successful playZhiBo set it again.
	 */
	private boolean playPingDao;// 播放频道开关
	private ImageLoader2 imgLoader;// 单曲图片图片加载工具
	/**
	 * Cleared when a PlayTask is started and set again in that task's onPostExecute, so a second
	 * tap on play/pause sends nothing while one command is in flight.
	 */
	private boolean canPressPlay = false;
	/**
	 * Column id of the album whose page is in songlist; playDataUpdate reloads the list when the
	 * box reports a different column, and initCurPlayList replaces it from each album response.
	 */
	private String oldZjId, proCode, zjName;// 老的专辑id
	private PlaybackInfo curplaybackInfo = null;
	/**
	 * Holds one loaded page of the current album and is the same list object given to boxAdapter,
	 * so changes must be followed by notifyDataSetChanged or message 804.
	 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();// 播放列表
	private DeviceDisplay device;
	private HashMap<String, String> retMap;
	private String playType, songCount;
	private PlayMsgPbiReceiver pbiReceiver;
	private PlayMsgJrcatoReceiver jrcatoReceiver;
	private PlayBoxAdapter boxAdapter;
	/**
	 * curIndex is the box's current song index in the album as a string, matched against
	 * SingleSong.getIndex(); playUrl is the last URL the polling loop displayed, and an empty
	 * playUrl makes the poll clear the list.
	 */
	private String devid, curIndex = "", playUrl = "";
	/**
	 * Position in songlist (0-based) of the song to highlight; message 804 scrolls the list to it.
	 */
	private int pressIndex;
	private String providerName;
	private RelativeLayout seekbarLly;// 音量调节容器
	private String songName;
	private String picurl = "";
	/**
	 * Direction of the last previous/next request, 1 for previous and 2 for next, read by
	 * PlayPreOrNext.onPostExecute.
	 */
	private int nextOrPre = 0;
	private int progress;
	private int maxVolume = 100, minVolume = 1, currentVolume;
	/**
	 * 0-based album page last requested; getPingDaoXQ and getZjFirstSong set it, and onRefresh and
	 * onLoadMore step it by one.
	 */
	private int pageIndex;
	private String songsJson;// 专辑所有单曲json格式
	private String dyColumnName = "", dyColumnId = "";// 直播订阅时名称, 名称
	/**
	 * isNull comes from the intent extra "isNull"; while it is true the pbi receiver ignores
	 * broadcasts and the screen stays in the no-play state until a channel is tapped. isSubscribe
	 * picks playDingyueSpecial over playSpecial in PlayListSong.
	 */
	private boolean isNull, isSubscribe = false;// 长按时没有长按设备时为true,订阅按钮是否为订阅
	/**
	 * While true, and also whenever songlist is empty, playDataUpdate reloads the album page for a
	 * new column and then clears this flag.
	 */
	private boolean sendPlayListReq;
	/**
	 * Set when a seek is sent; setPlayProgress then holds the seek bar still until the box reports
	 * the target percentage in oldPlayProgress.
	 */
	private boolean songSeekFlag = false;
	/**
	 * curIndex at the time of the last seek; when the box moves to another song index,
	 * setPlayProgress drops the pending seek target.
	 */
	private String songSeekIndex = "";
	/**
	 * Last play mode drawn on the mode button; sendMsg and setPlayState redraw the button and
	 * dismiss the mode dialog only when the reported mode differs from it.
	 */
	private String curMode = "";// 设备播放模式
	private Dialog modeLoadDialog = null, volumeDialog = null, playDialog = null;// 加载设备模式对话框
	/**
	 * Targets of the pending seek and volume commands, compared against the values the box reports
	 * on each poll.
	 */
	private int oldPlayProgress = 0, oldVolume = 0;
	/**
	 * Set when a volume change is sent; the poll then leaves the seek bar alone until the box
	 * reports oldVolume, and closes the volume dialog at that point.
	 */
	private boolean volumeFlag = false;
	/**
	 * State PlayTask or stopOrPlay expects next ("PLAYING" or "PAUSED_PLAYBACK"); with playFlag
	 * set, the poll and the jrcato receiver wait for the box to report this state before redrawing
	 * the button and closing the play dialog.
	 */
	private String playState = "";
	private boolean playFlag = false;
	/**
	 * After previous/next the pbi receiver ignores broadcasts until their song index differs from
	 * oldPlayIndex, so the old song's data does not overwrite the screen.
	 */
	private String oldPlayIndex = "";
	private boolean playIndexFlag = false;
	private Animation ani;
	private LinearInterpolator li;
	private String pyChannelId = "";// 频道id
	AudioManager mAudioManager;
	private ZhiBo zhiBo;
	/**
	 * Current song data used by favoriteSong, cancelFavoriteSong and the analytics event;
	 * playDataUpdate fills the name, URL and logo, and queryFavorite fills fsongId when the song
	 * changes.
	 */
	private String fsongId = "";
	private String fsongName = "";
	private String fplayUrl = "";
	private String flogo = "";// 歌曲图片
	/**
	 * Filled from the rating check response by checkStartRaing; an empty fen makes the rating
	 * button open the rating dialog, and a non-empty one opens CommentAndScoreActivity instead.
	 */
	private String fen = "", txt = "", ret = "";// 打分值 判断是否打分结果
	public boolean checked;// 歌曲是否被打分过
	private String dyUrl = "";// 订阅Url
	private String isSub = "";// 服务器直播订阅状态
	private String subId = "";// 订阅id
	/**
	 * Local subscription state set by message 807; it takes part in choosing the subscribe icon
	 * next to the server's isSub and alone decides it in message 808.
	 */
	private String isLocalSub = "";// 手机客户端本地直播订阅状态
	private String songId = ""; // 记录歌曲id
	private boolean isNEXT = false;// 是否是下一首触发的打分框
	private boolean isShow = false;// 标记是否还在弹着对话框中，防止连续快速点击下一首触发的多次弹框。

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * Message text of the last rating check response, set by checkStartRaing.
	 */
	private String des = "";

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	/**
	 * Registered in LoadFram for PlayerConstant.BROAD_SEND_DEVICE and unregistered in onDestroy.
	 */
	private DeviceOffLineReceiver deviceofflineReceiver = null;// 离线通知
	/**
	 * Clears the screen when the device named in the broadcast reports offline and is the device
	 * saved under "devid"; the work is handed to mHandler as message 809.
	 */
	public class DeviceOffLineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The saved devid is read at each broadcast, so a device chosen after the screen
			// opened is still matched.
			String devId = SharePreferenceDataUtil.getSharedStringData(
					PlayMainActivity.this, "devid");
			DeviceDisplay device = (DeviceDisplay) intent
					.getSerializableExtra("device");

			if (device.offLine && devId.equals(device.getDevice().getDeviceid())) {

				// 离线状态下的Ui变更
				mHandler.sendEmptyMessage(809);
			}

		}

	}

	/**
	 * Builds the screen and picks the starting state. InitViewPager and InitSeekBar must run
	 * before the devid checks below, because they are what read devid from preferences; the device
	 * lookup, the intent extras and the first album request follow, then the receivers are
	 * registered and the poll is posted.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.play_new_main);
		playMainRly = (RelativeLayout) findViewById(R.id.play_main_rly);
		setBgImage(null);
		playPoint1 = (ImageView) findViewById(R.id.play_point_1);
		playPoint2 = (ImageView) findViewById(R.id.play_point_2);
		playPoint3 = (ImageView) findViewById(R.id.play_point_3);
		pfdxLinear = (LinearLayout)findViewById(R.id.pingfendaxing);
		// The three page dots are kept in page order so the page listener can index them by page
		// number.
		imageViews.add(0, playPoint1);
		imageViews.add(1, playPoint2);
		imageViews.add(2, playPoint3);
		// The rating area is shown for APP_NAME "tb" and hidden for "ytb"; any other value leaves
		// the layout's own visibility.
		if (Constants.APP_NAME.equals("tb")) {
			pfdxLinear.setVisibility(View.VISIBLE);
		} else if (Constants.APP_NAME.equals("ytb")) {
			pfdxLinear.setVisibility(View.GONE);
		}

		// Overwritten with 1 by InitViewPager, which opens on the middle page.
		currentItem = -1;
		InitViewPager();// 初始化ViewPager
		songSeekBar = (SeekBar) findViewById(R.id.songSeekBar);
		InitSongSeekBar();
		currentTime = (TextView) findViewById(R.id.current_time_txt);
		totalTime = (TextView) findViewById(R.id.total_time_txt);
		wxImg = (ImageView) findViewById(R.id.wx_img);
		wxImg.setOnClickListener(this);
		navigationImgBtn = (ImageView) findViewById(R.id.navigation_img_btn);
		navigationImgBtn.setOnClickListener(this);

		volumeLly = (LinearLayout) findViewById(R.id.volume_lly);
		volumeImg = (ImageView) findViewById(R.id.volume_img);
		volumeLly.setOnClickListener(this);
		seek = (SeekBar) findViewById(R.id.mySeekBar);
		seekbarLly = (RelativeLayout) findViewById(R.id.seekbar_lly);
		// The tag records whether the volume panel is open ("1") or closed ("0"); the volume
		// button and page changes switch it.
		seekbarLly.setTag("0");// 0代表不显示
		InitSeekBar();

		playPingDao = true;
		imgLoader = ImageLoader2.getInstance(this, mHandler);
		playType = "";
		canPressPlay = true;
		sendPlayListReq = true;
		playType = SharePreferenceDataUtil.getSharedStringData(this,
				"type");
		LogUtils.i("-----playType---" + playType);
		preitem = (ImageView) findViewById(R.id.preitem);
		preitem.setOnClickListener(this);
		playpause = (ImageView) findViewById(R.id.playpause);
		playpause.setOnClickListener(this);
		nextitem = (ImageView) findViewById(R.id.nextitem);
		nextitem.setOnClickListener(this);
		playmode = (ImageView) findViewById(R.id.playmode);
		// "-1" marks that no play mode is known yet; sendMsg, setPlayState and noPlayState later
		// store "1" or "2".
		playmode.setTag("-1");
		playmode.setOnClickListener(this);
		playmodeLly = (LinearLayout) findViewById(R.id.playmode_lly);
		playmodeLly.setOnClickListener(this);

		songN = (TextView) findViewById(R.id.song_name);
		providerN = (TextView) findViewById(R.id.provider_name);
		playDingyueImg = (ImageView) findViewById(R.id.play_dingyue_img);
		favoriteImg = (Button) findViewById(R.id.favorite_img);
		favoriteImg.setOnClickListener(this);
		// The favorite button starts unclickable; message 811, sent 1050 ms after any click, and
		// the favorite query callbacks make it clickable again.
		favoriteImg.setClickable(false);
		// Local play has no server subscription, so the subscribe icon is drawn as not subscribed
		// and gets no click listener.
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			playDingyueImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.play_no_dingyue));
			playDingyueImg.setClickable(false);
		} else {
			playDingyueImg.setOnClickListener(this);
		}

		pingfenImg = (Button) findViewById(R.id.pingfen_img);
		pingfenImg.setOnClickListener(this);
		pingfenImg.setClickable(false);
		devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		// The device is looked up only when FrameService has devices; otherwise device stays null,
		// and every AsyncTask that needs it returns false without sending anything.
		if (FrameService.getDeviceList() != null
				&& FrameService.getDeviceList().size() > 0 && devid != null) {
			device = FrameService.getCurrentDevice(devid, false);
		}
		isNull = false;
		oldZjId = getIntent().getStringExtra("zjId");
		proCode = getIntent().getStringExtra("pCode");
		providerName = getIntent().getStringExtra("providerName");
		// isNull is true when the screen was opened without a device to play on; it sends the
		// branches below to the no-play state.
		isNull = getIntent().getBooleanExtra("isNull", false);

		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// For local play the volume seek bar uses the phone's music-stream scale, and the album
		// page of the column the local player holds is requested.
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			maxVolume = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Provider "280" asks for curPageIndex - 1; the other providers ask for curPageIndex,
			// and no page is requested when type is "3".
			if ("280".equals(Constants.curProCode)) {// 听听同过
				getPingDaoXQ(Constants.curColumnId, Constants.curProCode,
						devid, Constants.curPageIndex - 1, false);
			} else {
				if (!playType.equals("3")) {// 个人电台本地音源无下一首
					getPingDaoXQ(Constants.curColumnId, Constants.curProCode,
							devid, Constants.curPageIndex, false);
				}
			}
			seek.setMax(maxVolume);
			seek.setProgress(currentVolume);
		}

		// Queues the rating check for the current song at once and makes the rating button
		// clickable 3 s later.
		isCheckedScore();

		// 显示频道列表
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			zhuanjiList.setVisibility(View.INVISIBLE);
		} else {
			getPingDaoList(devid);
		}

		ani = AnimationUtils.loadAnimation(this, R.anim.tip);
		li = new LinearInterpolator();
		ani.setInterpolator(li);

		// The shared wait dialog shown here is closed by the no-play branches below or by later
		// album and progress updates.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this,
					"加载中...", 10000);
		}
		// A missing or offline device, or isNull, leaves the controls disabled; otherwise the
		// box's current play info is read, the page holding its song is requested and the controls
		// are enabled.
		if (device != null && device.getDevice() != null) {
			if (device.isOffLine()) {
				if (songlist != null) {
					songlist.clear();
				}
				noPlayState();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			} else {
				if (isNull) {
					noPlayState();
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				} else {
					// A live column "-1" announces its URL through sendZhiBoDyIntent; the album
					// load below runs either way.
					if (!devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						SoundBoxInfo info = DeviceInfoListener
								.getCurrentPlayInfo(devid);
						LogUtils.i("------info----" + info);
						// A device with no play info yet, or reporting ERROR or NO_MEDIA_PRESENT,
						// gets the no-play state. A live column ("-1") announces its current URL
						// through sendZhiBoDyIntent.
						if (info == null || info.getState().equals("ERROR")
								|| info.getState().equals(
										"NO_MEDIA_PRESENT")) {
							noPlayState();
						} else {
							if ("-1".equals(info.getColumnId())) {
								sendZhiBoDyIntent(devid, info.getCurrUrl());
							}
						}
					}
					// Requests the album page that holds the box's current song; initState then
					// enables the share, play and seek controls.
					initPingDaoXQ();
					initState();
				}
			}
		} else {
			noPlayState();
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}

		// 注册广播接收者
		pbiReceiver = new PlayMsgPbiReceiver();
		// Play info from the box service arrives on this action as a PlaybackInfo under "pbi".
		IntentFilter pbiFilter = new IntentFilter("android.playmsg.pbi");
		registerReceiver(pbiReceiver, pbiFilter);

		jrcatoReceiver = new PlayMsgJrcatoReceiver();
		IntentFilter jrcatoFilter = new IntentFilter(
				"android.playmsg.jrcato");
		registerReceiver(jrcatoReceiver, jrcatoFilter);

		// 离线的广播接收者
		deviceofflineReceiver = new DeviceOffLineReceiver();// 离线
		// Offline notices arrive on PlayerConstant.BROAD_SEND_DEVICE and are handled by
		// DeviceOffLineReceiver.
		IntentFilter infoFilter1 = new IntentFilter(
				PlayerConstant.BROAD_SEND_DEVICE);
		registerReceiver(deviceofflineReceiver, infoFilter1);

		// "type" is read again here because the calls above can run after it has been changed.
		playType = SharePreferenceDataUtil.getSharedStringData(this,
				"type");

		// Polling starts 1 s later unless isNull is set; for type "3" it starts only for local
		// play, so a box stream is updated by the receivers alone.
		if (!playType.equals("3")) {
			if (isNull) {
				noPlayState();
			} else {
				mHandler.postDelayed(runnable, 1000 * 1);
			}
		} else {// 联播
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台---localFM
				mHandler.postDelayed(runnable, 1000 * 1);
			}
		}
	}

	/**
	 * Inflates the three pages (song list, now playing, channel list), opens on the middle one and
	 * wires the song list and channel list; it also reads devid from preferences, which LoadFram
	 * relies on.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.play_music_list, null));
		listViews.add(mInflater.inflate(R.layout.play_new_lly, null));
		listViews.add(mInflater.inflate(R.layout.play_zhuanji_list, null));

		mPager.setAdapter(new MyPagerAdapter(listViews));
		// Page 1 is shown first, so its dot is highlighted and currentItem set without waiting for
		// a page change.
		mPager.setCurrentItem(1);
		currentItem = 1;
		imageViews.get(1).setBackgroundResource(R.drawable.play_selected);
		// On each page change the volume panel is closed and the dot highlight moves; page 0
		// locates the box's current song, page 1 clears the subtitle and page 2 reloads the
		// channel list.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {

				if (seekbarLly.getVisibility() == View.VISIBLE) {
					seekbarLly.setVisibility(View.GONE);
					seekbarLly.setTag("0");// 0代表不显示
				}
				for (int i = 0; i < imageViews.size(); i++) {
					imageViews.get(i).setBackgroundResource(
							R.drawable.play_un_selected);
				}
				imageViews.get(index).setBackgroundResource(
						R.drawable.play_selected);
				// The song list page shows the album name as its subtitle; the literal text "null"
				// counts as no name.
				if (index == 0) {
					mPager.setCurrentItem(0);
					currentItem = 0;

					if (StringUtils.isNotEmpty(zjName)
							&& !"null".equals(zjName)) {
						providerN.setText(zjName);
					} else {
						providerN.setText("");
					}

					// Finds the song whose play URL equals the box's current URL; the last match
					// wins, and pos stays 0 when none matches.
					if (Constants.curSoundBox != null) {
						int pos = 0;
						for (int i = 0; i < songlist.size(); i++) {
							if (songlist.get(i).getPlayUrl()
									.equals(Constants.curSoundBox.getCurrUrl())) {
								boxAdapter.setCurIndex(Constants.curSoundBox
										.getIndex());
								curIndex = Constants.curSoundBox.getIndex();
								pos = i;
							}
						}

						pressIndex = pos;
						// Scrolls only when the loaded page is the one holding curIndex, for
						// example curIndex "25" gives page 1, so a song on an unloaded page does
						// not move the list.
						if (StringUtils.isNotEmpty(curIndex)
								&& pageIndex == getCurentPage(Integer
										.valueOf(curIndex))) {
							currentMusicList.setSelectionFromTop(pos, 100);
						}
						// Restores the position saved when scrolling last stopped, then message
						// 804 refreshes the highlight.
						currentMusicList.scrollTo(scrolledX, scrolledY);
					}
					Message msg = new Message();
					msg.what = 804;
					mHandler.sendMessage(msg);
				} else if (index == 1) {
					mPager.setCurrentItem(1);
					currentItem = 1;
					providerN.setText("");

				} else if (index == 2) {
					mPager.setCurrentItem(2);
					currentItem = 2;
					providerN.setText("订阅列表");
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台列表不能显示专辑频道
						zhuanjiList.setVisibility(View.INVISIBLE);
					} else {
						sendQueryPingDaoReq();
						pdAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		view1 = listViews.get(0);
		view2 = listViews.get(1);
		view3 = listViews.get(2);
		currentMusicList = (XListView1) view1.findViewById(R.id.cur_music_list);
		// Both pull-down refresh and pull-up load are enabled; they call onRefresh and onLoadMore,
		// which step pageIndex.
		currentMusicList.setPullLoadEnable(true);
		currentMusicList.setPullRefreshEnable(true);
		currentMusicList.setNoreset(false);
		currentMusicList.setXListViewListener(this, 2);
		currentMusicList.setOnItemClickListener(new MulicListItemListener());
		currentMusicList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The scroll offset is saved when scrolling stops and restored when page 0 is
				// selected again.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolledX = currentMusicList.getScrollX();
					scrolledY = currentMusicList.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// boxAdapter wraps the same songlist object that every loader changes in place.
		boxAdapter = new PlayBoxAdapter(this, songlist);
		currentMusicList.setAdapter(boxAdapter);
		devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		currentMusicList.setOnItemClickListener(this);

		zhuanjiList = (ListView) view3.findViewById(R.id.cur_play_zhuanji);
		zhuanjiList.setOnItemClickListener(new ZhanjiListItemListener());
		// Starts with an empty channel list; getPingDaoList replaces both the list and its adapter
		// when the server answers.
		pingdao = new ArrayList<PingDaoItem>();
		pdAdapter = new PlayPingDaoAdapter(this, pingdao);

		initPlay();
	}

	/**
	 * Places a PlayView filling the media container on the now-playing page; the poll and the
	 * receivers load the current logo into it through imgLoader after tagging it with the URL.
	 */
	private void initPlay() {
		mContainer = (LinearLayout) view2.findViewById(R.id.media_container);
		mPlayView = new PlayView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mContainer.addView(mPlayView, lp);
	}

	@Override
	protected void InitView() {}

	/**
	 * Steps progress by 5 and wraps past 100: 95 becomes 100, and 100 becomes 0 because 105 is
	 * over 100.
	 */
	public void add() {
		progress = progress + 5;
		if (progress > 100) {
			progress = 0;
		}

	}

	// 监听事件
	@Override
	public void onClick(View v) {

		// Every click schedules message 811, which makes the favorite button clickable again after
		// 1050 ms.
		mHandler.sendEmptyMessageDelayed(811, 1050);// 1050毫秒后允许点击收藏
		switch (v.getId()) {
		// isSub "1" means the column is subscribed, so the click cancels with flag "1"; otherwise
		// it subscribes with flag "0". Both go to PlayDingYueUtil.deviceState along with mHandler.
		case R.id.play_dingyue_img:// 订阅
			if (StringUtils.isEmpty(subId)) {
				subId = "";
			}

			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this,
						"加载中...", 5000);
			}

			if ("1".equals(isSub)) {// 已经订阅，取消订阅
				// A live column already has dyUrl from the jrcato receiver; other columns need
				// getZjFirstSong to fetch the album's first song URL before the request can go
				// out.
				if ("-1".equals(dyColumnId)) {// 直播时
					proCode = Constants.curSoundBox.getProviderCode();
					PlayDingYueUtil.getInstance(this).deviceState("1", subId,
							dyColumnId, dyColumnName, dyUrl, proCode,
							mHandler);

				} else {
					// getZjFirstSong fills dyUrl when its album request returns, then sends the
					// cancel.
					getZjFirstSong(dyColumnId, proCode, devid, 0, "1");

				}
			} else {// 未订阅，点击则订阅
				if ("-1".equals(dyColumnId)) {
					proCode = Constants.curSoundBox.getProviderCode();
					PlayDingYueUtil.getInstance(this).deviceState("0", subId,
							dyColumnId, dyColumnName, dyUrl, proCode,
							mHandler);

				} else {
					getZjFirstSong(dyColumnId, proCode, devid, 0, "0");

				}
				// UM
				String phone = "";
				// The analytics event is sent only for subscribing, with an empty phone when not
				// logged in.
				if (Constants.isLogin && Constants.userMode != null) {
					phone = Constants.userMode.getPhone();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("columnId", dyColumnId);
				map.put("columnName", dyColumnName);
				map.put("phone", phone);
				MobclickAgent.onEvent(this, "click_add_column", map);
			}

			break;
		case R.id.favorite_img:// 关注歌曲

			// The tag is "1" when the current song is a favorite, as set by checkFavorite or a
			// successful favorite request, so the click cancels; any other tag adds.
			if (Constants.isLogin && Constants.userMode != null) {
				String tag = favoriteImg.getTag().toString();

				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(this,
							"加载中...", -1);
				}

				// curIndex is the song's 1-based index in the album, while favoriteSong and
				// cancelFavoriteSong take its position in songlist, the loaded page of 20: index 25
				// is position 4 of page 1. A song not on that page gives -1.
				int index = -1;
				for (int i = 0; i < songlist.size(); i++) {
					if (songlist.get(i).getIndex().equals(curIndex)) {
						index = i;
					}
				}
				// index is -1 when the song is not on the loaded page; the favorite calls then
				// skip the list update.
				if ("1".equals(tag)) {// 已关注
					cancelFavoriteSong(index);
				} else {
					favoriteSong(index);
				}
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.pingfen_img:// 评价
			if (Constants.isLogin && Constants.userMode != null) {

				// With no score recorded for the song the rating dialog opens; otherwise the
				// comment screen opens with the existing score.
				if (StringUtils.isEmpty(getFen())) {
					popDialog();
				} else {
					Intent intent = new Intent(this,
							CommentAndScoreActivity.class);
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						intent.putExtra("songId", Constants.curSong.getSongId());
						intent.putExtra("songName",
								Constants.curSong.getSongName());
						intent.putExtra("albumId", Constants.curColumnId);
					} else {
						intent.putExtra("songId", findCurMusicId());
						intent.putExtra("songName", findCurSongName());
						intent.putExtra("albumId", oldZjId);
					}
					intent.putExtra("score", getFen());

					startActivity(intent);
				}
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.wx_img:// 微信分享
			// Sharing is skipped for type "3" and when songName is empty; the thumbnail is the
			// cached logo scaled to 75 by 75 when imgLoader has it.
			if (!"3".equals(playType) && !"".equals(songName)) {

				String musicid = findCurMusicId();
				byte[] picData = null;
				if (!StringUtils.isEmpty(picurl)) {
					Bitmap bp = imgLoader.getBitmap(picurl);
					if (bp != null) {
						Bitmap bitmap = ImageUtil.zoomBitmap(bp, 75, 75);
						picData = Util.bmpToByteArray(bitmap, false);
					}
				}
				Intent intent = new Intent(this, WXEntryActivity.class);
				if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
					intent.putExtra("wxshare", Constants.curSongName);
					intent.putExtra("playurl", Constants.curSongUrl);
					intent.putExtra("picdata", picData);

					// The share link is a query string of provider code, column id and music id,
					// built from the local player's globals or from this screen's album fields.
					String url = "?providerCode=" + Constants.curProCode
							+ "&columnId=" + Constants.curColumnId
							+ "&musicId=" + Constants.curSong.getSongId();
					intent.putExtra("sendtype", 1);
					intent.putExtra("shareUrl", url);
				} else {
					intent.putExtra("wxshare", songName);
					intent.putExtra("playurl", playUrl);
					intent.putExtra("picdata", picData);
					String url = "?providerCode=" + proCode + "&columnId="
							+ oldZjId + "&musicId=" + musicid;
					intent.putExtra("sendtype", 1);
					intent.putExtra("shareUrl", url);

				}
				intent.putExtra("isSingleSong", true);
				startActivity(intent);
			}
			break;
		case R.id.volume_lly:// 音量
			// The volume panel toggles only when DeviceState.isDeviceState allows it; its tag
			// holds "1" while open and "0" while closed.
			if (DeviceState.isDeviceState(this) && seekbarLly != null
					&& seekbarLly.getTag() != null) {
				if ("0".equals(seekbarLly.getTag().toString())) {
					seekbarLly.setVisibility(View.VISIBLE);
					seekbarLly.setTag("1");
				} else {
					seekbarLly.setVisibility(View.GONE);
					seekbarLly.setTag("0");
				}
			}

			break;
		// Local play steps MyPlayer back; a box needs more than one loaded song, and the play
		// dialog stays up until the pbi receiver or message 804 closes it.
		case R.id.preitem:// previous
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				MyPlayer.getInstance(this).mPreSong();
				isCheckedScore();
			} else {
				nextOrPre = 1;
				if (songlist != null && songlist.size() > 1) {
					if (!isShowWaitPlayDialog()) {
						showWaitPalyDialog(this,
								"加载中...", -1);
					}

					// PlayPreOrNext reads nextOrPre, set just above, to pick the command and later
					// the log line.
					new PlayPreOrNext().execute(nextOrPre);
					uMengPlaySingleSongY();
					isCheckedScore();
				}
			}

			break;
		case R.id.playpause:// play_pause
			stopOrPlay();
			break;
		case R.id.nextitem:// next
			// Same as previous, with nextOrPre 2 for the next song.
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				MyPlayer.getInstance(this).mNextSong();
				isCheckedScore();
			} else {
				nextOrPre = 2;
				if (songlist != null && songlist.size() > 1) {
					if (!isShowWaitPlayDialog()) {
						showWaitPalyDialog(this,
								"加载中...", -1);
					}
					new PlayPreOrNext().execute(nextOrPre);
					uMengPlaySingleSongY();
					isCheckedScore();
				}
			}

			break;
		// Live and personal-radio columns ("-1" and "-2") have no mode switch, so the click does
		// nothing for them.
		case R.id.playmode_lly:// play_mode
		case R.id.playmode:// play_mode
			if ("-1".equals(Constants.curSoundBox.getColumnId())
					|| "-2".equals(Constants.curSoundBox.getColumnId())) {
				// 直播
			} else {
				// For local play the tag chooses the mode: "1" sets list repeat and keeps tag "1",
				// any other tag sets single repeat and stores "2"; Constants.curPlayMode is what
				// MyPlayer sees.
				if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台---localFM
					if (playmode.getTag().equals("1")) {
						Constants.curSoundBox.setPlaymode("repeat");
						playmode.setTag("1");
						playmode.setImageResource(R.drawable.play_loop_btn);

						Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
						Toast.makeText(this, "循环播放", Toast.LENGTH_SHORT).show();
					} else {
						Constants.curSoundBox.setPlaymode("repeat-single");
						playmode.setTag("2");
						playmode.setImageResource(R.drawable.play_single_btn);

						Constants.curPlayMode = PlayerConstant.PLAY_SINGLE_MODE;
						Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();
					}
				} else {
					// For a box the current tag goes to ModelTask, which sends the opposite mode;
					// the mode dialog stays up until the polled mode changes.
					String tag = playmode.getTag().toString();
					showWaitDialog(this, "加载中...");
					new ModelTask().execute(tag);
				}
			}

			break;
		case R.id.navigation_img_btn:// 返回键
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches between play and pause. Local play switches MyPlayer at once; a box gets a
	 * PlayTask, and the button is redrawn later from the box's reported state.
	 */
	private void stopOrPlay() {

		// 暂停与播放交替处理
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			// The tag "1" means playing, so the click pauses and stores "2", and "2" plays and
			// stores "1"; playState records the expected state.
			if (playpause.getTag().equals("1")) {
				MyPlayer.getInstance(this).mPause();
				playpause.setTag("2");
				playState = "PAUSED_PLAYBACK";
				playpause.setImageResource(R.drawable.playpause_style);
			} else {
				MyPlayer.getInstance(this).mPlay();

				playpause.setTag("1");
				playState = "PLAYING";
				playpause.setImageResource(R.drawable.playplay_style);
			}
		} else {
			// The tag is passed to PlayTask, which pauses on "1" and plays otherwise.
			if (DeviceState.isDeviceState(this) && playpause != null
					&& playpause.getTag() != null) {// 判断不为空
				String tag = playpause.getTag().toString();

				// canPressPlay is cleared until the PlayTask finishes, so repeated taps send only
				// one command.
				if (canPressPlay) {
					if (!isShowWaitPlayDialog()) {
						showWaitPalyDialog(this,
								"加载中...", -1);
					}
					Log.i("player", "---> 播放。。。");
					new PlayTask().execute(tag);
					canPressPlay = false;
				}

			}
		}
	}

	/**
	 * Opens the rating dialog and sets isShow until it closes. If it was opened at the end of a
	 * song (isNEXT), closing it by confirm or cancel resumes playback with stopOrPlay.
	 */
	private void popDialog() {
		isShow = true;
		LogUtils.i("=====popDialog=======");
		DafengDialog.dialogShow(this, new DaFenCallBack() {

			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {

				// A score of 0 or empty content keeps the dialog open with a warning, and isShow
				// stays true.
				if (bSucceed) {
					String content = DafengDialog.getContent();
					String score = String.valueOf(DafengDialog.getScore());
					if (!"0".equals(score) && content != null
							&& !"".equals(content)) {
						rateScore(score, content);
						// rateScore has already been sent before playback resumes and the dialog
						// closes.
						if (isNEXT) {
							stopOrPlay();
							isNEXT = false;
						}
						DafengDialog.dismiss();
						isShow = false;
					} else {
						if ("0".equals(score)) {
							Toast.makeText(PlayMainActivity.this, "请完成打分！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PlayMainActivity.this,
									"评论内容不能为空！", Toast.LENGTH_SHORT).show();
						}

					}
				}
				return false;
			}

			// Whether or not b is set, the cancel path resumes playback once for isNEXT, closes
			// the dialog and clears isShow; the inner check clears isNEXT so the outer one does
			// not resume twice.
			@Override
			public void OnCallBackcancel(boolean b, Object o) {
				if (b) {
					if (isNEXT) {
						stopOrPlay();
						isNEXT = false;
					}
					DafengDialog.dismiss();
				}

				if (isNEXT) {
					stopOrPlay();
					isNEXT = false;
				}
				DafengDialog.dismiss();
				isShow = false;
			}

		});
	}

	/**
	 * Scroll offset of the song list, saved when scrolling stops and restored when page 0 is
	 * selected.
	 */
	private int scrolledX;// 页面移动位置
	private int scrolledY;// 页面移动位置

	/**
	 * Plays the tapped song. List positions are one past songlist positions here, so position 1 is
	 * item 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

		// 歌曲列表list-----单曲播放
		if (DeviceState.isDeviceState(this)) {
			int i = pos - 1;
			// songIndex is the song's own index from the server, which goes to the device. pressIndex
			// keeps the list position for highlighting.
			int songIndex = Integer.valueOf(songlist.get(i).getIndex());
			pressIndex = i;
			String dId = SharePreferenceDataUtil.getSharedStringData(this,
					"devid");
			// For local play the loaded page becomes MyPlayer's queue through the Constants
			// fields, with the tapped song as current and list mode set, before mPlay starts it.
			if (dId.equals(Constants.LOCAL_PLAY_FLAG)) {
				if (songlist != null && songlist.size() > 0) {
					Constants.curSongList.clear();
					Constants.curSongList.addAll(songlist);
					Constants.curSong = songlist.get(i);
					Constants.curProCode = proCode;
					// For provider "280" the column id is taken again from the intent extra "zjId"
					// rather than from the last album response.
					if ("280".equals(proCode)) {// 听听同过
						oldZjId = getIntent().getStringExtra("zjId");
					}
					Constants.curColumnId = oldZjId;
					Constants.curColumnName = zjName;
					Constants.curProName = songlist.get(i).getProviderName();
					Constants.curPlayLogo = songlist.get(i).getPicUrl();
					Constants.curSongUrl = songlist.get(i).getPlayUrl();
					Constants.curSongName = songlist.get(i).getSongName();
					Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
					MyPlayer.getInstance(this).mPlay();
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			} else {
				// A box is told to play the album from the tapped song's own index, with start
				// offset 0.
				new PlayListSong().execute(songIndex, 0);
				uMengPlaySingleSongY();
			}
		}

	}

	/**
	 * Registers this screen under the id "PlayMainActivity" with the application.
	 */
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("PlayMainActivity");
	}

	/**
	 * Adds the slide-out animation to every finish, including the back button in the title bar.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.new_push_right_out);
	}

	/**
	 * Applies a PlaybackInfo's play mode to the mode button and returns false only when type is
	 * "3" and there is no current URL. For type "3" it also clears the list and disables previous,
	 * next and the mode button.
	 */
	public boolean sendMsg(PlaybackInfo pbi) {
		boolean hasUrl = true;
		playType = SharePreferenceDataUtil.getSharedStringData(this,
				"type");
		Log.i("player", "---> PlayActivity  初始得到播放类型：" + playType);
		if (playType.equals("3")) {// 电台
			currentTime.setText("00:00:00");
			totalTime.setText("00:00:00");
			songSeekBar.setProgress(0);
			if (songlist != null && boxAdapter != null) {
				songlist.clear();
				boxAdapter.notifyDataSetChanged();
			}
			preitem.setImageResource(R.drawable.pre_song_press);
			preitem.setClickable(false);
			nextitem.setImageResource(R.drawable.next_song_press);
			nextitem.setClickable(false);
			if (pbi != null) {

				// For type "3" the mode icon is drawn greyed, tag "1" for list repeat and "2" for
				// any other mode, and only when the mode changed from curMode.
				if (pbi.playMode != PlaybackInfo.PLAYMODE.repeat_list) {
					if (!curMode.equals(pbi.playMode.name())) {
						curMode = pbi.playMode.name();
						playmode.setTag("2");
						playmode.setImageResource(R.drawable.single_nouse);
						playmode.setClickable(false);
						playmodeLly.setClickable(false);
					}
				} else {
					if (!curMode.equals(pbi.playMode.name())) {
						curMode = pbi.playMode.name();
						playmode.setTag("1");
						playmode.setImageResource(R.drawable.loop_nouse);
						playmode.setClickable(false);
						playmodeLly.setClickable(false);
					}
				}
			}
			playmode.setClickable(false);
			if (pbi != null && !StringUtils.isEmpty(pbi.currUrl)) {
				RequestParam rp = new RequestParam();
				rp.setPlayUrl(pbi.currUrl);
			} else {
				Log.e("error", "--->PlayActivity 直播： 音箱  is Null ... ");
				hasUrl = false;
			}
		} else {// 音箱

			// For a box, list repeat stores tag "2" with the loop icon, single repeat stores "1"
			// with the single icon, and any other mode falls back to the loop icon; each change
			// closes the mode dialog.
			if (pbi != null) {
				if (pbi.playMode == PlaybackInfo.PLAYMODE.repeat_list) {
					if (!curMode.equals(pbi.playMode.name())) {
						curMode = pbi.playMode.name();
						playmode.setTag("2");
						playmode.setImageResource(R.drawable.play_loop_btn);

						if (isShowWaitDialog()) {
							dismissDialog();
						}
					}
				} else if (pbi.playMode == PlaybackInfo.PLAYMODE.repeat_single) {
					if (!curMode.equals(pbi.playMode.name())) {
						curMode = pbi.playMode.name();
						playmode.setTag("1");
						playmode.setImageResource(R.drawable.play_single_btn);

						if (isShowWaitDialog()) {
							dismissDialog();
						}
					}
				} else {
					if (!curMode.equals(pbi.playMode.name())) {
						curMode = pbi.playMode.name();
						playmode.setTag("2");
						playmode.setImageResource(R.drawable.play_loop_btn);

						if (isShowWaitDialog()) {
							dismissDialog();
						}
					}
				}

			}

		}
		// A null pbi leaves the mode button untouched; for type "3" it also returns false.
		return hasUrl;
	}

	/**
	 * Reloads the channel list for the current devid.
	 */
	public void sendQueryPingDaoReq() {
		getPingDaoList(devid);
	}

	private void InitSeekBar() {
		// 拖动条最大值
		seek.setMax(maxVolume);
		// Sets the volume range and listener, then shows the box's reported volume; a value such
		// as "37.6" is cut to 37.
		seek.setOnSeekBarChangeListener(seekListener);
		devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		// No device info yet leaves the seek bar at its default progress.
		SoundBoxInfo soundbox = DeviceInfoListener.getCurrentPlayInfo(devid);

		if (soundbox != null) {
			String vol = soundbox.getVolume();
			if (StringUtils.isNotEmpty(vol)) {
				double v = Double.valueOf(vol);
				int volume = (int) v;
				seek.setProgress(volume);
			}
		}
	}

	/**
	 * Volume bar listener: only the release of a drag sends anything.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Local play sets the music stream to the bar's raw progress, whose range LoadFram set
			// to the stream maximum.
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				mAudioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC,
								seekBar.getProgress(), 0);
			} else {

				// Scales to percent of the bar's maximum; with the box range of 100 the value is
				// unchanged, for example 40 stays 40.
				int volume = seek.getProgress() * 100 / seek.getMax();// 转换为百分比
				seek.setProgress(volume);
				if (!isShowWaitVolumeDialog()) {
					showWaitVolumeDialog(PlayMainActivity.this, "加载中...", -1);
				}
				// volumeFlag and oldVolume let the poll close the volume dialog when the box
				// reports this value; message 806 closes it after 2 s in any case.
				volumeFlag = true;
				oldVolume = volume;
				new SetVoice().execute(volume);// 转换为百分比
				mHandler.sendEmptyMessageDelayed(806, 2000L);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	/**
	 * Takes over the hardware volume keys and returns true for them, so only this code changes the
	 * volume. Local play adjusts the music stream with the system panel; a box gets a stepped
	 * value through SetVoice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { // set smaller
			// The seek bar mirrors the stream volume after the system has changed it.
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				int currentVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				seek.setProgress(currentVolume);
			} else {
				// The box's reported volume is the base for the step, parsed as a double and cut
				// to int.
				if (Constants.curSoundBox != null) {
					currentVolume = (int) Double.parseDouble(Constants.curSoundBox.getVolume());
				}
				// Lowering within 1 to maxVolume subtracts getVolVariable's step: 50 goes to 45,
				// 10 to 7, 3 to 2 and 1 to 0. Values above maxVolume become 100 and values below 1
				// become 0.
				if (currentVolume >= minVolume) {
					if (currentVolume <= maxVolume) {
						int step = getVolVariable(currentVolume);
						currentVolume = currentVolume - step;
					} else {
						currentVolume = 100;
					}

				} else {
					currentVolume = 0;
				}
				seek.setProgress(currentVolume);
				// Converted to percent of the bar's maximum before sending; for a box that maximum
				// is 100, so the value is unchanged.
				int volume = currentVolume * 100 / seek.getMax();// 转换为百分比
				oldVolume = volume;
				volumeFlag = true;
				new SetVoice().execute(volume);
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { // set bigger
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				int currentVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				seek.setProgress(currentVolume);
			} else {
				if (Constants.curSoundBox != null) {
					currentVolume = (int) Double
							.parseDouble(Constants.curSoundBox.getVolume());
				}
				// Raising: below maxVolume the step is added, at most to maxVolume, so 50 goes to
				// 55, 18 to 21 and 98 to 100. Levels 100 to 104 are pinned to 100, and 105 or more
				// pass through unchanged.
				if (currentVolume < maxVolume) {
					int step = getVolVariable(currentVolume);
					currentVolume = Math.min(currentVolume + step, maxVolume);
				} else if (currentVolume >= 100 && currentVolume < 105) {
					currentVolume = 100;
				}
				seek.setProgress(currentVolume);
				int volume = currentVolume * 100 / seek.getMax();// 转换为百分比
				oldVolume = volume;
				volumeFlag = true;
				new SetVoice().execute(volume);
			}
		} else {
			// Every other key keeps its default handling.
			return super.onKeyDown(keyCode, event); // key with unknown
													// function
		}
		return true;
	}

	// 查找当前歌曲id
	public String findCurMusicId() {
		// Scans the loaded page for the song whose index equals curIndex and returns its id; the
		// last match wins, and "" comes back when curIndex is "-1" or the song is not on the page.
		String id = "";
		if (songlist != null) {
			for (int i = 0; i < songlist.size(); i++) {
				if (!"-1".equals(curIndex)
						&& songlist.get(i).getIndex().equals(curIndex)) {
					id = songlist.get(i).getSongId();
				}
			}

		}
		return id;
	}

	// 查找当前歌曲名
	public String findCurSongName() {
		// Same scan as findCurMusicId, returning the song name.
		String songName = "";
		if (songlist != null) {
			for (int i = 0; i < songlist.size(); i++) {
				if (!"-1".equals(curIndex)
						&& songlist.get(i).getIndex().equals(curIndex)) {
					songName = songlist.get(i).getSongName();
				}
			}

		}
		return songName;
	}
		
	/**
	 * 获取专辑的详情
	 */
	private void getPingDaoXQ(String pid, String providerCode, String deviceId,
			int pageIndex, final boolean flag) {
		// Requests one album page. With flag true the caller is a channel switch from pdpress: the
		// page replaces songlist and the channel is played from pdpress's song index and play
		// time. With flag false the page goes to initCurPlayList.
		RequestParam rp = new RequestParam();
		rp.setPid(pid);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageIndex + "");
		rp.setDevId(deviceId);
		// pageIndex is set at request time, so onRefresh and onLoadMore step from the page last
		// asked for even before it arrives.
		this.pageIndex = pageIndex;

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess && jsonList != null) {
					if (flag) {
						songlist.clear();
						songlist.addAll(jsonList.getList());
						Message msg = new Message();
						msg.what = 804;
						mHandler.sendMessage(msg);
						// The channel's resume point comes from pdpress, which
						// ZhanjiListItemListener set before making this request.
						int index = Integer.parseInt(pdpress.getSongIndex());
						int playT = Integer.parseInt(pdpress.getPlayTime());
						pyChannelId = pdpress.getPdId();
						dyColumnName = jsonList.getRetMap().get("columnName");
						String deviceId = SharePreferenceDataUtil
								.getSharedStringData(PlayMainActivity.this,
										"devid");
						// Local play makes the first song of the page current in the Constants
						// fields and starts MyPlayer; a box gets PlayPingDao with the channel's
						// index and play time.
						if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台本地无播放频道切换
							Constants.curSong = songlist.get(0);
							Constants.curSongList.clear();
							Constants.curSongList.addAll(songlist);
							Constants.curColumnId = songlist.get(0)
									.getAlbumId();
							Constants.curColumnName = Constants.curSong
									.getAlbumName();
							Constants.curProCode = Constants.curSong
									.getProviderCode();
							Constants.curProName = Constants.curSong
									.getProviderName();
							Constants.curPlayLogo = Constants.curSong
									.getPicUrl();
							Constants.curSongName = Constants.curSong
									.getSongName();
							Constants.curPlayMode = PlayerConstant.PLAY_LIST_MODE;
							Constants.curSongUrl = Constants.curSong
									.getPlayUrl();
							MyPlayer.getInstance(PlayMainActivity.this).mPlay();
						} else {
							new PlayPingDao().execute(index, playT);
						}

					} else {
						initCurPlayList(jsonList);// 构建播放列表
					}
				}
				
				// Channel switching is allowed again even when the request failed.
				playPingDao = true;// 打开频道切换
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	/**
	 * Parses an album page response into a JsonResult of SingleSong. Every song gets the album's
	 * logoUrl as its picture; subscribeId is the one optional key, and any other missing key makes
	 * the whole result null.
	 */
	public Object parsePlayList1(String list) {
		LogUtils.i("------list-----" + list);
		JsonResult result;
		try {
			JSONObject cp = new JSONObject(list);
			result = new JsonResult<SingleSong>();
			ArrayList<SingleSong> cis = new ArrayList<SingleSong>();
			HashMap<String, String> retmap = new HashMap<String, String>();
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnId", cp.getString("columnId"));
			retmap.put("columnName", cp.getString("columnName"));
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			if (cp.has("subscribeId")) {
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			result.setRetMap(retmap);
			String picUrl = cp.getString("logoUrl");
			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				SingleSong cato = new SingleSong();
				cato.setSongId(cpitem.getString("id"));
				cato.setIndex(cpitem.getString("index"));
				cato.setSongName(cpitem.getString("name"));
				cato.setProviderName(cpitem.getString("providerName"));
				cato.setPlayUrl(cpitem.getString("playUrl"));
				cato.setPicUrl(picUrl);
				cis.add(cato);
			}
			result.setList(cis);
		} catch (Exception e) {
			Log.e("player", "解析播放列表错误：" + e.getMessage());
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 获取频道数据 后台数据
	 */
	private void getPingDaoList(String deivceId) {
		// Fetches the subscription channel list for the device and shows it on the channel page.
		FinalHttp fh = new FinalHttp();
		RequestParam rp = new RequestParam();
		rp.setDevId(deivceId);
		String url = HttpClentLinkNet.getInstants().getQueryPingDaoPath(rp);
		fh.get(url, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = "";
				if (t != null) {
					str = String.valueOf(t);
				}
				parsePingDao(str);
				JsonResult<PingDaoItem> qResult = parsePingDao(str);
				// A new adapter is made over the new list, so the pingdao field and the list view
				// always refer to the same list.
				pingdao = qResult.getList();
				pdAdapter = new PlayPingDaoAdapter(PlayMainActivity.this,
						pingdao);
				zhuanjiList.setAdapter(pdAdapter);
				pdAdapter.notifyDataSetChanged();
				super.onSuccess(t);
			}

			// A failed request leaves the channel list shown as it was.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	// 频道数据
	private List<PingDaoItem> pingdao;

	/**
	 * Parses a channel list response. A parse error stops before setList, and the logged result is
	 * returned without the items of this response.
	 */
	public JsonResult<PingDaoItem> parsePingDao(String pd) {
		JsonResult<PingDaoItem> result = new JsonResult<PingDaoItem>();
		try {
			JSONObject object = new JSONObject(pd);
			ArrayList<PingDaoItem> pdList = new ArrayList<PingDaoItem>();
			HashMap<String, String> valueMap = new HashMap<String, String>();
			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.getString("des"));
			result.setRetMap(valueMap);
			// Each channel keeps its resume point (song index and play time), used when it is
			// played again.
			JSONArray pds = object.getJSONArray("con");
			for (int i = 0; i < pds.length(); i++) {
				JSONObject pdItem = pds.getJSONObject(i);
				PingDaoItem item = new PingDaoItem();
				item.setPdId(pdItem.getString("id"));
				item.setDeviceId(pdItem.getString("deviceId"));
				item.setProviderCode(pdItem.getString("providerCode"));
				item.setColumnId(pdItem.getString("columnId"));
				item.setColumnName(pdItem.getString("columnName"));
				item.setSongIndex(pdItem.getString("index"));
				item.setPlayUrl(pdItem.getString("playUrl"));
				item.setPlayTime(pdItem.getString("playTime"));
				item.setIsLast(pdItem.getString("isLast"));
				pdList.add(item);
			}
			result.setList(pdList);
		} catch (Exception e) {
			Log.e("player", "解析频道列表错误：" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	// 频道监听
	private class ZhanjiListItemListener implements AdapterView.OnItemClickListener {

		/**
		 * Starts a channel switch. A live column ("-1") plays its stream URL straight away; any
		 * other column first loads its page 0 with flag true, and getPingDaoXQ then plays it.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long id) {
			Log.i("player", "点击频道：" + pos);

			if (DeviceState.isDeviceState(PlayMainActivity.this)) {
				pdpress = pingdao.get(pos);
				if (!isShowWaitDialog()) {
					showWaitDialog(PlayMainActivity.this, "加载中...");
				}
				// A tapped channel ends the isNull state, so pbi broadcasts are processed again.
				if (isNull) {
					isNull = false;
				}

				devid = SharePreferenceDataUtil.getSharedStringData(
						PlayMainActivity.this, "devid");

				// Only one switch runs at a time; playPingDao is cleared here and set again when
				// the switch finishes.
				if (playPingDao) {
					if ("-1".equals(pingdao.get(pos).getColumnId())) {// 直播频道
						PingDaoItem pdItem = pingdao.get(pos);
						playZhiBo(pdItem, devid);
					} else {
						getPingDaoXQ(pdpress.getColumnId(),
								pdpress.getProviderCode(),
								pdpress.getDeviceId(), 0, true);
						// dyColumnId follows the new column so the subscribe button acts on it.
						dyColumnId = pdpress.getColumnId();
					}
					playPingDao = false;
				}
			}
		}

	}

	// 歌曲列表监听=============
	private class MulicListItemListener implements AdapterView.OnItemClickListener {

		/**
		 * Plays the tapped song on the box from its own index; list positions are one past
		 * songlist positions.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long id) {
			if (!isShowWaitPlayDialog()) {
				showWaitPalyDialog(PlayMainActivity.this,
						"加载中...", -1);// 耗时
			}
			int songIndex = Integer.parseInt(songlist.get(pos - 1).getIndex());
			pressIndex = pos - 1;// 指定点击位置
			if (DeviceState.isDeviceState(PlayMainActivity.this)) {
				new PlayListSong().execute(songIndex, 0);
				// Logged-in users get play points for the album with "0".
				if (Constants.isLogin && Constants.userMode != null) {
					providerName = zjName;
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(),
							oldZjId, "0");
				}
			}

		}
	}

	// 调节音量
	private int getVolVariable(int vol) {
		// Size of one volume-key step: 1 for levels 0 to 5, 3 for 6 to 20 and 5 for 21 to 100; any
		// level outside 0 to 100 gets 0.
		int step = 0;
		if (vol >= 0 && vol <= 5) {
			step = 1;
		} else if (vol > 5 && vol <= 20) {
			step = 3;
		} else if (vol > 18 && vol <= 100) {
			step = 5;
		}
		return step;
	}

	// 初始化滑动的进度条
	private void InitSongSeekBar() {
		// 拖动条最大值
		songSeekBar.setMax(100);
		// Percent scale for a box; setPlayProgress switches the maximum to the song duration for
		// local play.
		songSeekBar.setProgress(0);
		songSeekBar.setOnSeekBarChangeListener(songSeekListener);
		songSeekBar.setEnabled(true);
	}

	/**
	 * Sends a seek to a percentage of the song on the box. On failure the bar goes back to
	 * seekInitVal and the shared wait dialog closes; on success setPlayProgress closes it once the
	 * box reports the new position.
	 */
	private class Forward extends AsyncTask<Double, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Double... params) {
			boolean suc = false;
			// A null device counts as a failure, which restores the bar.
			if (device != null) {
				suc = DeviceControlImpl.getInstance(devid).seekPercentage(
						params[0]);
			} else {
				Log.i("player", "---> PlayActivity 快进：device is null...");
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Log.i("player", "---> PlayActivity 快进成功...");
			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				songSeekBar.setProgress(seekInitVal);
				Toast toast = Toast.makeText(PlayMainActivity.this, "快进失败！",
						Toast.LENGTH_SHORT);
				toast.show();
			}

			super.onPostExecute(result);
		}

	}

	// 0~100
	private int getSeekValue(double curentProgress, double maxProgress) {
		// Percentage of position over duration, truncated: 90 s of 240 s gives 37.
		return (int) (curentProgress / maxProgress * 100);
	}

	/**
	 * Song seek bar listener, covering seeking and the end-of-song rating prompt.
	 */
	private SeekBar.OnSeekBarChangeListener songSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(
					devid, false);
			// Local play seeks MyPlayer to the raw progress value.
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				MyPlayer.getInstance(PlayMainActivity.this).mSeekTo(
						seekBar.getProgress(), false);
			} else {
				// For an offline box the bar goes back to where the drag started.
				if (deviceDisplay != null && deviceDisplay.isOffLine()) {

					songSeekBar.setProgress(seekInitVal);
				}
				// A box seeks only while it reports PLAYING; otherwise the bar goes back to where
				// the drag started.
				if (Constants.curSoundBox != null
						&& "PLAYING".equals(Constants.curSoundBox.getState())) {
					if (DeviceState.isDeviceState(PlayMainActivity.this)) {
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(PlayMainActivity.this,
									"加载中...", -1);
						}

						int val = seekBar.getProgress();
						// The seek is sent only when TimerUtils.isIntervalPassed() returns true.
						// Otherwise no request goes out.
						if (TimerUtils.isIntervalPassed()) {
							oldPlayProgress = val;
							double temp = Double.valueOf(val);
							songSeekBar.setProgress(val);
							songSeekIndex = curIndex;
							new Forward().execute(temp);
							songSeekFlag = true;
						}
					}
				} else {
					songSeekBar.setProgress(seekInitVal);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Remembered so a refused or failed seek can put the bar back.
			seekInitVal = seekBar.getProgress();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Also called when the code sets progress, since fromUser is not checked. For local
			// play progress is converted to percent of the duration, so 196000 of 200000 becomes
			// 98.
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				double p = (progress
						* 100 / Double
						.parseDouble(Constants.curSoundBox.getDuration()));
				progress = (int) (p);
			}
			// Reaching exactly 98 in the "tb" app, when logged in and the song has no score,
			// pauses playback and opens the rating dialog once; provider "-1" is skipped.
			if (progress == 98) {// 进度接近结束时触发打分框
				if (Constants.APP_NAME.equals("tb")) {
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						if (!"-1".equals(Constants.curProCode)) {

							if (Constants.isLogin
									&& Constants.userMode != null) {// 已登录
								if (StringUtils.isEmpty(getFen())) {// 查看是否已打分
									// popDialog sets isShow until the dialog closes. While it is
									// true, reaching 98 again neither pauses playback nor opens a
									// second dialog.
									if (!isShow) {// 防止多次弹框
										isNEXT = true;// 打分框弹出时暂停播放，在打分框点取消或确定则继续播放。
										stopOrPlay();
										popDialog();
									}

								}
							}
						}
					} else {
						if (!"-1".equals(Constants.curSoundBox .getProviderCode())) {

							if (Constants.isLogin
									&& Constants.userMode != null) {// 已登录
								if (StringUtils.isEmpty(getFen())) {// 查看是否已打分
									if (!isShow) {// 防止多次弹框
										isNEXT = true;// 打分框弹出时暂停播放，在打分框点取消或确定则继续播放。
										stopOrPlay();
										popDialog();
									}

								}
							}
						}
					}
				}
			} else if(progress == 0){
				// A return to 0, as at a new song, clears checked and resets the rating icon, so
				// the poll checks the new song's rating.
				checked = false;
				pingfenImg.setBackgroundResource(R.drawable.pingfen_img);
			}

		}
	};

	// 定时刷新播放界面
	private Runnable runnable = new Runnable() {
		// Runs every second on mHandler and re-posts itself on each path, so polling continues
		// until onDestroy removes the callbacks. Each run compares the box state in
		// Constants.curSoundBox with what is shown and redraws only what changed.
		@Override
		public void run() {
			// Any exception is swallowed so the reschedule at the end still runs.
			try {
				playType = SharePreferenceDataUtil.getSharedStringData(
						PlayMainActivity.this, "type");
				// The two early returns below post the next run themselves, so polling goes on.
				// Apart from the loop itself, only LoadFram posts runnable.
				if (Constants.curSoundBox == null) {
					noPlayState();
					mHandler.postDelayed(runnable, 1000 * 1);
					return;
				}
				// songId and dyColumnId follow the box each second, which is what queryFavorite
				// and the subscribe button act on.
				songId = Constants.curSoundBox.getSongId();
				dyColumnId = Constants.curSoundBox.getColumnId();
				initClickeState();
				// With no media on the box the screen is cleared and the rest of the checks wait
				// for the next second.
				if ("NO_MEDIA_PRESENT"
						.equals(Constants.curSoundBox.getState())) {
					deviceOffLineUpdateUI();
					mHandler.postDelayed(runnable, 1000 * 1);
					return;
				} else {
					initClickeState();
				}

				// 防止发生动态改变播放列表
				if (songlist != null && songlist.size() > 0
						&& Constants.curSoundBox != null && curIndex != null
						&& Constants.curSoundBox.getIndex() != null
						&& !curIndex.equals(Constants.curSoundBox.getIndex())
						&& !"-1".equals(Constants.curSoundBox.getIndex())) {
					// A new song index on the box moves the highlight in the list by way of
					// message 804.
					curIndex = Constants.curSoundBox.getIndex();
					boxAdapter.setCurIndex(Constants.curSoundBox.getIndex());
					Message msg = new Message();
					msg.what = 804;
					mHandler.sendMessage(msg);
				}

				// A new current URL updates the title and logo. For provider "280" a fixed logo is
				// used, for "-1" only the title changes, and other providers take the logo of the
				// first loaded song.
				if (!playUrl.equals(Constants.curSoundBox.getCurrUrl())) {
					// 活动内容
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台

						playUrl = Constants.curSoundBox.getCurrUrl();
						songN.requestFocus();
						songN.setText(Constants.curSongName);
						providerN.setText("");

						if ("280".equals(Constants.curProCode)) {
							mPlayView.setTag(Constants.TingTTLogoUrl);
							imgLoader.addTask(PlayMainActivity.this,
									Constants.TingTTLogoUrl, mPlayView);
						} else {
							mPlayView.setTag(Constants.curPlayLogo);
							imgLoader
									.addTask(PlayMainActivity.this,
											Constants.curPlayLogo, mPlayView);
						}
					} else {
						if ("280".equals(Constants.curSoundBox.getProviderCode())) {
							playUrl = Constants.curSoundBox.getCurrUrl();
							songName = findCurSongName();
							songN.requestFocus();
							songN.setText(songName);

							mPlayView.setTag(Constants.TingTTLogoUrl);
							imgLoader.addTask(PlayMainActivity.this,
									Constants.TingTTLogoUrl, mPlayView);
						} else if("-1".equals(Constants.curSoundBox.getProviderCode())){
							playUrl = Constants.curSoundBox.getCurrUrl();
							songName = findCurSongName();
							songN.requestFocus();// 设置获得焦点
							songN.setText(songName);
						}else {
							if (songlist.size() > 0) {
								playUrl = Constants.curSoundBox.getCurrUrl();
								songName = findCurSongName();
								songN.requestFocus();// 设置获得焦点
								songN.setText(songName);

								mPlayView.setTag(songlist.get(0).getPicUrl());
								imgLoader.addTask(
										PlayMainActivity.this,
										songlist.get(0).getPicUrl(), mPlayView);
							}
						}

					}
				}

				if (Constants.curSoundBox != null) {

					volumeImg.setImageResource(R.drawable.volume_btn);
					volumeLly.setClickable(true);

					// After a play or pause command (playFlag) the button is redrawn and the play
					// dialog closed only once the box reports the expected state; otherwise the
					// button just follows the box.
					if (playFlag) {
						if (playState
								.equals(Constants.curSoundBox.getState())) {
							initPlayState();
							if (isShowWaitPlayDialog()) {
								dismissPlayDialog();
							}
							playFlag = false;
						}
					} else {
						initPlayState();
						playFlag = false;
					}

					setPlayProgress();
					setPlayState();
					queryFavorite();

					// Local play with provider "-1" hides subscribe and disables rating, favorite
					// and sharing.
					if (devid.equals(Constants.LOCAL_PLAY_FLAG) && "-1".equals(Constants.curProCode)) {
						playDingyueImg.setVisibility(View.GONE);
						pingfenImg.setClickable(false);
						favoriteImg.setBackgroundResource(R.drawable.play_favorite_no_click);
						favoriteImg.setClickable(false);
						wxImg.setImageResource(R.drawable.play_share_gray);
						wxImg.setClickable(false);
					}
					// The volume bar follows the box, except that after a volume command it waits
					// until the box reports oldVolume, then closes the volume dialog.
					if (seek != null && !devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						currentVolume = (int) Double.parseDouble(Constants.curSoundBox.getVolume());
						if (volumeFlag) {
							if (oldVolume == currentVolume) {
								seek.setProgress(currentVolume);
								if (isShowWaitVolumeDialog()) {
									dismissVolumeDialog();
								}
								volumeFlag = false;
							}
						} else {
							seek.setProgress(currentVolume);
							volumeFlag = false;
						}
					}
				} else {
					noPlayState();
				}
				// While checked is false each run queues messages 810 and 812 again, so the rating
				// query repeats every second until a response with rt "1" sets checked.
				if (!checked) {
					isCheckedScore();
				}
				// An empty playUrl means nothing has been shown for the box yet, so the list is
				// cleared and the screen reset.
				if (StringUtils.isEmpty(playUrl)) {
					songlist.clear();
					boxAdapter.notifyDataSetChanged();
					deviceOffLineUpdateUI();
				}
			} catch (Exception e) {

			}
			mHandler.postDelayed(runnable, 1000 * 1);
		}
	};

	/**
	 * Switches the box's play mode from the button's tag and redraws the button from the result.
	 */
	public class ModelTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device == null) {
				suc = false;
			} else {
				// Tag "2" asks for single repeat and any other tag for list repeat; a null device
				// fails without sending.
				if (params[0].equals("2")) {
					suc = DeviceControlImpl.getInstance(devid).repeatSingle();
				} else {
					suc = DeviceControlImpl.getInstance(devid).repeatList();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the tag flips, "2" to "1" and "1" to "2", with the matching icon; on
			// failure the icon is redrawn for the current tag.
			if (playmode.getTag().equals("2")) {// 当前为自动列表模式
				if (result) {
					playmode.setTag("1");
					playmode.setImageResource(R.drawable.play_single_btn);
				} else {
					playmode.setImageResource(R.drawable.play_loop_btn);
				}
			} else {
				if (result) {
					playmode.setTag("2");// 当前为单曲播放模式
					playmode.setImageResource(R.drawable.play_loop_btn);
				} else {
					playmode.setImageResource(R.drawable.play_single_btn);
				}
			}

		}

	}

	// 弹出模式设置进度条
	private void showWaitDialog(Context context, String str) {
		// Three separate dialogs are kept: modeLoadDialog for mode changes, volumeDialog for volume and
		// playDialog for play commands. DialogUtils holds a fourth, shared one.
		modeLoadDialog = MyLoadingDialog.createLoadingDialog(context, str);
		// Cancelable by back but not by a touch outside; setPlayState or sendMsg closes it when
		// the mode changes.
		modeLoadDialog.setCancelable(true);
		modeLoadDialog.setCanceledOnTouchOutside(false);
		modeLoadDialog.show();
	}

	// 销毁模式设置进度条
	private void dismissDialog() {
		// Closes only the mode dialog; the volume and play dialogs have their own close methods.
		if (modeLoadDialog != null && modeLoadDialog.isShowing()) {
			modeLoadDialog.dismiss();
		}
	}

	// 是否开启模式设置进度条
	private boolean isShowWaitDialog() {
		// False when no mode dialog has been made yet.
		return modeLoadDialog == null ? false : modeLoadDialog.isShowing();
	}

	// 弹出音量设置进度条
	private void showWaitVolumeDialog(Context context, String str, long msec) {
		// A new dialog replaces the field each time; the msec argument is not read.
		volumeDialog = MyLoadingDialog.createLoadingDialog(context, str);
		volumeDialog.setCancelable(true);
		volumeDialog.setCanceledOnTouchOutside(false);

		// Closed by the poll when the box reports the new volume, or by message 806.
		if (volumeDialog != null && !volumeDialog.isShowing()) {
			volumeDialog.show();
		}
	}

	// 销毁音量设置进度条
	private void dismissVolumeDialog() {
		if (volumeDialog != null && volumeDialog.isShowing()) {
			volumeDialog.dismiss();
		}
	}

	// 是否开启音量设置进度条
	private boolean isShowWaitVolumeDialog() {
		return volumeDialog == null ? false : volumeDialog.isShowing();

	}

	// 弹出播放设置进度条
	private void showWaitPalyDialog(Context context, String str, long msec) {
		// Closed by message 804 or 805, by the pbi receiver after previous/next, or by the poll
		// once the play state matches.
		playDialog = MyLoadingDialog.createLoadingDialog(context, str);
		playDialog.setCancelable(true);
		playDialog.setCanceledOnTouchOutside(false);

		if (playDialog != null && !playDialog.isShowing()) {
			playDialog.show();
		}
	}

	// 销毁播放设置进度条
	private void dismissPlayDialog() {
		// Closes only the play dialog.
		if (playDialog != null && playDialog.isShowing()) {
			playDialog.dismiss();
		}
	}

	// 是否开启播放设置进度条
	private boolean isShowWaitPlayDialog() {
		// False when no play dialog has been made yet.
		return playDialog == null ? false : playDialog.isShowing();

	}

	/**
	 * Sends previous (1) or next (2) to the box. oldPlayIndex and playIndexFlag are set first so
	 * the pbi receiver waits for the song index to change before redrawing.
	 */
	public class PlayPreOrNext extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if (device != null) {
				// Logged-in users get play points for the album with "0" for both directions.
				if (params[0] == 1) {// 音箱上曲
					oldPlayIndex = curIndex;
					playIndexFlag = true;
					suc = DeviceControlImpl.getInstance(devid).prevItem();
					if (Constants.isLogin && Constants.userMode != null) {
						PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), oldZjId, "0");
					}
				} else if (params[0] == 2) {// 音箱下曲
					oldPlayIndex = curIndex;
					playIndexFlag = true;
					suc = DeviceControlImpl.getInstance(devid).nextItem();
					if (Constants.isLogin && Constants.userMode != null) {
						PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), oldZjId, "0");
					}
				}
			} else {
				Log.i("player", "---> 设置为null,上下曲失败...");
			}
			return suc;
		}

		/**
		 * On success the highlight is refreshed through message 804, which also closes the play
		 * dialog; curIndex is updated later by the broadcasts.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (nextOrPre == 1) {
				if (result) {
					if (boxAdapter != null) {
						boxAdapter.setCurIndex(curIndex);
						Message msg = new Message();
						msg.what = 804;
						mHandler.sendMessage(msg);
					}
					Log.i("player", "---> PlayActivity 上曲成功！");
				}
			} else if (nextOrPre == 2) {
				if (result) {
					if (boxAdapter != null) {
						boxAdapter.setCurIndex(curIndex);
						Message msg = new Message();
						msg.what = 804;
						mHandler.sendMessage(msg);
					}
					Log.i("player", "---> PlayActivity 下曲成功！");
				}
			}
		}

	}

	/**
	 * Plays part of the loaded album on the box from a song index and a start offset, then marks
	 * the tapped song selected in the list.
	 */
	public class PlayListSong extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Built on the UI thread before the background step: the JSON of songs around
			// pressIndex that the box receives with the play command.
			songsJson = getSongJson();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if (device != null) {
				String encodedProviderName = "";
				String encodedAlbumName = "";
				// Provider and album names are URL-encoded as UTF-8 for the device command.
				try {
					encodedProviderName = URLEncoder.encode(providerName, "utf-8");
					encodedAlbumName = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (songlist != null) {
					// When the album is subscribed, the subscription channel pyChannelId is played
					// instead of the album.
					if (!isSubscribe) {
						suc = DeviceControlImpl.getInstance(devid).playSpecial(
								proCode, encodedProviderName, oldZjId, encodedAlbumName, songsJson, params[0],
								params[1], songCount);// 播放专辑
					} else {
						suc = DeviceControlImpl.getInstance(devid)
								.playDingyueSpecial(pyChannelId, params[0],
										params[1]);
					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (songlist != null) {
					// Only the pressIndex item is marked selected; boxAdapter gets its URL and
					// curIndex, and message 804 redraws and closes the play dialog.
					for (int i = 0; i < songlist.size(); i++) {
						if (pressIndex == i) {
							songlist.get(pressIndex).setSelect(true);
						} else {
							songlist.get(i).setSelect(false);
						}
					}
					boxAdapter.setCurrUrl(songlist.get(pressIndex).getPlayUrl());
					boxAdapter.setCurIndex(curIndex);
					Message msg = new Message();
					msg.what = 804;
					mHandler.sendMessage(msg);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Plays a subscription channel on the box from a song index and play time, then marks the
	 * matching song in the freshly loaded page.
	 */
	public class PlayPingDao extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if (device != null && songlist != null) {
				suc = DeviceControlImpl.getInstance(devid).playDingyueSpecial(
						pyChannelId, params[0], params[1]);// 播放订阅列表内容
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				devid = SharePreferenceDataUtil.getSharedStringData(
						PlayMainActivity.this, "devid");
				SoundBoxInfo soundbox = DeviceInfoListener
						.getCurrentPlayInfo(devid);

				if (Constants.isLogin && Constants.userMode != null) {
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), oldZjId, "0");
				}

				// For a column other than live, song index pressIndex - 1 is marked, so pressIndex
				// 3 marks item 2; a pressIndex of 0 or less marks the first song.
				if (soundbox != null && !"-1".equals(soundbox.getColumnId())) {
					if (songlist != null && songlist.size() > 0) {

						for (int i = 0; i < songlist.size(); i++) {
							if (pressIndex > 0) {
								if (pressIndex - 1 == i) { // 此处更新指定索引位置的
									songlist.get(pressIndex - 1).setSelect(
											true);
								} else {
									songlist.get(i).setSelect(false);
								}
							} else {
								if (i == 0) {
									songlist.get(i).setSelect(true);
								} else {
									songlist.get(i).setSelect(false);
								}
							}
						}
						// The same rule picks the current URL passed to boxAdapter.
						if (songlist.size() > pressIndex - 1) {
							if (pressIndex > 0) {
								boxAdapter.setCurrUrl(songlist.get(
										pressIndex - 1).getPlayUrl());
							} else {
								boxAdapter.setCurrUrl(songlist.get(0)
										.getPlayUrl());
							}
						}
						Message msg = new Message();
						msg.what = 804;
						mHandler.sendMessage(msg);
						if (isShowWaitDialog()) {
							dismissDialog();
						}
					}
				} else {
					// A live column or missing box info clears the song list.
					songlist.clear();
					boxAdapter.notifyDataSetChanged();
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Pauses (tag "1") or resumes (any other tag) the box, recording the state the box should
	 * report so the poll can confirm it.
	 */
	public class PlayTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0].equals("1")) {// 暂停
					suc = DeviceControlImpl.getInstance(devid).pause();
					playState = "PAUSED_PLAYBACK";
					// playFlag makes the poll and the jrcato receiver wait for playState before
					// redrawing the button.
					playFlag = true;
				} else {
					suc = DeviceControlImpl.getInstance(devid).playpause();// 播放
					playState = "PLAYING";
					playFlag = true;
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i("player", "--->PlayMainActivity 发送播放指令 : " + result);
			// play/pause is allowed again whether or not the command succeeded.
			canPressPlay = true;
			super.onPostExecute(result);
		}
	}

	/**
	 * Adapter over a fixed list of three page views; each view is its own key object.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page's view from the pager when the pager drops it.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the page's view to the pager at child index 0 and returns it as the key.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		/**
		 * A page matches when the key is the view itself, as instantiateItem returns the view.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Takes the provider name from the first loaded song and builds the play-list JSON around the
	 * tapped song, passed as a 1-based position (pressIndex + 1).
	 */
	private String getSongJson() {
		if (songlist != null && songlist.size() > 0) {
			providerName = songlist.get(0).getProviderName();
		}
		String songsJson = SongJsonUtil.getFiveSongJson(songlist, pressIndex + 1);
		Log.i("playjson", "播放专辑 json : " + songsJson);
		return songsJson;
	}

	// 播放直播
	private void playZhiBo(final PingDaoItem pd, final String devId) {
		// The play command runs on a plain thread; on success channel switching is allowed again,
		// play points are recorded with column "-1" and the channel id, and the mode dialog is
		// closed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = DeviceControlImpl.getInstance(devId).play(
						pd.getPlayUrl());
				if (suc) {
					playPingDao = true;// 频道切换开关识别
					if (Constants.isLogin && Constants.userMode != null) {
						PlayPointsUtil.getPlayPoints(
								Constants.userMode.getPhone(), "-1",
								pd.getPdId());
					}
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			}
		}).start();
	}

	// 取第一首歌歌的url
	private void getZjFirstSong(String pid, String providerCode,
			String deviceId, int pageIndex, final String dyFlag) {// 得到订阅的Url
		// Loads page 0 of the album to get its first song URL as the subscription URL, then sends
		// the subscribe or cancel request with dyFlag.
		RequestParam rp = new RequestParam();
		rp.setPid(pid);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageIndex + "");
		rp.setDevId(deviceId);
		// Also sets this.pageIndex and proCode to the requested values, which onRefresh,
		// onLoadMore and the later requests use.
		this.pageIndex = pageIndex;
		proCode = providerCode;
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				// An empty album or a failed request sends nothing.
				if (isSuccess && jsonList != null
						&& jsonList.getList().size() > 0) {
					dyUrl = jsonList.getList().get(0).getPlayUrl();// 得到订阅
																	// Url
					PlayDingYueUtil.getInstance(PlayMainActivity.this).deviceState(dyFlag, subId,
							dyColumnId, dyColumnName, dyUrl, proCode, mHandler);
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	/**
	 * 加载播放频道内容
	 */
	private void initPingDaoXQ() {
		// Needs an album id, provider, device id, no isNull and an online device; the caller has
		// already checked that device is not null.
		if (!StringUtils.isEmpty(oldZjId) && !StringUtils.isEmpty(proCode) && !StringUtils.isEmpty(devid) && !isNull && !device.isOffLine()) {
			SoundBoxInfo soundbox = DeviceInfoListener.getCurrentPlayInfo(devid);
			// The page comes from the box's current song index, for example index 45 gives page 2;
			// with no index page 0 is loaded.
			int index = 0;
			if (soundbox != null && StringUtils.isNotEmpty(soundbox.getIndex())) {
				index = getCurentPage(Integer.valueOf(soundbox.getIndex()));
			}
			// Local play loads the local player's column; a box loads the album from the intent
			// extras and records its column for subscribing.
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台---localFM
				getPingDaoXQ(Constants.curColumnId, Constants.curProCode,
						devid, index, false);
			} else {
				getPingDaoXQ(oldZjId, proCode, devid, index, false);
				if (soundbox != null) {
					dyColumnId = soundbox.getColumnId();
				}
			}
		}

	}
	
	/**
	 * devid is re-read because it may have changed while the screen was hidden; a playing box
	 * restarts the PlayView animation.
	 */
	@Override
	protected void onResume() {
		devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		if (mPlayView != null && Constants.curSoundBox != null && "PLAYING".equals(Constants.curSoundBox.getState())) {
			playpause.setTag("1");
			playpause.setImageResource(R.drawable.playplay_style);
			if (!mPlayView.isPlaying()) {
				mPlayView.play();
			}
		}
		super.onResume();
	}

	// 销毁资源
	@Override
	protected void onDestroy() {
		// Stops the PlayView animation and releases its bitmap.
		if (mPlayView != null) {
			if (mPlayView.isPlaying()) {
				mPlayView.stop();
			}
			mPlayView.releaseBmp();
		}
		// Stops the polling loop before the views go away.
		mHandler.removeCallbacks(runnable);
		// 注销广播接收者
		unregisterReceiver(pbiReceiver);
		// Unregisters the receivers LoadFram registered; this call order does not matter.
		unregisterReceiver(jrcatoReceiver);

		unregisterReceiver(deviceofflineReceiver);
		super.onDestroy();
	}

	/**
	 * Handles live stream info sent as a ZhiBo under "jrcato": switches the screen to live column
	 * "-1", updates the subscription icon, title, provider and logo, and then runs the same
	 * play-state confirmation as the poll.
	 */
	private class PlayMsgJrcatoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null extra skips straight to the dialog and play-state handling below.
			zhiBo = (ZhiBo) intent.getSerializableExtra("jrcato");
			if (zhiBo != null) {
				zjName = "";
				dyColumnName = zhiBo.getName();
				// From here the subscribe button treats the stream as a live column, with the
				// stream provider's code.
				dyColumnId = "-1";
				proCode = zhiBo.getProviderCode();
				playType = SharePreferenceDataUtil.getSharedStringData(
						PlayMainActivity.this, "type");
				// For the same stream URL as before, the icon is redrawn only when the server's
				// subscription state changed; a new URL always replaces dyUrl, isSub and subId and
				// redraws the icon.
				if (dyUrl.equals(zhiBo.getPlayUrl())) {
					dyUrl = zhiBo.getPlayUrl();
					if (StringUtils.isNotEmpty(zhiBo.getIsSubscribe())) {
						if (!isSub.equals(zhiBo.getIsSubscribe())) {// 订阅状态改变
							isSub = zhiBo.getIsSubscribe();
							subId = zhiBo.getSubscribeId();
							// Subscribed when either the server or the local state is "1"; "0" or
							// "-1" from the server or a local "0" gives the unsubscribed icon.
							if ("1".equals(isSub) || "1".equals(isLocalSub)) {
								playDingyueImg.setVisibility(View.VISIBLE);
								playDingyueImg
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.play_dingyue));
							} else if ("0".equals(isSub) || "-1".equals(isSub)
									|| "0".equals(isLocalSub)) {
								playDingyueImg.setVisibility(View.VISIBLE);
								playDingyueImg
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.play_no_dingyue));
							}
						}
					}
				} else {
					dyUrl = zhiBo.getPlayUrl();
					isSub = zhiBo.getIsSubscribe();
					subId = zhiBo.getSubscribeId();
					if ("1".equals(isSub) || "1".equals(isLocalSub)) {
						playDingyueImg.setVisibility(View.VISIBLE);
						playDingyueImg.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.play_dingyue));
					} else if ("0".equals(isSub) || "-1".equals(isSub)
							|| "0".equals(isLocalSub)) {
						playDingyueImg.setVisibility(View.VISIBLE);
						playDingyueImg.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.play_no_dingyue));
					}
				}
				// The saved type is forced to "3", the stream type that the other methods check.
				if (!"3".equals(playType)) {
					SharePreferenceDataUtil.setSharedStringData(
							PlayMainActivity.this, "type",
							"3");
				}
				if (zhiBo != null) {
					String songName = zhiBo.getName();
					if (!StringUtils.isEmpty(songName)
							&& !songN.getText().toString().equals(songName)) {
						// The literal text "(null)" is shown as an empty title.
						if ("(null)".equals(songName)) {
							songName = "";
						}
						songN.setText(songName);
					}
					updatePName = zhiBo.getProviderName();
					if (!StringUtils.isEmpty(updatePName)) {
						if ("(null)".equals(updatePName)) {
							// The provider name is written only while the now-playing page (1) is
							// shown.
							if (currentItem == 1) {
								providerN.setText("");
							}
						} else {
							if (currentItem == 1) {
								providerN.setText(updatePName);
							}
						}

					}
					// A logo is requested only when the URL differs from the current one and is
					// not empty, or when picurl is null.
					String newPicUrl = zhiBo.getLogoUrl();
					if (picurl != null) {
						if (!picurl.equals(newPicUrl)
								&& !StringUtils.isEmpty(newPicUrl)) {
							picurl = newPicUrl;
							mPlayView.setTag(picurl);
							imgLoader.addTask(PlayMainActivity.this, picurl,
									mPlayView);
						}
					} else {
						picurl = newPicUrl;
						mPlayView.setTag(picurl);
						imgLoader.addTask(PlayMainActivity.this, picurl,
								mPlayView);
					}
				}
			}
			// The shared wait dialog closes on any jrcato broadcast.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			setPlayState();
			if (playFlag) {
				if (playState.equals(Constants.curSoundBox.getState())) {
					initPlayState();
					if (isShowWaitPlayDialog()) {
						dismissPlayDialog();
					}
					playFlag = false;
				}
			} else {
				initPlayState();
				playFlag = false;
			}
		}
	}

	// 给播放类赋值
	private class PlayMsgPbiReceiver extends BroadcastReceiver {
		/**
		 * Stores the latest PlaybackInfo, which onRefresh, onLoadMore and initCurPlayList read,
		 * then updates the screen from it unless isNull is set.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			PlaybackInfo pbi = (PlaybackInfo) intent
					.getSerializableExtra("pbi");

			curplaybackInfo = pbi;
			playType = SharePreferenceDataUtil.getSharedStringData(
					PlayMainActivity.this, "type");

			if (!isNull) {

				// No media on the box clears the screen.
				if (pbi != null && pbi.state == PlaybackInfo.PLAYSTATE.NO_MEDIA_PRESENT) {
					deviceOffLineUpdateUI();

				} else if (pbi != null) {
					// After previous/next the update waits until the song index differs from
					// oldPlayIndex, then closes the play dialog.
					if (playIndexFlag) {
						if (!oldPlayIndex.equals(pbi.songIndex)) {
							playDataUpdate(pbi);
							playIndexFlag = false;
							if (isShowWaitPlayDialog()) {
								dismissPlayDialog();
							}
						}
					} else {
						playDataUpdate(pbi);
						playIndexFlag = false;
					}
				}
			}

		}
	}

	/**
	 * Updates the screen from a box PlaybackInfo: provider, names, subscribe visibility, album
	 * reload when the column changed, seek bar state, highlight, title and logo. It also fills the
	 * fields the favorite request sends.
	 */
	private void playDataUpdate(PlaybackInfo pbi) {
		proCode = pbi.providerCode;
		try {
			songName = URLDecoder.decode(pbi.songName, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The provider name is URL-decoded twice, so "A%2520B" becomes "A%20B" and then "A B".
		try {
			updatePName = URLDecoder.decode(pbi.providerName, "utf-8");
			updatePName = URLDecoder.decode(updatePName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Column "-2" has no subscribe button.
		if ("-2".equals(pbi.columnId)) {
			playDingyueImg.setVisibility(View.GONE);
		} else {
			playDingyueImg.setVisibility(View.VISIBLE);
		}

		// A stream (type "3") has no song list; otherwise a new column loads the page holding the
		// song, for example index 20 gives page 0 and 21 gives page 1.
		if ("3".equals(playType)) {
			songlist.clear();
			boxAdapter.notifyDataSetChanged();
		} else {
			// sendPlayListReq is cleared after the first reload; both branches reload the same
			// way, and a null oldZjId skips the reload.
			if (sendPlayListReq || songlist.size() == 0) {
				if ((oldZjId != null && !oldZjId.equals(pbi.columnId))) {
					int idx = Integer.valueOf(pbi.songIndex);
					int page = getCurentPage(idx);

					getPingDaoXQ(pbi.columnId, pbi.providerCode, devid, page,
							false);
					dyColumnId = pbi.columnId;
					oldZjId = pbi.columnId;
					sendPlayListReq = false;
				}
			} else {
				if ((oldZjId != null && !oldZjId.equals(pbi.columnId))) {
					int idx = Integer.valueOf(pbi.songIndex);
					int page = getCurentPage(idx);

					getPingDaoXQ(pbi.columnId, pbi.providerCode, devid, page,
							false);
					dyColumnId = pbi.columnId;
					oldZjId = pbi.columnId;
				}
			}
		}

		// Seeking is turned off here for songs and turned back on by setPlayState on the next
		// poll; a stream resets the times and progress.
		if (!"3".equals(playType)) {
			songSeekBar.setEnabled(false);
		} else {
			currentTime.setText("00:00:00");
			totalTime.setText("00:00:00");
			songSeekBar.setProgress(0);
			songSeekBar.setEnabled(true);
			if (songlist != null && boxAdapter != null) {
				songlist.clear();
				boxAdapter.notifyDataSetChanged();
			}
		}

		// 歌手名称显示
		if (!StringUtils.isEmpty(pbi.providerName)
				&& !providerN.getText().toString().equals(updatePName)) {
			// "(null)" is shown as an empty provider, and only on page 1.
			if ("(null)".equals(updatePName)) {
				updatePName = "";
			}

			if (currentItem == 1) {
				providerN.setText(updatePName);
			}

		}

		// 歌曲名称显示
		if (StringUtils.isNotEmpty(curIndex) && !curIndex.equals(pbi.songIndex)) {// 列表页歌名更新
			// A new song index moves the highlight to the matching loaded song; when curIndex is
			// still empty the poll does this instead.
			boxAdapter.setCurIndex(pbi.songIndex);
			for (int i = 0; i < songlist.size(); i++) {
				if (songlist.get(i).getIndex().equals(pbi.songIndex)) {
					pressIndex = i;
				}
			}
			curIndex = pbi.songIndex;
			Message msg = new Message();
			msg.what = 804;
			mHandler.sendMessage(msg);
		}
		// The title changes only when it differs, and "(null)" is shown as empty.
		if (!StringUtils.isEmpty(pbi.songName)
				&& !songN.getText().toString().equals(songName)) {
			if ("(null)".equals(songName)) {
				songName = "";
			}
			songN.setText(songName);
		}

		// 下载图片
		String newPicUrl = pbi.picUrl;
		// The logo is reloaded only for a new, non-empty URL, or when picurl is null.
		if (picurl != null) {
			if (!picurl.equals(newPicUrl) && !StringUtils.isEmpty(newPicUrl)) {
				picurl = newPicUrl;
				mPlayView.setTag(picurl);
				imgLoader.addTask(PlayMainActivity.this, picurl, mPlayView);
			}
		} else {
			picurl = newPicUrl;
			mPlayView.setTag(picurl);
			imgLoader.addTask(PlayMainActivity.this, picurl, mPlayView);
		}
		// These values are what favoriteSong sends for the current song on a box.
		flogo = picurl;
		fsongName = songName;
		fplayUrl = pbi.currUrl;

	}

	/**
	 * 更新后台Ui
	 */
	public void deviceOffLineUpdateUI() {
		// Resets the times, progress and names, stops the PlayView animation and releases its
		// bitmap, then disables the controls through noPlayState.
		currentTime.setText("00:00:00");
		totalTime.setText("00:00:00");
		songSeekBar.setProgress(0);
		songN.setText("");
		providerN.setText("");
		if (mPlayView != null) {
			if (mPlayView.isPlaying()) {
				mPlayView.stop();
			}
			mPlayView.releaseBmp();
		}
		noPlayState();
	}
	
	// 歌词布局的背景
	private RelativeLayout playMainRly;

	/**
	 * Builds the blurred page background from the given bitmap, or from the default picture when
	 * it is null, and applies it through message 802.
	 */
	private void setBgImage(final Bitmap bitmap) {
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 2 halves each side of the default picture, a quarter of its pixels,
			// before the mutable ARGB_4444 copy is blurred.
			opts.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_play, opts).copy(Bitmap.Config.ARGB_4444, true);
			drawbg = new BitmapDrawable(getResources(), PlayUtil.blurBmp(bmp));
		} else {
			// The given bitmap is copied to a mutable ARGB_4444 bitmap before blurring.
			Bitmap bit = PlayUtil.blurBmp(bitmap.copy(Bitmap.Config.ARGB_4444,
					true));
			drawbg = new BitmapDrawable(getResources(), bit);
		}
		// The drawable is applied in message 802 on mHandler.
		Message msg = new Message();
		msg.what = 802;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Runs the UI work queued by this class on the main thread; each message id below picks one
	 * task, and returning true marks the message handled.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			// 设置模式
			case 803: {
				Toast.makeText(PlayMainActivity.this, "播放模式切换失败！",
						Toast.LENGTH_SHORT).show();
				break;

			}
			// Rebuilds the background from the static bgBitmap.
			case 801: {// 背景
				setBgImage(bgBitmap);
				break;
			}
			case 802: {

				if (playMainRly != null) {
					playMainRly.setBackgroundDrawable(drawbg);
				}
				break;
			}

			// Redraws the song list with curIndex highlighted, scrolls to pressIndex 100 px from
			// the top and closes the play dialog; most list changes in this class end with this
			// message.
			case 804: {

				boxAdapter.setCurIndex(curIndex);
				currentMusicList.setSelectionFromTop(pressIndex, 100);

				boxAdapter.notifyDataSetChanged();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (isShowWaitPlayDialog()) {
					dismissPlayDialog();
				}
				break;
			}

			// Closes the volume dialog; sent 2 s after a volume drag.
			case 806: {
				if (isShowWaitVolumeDialog()) {
					dismissVolumeDialog();
				}
				break;
			}
			// Closes the play dialog.
			case 805: {
				if (isShowWaitPlayDialog()) {
					dismissPlayDialog();
				}
				break;
			}
			// Subscription result: the Bundle carries "dyflag" ("add" or "cancel") and "subId".
			// Either way the current URL is broadcast, both subscription states are set, the icon
			// is redrawn and the channel list reloads, except for local play.
			case 807: {
				if (DialogUtils.isShowWaitDialog()) {// 取消并提示
					DialogUtils.dismissDialog();
				}
				Bundle data = msg.getData();
				String dyFlag = data.getString("dyflag");
				String ids = data.getString("subId");
				if ("add".equals(dyFlag)) {// 订阅
					sendZhiBoDyIntent(devid, playUrl);
					isSub = "1";
					isLocalSub = "1";
					subId = ids;
					playDingyueImg
							.setBackgroundResource(R.drawable.play_dingyue_style);
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台无后台服务列表,不显示频道列表、
						zhuanjiList.setVisibility(View.INVISIBLE);
					} else {
						getPingDaoList(devid);
					}
				} else if ("cancel".equals(dyFlag)) {// 取消订阅
					sendZhiBoDyIntent(devid, playUrl);
					isSub = "0";
					isLocalSub = "0";
					subId = ids;
					playDingyueImg
							.setBackgroundResource(R.drawable.play_no_dingyue_style);
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 取消电台订阅，不显示频道列表。
						zhuanjiList.setVisibility(View.INVISIBLE);
					} else {
						getPingDaoList(devid);
					}
				}
				break;

			}
			// Redraws the subscribe icon from the local subscription state alone.
			case 808: {

				if ("1".equals(isLocalSub)) {
					playDingyueImg
							.setBackgroundResource(R.drawable.play_dingyue_style);
				} else {
					playDingyueImg
							.setBackgroundResource(R.drawable.play_no_dingyue_style);
				}
				break;
			}
			// Clears the screen for an offline device.
			case 809: {

				deviceOffLineUpdateUI();
				break;
			}

			// Checks the current song's rating: local play takes the song from the Constants
			// fields and a box from the loaded page; with a song id the check is sent and the id
			// saved under "songId".
			case 810:

				// devid is read fresh from preferences into a local that hides the field.
				String devid = SharePreferenceDataUtil.getSharedStringData(
						PlayMainActivity.this, "devid");

				String albumId;
				if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {// 电台时
					songId = Constants.curSong.getSongId();
					songName = Constants.curSongName;
					albumId = Constants.curColumnId;
				} else {
					songId = findCurMusicId();
					songName = findCurSongName();
					albumId = oldZjId;
				}
				if (!StringUtils.isEmpty(songId)) {
					checkStartRaing(devid, albumId, songId);
					SharePreferenceDataUtil.setSharedStringData(
							PlayMainActivity.this, "songId", songId);
				}
				break;

			// Make the favorite and rating buttons clickable again; sent with delays from onClick
			// and isCheckedScore.
			case 811:
				favoriteImg.setClickable(true);
				break;
			case 812:
				pingfenImg.setClickable(true);
				break;
			default:
				break;

			}
			return true;
		}

	});

	// 初始化播放状态
	private void initPlayState() {
		// Matches the play/pause button and the PlayView animation to the box state: "PLAYING"
		// gives tag "1" with the animation running, and any other state gives tag "2" with it
		// paused.
		Object tg = playpause.getTag();
		String tag = "";
		if (tg != null) {
			tag = playpause.getTag().toString();
		}
		if ("PLAYING".equals(Constants.curSoundBox.getState())) {// 播放状态
			// With a tag present, only a change of state redraws the button; an empty tag is
			// always set.
			if (StringUtils.isNotEmpty(tag)) {
				if (!"1".equals(tag)) {
					playpause.setTag("1");
					playpause.setImageResource(R.drawable.playplay_style);
					if (mPlayView != null) {
						if (!mPlayView.isPlaying()) {
							mPlayView.play();
						}
					}
				}
			} else {
				playpause.setTag("1");
				playpause.setImageResource(R.drawable.playplay_style);

				if (mPlayView != null) {
					if (!mPlayView.isPlaying()) {
						mPlayView.play();
					}
				}
			}
		} else {

			if (StringUtils.isNotEmpty(tag)) {
				if (!"2".equals(tag)) {
					playpause.setTag("2");
					playpause.setImageResource(R.drawable.playpause_style);

					if (mPlayView != null) {
						if (mPlayView.isPlaying()) {
							mPlayView.pause();
						}
					}
				}
			} else {
				playpause.setTag("2");
				playpause.setImageResource(R.drawable.playpause_style);

				if (mPlayView != null) {
					if (mPlayView.isPlaying()) {
						mPlayView.pause();
					}
				}
			}
		}
		// The button ends clickable in every case.
		playpause.setClickable(true);
	}

	/**
	 * Enables or disables controls from the box state. For songs, column "-2" disables previous,
	 * next, subscribe, rating, favorite and sharing; for a stream (type "3") the list is cleared
	 * and only the mode icon stays clickable.
	 */
	private void setPlayState() {
		if (!"3".equals(playType)) {// 音箱
			// 上下曲
			if ("-2".equals(Constants.curSoundBox.getColumnId())) {// 个人电台
				// Column "-2" gets the greyed previous and next icons.
				nextitem.setImageResource(R.drawable.next_song_press);
				nextitem.setClickable(false);
				preitem.setImageResource(R.drawable.pre_song_press);
				preitem.setClickable(false);
				playDingyueImg.setVisibility(View.GONE);
				pingfenImg.setClickable(false);
				favoriteImg.setBackgroundResource(R.drawable.play_favorite_no_click);
				favoriteImg.setClickable(false);
			} else {
				nextitem.setImageResource(R.drawable.nextsong_style);
				nextitem.setClickable(true);
				preitem.setImageResource(R.drawable.presong_style);
				preitem.setClickable(true);
				playDingyueImg.setVisibility(View.VISIBLE);

			}

			// 上下首进度的设置
			songSeekBar.setEnabled(true);
			// Seeking is enabled for songs on every poll, undoing the disable in playDataUpdate.
			songSeekBar.setEnabled(true);

			// 模式按钮的处理
			if ("repeat".equals(Constants.curSoundBox.getPlaymode())) {
				// "repeat" stores tag "2", "repeat-single" tag "1" and any other mode tag "2",
				// each only when the mode differs from curMode, which also closes the mode dialog.
				if (!curMode.equals(Constants.curSoundBox.getPlaymode())) {
					curMode = Constants.curSoundBox.getPlaymode();
					playmode.setTag("2");
					if ("-2".equals(Constants.curSoundBox.getColumnId())) {// 个人电台
						playmode.setImageResource(R.drawable.loop_nouse);
						playmode.setClickable(false);
						playmodeLly.setClickable(false);
					} else {
						playmode.setImageResource(R.drawable.play_loop_btn);
						playmode.setClickable(true);
						playmodeLly.setClickable(true);
					}
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			} else if ("repeat-single".equals(Constants.curSoundBox
					.getPlaymode())) {
				if (!curMode.equals(Constants.curSoundBox.getPlaymode())) {
					curMode = Constants.curSoundBox.getPlaymode();
					playmode.setTag("1");
					if ("-2".equals(Constants.curSoundBox.getColumnId())) {// 个人电台
						playmode.setImageResource(R.drawable.single_nouse);
						playmode.setClickable(false);
						playmodeLly.setClickable(false);
					} else {
						playmode.setImageResource(R.drawable.play_single_btn);
						playmode.setClickable(true);
						playmodeLly.setClickable(true);
					}
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			} else {
				if (!curMode.equals(Constants.curSoundBox.getPlaymode())) {
					curMode = Constants.curSoundBox.getPlaymode();
					playmode.setTag("2");
					if ("-2".equals(Constants.curSoundBox.getColumnId())) {// 个人电台
						playmode.setImageResource(R.drawable.loop_nouse);
						playmode.setClickable(false);
						playmodeLly.setClickable(false);
					} else {
						playmode.setImageResource(R.drawable.play_loop_btn);
						playmode.setClickable(true);
						playmodeLly.setClickable(true);
					}
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			}

			// Sharing is off for column "-2" and on for the other columns.
			if ("-2".equals(Constants.curSoundBox.getColumnId())) {// 个人电台
				wxImg.setImageResource(R.drawable.play_share_gray);
				wxImg.setClickable(false);
			} else {
				wxImg.setImageResource(R.drawable.play_share_style);
				wxImg.setClickable(true);
			}
		} else {// 电台
			// A stream (type "3") shows greyed mode icons with the same tag rule as above.
			songlist.clear();

			nextitem.setImageResource(R.drawable.next_song_press);
			nextitem.setClickable(false);
			preitem.setImageResource(R.drawable.pre_song_press);
			preitem.setClickable(false);
			favoriteImg.setBackgroundResource(R.drawable.play_favorite_no_click);
			favoriteImg.setClickable(false);
			if ("repeat".equals(Constants.curSoundBox.getPlaymode())) {
				if (!curMode.equals(Constants.curSoundBox.getPlaymode())) {
					curMode = Constants.curSoundBox.getPlaymode();
					playmode.setTag("2");
					playmode.setImageResource(R.drawable.loop_nouse);
					playmode.setClickable(false);
					playmodeLly.setClickable(false);
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			} else if ("repeat-single".equals(Constants.curSoundBox
					.getPlaymode())) {
				if (!curMode.equals(Constants.curSoundBox.getPlaymode())) {
					curMode = Constants.curSoundBox.getPlaymode();
					playmode.setTag("1");
					playmode.setImageResource(R.drawable.single_nouse);
					playmode.setClickable(false);
					playmodeLly.setClickable(false);
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			} else {
				if (!curMode.equals(Constants.curSoundBox.getPlaymode())) {
					curMode = Constants.curSoundBox.getPlaymode();
					playmode.setTag("2");
					playmode.setImageResource(R.drawable.loop_nouse);
					playmode.setClickable(false);
					playmodeLly.setClickable(false);
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
			}
			// The mode image itself is then made clickable, although its layout stays unclickable.
			playmode.setClickable(true);
			wxImg.setImageResource(R.drawable.play_share_gray);
			wxImg.setClickable(false);
			songSeekBar.setProgress(0);
			songSeekBar.setEnabled(false);
		}
	}

	// 设置进度条
	private void setPlayProgress() {
		// Moves the song seek bar and times from the polled position. Local play uses raw position
		// and duration values; a box uses percent, held still while a seek is pending.
		if (!"3".equals(playType)) {
			// 专辑时进度设置
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				// A duration or position that does not parse as int leaves the bar as it was.
				try {
					int duration = Integer
							.parseInt(Constants.curSoundBox.getDuration());
					// The maximum changes only for a positive duration that differs from the
					// current one.
					if (duration > 0 && songSeekBar.getMax() != duration) {
						songSeekBar.setMax(duration);
					}

					int curMiliseconds = Integer
							.parseInt(Constants.curSoundBox.getPosition());
					songSeekBar.setProgress(curMiliseconds);
					currentTime.setText(TimerUtils.intToTime(Integer
							.parseInt(Constants.curSoundBox.getPosition())));
					totalTime.setText(TimerUtils.intToTime(Integer
							.parseInt(Constants.curSoundBox.getDuration())));
				} catch (Exception e) {

				}
			} else {
				// A position of 0 leaves the bar untouched, as before a song starts.
				if (Double.parseDouble(Constants.curSoundBox.getPosition()) != 0.0) {

					// The box reports position and duration as decimal strings; the bar shows the
					// truncated percentage.
					int val = getSeekValue(Double.parseDouble(Constants.curSoundBox
							.getPosition()), Double
							.parseDouble(Constants.curSoundBox.getDuration()));
					currentTime.setText(TimerUtils.douToTime(Double
							.parseDouble(Constants.curSoundBox.getPosition())));
					totalTime.setText(TimerUtils.douToTime(Double
							.parseDouble(Constants.curSoundBox.getDuration())));
					songSeekBar.setEnabled(true);

					// When the box has moved to another song since the seek, or is paused, the
					// target becomes the current value so the wait below ends.
					if (!songSeekIndex.equals(Constants.curSoundBox.getIndex())) {
						oldPlayProgress = val;
					}

					if (Constants.curSoundBox != null
							&& "PAUSED_PLAYBACK"
									.equals(Constants.curSoundBox.getState())) {
						oldPlayProgress = val;
					}
					// After a seek the bar holds until the reported percentage equals the target,
					// for example 60, then the shared dialog closes; with no seek pending the bar
					// just follows the box.
					if (songSeekFlag) {
						if (oldPlayProgress == val) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							songSeekFlag = false;
							songSeekBar.setProgress(val);
						}
					} else {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						songSeekFlag = false;
						songSeekBar.setProgress(val);
					}
				}
			}
		} else {
			// A stream has no position, so times read zero and seeking is off.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}

			currentTime.setText("00:00:00");
			totalTime.setText("00:00:00");
			songSeekBar.setProgress(0);
			songSeekBar.setEnabled(false);// 禁止拖动
			if (songlist != null && boxAdapter != null) {
				songlist.clear();
				boxAdapter.notifyDataSetChanged();
			}
		}
	}

	// 无设备时更新Ui
	private void noPlayState() {
		// Greys and disables every control except the volume button; favorite and rating are
		// disabled too.
		preitem.setImageResource(R.drawable.pre_song_press);
		nextitem.setImageResource(R.drawable.next_song_press);
		playpause.setImageResource(R.drawable.play_btn_gray);
		volumeImg.setImageResource(R.drawable.volume_btn);
		playmode.setTag("2");
		playmode.setImageResource(R.drawable.loop_nouse);
		wxImg.setBackgroundResource(R.drawable.play_share_gray);
		playDingyueImg.setVisibility(View.INVISIBLE);
		nextitem.setClickable(false);
		preitem.setClickable(false);
		playmode.setClickable(false);
		playmodeLly.setClickable(false);
		// Volume stays usable even with nothing playing.
		volumeLly.setClickable(true);
		wxImg.setClickable(false);
		playpause.setClickable(false);
		songSeekBar.setEnabled(false);
		songSeekBar.setFocusable(false);
		songSeekBar.setFocusableInTouchMode(false);
		favoriteImg
				.setBackgroundResource(R.drawable.play_favorite_no_click);
		favoriteImg.setClickable(false);
		pingfenImg.setClickable(false);
	}

	// 初始化更新Ui
	private void initState() {
		// Draws the share, volume and play icons for a live device, then enables the controls.
		wxImg.setBackgroundResource(R.drawable.play_share_style);
		volumeImg.setImageResource(R.drawable.volume_btn);
		playpause.setImageResource(R.drawable.play_btn);
		initClickeState();
	}

	// 初始化点击更新Ui
	private void initClickeState() {
		// Enables the controls noPlayState disabled, except previous, next, favorite and rating,
		// which setPlayState and the favorite and rating checks decide.
		wxImg.setClickable(true);
		playpause.setClickable(true);
		volumeLly.setClickable(true);
		songSeekBar.setEnabled(true);
		songSeekBar.setFocusable(true);
		songSeekBar.setFocusableInTouchMode(true);
		playmode.setClickable(true);
		playmodeLly.setClickable(true);
		playpause.setClickable(true);
	}

	// 查询评分状态，稍后恢复评分按钮点击
	private void isCheckedScore() {

		// 810 checks the rating now; 812 makes the rating button clickable 3 s later.
		mHandler.sendEmptyMessageDelayed(810, 0);// 判断是否评分过
		mHandler.sendEmptyMessageDelayed(812, 3000);// 3秒后允许点击评分

	}

	// 刷新
	@Override
	public void onRefresh(int id) {
		// Pull-down loads the previous page: pageIndex 2 becomes 1, and 0 stays 0.
		devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		// Without a PlaybackInfo from a broadcast there is no column to load, and only pageIndex
		// changes.
		if (curplaybackInfo != null) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this,
						"加载中...", -1);
			}
			getPingDaoXQ(curplaybackInfo.columnId,
					curplaybackInfo.providerCode, devid, pageIndex, false);
			dyColumnId = curplaybackInfo.columnId;
		}
	}

	// 加载更多
	@Override
	public void onLoadMore(int id) {
		devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		// Pull-up loads the next page of the album, bounded by the song count of the last
		// response.
		int pageCount;
		// Before any album response there is no song count and nothing more to load.
		if (StringUtils.isEmpty(songCount)) {
			return;
		}
		int count = Integer.valueOf(songCount);
		// Page count is the song count divided by 20, rounded up: 45 songs give 3 pages and 40
		// give 2. songCount comes from the last album response.
		if (count % 20 == 0) {
			pageCount = count / 20;
		} else {
			pageCount = count / 20 + 1;
		}
		// pageIndex is 0-based: it moves up by one while below the last page, pageCount - 1;
		// otherwise it is pinned there.
		if (pageIndex < pageCount - 1) {
			pageIndex = pageIndex + 1;
		} else {
			pageIndex = pageCount - 1;
		}

		// As in onRefresh, a PlaybackInfo is needed for the column to load; at the last page the
		// same page is loaded again.
		if (curplaybackInfo != null) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this,
						"加载中...", -1);
			}
			getPingDaoXQ(curplaybackInfo.columnId,
					curplaybackInfo.providerCode, devid, pageIndex, false);
			dyColumnId = curplaybackInfo.columnId;
		}
	}

	// 获取访问页面索引
	private int getCurentPage(int curIndex) {
		// Maps a 1-based song index to its 0-based page of 20: 20 gives 0, 21 gives 1, 40 gives 1
		// and 1 gives 0; index 0 gives -1.
		if (curIndex % 20 == 0) {
			curIndex = curIndex / 20 - 1;
		} else {
			curIndex = curIndex / 20;
		}
		return curIndex;
	}

	// 获取是否收藏
	private boolean isFavorite() {
		// Reads the favorite flag of the song at curIndex, treating curIndex as a 1-based position
		// in the list: "3" reads item 2.
		boolean isFavorite = false;
		// Local play reads the local player's queue in Constants; a box reads the loaded page.
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			if (Constants.curSongList != null && Constants.curSongList.size() > 0 && StringUtils.isNotEmpty(curIndex)) {
				int index = Integer.valueOf(curIndex);
				if (Constants.curSongList.size() > index - 1) {
					isFavorite = Constants.curSongList.get(index - 1).isFavorite();
				}
			}
		} else {
			if (songlist != null && songlist.size() > 0 && StringUtils.isNotEmpty(curIndex)) {
				int index = Integer.valueOf(curIndex);
				if (songlist.size() > index - 1) {
					isFavorite = songlist.get(index - 1).isFavorite();
				}
			}
		}

		return isFavorite;
	}

	// 加载播放频道内容
	private void initCurPlayList(JsonResult<SingleSong> jr) {
		// Applies an album page response: album name, provider and column come from its map, the
		// subscribe icon follows "isSubscribe", the songs replace songlist and the highlight moves
		// to the song the box is playing.
		retMap = jr.getRetMap();
		zjName = retMap.get("columnName");
		proCode = retMap.get("providerCode");
		oldZjId = retMap.get("columnId");

		// 显示专辑名称
		if (currentItem == 0) {

			// The album name is the subtitle only while the song list page (0) is shown; "null"
			// counts as no name.
			if (StringUtils.isNotEmpty(zjName) && !"null".equals(zjName)) {
				providerN.setText(zjName);
			} else {
				providerN.setText("");
			}
		}
		dyColumnName = zjName;
		// songCount bounds onLoadMore's paging.
		songCount = retMap.get("count");
		String subscribe = retMap.get("isSubscribe");// 是否订阅
		// An empty page leaves isSub and the subscribe icon unchanged.
		if (jr.getList() != null && jr.getList().size() > 0) {
			isSub = subscribe;
			if (StringUtils.isNotEmpty(subscribe)) {
				if ("1".equals(subscribe)) {
					subId = retMap.get("subscribeId");
					isSubscribe = true;
					playDingyueImg.setVisibility(View.VISIBLE);
					playDingyueImg
							.setBackgroundResource(R.drawable.play_dingyue_style);
				} else {
					subId = retMap.get("subscribeId");
					isSubscribe = false;
					playDingyueImg.setVisibility(View.VISIBLE);
					playDingyueImg
							.setBackgroundResource(R.drawable.play_no_dingyue_style);
				}
			}
		}
		// pyChannelId is what PlayListSong plays when the album is subscribed.
		pyChannelId = retMap.get("subscribeId");

		// The list is refilled in place because boxAdapter holds this same object.
		songlist.clear();
		songlist.addAll(jr.getList());
		if (StringUtils.isNotEmpty(curIndex)) {
			boxAdapter.setCurIndex(curIndex);
		}
		// pressIndex moves to the song whose URL equals the last PlaybackInfo's current URL; the
		// last match wins, and it stays unchanged when none matches.
		for (int i = 0; i < songlist.size(); i++) {
			if (songlist.get(i) != null && songlist.get(i).getPlayUrl() != null
					&& curplaybackInfo != null && songlist.get(i).getPlayUrl().equals(curplaybackInfo.currUrl)) {
				pressIndex = i;
			}
		}
		Message msg = new Message();
		msg.what = 804;
		mHandler.sendMessage(msg);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		// Redraws the mode button from the last PlaybackInfo.
		sendMsg(curplaybackInfo);

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Seek bar position when the last drag began; a refused or failed seek goes back to it.
	 */
	private int seekInitVal = 0;

	/**
	 * 发送智播数据
	 */
	private void sendZhiBoDyIntent(String deviceId, String playUrl) {
		// Broadcasts the device id and a play URL on "android.playmsg.zhibo".
		Intent infoIntent = new Intent("android.playmsg.zhibo");
		infoIntent.putExtra("deviceId", deviceId);
		infoIntent.putExtra("playUrl", playUrl);
		sendBroadcast(infoIntent);
	}

	/**
	 * 收藏到我的歌单
	 */
	public void favoriteSong(final int pos) {
		// Adds the current song to the user's favorites. Local play takes the song from the
		// Constants fields and sends albumId "-2" for provider "-1"; a box sends the album fields
		// and the song fields filled by playDataUpdate and queryFavorite.
		if (Constants.isLogin || Constants.userMode != null) {
			AjaxParams ajaxParams = new AjaxParams();
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				ajaxParams.put("mobileId", Constants.userMode.getPhone());
				ajaxParams.put("providerCode", Constants.curProCode);
				ajaxParams.put("providerName", Constants.curProName);
				if ("-1".equals(Constants.curProCode)) {
					ajaxParams.put("albumId", "-2");
				} else {
					ajaxParams.put("albumId", Constants.curColumnId);
				}
				ajaxParams.put("albumName", Constants.curColumnName);

				if ("-2".equals(dyColumnId)) {// 个人电台
					ajaxParams.put("songId", Constants.curSoundBox.getSongId());
					ajaxParams.put("songName", Constants.curSongName);
					ajaxParams.put("playUrl", Constants.curSongUrl);
					ajaxParams.put("logo", Constants.curPlayLogo);
				} else {
					ajaxParams.put("songId", Constants.curSoundBox.getSongId());
					ajaxParams.put("songName", Constants.curSongName);
					ajaxParams.put("playUrl", Constants.curSongUrl);
					ajaxParams.put("logo", Constants.curPlayLogo);
				}
				// The analytics event goes out with the request, before the server answers.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("columnId", Constants.curColumnId);
				map.put("columnName", Constants.curColumnName);
				map.put("phone", Constants.userMode.getPhone());
				map.put("songId", Constants.curSoundBox.getSongId());
				map.put("songName", Constants.curSongName);
				map.put("providerCode", Constants.curProCode);
				map.put("providerName", Constants.curProName);
				MobclickAgent.onEvent(this, "click_follow_song", map);
			} else {
				ajaxParams.put("mobileId", Constants.userMode.getPhone());
				ajaxParams.put("providerCode", proCode);
				ajaxParams.put("providerName", providerName);
				ajaxParams.put("albumId", oldZjId);
				ajaxParams.put("albumName", zjName);

				if ("-2".equals(dyColumnId)) {// 个人电台
					ajaxParams.put("songId", fsongId);
					ajaxParams.put("songName", fsongName);
					ajaxParams.put("playUrl", fplayUrl);
					ajaxParams.put("logo", flogo);
				} else {
					ajaxParams.put("songId", fsongId);
					ajaxParams.put("songName", fsongName);
					ajaxParams.put("playUrl", fplayUrl);
					ajaxParams.put("logo", flogo);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("columnId", oldZjId);
				map.put("columnName", zjName);
				map.put("phone", Constants.userMode.getPhone());
				map.put("songId", fsongId);
				map.put("songName", fsongName);
				map.put("providerCode", proCode);
				map.put("providerName", providerName);
				MobclickAgent.onEvent(this, "click_follow_song", map);
			}
			// The favorite is sent as an HTTP POST.
			String url = HttpClentLinkNet.getInstants().getAddFavoriteUrl();
			LogUtils.i("-------ajaxParams---" + ajaxParams);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams, new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							LogUtils.i("-------t---" + t);
							if (null != t
									&& StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									LogUtils.i("---ret---" + ret);
									// rt "1" is success: a song on the loaded page is marked
									// favorite, the button is tagged "1" so the next click
									// cancels, and an online device is asked to resync its
									// channels.
									if ("1".equals(ret)) {
										LogUtils.i("---收藏---");
										// The list is left alone for local play, column "-2" and a
										// song not on the loaded page (pos -1).
										if (!devid.equals(Constants.LOCAL_PLAY_FLAG)
												&& !"-2".equals(dyColumnId) && pos >= 0) {
											songlist.get(pos).setFavoriteId("-1");
											songlist.get(pos).setFavorite(
													true);
											boxAdapter.notifyDataSetChanged();
										}
										favoriteImg
												.setBackgroundResource(R.drawable.play_favorite_select);
										
										favoriteImg.setClickable(true);
										favoriteImg.setTag("1");
										DeviceDisplay device = FrameService.getCurrentDevice(devid, false);
										if (!device.offLine) {
											DyDataSync();
										}
										Toast.makeText(PlayMainActivity.this,"收藏成功！", Toast.LENGTH_LONG).show();
									}
									// Every response path, including an error, closes the shared
									// wait dialog.
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {
									LogUtils.i("---e---" + e);
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								}
							} else {
								Log.i("player", "收藏返回：t== " + t);
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	/**
	 * Removes the current song from favorites; on success the button is tagged "0" so the next
	 * click adds.
	 */
	public void cancelFavoriteSong(final int pos) {
		if (Constants.isLogin || Constants.userMode != null) {

			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode", proCode);
			// Column "-2" sends fsongId, local play sends the local player's song id, and a box
			// sends the loaded song's id.
			if ("-2".equals(dyColumnId)) {// 个人电台
				ajaxParams.put("songId", fsongId);
			} else {
				if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
					ajaxParams.put("songId", Constants.curSoundBox.getSongId());
				} else {
					// A song off the loaded page is the box's current song, as favoriteSong sends.
					ajaxParams.put("songId", pos >= 0 ? songlist.get(pos).getSongId() : fsongId);
				}
			}
			String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams, new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (null != t
									&& StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									LogUtils.i("--ret-" + ret);
									if ("1".equals(ret)) {
										LogUtils.i("-取消-");
										// The list is left alone for local play, column "-2" and a
										// song not on the loaded page.
										if (!devid.equals(Constants.LOCAL_PLAY_FLAG)
												&& !"-2".equals(dyColumnId) && pos >= 0) {
											songlist.get(pos).setFavoriteId("-1");
											songlist.get(pos).setFavorite(
													false);
											boxAdapter.notifyDataSetChanged();
										}

										favoriteImg
												.setBackgroundResource(R.drawable.play_favorite_no_select);
										favoriteImg.setClickable(true);
										favoriteImg.setTag("0");
										
										// An online device is asked to resync its channels after
										// the change.
										DeviceDisplay device = FrameService.getCurrentDevice(devid, false);
										if (!device.offLine) {
											DyDataSync();
										}
										Toast.makeText(PlayMainActivity.this,
												"已取消收藏！", Toast.LENGTH_LONG).show();
									}
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								}
							} else {
								Log.i("player", "取消收藏返回：t== " + t);
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	/**
	 * 查询单曲收藏
	 */
	public void checkFavorite(String providerCode, String songId) {
		// Asks whether a song is a favorite: rt "1" draws it as favorite with tag "1", rt "2" as
		// not with tag "0", and any other answer leaves the button as it was.
		if (Constants.isLogin || Constants.userMode != null) {

			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode", providerCode);
			ajaxParams.put("songId", songId);
			String url = HttpClentLinkNet.getInstants().getCheckFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams, new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (null != t
									&& StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									if ("1".equals(ret)) {// 1是已经关注，2是未关注

										favoriteImg
												.setBackgroundResource(R.drawable.play_favorite_select);
										favoriteImg.setClickable(true);
										favoriteImg.setTag("1");
									} else if ("2".equals(ret)) {
										favoriteImg
												.setBackgroundResource(R.drawable.play_favorite_no_select);
										favoriteImg.setClickable(true);
										favoriteImg.setTag("0");
									}

									// The shared dialog closes only after a parsed response.
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {

								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	// 提交评分
	public void rateScore(final String score, String content) {
		// Sends a score and comment for the current song; local play takes the song from the
		// Constants fields, a box from curIndex on the loaded page.
		if (Constants.isLogin || Constants.userMode != null) {
			String musicId = findCurMusicId();
			AjaxParams ajaxParams = new AjaxParams();

			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams
					.put("deviceId", SharePreferenceDataUtil
							.getSharedStringData(this, "devid"));
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				ajaxParams.put("albumId", Constants.curColumnId);
				ajaxParams.put("songId", Constants.curSong.getSongId());
			} else {
				ajaxParams.put("albumId", oldZjId);
				ajaxParams.put("songId", musicId);
			}
			ajaxParams.put("content", content);
			ajaxParams.put("score", score);
			LogUtils.i("-------打分--Params-" + ajaxParams.toString());
			String url = HttpClentLinkNet.getInstants().setStartRatingUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams, new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (null != t
									&& StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								LogUtils.i("-------打分---" + js);
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									// rt "1" stores the score, so later taps on the rating button
									// open the comment screen instead of the dialog.
									if (ret.equals("1")) {
										Toast.makeText(PlayMainActivity.this,
												"评分成功！", Toast.LENGTH_LONG)
												.show();
										pingfenImg
												.setBackgroundResource(R.drawable.pingfenok_img);
										setFen(score);
									} else {
										Toast.makeText(PlayMainActivity.this,
												"评分失败！", Toast.LENGTH_LONG)
												.show();
									}
								} catch (Exception e) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								}
							} else {
								Log.i("player", "收藏返回：t== " + t);
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} else {
			// The message is shown when neither the login flag nor the user record is set.
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 查询单曲评分是否可评分/已经评分
	public void checkStartRaing(String devid, String oldZjId, String songId) {
		// Asks for the rating of a song and stores rt, des, score and content. rt "1" sets
		// checked, which stops the poll from asking again; the icon shows "rated" only when the
		// score is not the text "null".
		if (Constants.isLogin || Constants.userMode != null) {
			LogUtils.i("--------songId2---> " + songId);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams
					.put("deviceId", SharePreferenceDataUtil
							.getSharedStringData(this, "devid"));
			ajaxParams.put("albumId", oldZjId);
			ajaxParams.put("songId", songId);
			LogUtils.i("--------获取ajaxParams---> " + ajaxParams);
			String url = HttpClentLinkNet.getInstants()
					.getCheckStartRaingUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
					ajaxParams, new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (null != t
									&& StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								LogUtils.i("-------获取歌曲打分情况--> " + js);
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									// Values are stored one by one, so a missing key stops here
									// with the earlier fields already replaced.
									setRet(ret);
									String des = cp.getString("des");
									setDes(des);

									String fen = cp.getString("score");
									setFen(fen);
									String txt = cp.getString("content");
									setTxt(txt);

									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									// Any other rt leaves checked false, so the poll asks again on
									// the next second.
									if (getRet().equals("1")) {// 表示已经评分过
										checked = true;
										if (!fen.equals("null")) {// 已经评分
											pingfenImg
													.setBackgroundResource(R.drawable.pingfenok_img);
										} else {
											pingfenImg
													.setBackgroundResource(R.drawable.pingfen_img);
										}

									} else {
										pingfenImg
												.setBackgroundResource(R.drawable.pingfen_img);
									}
								} catch (Exception e) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								}

							} else {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						}

						// A failed request resets the rating icon.
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pingfenImg.setBackgroundResource(R.drawable.pingfen_img);
						}
					});
		}
	}

	/**
	 * Asks the device, on a plain thread, to resync its channel data after a favorite change.
	 */
	private void DyDataSync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceControlImpl.getInstance(devid).setChannelSync();
			}
		}).start();
	}

	/**
	 * Checks whether the box's current song is a favorite, once per song: it runs on each poll but
	 * sends only when the song id differs from fsongId, which it then stores. When not logged in
	 * the button is drawn unselected and clickable.
	 */
	public void queryFavorite() {
		// 查询当前歌曲是否收藏
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			// Local play is checked first; the column branches below can check the same song again
			// in the same run only if fsongId did not match, which the first check has just
			// prevented.
			if (Constants.isLogin && Constants.userMode != null && Constants.curSoundBox != null) {// 已登录
				if (StringUtils.isNotEmpty(Constants.curSoundBox.getSongId())
						&& !fsongId.equals(Constants.curSoundBox.getSongId())) {// 歌曲已切换
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						proCode = Constants.curProCode;
					} else {
						proCode = Constants.curSoundBox.getProviderCode();
					}
					String songId = Constants.curSoundBox.getSongId();
					fsongId = songId;
					checkFavorite(proCode, songId);
				}
			} else {
				favoriteImg
						.setBackgroundResource(R.drawable.play_favorite_no_select);
				favoriteImg.setClickable(true);
			}
		}

		// Live ("-1"), personal radio ("-2") and every other column take the same steps, with
		// proCode from the local player or from the box.
		if ("-1".equals(dyColumnId)) {// 直播电台

			if (Constants.isLogin && Constants.userMode != null &&  Constants.curSoundBox != null) {// 已登录
				if (StringUtils.isNotEmpty(Constants.curSoundBox.getSongId())
						&& !fsongId.equals(Constants.curSoundBox.getSongId())) {// 歌曲已切换
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						proCode = Constants.curProCode;
					} else {
						proCode = Constants.curSoundBox.getProviderCode();
					}
					String songId = Constants.curSoundBox.getSongId();
					fsongId = songId;
					checkFavorite(proCode, songId);
				}
			} else {
				favoriteImg
						.setBackgroundResource(R.drawable.play_favorite_no_select);
				favoriteImg.setClickable(true);
			}
		} else if ("-2".equals(dyColumnId)) {

			if (Constants.isLogin && Constants.userMode != null && Constants.curSoundBox != null) {// 已登录
				if (StringUtils.isNotEmpty(Constants.curSoundBox.getSongId())
						&& !fsongId.equals(Constants.curSoundBox.getSongId())) {// 歌曲已切换
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						proCode = Constants.curProCode;
					} else {
						proCode = Constants.curSoundBox.getProviderCode();
					}
					String songId = Constants.curSoundBox.getSongId();
					fsongId = songId;
					checkFavorite(proCode, songId);
				}
			} else {
				favoriteImg
						.setBackgroundResource(R.drawable.play_favorite_no_select);
				favoriteImg.setClickable(true);
			}
		} else {

			if (Constants.isLogin && Constants.userMode != null && Constants.curSoundBox != null) {// 已登录
				if (StringUtils.isNotEmpty(Constants.curSoundBox.getSongId())
						&& !fsongId.equals(Constants.curSoundBox.getSongId())) {// 歌曲已切换
					if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
						proCode = Constants.curProCode;
					} else {
						proCode = Constants.curSoundBox.getProviderCode();
					}
					String songId = Constants.curSoundBox.getSongId();
					fsongId = songId;
					checkFavorite(proCode, songId);
				}
			} else {
				favoriteImg
						.setBackgroundResource(R.drawable.play_favorite_no_select);
				favoriteImg.setClickable(true);
			}
		}
	}

	/**
	 * Sends the single-song play analytics event with the album and current song fields, with an
	 * empty phone when not logged in.
	 */
	public void uMengPlaySingleSongY() {// 播放单曲
		String phone = "";
		if (Constants.isLogin && Constants.userMode != null) {
			phone = Constants.userMode.getPhone();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("columnId", oldZjId);
		map.put("columnName", zjName);
		map.put("phone", phone);
		map.put("songId", fsongId);
		map.put("songName", fsongName);
		map.put("providerCode", proCode);
		map.put("providerName", providerName);
		MobclickAgent.onEvent(this, "paly_single_song", map);
	}

}

/*
 * A bottom playback bar that mirrors global playback state held in Constants and in the
 * shared-preference "devid". On construction it restores the last history song: it shows that
 * song's name and album and requests its album page to look the song up again. While the view is
 * attached, a one-second loop compares Constants.curSoundBox with local copies (playState,
 * playUrl). From that it toggles the spinning cover, refreshes song details and moves the seek
 * bar. Clicks either open PlayMainActivity with the current album as extras, or toggle play/pause.
 * The toggle goes through MyPlayer for local playback or through a background PlayTask for a
 * remote device.
 */
package com.dorronor.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayMainActivity;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.AlbumDetailsUtil;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.ImageUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;

import java.util.ArrayList;

public class PlayButtomView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private SeekBar songSeekBar;
	private ArrayList<SingleSong> songlist=new ArrayList<SingleSong>();
	private RelativeLayout intent_plage;
	private Animation animator;
	private TextView play_bottom_text1, play_bottom_text2;
	private ImageView head_image, bottom_play;
	private String curIndex = "";
	private DeviceDisplay device = null;
	private String devid = "";
	private String playType = "";
	private String playUrl = "";
	/**
	 * Holds the last state applied to the button, "PLAYING" or "PAUSED_PLAYBACK", so the loop only
	 * restarts the animation when the device state changes.
	 */
	private String playState="";

	public PlayButtomView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottom_play, this);
		devid = SharePreferenceDataUtil.getSharedStringData(context, "devid");

		// The context must be an Activity: it is cast here and again when the player screen is
		// opened.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		songSeekBar = (SeekBar) findViewById(R.id.songSeekBar);
		intent_plage = (RelativeLayout) findViewById(R.id.intent_plage);
		intent_plage.setOnClickListener(this);
		play_bottom_text1 = (TextView) findViewById(R.id.play_bottom_text1);
		play_bottom_text2 = (TextView) findViewById(R.id.play_bottom_text2);
		head_image = (ImageView) findViewById(R.id.head_image);
		findViewById(R.id.play_lie).setOnClickListener(this);
		bottom_play = (ImageView) findViewById(R.id.bottom_plays);
		// Tag "-1" means neither playing ("1") nor paused ("2"). Play_Song and PlayTask treat
		// every tag except "1" as a request to play.
		bottom_play.setTag("-1");
		bottom_play.setOnClickListener(this);
		animator = AnimationUtils.loadAnimation(context, R.anim.tips);
		animator.setInterpolator(new LinearInterpolator());
		// 上次播放记录
		ArrayList<SingleSong> songs = CloudBoxDao.queryAllHistorySong(context);
		if (songs.size()>0) {
			if(songs.size()>1){
				// Later history rows are deleted only when their id differs from the first row.
				// For ids [A, B, A], B is deleted and both A rows stay.
				for(int i=1;i<songs.size();i++){
					if(!songs.get(i).getSongId().equals(songs.get(0).getSongId()))
					CloudBoxDao.deleteSong(context,songs.get(i).getSongId());
				}
			}
			
			SingleSong singleSong = songs.get(0);
			play_bottom_text1.setText(singleSong.getSongName());
			play_bottom_text2.setText(singleSong.getAlbumName());

			if ("280".equals(Constants.curProCode)) {
				ImageUtil.setRoundImageView(Constants.TingTTLogoUrl,
						head_image, R.drawable.main_listen);
			} else {
				// In this branch the cover comes from Constants.curSong, not from the restored
				// history song.
				if(Constants.curSong.getPicUrl()!=null){
					ImageUtil.setRoundImageView(Constants.curSong.getPicUrl(),
							head_image, R.drawable.main_listen);
				}
				
			}
			// The stored index is parsed as a number, and a non-numeric value makes construction
			// throw. Pages hold 20 entries: index 45 gives page (45-1)/20 = 2, and provider "280"
			// asks for page 1 instead.
			int index=Integer.parseInt(singleSong.getIndex());
			int page=(index-1)/20;
			if ("280".equals(singleSong.getProviderCode())) {
				getPingDaoXQ(singleSong.getAlbumId(), singleSong.getProviderCode(),
						devid, page-1,singleSong.getIndex());
			}
			else {
				getPingDaoXQ(singleSong.getAlbumId(), singleSong.getProviderCode(),
						devid, page,singleSong.getIndex());
			}
		}

		// Starts the one-second polling loop. The runnable reposts itself on every run until the
		// view is detached.
		mHandler.postDelayed(runnable, 1000);

	}

	/**
	 * The callback handles no messages; the handler serves only to repost the polling runnable on
	 * the thread that created the view.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			return true;
		}
	});

	// 每秒刷新播放状态、当前歌曲和进度
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			// The animation is toggled only when the reported state is non-empty and differs from
			// playState. Because startAnim and stopAnim update playState, a steady state does not
			// restart the animation every second.
			if (StringUtils.isNotEmpty(Constants.curSoundBox.getState())&&!playState.equals(Constants.curSoundBox.getState())){
			if (Constants.curSoundBox.getState().equals("PLAYING")) {
				startAnim();
			} else {
				stopAnim();
			}
			}
			// When the current URL is null, equals returns false, so SongInfo runs on every tick
			// until a URL appears.
			if (!playUrl.equals(Constants.curSoundBox.getCurrUrl())) {
				SongInfo();
			}
			setPlayProgress();
			mHandler.postDelayed(runnable, 1000);

		}
	};

	// Polling runs while the view is attached: a view attached again starts it anew.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps only one pending copy, since the constructor has already posted the
		// runnable before the view is attached.
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View view) {
		// The device id and device are re-read on every click; PlayTask relies on the device
		// stored here.
		devid = SharePreferenceDataUtil.getSharedStringData(context, "devid");
		device = FrameService.getCurrentDevice(devid, false);
		switch (view.getId()) {
		case R.id.play_lie:
		case R.id.intent_plage:
			
			String zjId = "",providerCode = "",providerName = "";
			SoundBoxInfo playInfo = null;
			if (null != device) {
				// 更新专辑信息
				playInfo = DeviceInfoListener.getCurrentPlayInfo(devid);
				if (null != playInfo) {
					zjId = playInfo.getColumnId();
					providerCode = playInfo.getProviderCode();
					providerName = playInfo.getProviderName();
				}
			}
			Intent intent = new Intent(context,
					PlayMainActivity.class);
			intent.putExtra("zjId", zjId);
			intent.putExtra("pCode", providerCode);
			intent.putExtra("providerName", providerName);
			// In local mode, "isNull" depends only on whether a URL has been seen. For a remote
			// device, it is false only when play info exists and is not in the ERROR or
			// NO_MEDIA_PRESENT state.
			if(devid.equals(Constants.LOCAL_PLAY_FLAG)){
				if(StringUtils.isNotEmpty(playUrl)){
					intent.putExtra("isNull", false);
					
				}else{
					
					intent.putExtra("isNull", true);
				}
			}
			else {
				if (null != playInfo && !"ERROR".equals(playInfo.getState())
						&& !"NO_MEDIA_PRESENT".equals(playInfo.getState())) {
				intent.putExtra("isNull", false);
				} else {
					intent.putExtra("isNull", true);
				}
			}
			
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
			break;
		case R.id.bottom_plays:
			Play_Song();
			break;
		}
		

	}
	/**
	 * 点击播放暂停按钮
	 */
	public void Play_Song() {
		// In local mode the button tag decides: "1" (playing) pauses, and anything else plays. The
		// UI is updated at once, without waiting for the loop.
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			if (bottom_play.getTag().equals("1")) {
				MyPlayer.getInstance(context).mPause();
				stopAnim();
			} else {
				MyPlayer.getInstance(context).mPlay();
				startAnim();
			}
			return;
		} else if (DeviceState.isDeviceState(context)
				&& bottom_play != null
				&& bottom_play.getTag() != null) {
			// In remote mode the tag is passed to PlayTask, which sends the command off the main
			// thread.
			String tag = bottom_play.getTag().toString();
			new PlayTask().execute(new String[] { tag });
		}

	}
	/**
	 * 当前播放 歌曲显示
	 */
	public void SongInfo() {
		if (Constants.curSoundBox.getState() != null
				&& Constants.curSoundBox.getState().equals("PLAYING")) {
			startAnim();
		} else {
			stopAnim();
		}
		
		// With no current URL the play button stops accepting clicks, until a later tick sees a
		// URL again.
		if (StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl())) {
			playUrl = Constants.curSoundBox.getCurrUrl();
			bottom_play.setClickable(true);
		} else {
			playUrl = "";
			bottom_play.setClickable(false);
		}
		if (StringUtils.isNotEmpty(Constants.curSoundBox.getState())) {
			playState=Constants.curSoundBox.getState();
		}
		devid = SharePreferenceDataUtil.getSharedStringData(context,
				"devid");
		if (StringUtils.isNotEmpty(SharePreferenceDataUtil
				.getSharedStringData(context, "type"))) {
			playType = SharePreferenceDataUtil.getSharedStringData(context,
					"type");
		}
		// Only local playback rewrites the title, album and cover; for a remote device this method
		// updates just the animation, URL, state and type.
		if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
			// A column id of "-1" uses the stored logo, while other columns use the current song's
			// picture, or the fixed logo for provider "280".
			if (Constants.curColumnId.equals("-1")) {
				play_bottom_text1.setText(Constants.curSongName);
				play_bottom_text2.setText(Constants.curColumnName);
				if (Constants.curPlayLogo != null) {
					ImageUtil.setRoundImageView(Constants.curPlayLogo,
							head_image,
							R.drawable.main_listen);
				}

			} else {
				if (Constants.curSong != null) {
					play_bottom_text1.setText(Constants.curSongName);
					play_bottom_text2.setText(Constants.curColumnName);
					if ("280".equals(Constants.curProCode)) {
						ImageUtil.setRoundImageView(
								Constants.TingTTLogoUrl, head_image,
								R.drawable.main_listen);
					} else {
						if(Constants.curSong.getPicUrl()!=null){
							ImageUtil.setRoundImageView(
									Constants.curSong.getPicUrl(), head_image,
									R.drawable.main_listen);
						}
						
					}
				}

			}
		}
	}
	/**
	 * 开始播放动画 显示  暂停状态
	 */
	private void startAnim() {
		if (animator != null && head_image != null) {

			if (animator.hasStarted()) {
				head_image.clearAnimation();
				head_image.startAnimation(animator);
			} else {
				head_image.startAnimation(animator);
			}
		}
		bottom_play.setImageResource(R.drawable.pause_2);
		play_bottom_text1.requestFocus();
		bottom_play.setTag("1");
		// These strings match the device states that the polling loop compares against.
		playState="PLAYING";
	}
	/**
	 * 停止播放动画 显示 播放状态
	 */
	private void stopAnim() {
		if (animator != null && head_image != null && animator.hasStarted()) {
			head_image.clearAnimation();
			play_bottom_text1.clearFocus();
		}
		bottom_play.setImageResource(R.drawable.play_2);
		play_bottom_text1.clearFocus();

		bottom_play.setTag("2");
		playState="PAUSED_PLAYBACK";
	}
	/**
	 * 只要是暂停 播放  播放进度 Bar条进行展示
	 */
	private void setPlayProgress() {
		// Type "3" turns the bar off: it resets the bar to 0, disables it and closes any wait
		// dialog.
		if (!"3".equals(playType)) {
			if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
				try {
					// Local mode uses duration and position directly as the bar's max and
					// progress. A value that fails to parse is ignored, so the bar keeps its last
					// position.
					int duration = Integer
							.parseInt(Constants.curSoundBox
									.getDuration());
					if (duration > 0
							&& songSeekBar.getMax() != duration) {
						songSeekBar.setMax(duration);
					}
					int curMiliseconds = Integer
							.parseInt(Constants.curSoundBox
									.getPosition());

					songSeekBar.setProgress(curMiliseconds);
				} catch (Exception e) {
				}
			} else {
				// Remote mode shows a percentage. Position 30 with duration 120 gives 25, and a
				// position of 0 skips the update entirely.
				if (Double.parseDouble(Constants.curSoundBox
						.getPosition()) != 0) {
					int val = getSeekValue(
							Double.parseDouble(Constants.curSoundBox
									.getPosition()),
							Double.parseDouble(Constants.curSoundBox
									.getDuration()));

					songSeekBar.setEnabled(true);
					songSeekBar.setProgress(val);

				}
			}

		} else {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			songSeekBar.setProgress(0);
			songSeekBar.setEnabled(false);
		}
	}
	/**
	 *  获取当前进度
	 * @param curentProgress
	 * @param maxProgress
	 * @return
	 */
	private int getSeekValue(double curentProgress, double maxProgress) {
		// The result is truncated. With a duration of 0 and a non-zero position the quotient is
		// Infinity, which casts to Integer.MAX_VALUE.
		return (int) (curentProgress / maxProgress * 100);
	}

	public String findCurMusicId() {
		String id = "";
		if (songlist != null) {
			// The loop does not stop at a match, so the last entry with a matching index wins. A
			// curIndex of "-1" always yields "".
			for (int i = 0; i < songlist.size(); i++) {
				if (!"-1".equals(curIndex)
						&& songlist.get(i).getIndex().equals(curIndex)) {
					id = songlist.get(i).getSongId();
				}
			}
		}
		return id;
	}

	public String findCurSongName() {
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

	public String findCurColumnName() {
		String columnName = "";
		if (songlist != null) {
			for (int i = 0; i < songlist.size(); i++) {
				if (!"-1".equals(curIndex)
						&& songlist.get(i).getIndex().equals(curIndex)) {
					columnName = songlist.get(i).getAlbumName();
				}
			}
		}
		return columnName;
	}
	/**
	 * PlayTask returns false without sending anything when device is null. That is the case until
	 * onClick has found a device.
	 */
	public class PlayTask extends
			AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0].equals("1")) {
					suc = DeviceControlImpl.getInstance(devid).pause();
				} else {
					suc = DeviceControlImpl.getInstance(devid).playpause();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is only logged; the button and animation catch up through the polling
			// loop.
			Log.i("dev_user", "--->PlayMainActivity 发送播放指令 : " + result);
			super.onPostExecute(result);
		}

	}
	/**
	 * 根据专辑id 获取歌名等
	 * @param pid
	 * @param providerCode
	 * @param devid
	 * @param pageIndex
	 * @param index
	 */
	private void getPingDaoXQ(String pid, String providerCode, String devid,
			int pageIndex, final String index) {
		RequestParam rp = new RequestParam();
		rp.setPid(pid);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageIndex + "");
		rp.setDevId(devid);
		try {
			
			AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
			albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

				@Override
				public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
					// The fetched page replaces songlist. Only in local mode does the entry whose
					// index string matches exactly, such as "45", become the global current song
					// and list, and MyPlayer then starts playing.
					if (jsonList != null) {
						songlist.clear();
						songlist.addAll(jsonList.getList());
						for (int i = 0; i < songlist.size(); i++) {
							if (songlist.get(i).getIndex()
									.equals(index)) {
								String deviceId = SharePreferenceDataUtil
										.getSharedStringData(context,
												"devid");
								if (deviceId
										.equals(Constants.LOCAL_PLAY_FLAG)) {
									Constants.curSong = songlist.get(i);
									Constants.curSongList.clear();
									Constants.curSongList.addAll(songlist);
									Constants.curColumnId = songlist.get(i)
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
									MyPlayer
											.getInstance(context)
											.mPlay();
								}
								}
							}
						
					}
					}});
			albumUtil.getAbumDetails(rp);
			} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}

/*
 * Plays audio in a background service, using Vitamio's MediaPlayer for addresses containing
 * ".m3u8" and Android's MediaPlayer for all others, and mirrors play state into the shared
 * Constants.curSoundBox. Commands arrive as broadcasts to PlayStatesListener, which calls
 * startPlay, pausePlay or stopPlay, or seeks; startPlay picks the player with bm3u8Url and loads
 * through PlayNewm3u8Url or PlayNewUrl. Once a stream is prepared, a watchdog reposts itself on
 * the main handler and reloads the current address when no music is active. For non-m3u8 columns,
 * a worker thread copies position and duration every second. Audio focus changes pause, stop or
 * resume playback, and finished tracks either advance through MyPlayer or replay and report a play
 * count over HTTP.
 */
package com.dorronor.cn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;

import io.vov.vitamio.MediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** 播放服务 */
public class XPlayerService extends Service implements Runnable {
	
	public static XPlayerService instance = null;

	/**
	 * Keeps the progress loop in run() going; it is cleared when an m3u8 stream starts, when a
	 * column id of "-1" is prepared, and in onDestroy.
	 */
	private Boolean isRun = true;
	private AudioManager am;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
	private PlayStatesListener receiver;

	/**
	 * Starts empty so a focus gain with no earlier loss resumes nothing; only "PLAYING" makes a
	 * gain call startPlay again.
	 */
	private String stateBeforeFocusLoss = "";//失去焦点之前播放的状态
	private MediaPlayer mediaPlayer = null;
	private android.media.MediaPlayer androidMediaPlayer = null;

	/**
	 * Address that both players and the watchdog act on; its ".m3u8" test decides which player
	 * pausePlay, stopPlay and the watchdog touch.
	 */
	private String curPlayUrl = "";
	private Handler handler = new Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Message 2008 replays curPlayUrl through startPlay; any other what, such as the empty
			// message networkTask sends, falls to default and is ignored.
			case 2008:
				XPlayerService.this.startPlay(curPlayUrl);
			break;
			default:
				break;
			}

			return true;
		}
	});

	/**
	 * Watchdog posted 10 s after a stream is prepared; it checks and reposts every 3 s only while
	 * the box is PLAYING and the stored devid equals LOCAL_PLAY_FLAG, so any other state or device
	 * ends the cycle.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(Constants.curSoundBox.getState().equals("PLAYING") && SharePreferenceDataUtil.getSharedStringData(XPlayerService.this, "devid").equals(Constants.LOCAL_PLAY_FLAG)) {
				if(am!=null){
					if(!am.isMusicActive()){
						// The two blocks split by address type, so only the player that owns
						// curPlayUrl is reloaded when the audio manager reports no music active.
						if(bm3u8Url(curPlayUrl)){
							if(mediaPlayer != null) {
								//音频没有在播放，重新播放当前地址
								PlayNewm3u8Url(curPlayUrl);
							}
						}
					}
				}
				if(am!=null){
					if(!am.isMusicActive()){
						if(!bm3u8Url(curPlayUrl)){
							if(androidMediaPlayer != null) {
								//音频没有在播放，重新播放当前地址
								PlayNewUrl(curPlayUrl);
							}
						}
					}
				}
				handler.postDelayed(this, 3000);
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		receiver = new PlayStatesListener();
		IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerConstant.BROAD_ORIGINATOR_PLAYPAGE);
        // From API 33 the receiver is registered as not exported; older versions instead require
        // senders to hold the player permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.dorronor.cn.permission.PLAYER", null);
        }

		//监听媒体焦点的改变，
		//当其它应用需要使用音频通道，会回调此接口
		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
				// A transient loss remembers the state so AUDIOFOCUS_GAIN can resume; a permanent
				// loss also gives up focus and marks the box STOPPED.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					//暂时失去焦点
					stateBeforeFocusLoss = Constants.curSoundBox.getState();
					pausePlay();
				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					//永久失去焦点
					stateBeforeFocusLoss = Constants.curSoundBox.getState();
					pausePlay();
					if(am != null) {
						am.abandonAudioFocus(mAudioFocusChangeListener);
					}
					Constants.curSoundBox.setState("STOPPED");
				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					//获得焦点
					if(stateBeforeFocusLoss.equals("PLAYING")){
						// With the URL unchanged and the box left PAUSED_PLAYBACK by pausePlay,
						// this resumes in place rather than reloading.
						startPlay(curPlayUrl);
					}
				}
			}
		};
		//申请音频焦点
		am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Focus is requested here once and again on every PLAY broadcast, since a permanent loss
		// abandons it.
		am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored; START_STICKY asks the system to recreate the service after it is
        // killed, and playback starts only from broadcasts, focus gain or message 2008.
        return START_STICKY;
	}

	/**
	 * Loads an m3u8 address into the Vitamio player, which startPlay has already created; the
	 * Android player is paused first so both never sound together.
	 */
	private void PlayNewm3u8Url(String m3u8Url) {
		//更新状态
		try {
			// isPlaying can throw IllegalStateException on a player in the wrong state, so that
			// failure is caught and ignored.
			if(androidMediaPlayer != null && androidMediaPlayer.isPlaying()) {
				androidMediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
		}
		Constants.curSoundBox.setState("TRANSITIONING");
		//设置数据源
		try {
			// Any failure while resetting or loading is swallowed, leaving the box in
			// TRANSITIONING until a later load succeeds.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(m3u8Url);
			mediaPlayer.prepareAsync();
		}catch (IllegalArgumentException e) {
		}catch (SecurityException e) {
		}catch (IllegalStateException e) {
		}catch (IOException e) {
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.start();
				// Clearing isRun stops the progress thread, which only reads the Android player's
				// position.
				isRun = false;

				Constants.curSoundBox.setState("PLAYING");
				Constants.curSoundBox.setColumnId(Constants.curColumnId);
				Constants.curSoundBox.setColumnName(Constants.curColumnName);
				Constants.curSoundBox.setSongPicUrl(Constants.curPlayLogo);
				Constants.curSoundBox.setCurrUrl(curPlayUrl);
				Constants.curSoundBox.setDeviceid(Constants.LOCAL_PLAY_FLAG);
				Constants.curSoundBox.setProviderName(Constants.curProName);
				// m3u8 streams are always marked repeat-single, whatever curPlayMode says.
				Constants.curSoundBox.setPlaymode("repeat-single");
				// Removing before posting keeps a single watchdog chain even after repeated loads.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 10000);
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
					// On info code 704 the buffer size returned by audioTrackInit is handed back
					// to audioInitedOk.
					case 704:
						long buffersize = mediaPlayer.audioTrackInit();
						mediaPlayer.audioInitedOk(buffersize);
						break;
				}
				return true;
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (!handler.hasMessages(2008)) {
				}
				return true;
			}
		});
	}

	/**
	 * Loads a non-m3u8 address into the Android player, which startPlay creates with the music
	 * stream type before the first call.
	 */
	private void PlayNewUrl(String newUrl) {
		//更新状态
		if(mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		Constants.curSoundBox.setState("TRANSITIONING");
		//设置数据源
		try {
			androidMediaPlayer.reset();
			androidMediaPlayer.setDataSource(newUrl);
			androidMediaPlayer.prepareAsync();
		}catch (IllegalArgumentException e) {
		}catch (SecurityException e) {
		}catch (IllegalStateException e) {
		}catch (IOException e) {
		}
		androidMediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mediaPlayer) {
				mediaPlayer.start();
				//开始更新进度
				if(!Constants.curColumnId.equals("-1")) {
					isRun = true;
					new Thread(XPlayerService.this).start();
				}else{
					isRun = false;
				}

				Constants.curSoundBox.setState("PLAYING");
				Constants.curSoundBox.setColumnId(Constants.curColumnId);
				Constants.curSoundBox.setColumnName(Constants.curColumnName);
				Constants.curSoundBox.setSongPicUrl(Constants.curPlayLogo);
				Constants.curSoundBox.setCurrUrl(curPlayUrl);
				Constants.curSoundBox.setDeviceid(Constants.LOCAL_PLAY_FLAG);
				Constants.curSoundBox.setProviderName(Constants.curProName);
				Constants.curSoundBox.setSongId(Constants.curSong.getSongId());
				Constants.curSoundBox.setIndex(Constants.curSong.getIndex());
				// PLAY_SINGLE_MODE maps to repeat-single and every other mode to repeat, which
				// onCompletion later reads to choose what follows.
				if (Constants.curPlayMode == PlayerConstant.PLAY_SINGLE_MODE) {
					Constants.curSoundBox.setPlaymode("repeat-single");
				} else {
					Constants.curSoundBox.setPlaymode("repeat");
				}
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 10000);
			}
		});

		androidMediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				//更新状态
				Constants.curSoundBox.setState("STOPPED");

				// In repeat mode with more than one song MyPlayer advances; otherwise the song is
				// played again and, for a column id that is neither empty nor "-1", a play count
				// is reported off the main thread.
				if(Constants.curSoundBox.getPlaymode().equals("repeat")) {
					if (Constants.curSongList != null && Constants.curSongList.size() > 1) {
						MyPlayer.getInstance(XPlayerService.this).mNextSong();
					} else {
						//只有一首歌曲
						MyPlayer.getInstance(XPlayerService.this).mPlay();
						MyPlayer.getInstance(XPlayerService.this).uMengPlaySingleSong();

						if (StringUtils.isNotEmpty(Constants.curColumnId) && !Constants.curColumnId.equals("-1")) {
							new Thread(networkTask).start();
						}
					}
				}else{
					MyPlayer.getInstance(XPlayerService.this).mPlay();
					MyPlayer.getInstance(XPlayerService.this).uMengPlaySingleSong();

					if (StringUtils.isNotEmpty(Constants.curColumnId) && !Constants.curColumnId.equals("-1")) {
						new Thread(networkTask).start();
					}
				}
			}
		});

		androidMediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				if (!handler.hasMessages(2008)) {
				}
				return true;
			}
		});
	}

	@Override
	public void run() {
		// Each pass sleeps one second, then, while still running and PLAYING, stores whole seconds
		// as strings; for example 65432 ms becomes "65".
		while (isRun) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if(isRun && Constants.curSoundBox.getState() != null && Constants.curSoundBox.getState().equals("PLAYING")) {
				long position = androidMediaPlayer.getCurrentPosition() / 1000;
				long total = androidMediaPlayer.getDuration() / 1000;
				Constants.curSoundBox.setPosition("" + position);
				Constants.curSoundBox.setDuration("" + total);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if(mediaPlayer !=null) {
			mediaPlayer.release();
		}
		isRun = false;
		// Clearing callbacks and messages ends the watchdog chain and any queued 2008 replay;
		// isRun false ends the progress loop after its current sleep.
		handler.removeCallbacksAndMessages(null);
		if(androidMediaPlayer !=null) {
			androidMediaPlayer.release();
		}
	}
	
	/**
	 * playUrl must not be null because equals is called on it; a missing url extra reaches here as
	 * the string "null" via String.valueOf and goes to the Android player.
	 */
	public void startPlay(String playUrl) {
		//同一地址处于暂停状态时继续播放，否则重新加载
		if(playUrl.equals(curPlayUrl) && Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK")) {
			if(bm3u8Url(playUrl)) {
				mediaPlayer.start();
			}else{
				androidMediaPlayer.start();
			}
			Constants.curSoundBox.setState("PLAYING");
		}else{
			curPlayUrl = playUrl;
			if(bm3u8Url(playUrl)){	
				// Players are created lazily and reused for later loads of the same type.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer(this);
				}
				PlayNewm3u8Url(curPlayUrl);
			}else{
				if (androidMediaPlayer == null) {
					androidMediaPlayer = new android.media.MediaPlayer();
					androidMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
				PlayNewUrl(curPlayUrl);
			}
		}
	}
	
	public void pausePlay() {
		if(bm3u8Url(curPlayUrl)){
			if(mediaPlayer != null) {
				mediaPlayer.pause();
			}
		}else{
			if(androidMediaPlayer != null) {
				androidMediaPlayer.pause();
			}
		}
		Constants.curSoundBox.setState("PAUSED_PLAYBACK");
	}
	
	public void stopPlay() {
		if(bm3u8Url(curPlayUrl)){
			if(mediaPlayer != null) {
				mediaPlayer.pause();
				mediaPlayer.stop();
			}
		}else{
			if(androidMediaPlayer != null) {
				androidMediaPlayer.pause();
				androidMediaPlayer.stop();
			}
		}
		Constants.curSoundBox.setState("STOPPED");
	}
	
	//包含“.m3u8”的地址是用vitamio播放器网络流式
	public boolean bm3u8Url(String url){
		// Null or empty gives false; an address containing ".m3u8" anywhere, including in a query
		// string, gives true.
		if(url != null && !url.isEmpty()){
			if(url.contains(".m3u8")){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	/** 上报播放次数统计 */
	public static void getPlayAblumCount(){
		String pathUrl = "";
		try {
			pathUrl = HttpClentLinkNet.getInstants().getPlayAblumCount();
			URL url = new URL(pathUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoOutput(true);// 允许输出 
	        httpConn.setDoInput(true); 
	        httpConn.setUseCaches(false);
	        httpConn.setRequestMethod("POST");
		    
	        // The body is a fixed byte array; the report fields themselves travel as request
	        // headers.
	        byte[] requestStringBytes = "客服端要以以流方式发送到服务端的数据...".getBytes("UTF-8");    
	        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
	        httpConn.setRequestProperty("deviceId", Constants.LOCAL_PLAY_FLAG); 
	        httpConn.setRequestProperty("providerCode", Constants.curProCode); 
	        httpConn.setRequestProperty("columnid", Constants.curColumnId);   
	        httpConn.setRequestProperty("playurl", Constants.curSong.getPlayUrl());   
	        httpConn.setRequestProperty("index", Constants.curSong.getIndex());
	        httpConn.setRequestProperty("playTime", "0");
	        // oldPlayUrl is recorded before the request is sent, so it changes even if the report
	        // later fails.
	        Constants.oldPlayUrl = Constants.curSong.getPlayUrl();
	        
	        OutputStream outputStream = httpConn.getOutputStream();
	        outputStream.write(requestStringBytes);
	        outputStream.close();

			int responseCode = httpConn.getResponseCode();
			// Only a 200 response is read, its lines joined with newlines, and logged; other codes
			// and all exceptions leave nothing for the caller.
			if (HttpURLConnection.HTTP_OK == responseCode) {
				// 取得返回的输入流
				StringBuffer sb = new StringBuffer();
				BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
				String readLine = null;
				while (null != (readLine = responseReader.readLine())) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				sb.toString();
				LogUtils.i("--------统计播放数  t-------"+sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// Runs the blocking report on this worker thread, then sends a message with what 0
			// that the handler's default branch drops.
			Message msg = new Message();
			Bundle data = new Bundle();
			getPlayAblumCount();
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	/** 广播接收器 监听专辑播放状态变化*/
	private class PlayStatesListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			synchronized (this)
			{
				// Commands come as a HashMap extra; the play-state value must be an Integer, and
				// codes not listed fall through the switch unhandled.
				Map<String, Object> contents = (HashMap) intent.getExtras().get(PlayerConstant.BROAD_INTENT_KEY_MAP);
				Object values = contents.get(PlayerConstant.BROAD_KEY_PLAY_STATES);

				if (values != null) {
					Integer v = (Integer) values;
					switch (v) {
						case PlayerConstant.PLAY:
							am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
							String playUrl = String.valueOf(contents.get("url"));
							startPlay(playUrl);
							break;
						case PlayerConstant.PAUSE:
							pausePlay();
							Constants.curSoundBox.setState("PAUSED_PLAYBACK");
							break;
						case PlayerConstant.STOP:
							stopPlay();
							Constants.curSoundBox.setState("STOPPED");
							break;
						case PlayerConstant.PLAY_SEEKTO:
								Object pro = contents.get(PlayerConstant.BROAD_PROGRESS_KEY_POSITION);
								if (pro != null && !"".equals(pro) && androidMediaPlayer != null) {
									// The position is given in seconds and converted to
									// milliseconds, so "90" seeks to 90000; it applies only to the
									// Android player, not to m3u8 streams.
									int procent = Integer.valueOf(pro.toString());
									androidMediaPlayer.seekTo(procent * 1000);
								}
							   break;
						case PlayerConstant.SET_ISLOOP: {
							Boolean bloop = (Boolean)contents.get(PlayerConstant.BROAD_PROGRESS_IS_LOOP);

							if(androidMediaPlayer!=null) {
								// Looping is set only on the Android player.
								androidMediaPlayer.setLooping(bloop);
							}
							}
						       break;
					}

				}
			}
        }
    }
}

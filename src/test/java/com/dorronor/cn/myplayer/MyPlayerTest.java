/*
 * Exercises phone playback. MyPlayer's commands reach an XPlayerService built by Robolectric, and
 * idle() runs its main-looper work before the assertions read Constants.curSoundBox and the
 * history table. Every test starts from fresh singletons, a three-song list in Constants whose
 * URLs ShadowMediaPlayer knows as 180 s tracks, and a blank SoundBoxInfo. Teardown blanks the
 * SoundBoxInfo again.
 */
package com.dorronor.cn.myplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.db.CloudBoxDatabaseUtil;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.service.XPlayerService;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.solvitor.cloudbox.model.SoundBoxInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** Phone playback: MyPlayer's commands reach XPlayerService, which plays and reports. */
@RunWith(RobolectricTestRunner.class)
public class MyPlayerTest {

	private MyPlayer player;
	private ServiceController<XPlayerService> service;

	/** Leaves no phone "PLAYING" behind: it would spin the top bar's disc in later tests' screens. */
	@org.junit.After
	public void tearDown() {
		Constants.curSoundBox = new SoundBoxInfo();
	}

	@Before
	public void setUp() throws Exception {
		// Clears the static singletons by reflection. MyPlayer.getInstance and the database helper
		// are then created again on this test's application instead of one kept from an earlier
		// test.
		for (Class<?> c : new Class<?>[] { MyPlayer.class, CloudBoxDatabaseUtil.class }) {
			Field f = c.getDeclaredField(c == MyPlayer.class ? "instance" : "mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(XPlayerService.class).create();
		player = MyPlayer.getInstance(app);
		Constants.curSoundBox = new SoundBoxInfo();
		Constants.curColumnId = "a1";
		Constants.curSongList = new ArrayList<SingleSong>();
		for (int i = 1; i <= 3; i++) {
			SingleSong s = new SingleSong();
			s.setSongId("" + i);
			s.setIndex("" + i);
			s.setSongName("song" + i);
			// Song 3 ends in .m3u8, so the list mixes both URL kinds.
			s.setPlayUrl("http://127.0.0.1/s" + i + (i == 3 ? ".m3u8" : ".mp3"));
			// Each URL gets media info of 180000 ms duration and 0 ms preparation delay, which is
			// what ShadowMediaPlayer uses when the player loads that source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getPlayUrl()),
					new ShadowMediaPlayer.MediaInfo(180000, 0));
			Constants.curSongList.add(s);
		}
		Constants.curSong = Constants.curSongList.get(0);
	}

	private void idle() {
		// Runs only the tasks already due, without moving the looper's clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playReachesServiceAndRecordsHistory() {
		player.mPlay();
		idle();
		assertEquals("PLAYING", Constants.curSoundBox.getState());
		assertEquals("http://127.0.0.1/s1.mp3", Constants.curSoundBox.getCurrUrl());
		assertEquals("1", Constants.curSoundBox.getSongId());
		ArrayList<SingleSong> history = CloudBoxDao.queryAllHistorySong(RuntimeEnvironment.getApplication());
		assertEquals("song1", history.get(0).getSongName());
		assertEquals("a1", history.get(0).getAlbumId());
	}

	@Test
	public void nextAndPreviousWrapAroundTheList() {
		// Starting at song 2, next gives 3 and then wraps to 1, and previous from 1 wraps back to
		// 3.
		Constants.curSong = Constants.curSongList.get(1);
		player.mNextSong();
		idle();
		assertEquals("3", Constants.curSong.getSongId());
		// the .m3u8 stream goes through the Vitamio stand-in
		assertEquals("http://127.0.0.1/s3.m3u8", Constants.curSoundBox.getCurrUrl());
		player.mNextSong();
		idle();
		assertEquals("1", Constants.curSong.getSongId());
		player.mPreSong();
		idle();
		assertEquals("3", Constants.curSong.getSongId());
		assertEquals("PLAYING", Constants.curSoundBox.getState());
	}

	@Test
	public void pauseResumeAndStopReachThePlayer() {
		player.mPlay();
		idle();
		player.mPause();
		idle();
		assertEquals("PAUSED_PLAYBACK", Constants.curSoundBox.getState());
		player.mPlay();
		idle();
		assertEquals("PLAYING", Constants.curSoundBox.getState());
		player.mStop();
		idle();
		assertEquals("STOPPED", Constants.curSoundBox.getState());
	}

	@Test
	public void liveColumnPlaysTheStationAndKeepsNoHistory() {
		com.dorronor.cn.mode.ZhiBo zb = new com.dorronor.cn.mode.ZhiBo();
		zb.setPlayUrl("http://127.0.0.1/s1.mp3");
		Constants.curZhiBo = zb;
		// Column "-1" makes play use Constants.curZhiBo's URL and record no history.
		Constants.curColumnId = "-1";
		player.mPlay();
		idle();
		assertEquals("http://127.0.0.1/s1.mp3", Constants.curSoundBox.getCurrUrl());
		assertEquals(0, CloudBoxDao.queryAllHistorySong(RuntimeEnvironment.getApplication()).size());
	}

	@Test
	public void onAPhoneBeforeAndroid13OnlyTheAppsOwnCommandsReachThePlayer() throws Exception {
		service.destroy();
		// The service is rebuilt while the device reports API 28. The finally block restores 35
		// even if an assertion fails, so later tests do not run on 28.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			service = Robolectric.buildService(XPlayerService.class).create();
			Application app = RuntimeEnvironment.getApplication();
			PackageInfo other = new PackageInfo();
			other.packageName = "another.app";
			shadowOf(app.getPackageManager()).installPackage(other);
			Intent foreign = new Intent("dorronor_broadcast.originator.playpage"); // no extras
			// A broadcast of the player's action, without extras, is sent from another installed
			// package. Playback must still reach PLAYING afterwards.
			app.createPackageContext("another.app", 0).sendBroadcast(foreign);
			idle();
			player.mPlay();
			idle();
			assertEquals("PLAYING", Constants.curSoundBox.getState());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void playAfterFocusIsLostForGoodAsksForFocusAgain() {
		AudioManager am = (AudioManager) service.get().getSystemService(Context.AUDIO_SERVICE);
		player.mPlay();
		idle();
		// Keeps the focus request made by play. Reporting a permanent loss to its listener must
		// stop playback.
		ShadowAudioManager.AudioFocusRequest held = shadowOf(am).getLastAudioFocusRequest();
		held.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals("STOPPED", Constants.curSoundBox.getState());
		player.mPlay();
		idle();
		// A new request object shows that play asked for focus again instead of reusing the lost
		// one.
		assertNotSame(held, shadowOf(am).getLastAudioFocusRequest());
	}

	@Test
	public void watchdogRestartsAStalledTrackOnceAtATime() {
		final int[] loads = { 0 };
		// Each load of a source goes through this provider, so loads[0] counts the loads.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			loads[0]++;
			return new ShadowMediaPlayer.MediaInfo(180000, 0);
		});
		// This URL has no addMediaInfo entry, so its loads go through the counting provider.
		Constants.curSong.setPlayUrl("http://127.0.0.1/stalled.mp3");
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "devid", Constants.LOCAL_PLAY_FLAG);
		player.mPlay();
		idle();
		// Music is never active on the host, so the watchdog reloads the track every 10 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		// 3 loads in 25 s: the first play, then reloads at 10 s and at 20 s.
		assertEquals(3, loads[0]);
	}

	@Test
	public void destroyReleasesThePlayerAndStopsTheWatchdog() throws Exception {
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "devid", Constants.LOCAL_PLAY_FLAG);
		player.mPlay();
		idle();
		// The service's MediaPlayer is read by reflection before destroy, so its state can be
		// checked after the service is gone.
		Field f = XPlayerService.class.getDeclaredField("androidMediaPlayer");
		f.setAccessible(true);
		android.media.MediaPlayer mp = (android.media.MediaPlayer) f.get(service.get());
		service.destroy();
		// past the watchdog's time: nothing of the gone service touches the player again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// END is the state ShadowMediaPlayer reaches after release(), and the watchdog's later run
		// does not bring it back.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}
}

/*
 * Robolectric tests of the bottom player bar in MainActivity. They cover restoring the last played
 * song from the play-history table on the phone, following a box's play state with the play
 * button, and stopping the bars' polling once the screen is destroyed. Each test selects a target
 * with use() before MainActivity opens, so the bar starts against that target.
 */
package com.dorronor.cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.ScreenTest;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.SingleSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The bottom player bar at start, on the phone and on a box. */
@RunWith(RobolectricTestRunner.class)
public class PlayButtomViewTest extends ScreenTest {

	@Test
	public void atStartItRestoresTheLastPlayedSongAndPlaysItOnThePhone() throws Exception {
		// Every media source reports a duration of 180000 ms, so the shadow player can prepare and
		// reach PLAYING.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		use(Constants.LOCAL_PLAY_FLAG);
		SingleSong last = new SingleSong(); // as MyPlayer.playHistory() records a played song
		last.setSongId("3002002");
		last.setSongName("小红帽");
		last.setAlbumId("3002");
		last.setAlbumName("格林童话");
		last.setProviderCode("101");
		// Index "2" must come back as the current song, and the album's list must load beyond it.
		last.setIndex("2");
		CloudBoxDao.insert_play_history(last, app);

		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
		// The two labels come from the history row at once, before any network load.
		assertEquals("小红帽", ((TextView) main.findViewById(R.id.play_bottom_text1)).getText().toString());
		assertEquals("格林童话", ((TextView) main.findViewById(R.id.play_bottom_text2)).getText().toString());
		until(() -> Constants.curSong != null && "2".equals(Constants.curSong.getIndex())
				&& "3002".equals(Constants.curSong.getAlbumId()) && Constants.curSongList.size() > 2);
		// The phone must end up playing exactly the restored song's play URL.
		until(() -> "PLAYING".equals(Constants.curSoundBox.getState())
				&& Constants.curSong.getPlayUrl().equals(Constants.curSoundBox.getCurrUrl()));
	}

	@Test
	public void onABoxTheButtonFollowsTheBoxSoASecondTapResumes() throws Exception {
		use(BOX);
		// The box is already playing before the screen opens, so the button must pick up that
		// state by itself.
		box.set("currUrl", content.baseAddr() + "/media/3002001.mp3"); // the box already plays
		box.set("state", "PLAYING");
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
		View play = main.findViewById(R.id.bottom_plays);
		// Tag "1" is the playing state and "2" is the paused state. The first tap pauses the box,
		// and the second resumes it.
		until(() -> "1".equals(play.getTag()));
		play.performClick();
		until(() -> "PAUSED_PLAYBACK".equals(box.get("state")) && "2".equals(play.getTag()));
		play.performClick();
		until(() -> "PLAYING".equals(box.get("state")));
	}

	@Test
	public void closingTheScreenEndsTheTopAndBottomBarsPolling() throws Exception {
		use(BOX);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets the bars start their polling before the screen is destroyed.
		settle(300);
		View disc = screen.get().findViewById(R.id.play_img);
		View head = screen.get().findViewById(R.id.head_image);
		screen.pause().stop().destroy();
		box.set("currUrl", content.baseAddr() + "/media/3002001.mp3"); // the box starts playing
		box.set("state", "PLAYING");
		until(() -> "PLAYING".equals(Constants.curSoundBox.getState()));
		settle(1600); // a polling tick of each bar
		// After destroy, a box that starts playing must not start the disc or head animations. A
		// null animation shows that no polling tick restarted them.
		assertNull(disc.getAnimation());
		assertNull(head.getAnimation());
	}
}

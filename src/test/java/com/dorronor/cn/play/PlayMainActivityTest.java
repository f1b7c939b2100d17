/*
 * Drives the now-playing screen with Robolectric against the SoundBox and ContentServer that
 * ScreenTest provides. The setup opens an album's SingleActivity, taps a song so the box reports
 * it playing, then taps the disc to follow into PlayMainActivity. It waits until that screen's
 * list and song name match the box. Each test acts on that screen and checks the outcome in the
 * box's keys through box.get, or on the server through fetch. Login lives in static Constants
 * fields, so logIn sets them and the @After clears them again.
 */
package com.dorronor.cn.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.ScreenTest;
import com.dorronor.cn.comment.CommentAndScoreActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mycloudbox.UserMode;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.wxapi.WXEntryActivity;
import com.solvitor.cloudbox.model.SoundBoxState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Now playing, reached as a user does: play an album on the box, then tap the top bar's disc. */
@RunWith(RobolectricTestRunner.class)
public class PlayMainActivityTest extends ScreenTest {
	/**
	 * The screen reached from the album in setup; every test reads or taps its views.
	 */
	private PlayMainActivity play;

	@Before
	public void playAnAlbumAndOpenNowPlaying() throws Exception {
		// Done before anything opens, because the song tap below must reach BOX and every later
		// until reads BOX's keys.
		use(BOX);
		Intent album = new Intent(app, SingleActivity.class); // as the 精选 tab's hot list starts it
		// Names album 3002 from provider 101; the wait after the tap checks that the box reports
		// columnId 3002, which ties the played song to this album.
		album.putExtra("zjId", "3002");
		album.putExtra("zjName", "格林童话");
		album.putExtra("providerCode", "101");
		album.putExtra("providerName", "童趣故事");
		album.putExtra("clumnId", "3002");
		album.putExtra("isTab", true);
		SingleActivity single = open(SingleActivity.class, album);
		// A count above 2 means songs have arrived past the list's extra rows; clicking before
		// that would hit a list with no songs.
		until(() -> ((ListView) single.findViewById(R.id.single_song_lv)).getCount() > 2);
		((ListView) single.findViewById(R.id.single_song_lv)).performItemClick(null, 4, 0); // 灰姑娘, after the header
		// All three must match at once: columnId and index show which song was sent, and state
		// shows the box started it. Position 4 less the header row is the fourth song, reported as
		// index "4", so indexes count from 1.
		until(() -> "3002".equals(box.get("columnId")) && "4".equals(box.get("index")) && "PLAYING".equals(box.get("state")));
		settle(2500); // the box's next announcement
		// The disc in the top bar opens the now-playing screen; follow then gives the activity
		// that this click started.
		single.findViewById(R.id.play_disk_lly_1).performClick();
		play = (PlayMainActivity) follow(single);
		// Both the list and the song name come from the box's play info, so waiting on both starts
		// each test with the screen in step with BOX.
		until(() -> ((ListView) play.findViewById(R.id.cur_music_list)).getCount() > 2
				&& box.get("songName").equals(((TextView) play.findViewById(R.id.song_name)).getText().toString()));
	}

	/**
	 * Constants.isLogin and userMode are static and outlive a test; clearing them keeps one test's
	 * login from reaching the next.
	 */
	@After
	public void logOut() {
		Constants.isLogin = false;
		Constants.userMode = null;
	}

	/**
	 * Logs in only on the phone, by setting the static fields; the phone number is the key in the
	 * collect, integral and comment paths used below.
	 */
	private void logIn() {
		UserMode user = new UserMode();
		user.setPhone("13800000000");
		Constants.userMode = user;
		Constants.isLogin = true;
	}

	/**
	 * The provider name shows the box's play info has arrived; position 3, after the header, is
	 * the third song, so the box must report index "3" and still be playing.
	 */
	@Test
	public void showsTheSongAndATapInTheListPlaysThatSongOnTheBox() throws Exception {
		until(() -> "童趣故事".equals(((TextView) play.findViewById(R.id.provider_name)).getText().toString()));
		((ListView) play.findViewById(R.id.cur_music_list)).performItemClick(null, 3, 0);
		until(() -> "3".equals(box.get("index")));
		assertEquals("PLAYING", box.get("state"));
	}

	@Test
	public void playModeSwitchesOnTheBoxAndBack() throws Exception {
		// The starting mode is read first so the test holds for whatever mode the box is in; two
		// taps bring it back, which leaves the box as later tests expect it.
		String before = box.get("playmode");
		play.findViewById(R.id.playmode).performClick();
		until(() -> !before.equals(box.get("playmode")));
		// Waits for the box's next announcement so the screen knows the new mode before the second
		// tap.
		settle(2500);
		play.findViewById(R.id.playmode).performClick();
		until(() -> before.equals(box.get("playmode")));
	}

	@Test
	public void subscribeAndFavoriteReachTheServerForThePlayingSong() throws Exception {
		// Subscribing is done before logIn, so it must work with no user logged in.
		play.findViewById(R.id.play_dingyue_img).performClick();
		until(() -> fetch("/subscribe/list/" + BOX).contains("\"columnId\":\"3002\""));

		logIn();
		settle(1100); // the favorite button takes taps a second after the last one
		until(() -> play.findViewById(R.id.favorite_img).getTag() != null); // the song's favorite state is known
		play.findViewById(R.id.favorite_img).performClick();
		// The collect list is keyed by the logged-in phone number, so this shows the favorite went
		// out for that user.
		until(() -> fetch("/collect/songList/13800000000").contains("灰姑娘"));
		settle(1100);
		// The tag was set by the first tap, so a second tap on the same song removes it.
		play.findViewById(R.id.favorite_img).performClick(); // again: cancels the same song
		until(() -> !fetch("/collect/songList/13800000000").contains("灰姑娘"));
	}

	/**
	 * The song is set on the box from outside, as another phone would set it, and lies on the
	 * album's second page; favorite and cancel must use that song's own id, 3001022.
	 */
	@Test
	public void favoriteAndItsCancelActOnASongPastTheAlbumsFirstPage() throws Exception {
		logIn();
		// another phone plays 西游记 第22集 on the box: its page of 20 is the album's second
		String[] song = { "columnId", "3001", "columnName", "西游记", "providerCode", "101", "index", "22",
				"songId", "3001022", "songName", "西游记 第22集", "currUrl", content.baseAddr() + "/media/3001022.wav" };
		// The array alternates key and value, so i steps by 2 and song[i + 1] is the value for
		// song[i].
		for (int i = 0; i < song.length; i += 2) {
			box.set(song[i], song[i + 1]);
		}
		ListView list = (ListView) play.findViewById(R.id.cur_music_list);
		// Item 1, after the header, having index "21" shows the list now holds songs 21 to 40, the
		// page where song 22 sits.
		until(() -> list.getCount() > 2 && "21".equals(((SingleSong) list.getItemAtPosition(1)).getIndex()));
		settle(2500); // the favorite state of the new song is known
		play.findViewById(R.id.favorite_img).performClick();
		// Both must hold: the server lists the song id, and the button's tag "1" shows the screen
		// took the favorite.
		until(() -> fetch("/collect/songList/13800000000").contains("\"songId\":\"3001022\"")
				&& "1".equals(play.findViewById(R.id.favorite_img).getTag()));
		settle(1100);
		play.findViewById(R.id.favorite_img).performClick(); // again: cancels it
		// Checks the id and not the name, so any leftover row for 3001022 would fail the test.
		until(() -> !fetch("/collect/songList/13800000000").contains("3001022"));
	}

	@Test
	public void pollingGoesOnPastAnEmptyBoxAndEndsWithTheScreen() throws Exception {
		SeekBar volume = (SeekBar) play.findViewById(R.id.mySeekBar);
		box.set("state", "NO_MEDIA_PRESENT");
		// Constants.curSoundBox is what the app holds from the box, so this waits until the app
		// has heard the empty state.
		until(() -> "NO_MEDIA_PRESENT".equals(Constants.curSoundBox.getState()));
		settle(1100); // a polling tick sees it
		box.set("state", "PLAYING");
		box.set("volume", "33");
		// Reaching 33 after the empty state proves the empty state did not stop the polling.
		until(() -> volume.getProgress() == 33);

		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(play); // the screen closes
		box.set("volume", "27");
		// The shared device state still follows the box, so the 27 below cannot be missing merely
		// because the box went unheard.
		until(() -> "27".equals(Constants.curSoundBox.getVolume()));
		settle(1100);
		// A tick has had time to run; 33 means the destroyed screen no longer updates its seek
		// bar.
		assertEquals(33, volume.getProgress());
	}

	@Test
	public void loadingMoreOnTheAlbumsLastPageKeepsItsSongs() throws Exception {
		until(() -> "童趣故事".equals(((TextView) play.findViewById(R.id.provider_name)).getText().toString())); // the box's play info has come
		ListView list = (ListView) play.findViewById(R.id.cur_music_list);
		int shown = list.getCount(); // 格林童话's five songs are its only page
		Object first = list.getItemAtPosition(1);
		play.onLoadMore(2); // as the list's footer asks
		// Waits for any change in count or in item 1's identity: a reply that refills the list
		// with new objects changes item 1 even when the count stays.
		until(() -> list.getCount() != shown || list.getItemAtPosition(1) != first); // a page has come
		// A refill must leave exactly the songs shown before.
		assertEquals(shown, list.getCount());
	}

	@Test
	public void aBoxThatHasNotToldWhatItPlaysOpensWithNothingToPlayOrLoad() throws Exception {
		SoundBoxState quiet = new SoundBoxState(); // heard on the network, no play info yet
		quiet.setDeviceid("box-quiet");
		quiet.setDeviceName("书房音箱");
		quiet.setLastTimes(System.currentTimeMillis());
		// FrameService.deviceList is static; adding here puts the box where the screen looks it up
		// by the devid preference set next.
		FrameService.deviceList.add(new DeviceDisplay(quiet));
		SharePreferenceDataUtil.setSharedStringData(app, "devid", "box-quiet");
		Intent intent = new Intent(app, PlayMainActivity.class); // as the top bar's disc starts it once the phone has played
		// Empty album and provider with isNull false are the extras the disc passes once the phone
		// has played.
		intent.putExtra("zjId", "").putExtra("pCode", "").putExtra("providerName", "").putExtra("isNull", false);
		PlayMainActivity quietPlay = open(PlayMainActivity.class, intent);
		// With no play info there is no next song, so the next button takes no taps.
		assertFalse(quietPlay.findViewById(R.id.nextitem).isClickable());
		quietPlay.onLoadMore(2); // no album has answered: nothing to load
		intent.putExtra("zjId", "3002").putExtra("pCode", "101"); // as 听头条's list opens it for a news album
		// Reuses the intent, so providerName stays empty and isNull stays false while zjId and
		// pCode now name album 3002.
		ListView songs = (ListView) open(PlayMainActivity.class, intent).findViewById(R.id.cur_music_list);
		until(() -> songs.getCount() > 2); // the album's songs, with no crash on the missing play info
	}

	@Test
	public void theRatingPromptComesAgainOnceClosed() throws Exception {
		// Set before the screen reacts to the seek bar below; the finally puts "ytb" back so later
		// tests see that value.
		Constants.APP_NAME = "tb"; // the app whose play screen prompts near a song's end
		try {
			logIn();
			// getRet "0" is the server's not-rated answer; the prompt is only checked once it is
			// known.
			until(() -> "0".equals(play.getRet())); // not rated
			SeekBar progress = (SeekBar) play.findViewById(R.id.songSeekBar);
			// Progress 98 is the point near the end that brings up the prompt.
			progress.setProgress(98);
			Dialog first = ShadowDialog.getLatestDialog();
			first.findViewById(R.id.dafeng_cancel).performClick();
			// Going to 0 and back to 98 crosses the point again, so a prompt can come a second
			// time.
			progress.setProgress(0);
			progress.setProgress(98);
			Dialog again = ShadowDialog.getLatestDialog();
			// A different dialog object shows a new prompt was built after the first was closed.
			assertNotSame(first, again);
			assertTrue(again.findViewById(R.id.dafeng_rating).isShown());
		} finally {
			Constants.APP_NAME = "ytb";
		}
	}

	@Test
	public void ratingASongNotYetRatedOpensTheStarDialog() throws Exception {
		logIn();
		// The star dialog depends on the server's answer, so the tap waits for getRet "0".
		until(() -> "0".equals(play.getRet())); // the server has answered: not rated
		play.findViewById(R.id.pingfen_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dafeng_rating).isShown());
		// Rating in place must not start the comment screen or any other activity.
		assertNull(shadowOf(play).getNextStartedActivity());
	}

	@Test
	public void shareBuildsItsMessageAndEarnsSharePoints() throws Exception {
		logIn();
		// The score before sharing, so any later change counts as points earned.
		String points = fetch("/integral/totalScore/13800000000");
		play.findViewById(R.id.wx_img).performClick();
		WXEntryActivity share = (WXEntryActivity) follow(play);
		String shown = shown(share);
		// The message shown must carry a link and the playing song's name; the text goes in the
		// failure message.
		assertTrue(shown, shown.contains("http") && shown.contains(box.get("songName")));
		share.findViewById(R.id.wx_share_friend).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		// The friend button hands the message to the system chooser, so the test checks the action
		// and not a target app.
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		// Points are awarded on the server after the share, so the test polls until the score
		// differs.
		until(() -> !points.equals(fetch("/integral/totalScore/13800000000")));
	}

	@Test
	public void commentsScreenShowsTheSongsCommentsAndPostsOne() throws Exception {
		logIn();
		Intent intent = new Intent(app, CommentAndScoreActivity.class); // as the rating button opens it
		intent.putExtra("songId", "3002001");
		intent.putExtra("songName", box.get("songName"));
		intent.putExtra("albumId", "3002");
		intent.putExtra("score", "80");
		Activity comments = open(CommentAndScoreActivity.class, intent);
		((EditText) comments.findViewById(R.id.comment_score_edit)).setText("讲得真好");
		comments.findViewById(R.id.comment_score_send).performClick();
		until(() -> shown(comments).contains("讲得真好"));
		until(() -> fetch("/radio/newcomment_list?songId=3002001").contains("讲得真好"));
	}
}

/*
 * Robolectric tests of the album page, reached by opening MainActivity, switching to the featured
 * tab and tapping its first hot album. The started intent is then used to open SingleActivity. The
 * tests check playback on a box, paging, subscribing behind the box password, favoriting and
 * cleanup on destroy. Login state lives in static Constants fields, so the @After method resets it
 * for the next test.
 */
package com.dorronor.cn.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;

import com.dorronor.cn.R;
import com.dorronor.cn.ScreenTest;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mycloudbox.UserMode;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The album page, opened from the 精选 tab as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest extends ScreenTest {

	/**
	 * Tests set Constants.isLogin and Constants.userMode directly, and these are static. Without
	 * this reset, a logged-in user would leak into later tests, including other classes run in the
	 * same JVM.
	 */
	@After
	public void logOut() {
		Constants.isLogin = false;
		Constants.userMode = null;
	}

	/** The album page's intent, as a tap on the 精选 tab's first hot album starts it. */
	private Intent tapOnChoiceTab() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.top_tab_rly_1_ytb).performClick(); // the app opens on 分类
		until(() -> {
			ListView hot = main.findViewById(R.id.choiceness_hot_list);
			return hot != null && hot.getCount() > 0;
		});
		ListView hot = main.findViewById(R.id.choiceness_hot_list);
		hot.performItemClick(null, 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Needs more than two rows because the tests use position 1 as the first song and position 2
	 * as the second. Position 0 is the list header.
	 */
	private SingleActivity openFromChoiceTab() throws Exception {
		SingleActivity single = open(SingleActivity.class, tapOnChoiceTab());
		until(() -> ((ListView) single.findViewById(R.id.single_song_lv)).getCount() > 2);
		return single;
	}

	@Test
	public void albumFromChoiceTabShowsItsSongsAndPlaysTheTappedOneOnTheBox() throws Exception {
		use(BOX);
		SingleActivity single = openFromChoiceTab();
		until(() -> shown(single).contains("第1集") && shown(single).contains("第2集"));

		ListView songs = single.findViewById(R.id.single_song_lv);
		// Position 2 is the second song, so the box should report index "2" once it plays.
		songs.performItemClick(null, 2, 0); // the list's header takes position 0
		until(() -> "2".equals(box.get("index")) && "PLAYING".equals(box.get("state")));
		assertTrue(box.get("currUrl"), box.get("currUrl").contains("/media/"));
	}

	@Test
	public void pagingLoadsTheAlbumsNextSongs() throws Exception {
		use(BOX);
		SingleActivity single = openFromChoiceTab();
		ListView songs = single.findViewById(R.id.single_song_lv);
		// The argument 0 is passed as given. The first row should then show the next page, whose
		// first episode is 21. This implies pages of 20 songs. onRefresh goes back to episode 1.
		single.onLoadMore(0);
		until(() -> ((SingleSong) songs.getItemAtPosition(1)).getSongName().endsWith("第21集"));
		single.onRefresh(0);
		until(() -> ((SingleSong) songs.getItemAtPosition(1)).getSongName().endsWith("第1集"));
	}

	@Test
	public void subscribingAsksTheBoxPasswordRefusesAWrongOneThenSubscribes() throws Exception {
		use(BOX);
		// Gives the box the password 123456 before the page opens, so "000000" below is the wrong
		// one.
		fetch("/activation/command?deviceId=" + BOX + "&password=123456");
		SingleActivity single = openFromChoiceTab();
		single.findViewById(R.id.single_play_iv).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog pwd = ShadowDialog.getLatestDialog();

		((EditText) pwd.findViewById(R.id.pwd_dialog_input_edit)).setText("000000");
		pwd.findViewById(R.id.pwd_dialog_confirm).performClick();
		// A refused password is shown only by the hint view, so there is nothing to wait for. The
		// test settles for a fixed time, then checks that no subscription reached the server.
		settle(1500);
		assertTrue(pwd.findViewById(R.id.pwd_dialog_hint).isShown());
		assertFalse(fetch("/subscribe/list/" + BOX).contains("columnId"));

		((EditText) pwd.findViewById(R.id.pwd_dialog_input_edit)).setText("123456");
		pwd.findViewById(R.id.pwd_dialog_confirm).performClick();
		until(() -> fetch("/subscribe/list/" + BOX).contains("columnId"));
	}

	@Test
	public void favoritingASongNeedsLoginReachesTheServerAndShowsOnReturn() throws Exception {
		use(BOX);
		SingleActivity single = openFromChoiceTab();
		ListView songs = single.findViewById(R.id.single_song_lv);
		// getView builds a fresh row view for the first song and clicks its favorite icon. While
		// logged out, the collect list must stay empty.
		songs.getAdapter().getView(1, null, songs).findViewById(R.id.single_song_favorite).performClick();
		settle(1000);
		assertEquals("[]", conOf(fetch("/collect/songList/13800000000")));

		UserMode user = new UserMode();
		user.setPhone("13800000000");
		Constants.userMode = user;
		Constants.isLogin = true;
		songs.getAdapter().getView(1, null, songs).findViewById(R.id.single_song_favorite).performClick();
		until(() -> conOf(fetch("/collect/songList/13800000000")).contains("第1集"));

		// A new page instance reloads the songs. It must mark the favorite from server data, and
		// clicking the icon again removes the favorite.
		ListView again = openFromChoiceTab().findViewById(R.id.single_song_lv); // back on the album later
		until(() -> ((SingleSong) again.getAdapter().getItem(1)).isFavorite());
		again.getAdapter().getView(1, null, again).findViewById(R.id.single_song_favorite).performClick();
		until(() -> !conOf(fetch("/collect/songList/13800000000")).contains("第1集"));
	}

	/**
	 * Takes the text from just after "con": (6 characters) up to and including the last ']'. For
	 * example, {"code":0,"con":[]} gives [].
	 */
	private static String conOf(String json) {
		return json.substring(json.indexOf("\"con\":") + 6, json.lastIndexOf(']') + 1);
	}

	@Test
	public void leavingTheAlbumPageWhileThePhonePlaysEndsItsWatchOnTheSong() throws Exception {
		// Plays on the phone instead of a box. The current sound box gets a media URL so that the
		// page has a playing song to watch.
		use(Constants.LOCAL_PLAY_FLAG);
		Constants.curSoundBox.setCurrUrl(content.baseAddr() + "/media/3001/1.wav");
		ActivityController<SingleActivity> page = Robolectric.buildActivity(SingleActivity.class, tapOnChoiceTab()).setup();
		settle(1500);
		page.pause().stop().destroy();
		// handler and runnable are private, so reflection reads them. After destroy, the watch
		// runnable must no longer be queued on that handler.
		Field handler = SingleActivity.class.getDeclaredField("handler"), watch = SingleActivity.class.getDeclaredField("runnable");
		handler.setAccessible(true);
		watch.setAccessible(true);
		assertFalse(((Handler) handler.get(page.get())).hasCallbacks((Runnable) watch.get(page.get())));
	}
}

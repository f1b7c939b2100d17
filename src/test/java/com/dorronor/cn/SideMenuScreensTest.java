/*
 * Tests the three screens reached from MainActivity's sliding menu, against a ContentServer and a
 * SoundBox that are started fresh for each test and stopped after it. The player is chosen by the
 * devid shared preference. BOX sends playback to the SoundBox, checked through box.get.
 * Constants.LOCAL_PLAY_FLAG plays on the phone, checked through Constants.curSongList, curSong and
 * curSongUrl. It keeps its own waitFor and run, which poll by idling the main looper and sleeping
 * in 100 ms rounds.
 */
package com.dorronor.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.localplay.LocalMusicMode;
import com.dorronor.cn.localplay.LocalPlayActivity;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.play.PlayMainActivity;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.tiantian.TianTianActivity;
import com.dorronor.cn.tingtoutiao.TingTTAdAdapter;
import com.dorronor.cn.tingtoutiao.TingTouTiaoActivity;
import com.dorronor.cn.tingtoutiao.TingtoutiaoItem;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.PullToRefreshView;
import com.dorronor.cn.zhuanji.ZhuanJiActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ContentServer;
import standin.SoundBox;
import standin.Start;

/** The screens only the side menu opens: 天天动听, 听头条 and 本地音乐, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuScreensTest {
	/**
	 * The id the SoundBox announces, and the value written to devid to play on it.
	 */
	private static final String BOX = "box-0001";
	private Application app;
	private ContentServer content;
	private SoundBox box;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		// A fresh SoundBoxInfo, so a PLAYING state or URL left by an earlier test does not carry
		// over.
		com.dorronor.cn.constant.Constants.curSoundBox = new com.solvitor.cloudbox.model.SoundBoxInfo();
		app = RuntimeEnvironment.getApplication();
		// Animations advance only when drawn, as on a phone: a spinning disc does not keep the looper busy.
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
		// The wait dialog is static: one an earlier test left up belongs to a window that is gone.
		Field wait = DialogUtils.class.getDeclaredField("dialog");
		wait.setAccessible(true);
		wait.set(null, null);
		// The server starts before BaseAddr is taken from it, and both happen before any screen
		// asks for data.
		content = ContentServer.start();
		HttpClentLinkNet.BaseAddr = content.baseAddr();
		// deviceList is static, so boxes from earlier tests are cleared before this test's box is
		// announced.
		FrameService.deviceList.clear();
		// Services are started once before the box exists and again after MainActivity is set up.
		// The wait below then needs FrameService to know BOX.
		Start.startServices(app);
		box = SoundBox.start("客厅音箱", BOX);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.startServices(app);
		assertTrue(waitFor(() -> FrameService.getCurrentDevice(BOX, false) != null));
		// FrameService makes its own first pick of a device; each test picks its own after that.
		assertTrue(waitFor(() -> !SharePreferenceDataUtil.getSharedStringData(app, "devid").isEmpty()));
	}

	@After
	public void stopStandIns() {
		// Both are stopped so that the next test starts its own.
		box.stop();
		content.stop();
	}

	@Test
	public void tianTianShowsItsPageAndPlaysAHotSingleOnTheBoxOrThePhone() throws Exception {
		SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
		TianTianActivity tt = openFromMenu("天天动听", TianTianActivity.class);
		final ListView singles = (ListView) tt.findViewById(R.id.tt_hot_singles);
		// The adapter is set only after the page data arrives, so its presence marks the load as
		// done. The counts then come from the server's reply.
		assertTrue(waitFor(() -> singles.getAdapter() != null));
		assertEquals(4, singles.getAdapter().getCount());
		assertEquals(3, ((GridView) tt.findViewById(R.id.tt_new_song)).getAdapter().getCount());
		assertEquals("天天动听", ((TextView) tt.findViewById(R.id.tt_biaoti)).getText().toString());

		final SingleSong second = (SingleSong) singles.getAdapter().getItem(1);
		singles.performItemClick(null, 1, 1);
		// Playback on the box happens in the background, so currUrl is polled until it equals the
		// song's play URL.
		assertTrue(waitFor(() -> second.getPlayUrl().equals(box.get("currUrl"))));
		assertEquals("26002", box.get("providerCode"));

		// on the phone the hot singles are the queue, from the tapped one
		SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
		SingleSong third = (SingleSong) singles.getAdapter().getItem(2);
		// With the phone as player the effect is synchronous: the queue and the current song are
		// set before performItemClick returns, and the asserts need no wait.
		singles.performItemClick(null, 2, 2);
		// All four hot singles form the queue, and the tapped third one is current.
		assertEquals(4, Constants.curSongList.size());
		assertEquals(third.getPlayUrl(), Constants.curSongUrl);
		assertEquals(third.getSongName(), Constants.curSong.getSongName());

		tt.findViewById(R.id.tt_hotsong).performClick();
		// The hot-song link is checked by its intent only; ZhuanJiActivity is not opened here.
		Intent list = shadowOf(tt).getNextStartedActivity();
		assertEquals(ZhuanJiActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("26001", list.getStringExtra("providerCode"));
		assertTrue(list.getBooleanExtra("isTT", false));
	}

	@Test
	public void tingTouTiaoListsEachTabsNewsAndPlaysThemOnTheBoxOrThePhone() throws Exception {
		SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
		TingTouTiaoActivity a = openFromMenu("听头条", TingTouTiaoActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.news_list);
		// news unwraps the HeaderViewListAdapter, so the counts exclude the list's header and
		// footer views.
		assertTrue(waitFor(() -> news(list).getCount() == 3));
		assertEquals("今日要闻早知道", item(list, 0).getTitle());

		a.findViewById(R.id.scyt_tabs1).performClick();
		assertTrue(waitFor(() -> news(list).getCount() == 2));
		final TingtoutiaoItem second = item(list, 1);
		// ListView position 2 is item 1 of the news adapter, because one header row comes first.
		list.performItemClick(null, 2, 2);
		assertTrue(waitFor(() -> second.getRecord_64().equals(box.get("currUrl"))));
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), player.getComponent().getClassName());
		// The started PlayMainActivity intent must carry the zjId this tab's news gives.
		assertEquals("72", player.getStringExtra("zjId"));

		// a row's picture plays that row, the first one too
		final TingtoutiaoItem first = item(list, 0);
		news(list).getView(0, null, list).findViewById(R.id.titlepic).performClick();
		assertTrue(waitFor(() -> first.getRecord_64().equals(box.get("currUrl"))));

		SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
		// On the phone, tapping row 1's picture queues the tab's news from its first item and
		// makes row 1 current.
		news(list).getView(1, null, list).findViewById(R.id.titlepic).performClick();
		assertEquals(first.getTitle(), Constants.curSongList.get(0).getSongName());
		assertEquals(second.getTitle(), Constants.curSong.getSongName());

		// a tab with no news and no banner leaves the screen as it was
		a.findViewById(R.id.scyt_tabs2).performClick();
		// run lets a late reply arrive before the count is checked again.
		run(1000);
		assertEquals(2, news(list).getCount());
	}

	@Test
	public void localMusicScansThePhoneAndPlaysHereOrSendsASongTheBoxCanFetch() throws Exception {
		// The files are added in reverse name order, so Alpha showing first proves the list does
		// not follow insertion order.
		File beta = addSong("b 歌.mp3", "Beta");
		addSong("a.mp3", "Alpha");
		SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
		LocalPlayActivity lp = openFromMenu("本地音乐", LocalPlayActivity.class);
		// Before any scan, the search prompt is visible.
		assertTrue(lp.findViewById(R.id.local_search_lly).isShown());
		lp.findViewById(R.id.local_search_btn).performClick();
		final ListView list = (ListView) lp.findViewById(R.id.loacl_listview);
		assertTrue(waitFor(() -> songs(list).getCount() == 2));
		assertEquals("Alpha", song(list, 0).getSongName());

		// Position 2 is Beta, the second song after the header. The queue holds both songs, and
		// the current URL is Beta's file path.
		list.performItemClick(null, 2, 2);
		assertEquals(2, Constants.curSongList.size());
		assertEquals(beta.getPath(), Constants.curSongUrl);

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
		list.performItemClick(null, 2, 2);
		// The box must get an http address on that IP instead of the file path. On timeout, the
		// message shows what it got.
		assertTrue(box.get("currUrl"), waitFor(() -> String.valueOf(box.get("currUrl")).startsWith("http://127.0.0.1:")));
		InputStream in = new URL(box.get("currUrl")).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// The bytes served must equal the file's content, which addSong made the song's title.
		for (int b = in.read(); b >= 0; b = in.read()) {
			got.write(b);
		}
		in.close();
		assertArrayEquals("Beta".getBytes(StandardCharsets.UTF_8), got.toByteArray());
	}

	@Test
	public void hiddenLocalSongsStayHiddenWhenTheScreenScansAgain() throws Exception {
		addSong("a.mp3", "Alpha");
		addSong("b.mp3", "Beta");
		SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
		LocalPlayActivity lp = openFromMenu("本地音乐", LocalPlayActivity.class);
		lp.findViewById(R.id.local_search_btn).performClick();
		final ListView list = (ListView) lp.findViewById(R.id.loacl_listview);
		assertTrue(waitFor(() -> songs(list).getCount() == 2));
		// Edit mode, then select the first song (position 1, after the header), then delete it.
		lp.findViewById(R.id.local_edit_btn).performClick();
		list.performItemClick(null, 1, 1);
		lp.findViewById(R.id.local_del_btn).performClick();
		assertTrue(waitFor(() -> songs(list).getCount() == 1));
		lp.finish();

		LocalPlayActivity again = openFromMenu("本地音乐", LocalPlayActivity.class);
		final ListView list2 = (ListView) again.findViewById(R.id.loacl_listview);
		// The test waits for any rows and then runs 1 s more, so a rescan that brought Alpha back
		// would be caught by the count.
		assertTrue(waitFor(() -> songs(list2).getCount() > 0));
		run(1000);
		assertEquals(1, songs(list2).getCount());
		assertEquals("Beta", song(list2, 0).getSongName());
	}

	/** Opens the menu on the main screen, taps the entry and starts what it asks for. */
	private <T extends Activity> T openFromMenu(String label, Class<T> cls) throws Exception {
		// The menu is looked up by its drawer_menu tag from the window's decor view, then opened
		// before the tap, as a user would open it.
		ViewGroup menu = (ViewGroup) main.getWindow().getDecorView().findViewWithTag("drawer_menu");
		((com.jeremyfeinstein.slidingmenu.lib.SlidingMenu) menu).showMenu();
		tap(menu, label);
		// The started intent is checked for the expected class before that class is built with it,
		// so the intent's extras reach the new screen.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/**
	 * Depth-first search for a TextView whose whole text equals label. A match whose performClick
	 * returns false does not stop the search, which goes on to the views after it.
	 */
	private static boolean tap(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	/** Adds an audio file to the phone's media store; its content is its title. */
	private File addSong(String fileName, String title) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
		v.put(MediaStore.Audio.Media.TITLE, title);
		v.put(MediaStore.Audio.Media.ARTIST, "歌手");
		v.put(MediaStore.Audio.Media.ALBUM_ID, 7);
		v.put(MediaStore.Audio.Media.DURATION, 60000);
		// The media store assigns the DATA path. The file is then created there, so a scan finds a
		// real file.
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = app.getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
		c.close();
		// The path from the store may point into a folder that does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The content is the title's UTF-8 bytes, so a copy served to the box can be compared with
		// the title.
		out.write(title.getBytes(StandardCharsets.UTF_8));
		out.close();
		return file;
	}

	private static ListAdapter news(ListView list) {
		// ListView wraps its adapter when headers or footers exist. The cast fails on a list that
		// has neither.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static TingtoutiaoItem item(ListView list, int i) {
		return (TingtoutiaoItem) news(list).getItem(i);
	}

	private static ListAdapter songs(ListView list) {
		// The local song list is wrapped the same way, so the same unwrap serves it.
		return news(list);
	}

	private static LocalMusicMode song(ListView list, int i) {
		return (LocalMusicMode) songs(list).getItem(i);
	}

	/** Runs the main looper while the background threads work, until done holds (at most 20 s). */
	private static boolean waitFor(Callable<Boolean> done) throws Exception {
		// Each round idles the main looper 100 ms for main-thread posts, then sleeps 100 ms so
		// background threads get real time. The final call reports the state after the last round.
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return done.call();
	}

	private static void run(long millis) throws Exception {
		// End time is by wall clock, so run(1000) spins about ten waitFor rounds.
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void localMusicFollowsThePhonesSongOnlyWhileItIsOpen() throws Exception {
		// The phone is made the player, with a known current URL, before the screen opens.
		Constants.curSoundBox.setCurrUrl("/sdcard/a.mp3");
		SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
		ActivityController<LocalPlayActivity> lp = Robolectric.buildActivity(LocalPlayActivity.class).setup();
		// A one-element array lets the anonymous observer change the count.
		final int[] changes = { 0 };
		((ListView) lp.get().findViewById(R.id.loacl_listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Changing curSoundBox's URL while the screen is open must refresh its list, which shows
		// as onChanged.
		Constants.curSoundBox.setCurrUrl("/sdcard/b.mp3");
		assertTrue(waitFor(() -> changes[0] > 0));
		// After destroy, a further URL change must cause no refresh at all over 2 s.
		lp.pause().stop().destroy();
		changes[0] = 0;
		Constants.curSoundBox.setCurrUrl("/sdcard/c.mp3");
		run(2000);
		assertEquals(0, changes[0]);
	}

	@Test
	public void tianTianSongListShowsItsRetryViewWhenTheServerIsDownAndAFailedPullEndsItsWait() throws Exception {
		String down = "http://127.0.0.1:1/lhsrv/srv"; // nothing answers there
		HttpClentLinkNet.BaseAddr = down;
		ZhuanJiActivity hot = Robolectric.buildActivity(ZhuanJiActivity.class, new Intent(app, ZhuanJiActivity.class)
				.putExtra("isTT", true).putExtra("providerCode", "26001").putExtra("columnId", "0")).setup().get();
		final View retry = hot.findViewById(R.id.load_fail_lly);
		assertTrue(waitFor(() -> retry.isShown()));
		HttpClentLinkNet.BaseAddr = content.baseAddr();
		// Retry after BaseAddr is restored must load the grid.
		retry.performClick();
		final GridView grid = (GridView) hot.findViewById(R.id.zhuanji_pull_refresh_grid);
		assertTrue(waitFor(() -> grid.isShown() && grid.getCount() > 0));

		// pulled up for the next page while the server is down
		HttpClentLinkNet.BaseAddr = down;
		PullToRefreshView pull = (PullToRefreshView) hot.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// A drag from the middle of the grid upward by 400 px: DOWN at y, then two MOVEs and an UP
		// at y - 400.
		float x = grid.getWidth() / 2f, y = grid.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// All events share one timestamp, so only the change in y drives the pull.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, action == MotionEvent.ACTION_DOWN ? y : y - 400, 0));
		}
		// The footer is the pull view's last child, and it shows while the next page loads.
		final View footer = pull.getChildAt(pull.getChildCount() - 1);
		assertTrue(footer.isShown());
		// The failed load must hide the footer and close any wait dialog, and the grid must stay
		// visible.
		assertTrue(waitFor(() -> !footer.isShown() && !DialogUtils.isShowWaitDialog()));
		assertTrue(grid.isShown());
	}

	@Test
	public void tingTouTiaoBannerPlaysTheTappedNewsInItsListOnTheBoxOrThePhone() throws Exception {
		// Five news items with server URLs are built by hand, so the banner adapter is exercised
		// without loading a page.
		final ArrayList<TingtoutiaoItem> ads = new ArrayList<TingtoutiaoItem>();
		for (int i = 1; i <= 5; i++) {
			TingtoutiaoItem n = new TingtoutiaoItem();
			n.setId("700" + i);
			n.setIndex(i);
			n.setClassid("71");
			n.setTitle("新闻" + i);
			n.setRecord_64(content.baseAddr() + "/media/n700" + i + ".wav");
			ads.add(n);
		}
		TingTTAdAdapter banner = new TingTTAdAdapter(main, ads);
		SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
		// The view for item 4 is clicked with BOX as player and must play that item's URL.
		banner.getView(4, null, null).performClick();
		assertTrue(waitFor(() -> ads.get(4).getRecord_64().equals(box.get("currUrl"))));

		SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
		// On the phone, item 1's click queues the list from 新闻1 and makes 新闻2 current, which keeps
		// both list order and index.
		banner.getView(1, null, null).performClick();
		assertEquals("新闻1", Constants.curSongList.get(0).getSongName());
		assertEquals("新闻2", Constants.curSong.getSongName());
	}
}

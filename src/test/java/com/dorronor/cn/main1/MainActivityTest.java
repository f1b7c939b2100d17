/*
 * Drives MainActivity end to end in Robolectric against the content server and sound box that
 * StandInApp starts before every test. Each test calls launch(), then clicks views or sends key
 * events, touch events or broadcasts. It then uses waitFor and run so the app's background threads
 * and main looper can make progress before it asserts. The checks cover shown text, the fragment
 * in R.id.mainFragment, started activities, toasts, shared preferences, the message table and the
 * box's recorded commands. Static state a test changes is either restored in a finally block or
 * reset by StandInApp's setup.
 */
package com.dorronor.cn.main1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.choiceness.ChoicenessFragment;
import com.dorronor.cn.classify.ClassifyFragment;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mycloudbox.MessagePo;
import com.dorronor.cn.device.DeviceListActivity;
import com.dorronor.cn.partners.PartnerFragment;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.searchhot.SearchHotFragment;
import com.dorronor.cn.tingbao.ClassifyContent2Fragment;
import com.dorronor.cn.tingbao.ClassifyContentFragment;
import com.dorronor.cn.tingbao.JiFenDuiHuanFragment;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

public class MainActivityTest extends StandInApp {

	/**
	 * Returns whichever fragment fills R.id.mainFragment at the moment, so the caller can check
	 * which fragment class the last tab click installed.
	 */
	private Fragment tab() {
		return main.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
	}

	/** Clicks each tab and checks that it shows its fragment with the stand-in's data and is the one highlighted. */
	private void tabsShow(int[] tabs, int[] labels, int color, Class<?>[] fragments, String[] data) throws Exception {
		// The arrays are parallel: tabs[i], fragments[i] and data[i] belong together. labels must
		// be in the same order as tabs, because label j is expected in the highlight colour only
		// when j is the index just clicked. For example, in the default set, after the third click
		// (i = 2, top_tab_rly_4_ytb) only top_tab_txt_4_ytb may have ytb_main_text_yellow.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			final String text = data[i];
			// The failure message carries the whole shown text, so a missing entry can be told
			// apart from a screen that never loaded.
			assertTrue(text + " in\n" + shown(main), waitFor(() -> shown(main).contains(text)));
			assertEquals(fragments[i], tab().getClass());
			for (int j = 0; j < labels.length; j++) {
				// Compares each label's current colour with the colour resource resolved now, so
				// exactly one label, the clicked one, may match.
				assertEquals(i == j, ((TextView) main.findViewById(labels[j])).getCurrentTextColor() == main.getResources().getColor(color));
			}
		}
	}

	@Test
	public void opensOnClassifyAndEachTabShowsItsData() throws Exception {
		launch();
		// Under the default app name the screen opens on ClassifyFragment. The classify tab is
		// clicked last below, so switching back to it after the others is checked too.
		assertTrue(shown(main), waitFor(() -> shown(main).contains("地方台")));
		assertTrue(tab() instanceof ClassifyFragment);
		tabsShow(new int[] { R.id.top_tab_rly_1_ytb, R.id.top_tab_rly_3_ytb, R.id.top_tab_rly_4_ytb, R.id.top_tab_rly_2_ytb },
				new int[] { R.id.top_tab_txt_1_ytb, R.id.top_tab_txt_3_ytb, R.id.top_tab_txt_4_ytb, R.id.top_tab_txt_2_ytb },
				R.color.ytb_main_text_yellow,
				new Class<?>[] { ChoicenessFragment.class, PartnerFragment.class, SearchHotFragment.class, ClassifyFragment.class },
				new String[] { "西游记", "声动课堂", "民谣", "音乐台" });
	}

	@Test
	public void tbTabSetBuildsEachTab() throws Exception {
		// APP_NAME is static and read when the activity is built. It is saved here and restored in
		// finally, so later tests get the default tab set even if an assertion fails.
		String name = Constants.APP_NAME;
		Constants.APP_NAME = "tb";
		try {
			launch();
			// With "tb" the other top bar is used: the yuntingbao view is gone, ChoicenessFragment
			// opens first and c_ea5504 marks the active label.
			assertEquals(View.GONE, main.findViewById(R.id.yuntingbao).getVisibility());
			assertTrue(waitFor(() -> shown(main).contains("热门推荐")));
			assertTrue(tab() instanceof ChoicenessFragment);
			tabsShow(new int[] { R.id.top_tab_rly_2, R.id.top_tab_rly_3, R.id.top_tab_rly_4 },
					new int[] { R.id.tab_event_text, R.id.tab_club_text, R.id.tab_me_text }, R.color.c_ea5504,
					new Class<?>[] { ClassifyContentFragment.class, ClassifyContent2Fragment.class, JiFenDuiHuanFragment.class },
					new String[] { "英语启蒙", "童话", "云听宝耳机" });
		} finally {
			Constants.APP_NAME = name;
		}
	}

	@Test
	public void menuButtonTogglesTheSideMenuAndBackTwiceExits() throws Exception {
		launch();
		View menuButton = main.findViewById(R.id.menue_img);
		menuButton.performClick();
		assertTrue(main.side_drawer.isMenuShowing());
		menuButton.performClick();
		assertFalse(main.side_drawer.isMenuShowing());
		// Opens the menu again so that the first back key has a menu to close.
		menuButton.performClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With the menu open, back only closes it.
		main.dispatchKeyEvent(back);
		assertFalse(main.side_drawer.isMenuShowing());
		assertNull(ShadowToast.getLatestToast());
		// Switches tab before leaving, so the "tabindex" stored on exit reflects this click.
		main.findViewById(R.id.top_tab_rly_4_ytb).performClick();
		// The first back outside the menu only shows the toast and leaves the process alive; the
		// second one kills it.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.dispatchKeyEvent(back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// 7 is the value expected once top_tab_rly_4_ytb was the last tab clicked.
		assertEquals(7, SharePreferenceDataUtil.getSharedIntData(main, "tabindex"));
		// Clears the recorded kill, so the next wasKilled check starts from none.
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void newMessagesAtStartLandInTheMessageTable() throws Exception {
		// Empties the message table by title, so the count of 2 below comes from this launch
		// alone.
		for (MessagePo m : CloudBoxDao.queryAllMessage(RuntimeEnvironment.getApplication())) {
			CloudBoxDao.delete_message(RuntimeEnvironment.getApplication(), m.getTitle());
		}
		launch();
		assertTrue(waitFor(() -> CloudBoxDao.queryAllMessage(main).size() == 2));
		assertEquals("2", CloudBoxDao.getLastMessage(main).getId());
		assertTrue(SharePreferenceDataUtil.getSharedBooleanData(main, "isnewmsg"));
		// The next start asks only for newer messages.
		launch();
		// Gives the second start a second to fetch. The count staying at 2 shows that no message
		// was stored twice.
		run(1000);
		assertEquals(2, CloudBoxDao.queryAllMessage(main).size());
	}

	@Test
	public void failedLoadsShowTheRetryPanelAndRetryLoads() throws Exception {
		// The server is stopped before launch, so every tab's first load fails.
		content.stop();
		launch();
		// The arrays are parallel. top_tab_rly_2_ytb comes first because it is the tab shown at
		// launch.
		int[] tabs = { R.id.top_tab_rly_2_ytb, R.id.top_tab_rly_1_ytb, R.id.top_tab_rly_3_ytb, R.id.top_tab_rly_4_ytb };
		int[] panels = { R.id.zhibo_homepage_load_fail_lly, R.id.choiceness_load_fail_lly, R.id.load_fail_lly, R.id.hot_list_load_fail_lly };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			final int panel = panels[i];
			// The panel view may not exist until the tab's fragment is inflated, hence the null
			// check inside the wait.
			assertTrue(waitFor(() -> main.findViewById(panel) != null && main.findViewById(panel).isShown()));
		}
		// The new server listens at a new address, so BaseAddr must be pointed at it or the retry
		// would still go to the stopped one. @After stops this new server.
		content = ContentServer.start();
		HttpClentLinkNet.BaseAddr = content.baseAddr();
		// Clicking the failure panel itself starts the retry.
		main.findViewById(R.id.hot_list_load_fail_lly).performClick();
		assertTrue(waitFor(() -> shown(main).contains("西游记")));
		assertFalse(main.findViewById(R.id.hot_list_load_fail_lly).isShown());
	}

	@Test
	public void wifiReminderOpensOnceForADhcpBoxWithoutWifi() throws Exception {
		launch();
		// "devid" becoming BOX shows the app has picked up the announced box.
		assertTrue(waitFor(() -> BOX.equals(SharePreferenceDataUtil.getSharedStringData(main, "devid"))));
		// Clears earlier starts, so the next started activity read is the one this click opens.
		shadowOf(main).clearNextStartedActivities();
		// Opening the device list tells the app the device may have changed.
		main.findViewById(R.id.device_name_lly).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
		Robolectric.buildActivity(DeviceListActivity.class, list).setup();
		// The reminder is started from the main activity only after the device list has run, so
		// the wait covers the app's lanIp query.
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent reminder = shadowOf(main).getNextStartedActivity();
		assertEquals(WifiSetDialog.class.getName(), reminder.getComponent().getClassName());
		assertTrue(box.commands().contains("GET /lanIp"));
		Robolectric.buildActivity(WifiSetDialog.class, reminder).setup();
		// Reminded once: the next device change doesn't open it again.
		run(1100);
		main.findViewById(R.id.device_name_lly).performClick();
		Robolectric.buildActivity(DeviceListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The second device change still queries the box (the count reaches 2), yet no second
		// reminder is started.
		assertTrue(waitFor(() -> Collections.frequency(box.commands(), "GET /lanIp") == 2));
		run(1000);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sleepTimerCountdownShowsAndHidesWhenTheBoxFallsSilent() throws Exception {
		launch();
		assertTrue(waitFor(() -> BOX.equals(SharePreferenceDataUtil.getSharedStringData(main, "devid"))));
		// Asks the box for a power-off timer. The regex below accepts 01:00 to 02:00, the range
		// this countdown is expected to show at first.
		assertTrue(DeviceControlImpl.getInstance(BOX).timePoweroff(2));
		final TextView time = (TextView) main.findViewById(R.id.cutdown_time_txt);
		assertTrue(waitFor(() -> main.findViewById(R.id.cutdown_time_lly).isShown()));
		assertTrue(time.getText().toString(), time.getText().toString().matches("01:[0-5][0-9]|02:00"));
		// Once the box stops announcing, the countdown panel must hide.
		box.stopAnnouncing();
		assertTrue(waitFor(() -> !main.findViewById(R.id.cutdown_time_lly).isShown()));
	}

	@Test
	public void aShortNetworkReplyFromTheBoxOpensNoReminder() throws Exception {
		// An array, so that the handler in busyBox can set the flag from its thread.
		final boolean[] answered = { false };
		HttpServer busy = busyBox(answered);
		try {
			launch();
			assertTrue(waitFor(() -> BOX.equals(SharePreferenceDataUtil.getSharedStringData(main, "devid"))));
			final String port = String.valueOf(busy.getAddress().getPort());
			// The box now reports the busy server's port. The wait makes sure FrameService holds
			// that port before the device change is sent.
			box.set("port", port);
			assertTrue(waitFor(() -> port.equals(FrameService.getCurrentDevice(BOX, false).getDevice().getPort())));
			shadowOf(main).clearNextStartedActivities();
			// The device-change broadcast makes the app query the busy port, which answers only
			// "error: busy".
			main.sendBroadcast(new Intent("cloundbox.play.devchange"));
			assertTrue(waitFor(() -> answered[0]));
			// Leaves half a second after the reply for any reminder to be started before asserting
			// that none was.
			run(500);
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			// Stops the busy server in finally, so its port is freed even when an assertion fails.
			busy.stop(0);
		}
	}

	@Test
	public void closingTheMainScreenReleasesItsReceivers() throws Exception {
		// Built directly rather than by launch(), so the test holds the controller needed to drive
		// pause, stop and destroy.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// After destroy, no registered receiver may be a class declared inside MainActivity.
			assertNotSame(w.toString(), MainActivity.class, w.broadcastReceiver.getClass().getEnclosingClass());
		}
	}

	@Test
	public void aFailedPullOnThePartnersTabEndsItsRefresh() throws Exception {
		launch();
		main.findViewById(R.id.top_tab_rly_3_ytb).performClick();
		assertTrue(waitFor(() -> shown(main).contains("声动课堂")));
		// The tab has loaded, so stopping the server now makes only the pull's refresh fail.
		content.stop();
		View grid = main.findViewById(R.id.zhibo_pull_refresh_grid);
		// One down time is shared by all four events, so they form a single gesture.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) { // a pull down from the grid's top
			((View) grid.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], grid.getWidth() / 2, grid.getTop() + 10 + e[1], 0));
		}
		// The refreshing label shows at once after release and must go away after the failed pull.
		assertTrue(shown(main).contains("正在刷新"));
		assertTrue(waitFor(() -> !shown(main).contains("正在刷新")));
	}
}

/*
 * Runs each settings row with Robolectric against a SoundBox named 客厅音箱 and a ContentServer, both
 * started once per JVM and shared by every test. Before each test, startApp resets
 * Constants.curSoundBox and the box's model and firmware, points HttpClentLinkNet at the
 * ContentServer, sets the phone's Wi-Fi and starts the app's services. It then makes BOX the
 * picked device once FrameService has stored a pick of its own and sees BOX online. Tests open
 * screens, follow started intents with next and nextIntent, and check the box's keys, stored box
 * rows and toasts. Because the box is shared, tests that change its settings put them back before
 * they end.
 */
package com.dorronor.cn.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.db.CloudBoxDao;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.UpdateService;
import com.dorronor.cn.timingplay.TimingCloseActivity;
import com.dorronor.cn.timingplay.TimingPlayActivity;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.DialogShow;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxState;

import com.dorronor.cn.main1.StandInApp;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ContentServer;
import standin.SoundBox;
import standin.Start;

/** Each row of the settings screen, as a user taps it, against the box and content stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Unique per JVM: runs on the same machine hear each other's boxes on UDP 15353. */
	private static final String BOX = "box-settings-" + ProcessHandle.current().pid();
	/**
	 * Static so they start once and serve every test; the null check in startApp does the
	 * starting.
	 */
	private static ContentServer content;
	private static SoundBox box;
	/**
	 * The Robolectric application of the running test, fetched anew in each setup.
	 */
	private Application app;

	@Before
	public void startApp() throws Exception {
		// A fresh SoundBoxInfo each test, so the last test's box state is not seen.
		com.dorronor.cn.constant.Constants.curSoundBox = new com.solvitor.cloudbox.model.SoundBoxInfo();
		// Animations advance only when drawn, as on a phone: a spinning disc does not keep the looper busy.
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
		if (content == null) {
			content = ContentServer.start();
			box = SoundBox.start("客厅音箱", BOX);
		}
		// Tests change the model and firmware date; resetting them here makes every test start
		// from YT-BOX on 2016-08-01, older than the 2016-09-01 firmware the upgrade test is
		// offered.
		box.set("model", "YT-BOX");
		box.set("softvers", "2016-08-01 10:00:00");
		// Set before the services start, so their HTTP calls go to the ContentServer.
		HttpClentLinkNet.BaseAddr = content.baseAddr();
		app = RuntimeEnvironment.getApplication();
		// The name carries its own quotes, the form in which WifiInfo reports an SSID.
		phoneWifi("\"HomeNet\"");
		Start.startServices(app);
		// FrameService's first pass picks a box of its own; then the user picks this one
		until(() -> !SharePreferenceDataUtil.getSharedStringData(app, "devid").isEmpty());
		// Overrides whatever box the service picked, so every screen acts on BOX.
		SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
		// Screens that need a box check that it is online, so tests start only once BOX is.
		until(() -> FrameService.getCurrentDevice(BOX, false) != null && !FrameService.getCurrentDevice(BOX, false).isOffLine());
	}

	@Test
	public void sideMenuOpensSettings() throws Exception {
		SharePreferenceDataUtil.setSharedBooleanData(app, "versionFlag", false); // no update offer over the menu
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Finds the menu row by its label anywhere in the window and taps it; the row must start
		// the settings screen.
		click(find(main.getWindow().getDecorView(), "设置"));
		assertEquals(SettingActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void renameChangesTheBoxAndTheStoredBox() throws Exception {
		SettingActivity1 settings = settings();
		// Turning on the remote switch stores the box, which storedBox reads at the end to check
		// the stored name.
		click(settings.findViewById(R.id.set_telnet_btn));
		SettingDevNameActivity rename = next(settings, R.id.index_1, SettingDevNameActivity.class);
		EditText name = (EditText) rename.findViewById(R.id.dev_name_edit);
		assertEquals("客厅音箱", name.getText().toString());
		name.setText("书房音箱");
		click(rename.findViewById(R.id.dev_name_submit));
		// The screen finishes only after its rename is done, so the checks below follow the reply.
		until(rename::isFinishing);
		assertEquals("书房音箱", box.get("DeviceName"));
		assertEquals("书房音箱", storedBox().getDeviceName());
		// Puts the name back, since later tests expect the box under its first name.
		box.set("DeviceName", "客厅音箱");
	}

	@Test
	public void remoteSwitchStoresAndForgetsTheBox() throws Exception {
		SettingActivity1 settings = settings();
		// The first tap stores the box and sets the BOX + "telnet" flag; the second removes the
		// stored row.
		click(settings.findViewById(R.id.set_telnet_btn));
		assertNotNull(storedBox());
		assertTrue(SharePreferenceDataUtil.getSharedBooleanData(app, BOX + "telnet"));
		click(settings.findViewById(R.id.set_telnet_btn));
		assertNull(storedBox());
	}

	@Test
	public void wifiJoinsThePickedNetwork() throws Exception {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off, the row must show a toast and open nothing.
		wm.setWifiEnabled(false);
		SettingActivity1 noWifi = settings();
		click(noWifi.findViewById(R.id.index_2));
		assertEquals(app.getString(R.string.wifi_device_name), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noWifi).getNextStartedActivity());

		wm.setWifiEnabled(true);
		WifiSettingActivity wifi = next(settings(), R.id.index_2, WifiSettingActivity.class);
		ListView list = (ListView) wifi.findViewById(R.id.wifi_list);
		// Three networks are listed once the scan result is shown.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 1 is Office-5F, which the box must receive below.
		shadowOf(list).performItemClick(1);
		click(wifi.findViewById(R.id.wifi_submit));
		// A network is picked but no key typed, so submit is refused with a toast.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) wifi.findViewById(R.id.wifi_pwd_edit)).setText("office-key");
		click(wifi.findViewById(R.id.wifi_submit));
		until(wifi::isFinishing);
		assertEquals("Office-5F", box.get("ssid"));
		assertEquals("office-key", box.get("Key"));
		// The box gets the SSID, the key and the switch to Wi-Fi mode as three keys.
		assertEquals("true", box.get("wifi"));
	}

	@Test
	public void devicePasswordIsSetCheckedAndCleared() throws Exception {
		// Mismatched entries are refused with a toast, then matching ones are stored under BOX +
		// "pwd".
		SettingPwdActivity pwd = next(settings(), R.id.index_3, SettingPwdActivity.class);
		((EditText) pwd.findViewById(R.id.pwd_edit)).setText("1234");
		((EditText) pwd.findViewById(R.id.pwd_confirm_edit)).setText("1243");
		click(pwd.findViewById(R.id.pwd_submit));
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) pwd.findViewById(R.id.pwd_confirm_edit)).setText("1234");
		click(pwd.findViewById(R.id.pwd_submit));
		until(pwd::isFinishing);
		assertEquals("1234", SharePreferenceDataUtil.getSharedStringData(app, BOX + "pwd"));
		// checkPassword returns "1" for the stored password and "2" for another.
		assertEquals("1", checkPassword("1234"));
		assertEquals("2", checkPassword("9999"));

		// Opened with no intent; its clear button alone turns off BOX + "setpwd".
		SettingPwdActivity clear = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
		click(clear.findViewById(R.id.pwd_clear));
		until(clear::isFinishing);
		assertFalse(SharePreferenceDataUtil.getSharedBooleanData(app, BOX + "setpwd"));
		// After clearing, the same password gives "3", the answer when no password is set.
		assertEquals("3", checkPassword("1234"));
	}

	@Test
	public void hotspotKeyIsSetAndAShortOneRefused() throws Exception {
		ApSettingActivity ap = next(settings(), R.id.index_6, ApSettingActivity.class);
		((EditText) ap.findViewById(R.id.ap_key_edit)).setText("1234567");
		click(ap.findViewById(R.id.ap_submit));
		assertEquals("密码至少8位", ShadowToast.getTextOfLatestToast());
		((EditText) ap.findViewById(R.id.ap_key_edit)).setText("12345678");
		click(ap.findViewById(R.id.ap_submit));
		until(ap::isFinishing);
		assertEquals("12345678", box.get("ap.Key"));
		assertEquals("WPA2PSK", box.get("ap.AuthMode"));
	}

	@Test
	public void firmwareUpgradeRunsToSuccess() throws Exception {
		SettingActivity1 settings = settings();
		click(settings.findViewById(R.id.index_4));
		// The offer's softNo, 2016-09-01, is newer than the 2016-08-01 set in startApp, so the row
		// offers the upgrade.
		Intent offer = nextIntent(settings);
		assertEquals(FirmwareActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("2016-09-01 10:00:00", offer.getStringExtra("softNo"));
		FirmwareActivity firmware = Robolectric.buildActivity(FirmwareActivity.class, offer).setup().get();
		click(firmware.findViewById(R.id.firmware_upgrade_btn));
		Intent follow = nextIntent(firmware);
		// The firmware URL sent to the box is the one the offer carried.
		assertEquals(offer.getStringExtra("firmwareUrl"), box.get("firmware-url"));
		FirmwareStateActivity state = Robolectric.buildActivity(FirmwareStateActivity.class, follow).setup().get();
		TextView info = (TextView) state.findViewById(R.id.firmware_state_info_txt);
		// The state screen follows the box's upgrade until it reads as done.
		until(() -> "升级成功".equals(info.getText().toString()));

		// Once the box reports the new date, the row must answer with a toast and open nothing.
		box.set("softvers", "2016-09-01 10:00:00");
		until(() -> "2016-09-01 10:00:00".equals(FrameService.getCurrentDevice(BOX, false).getDevice().getSoftvers()));
		SettingActivity1 upToDate = settings();
		click(upToDate.findViewById(R.id.index_4));
		until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void firmwareStatesOfferCancelWhileRunningAndRetryAfterFailure() throws Exception {
		Intent failed = new Intent(app, FirmwareStateActivity.class).putExtra("firmwareUrl", "http://127.0.0.1/fw.gz")
				.putExtra("softNo", "2016-09-01 10:00:00").putExtra("state", "5");
		FirmwareStateActivity state = Robolectric.buildActivity(FirmwareStateActivity.class, failed).setup().get();
		assertEquals("固件下载失败", ((TextView) state.findViewById(R.id.firmware_state_info_txt)).getText().toString());
		assertEquals(View.GONE, state.findViewById(R.id.firmware_cancel_btn).getVisibility());
		// Retry sends the URL to the box again and brings up cancel, as during a running upgrade.
		click(state.findViewById(R.id.firmware_retry_btn));
		until(() -> state.findViewById(R.id.firmware_cancel_btn).getVisibility() == View.VISIBLE);
		assertEquals("http://127.0.0.1/fw.gz", box.get("firmware-url"));
		click(state.findViewById(R.id.firmware_cancel_btn));
		until(state::isFinishing);
		// Cancel must reach the box as an upgrade-cancel command before the screen closes.
		assertTrue(box.commands().contains("POST /upgradefirmware cancel"));
		// checkUpgradeState_my must return 1 for the box after the cancel.
		assertEquals(1, DeviceControlImpl.getInstance(BOX).checkUpgradeState_my(FrameService.getCurrentDevice(BOX, false).getDevice()));
	}

	@Test
	public void wiredNetworkIsReadAndSetStatic() throws Exception {
		SettingNetworkActivity net = next(settings(), R.id.index_network, SettingNetworkActivity.class);
		EditText ip = (EditText) net.findViewById(R.id.ip_text);
		// The IP is read from the box; the field stays disabled until static is chosen.
		until(() -> "127.0.0.1".equals(ip.getText().toString()));
		assertFalse(ip.isEnabled());
		click(net.findViewById(R.id.static_btn));
		ip.setText("192.168.1.50");
		click(net.findViewById(R.id.set_network_submit));
		until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// A static address is sent with proto static and the new IP.
		assertEquals("static", box.get("proto"));
		assertEquals("192.168.1.50", box.get("ip"));
		// Puts DHCP back, since later tests share the box.
		box.set("proto", "dhcp");
	}

	@Test
	public void rowsNeedingABoxShowTheNoDeviceDialogWhenNoneIsSelected() throws Exception {
		SettingActivity1 settings = settings();
		// Cleared after the screen opened, so the row must check the pick at tap time.
		SharePreferenceDataUtil.setSharedStringData(app, "devid", "");
		click(settings.findViewById(R.id.index_network));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.not_find_device_state), shadowOf(dialog).getMessage().toString());
		// Accepting the dialog must open nothing.
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void timedPlayListAddsAndDeletesAndSyncsTheBox() throws Exception {
		TimingPlayActivity timing = next(settings(), R.id.index_7, TimingPlayActivity.class);
		ListView mine = (ListView) timing.findViewById(R.id.timing_play_list);
		ListView recommend = (ListView) timing.findViewById(R.id.timing_play_recommend_list);
		// Waits for both lists: the two recommended entries and the user's own list, whose count
		// is taken next.
		until(() -> recommend.getAdapter() != null && recommend.getAdapter().getCount() == 2 && mine.getAdapter() != null);
		int before = mine.getAdapter().getCount();
		shadowOf(recommend).performItemClick(0);
		until(() -> mine.getAdapter().getCount() == before + 1);
		// Adding an entry must sync the whole list to the box.
		until(() -> box.commands().contains("POST /time_operation listsync"));
		// Position before is the row just added at the end, which is then deleted.
		shadowOf(mine).performItemClick(before);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE)); // "是"
		until(() -> mine.getAdapter().getCount() == before);
	}

	@Test
	public void sleepTimerTakesMinutesAndCountsDownOnSettings() throws Exception {
		SettingActivity1 settings = settings();
		TimingCloseActivity close = next(settings, R.id.index_8, TimingCloseActivity.class);
		shadowOf((ListView) close.findViewById(R.id.timing_close_list)).performItemClick(2); // 30分钟
		until(close::isFinishing);
		// 30 minutes is sent as 30 × 60 = 1800 seconds.
		assertEquals("1800", box.get("powerOffTime"));
		TextView countdown = (TextView) settings.findViewById(R.id.set_close_time);
		// The settings screen counts down, so a little after the start it reads 29 minutes and
		// some seconds.
		until(() -> countdown.getText().toString().startsWith("(29:"));

		click(settings.findViewById(R.id.index_8));
		Intent again = nextIntent(settings);
		// The row passes the running timer in minutes, so the reopened list checks 30 minutes,
		// position 2.
		assertEquals(30, again.getIntExtra("totalTime", -1));
		TimingCloseActivity reopened = Robolectric.buildActivity(TimingCloseActivity.class, again).setup().get();
		ListView list = (ListView) reopened.findViewById(R.id.timing_close_list);
		assertEquals(2, list.getCheckedItemPosition());
		shadowOf(list).performItemClick(0); // 关闭
		until(reopened::isFinishing);
		// Item 0 turns the timer off, which the box takes as 0.
		assertEquals("0", box.get("powerOffTime"));
	}

	@Test
	public void fmFrequencyIsSentToACarBox() throws Exception {
		// The FM row is only for car boxes, so the model changes and the test waits until
		// FrameService has heard it.
		box.set("model", "YT-CAR");
		until(() -> "YT-CAR".equals(FrameService.getCurrentDevice(BOX, false).getDevice().getModel()));
		SettingActivity1 settings = settings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_part4).getVisibility());
		click(settings.findViewById(R.id.index_9));
		android.app.Dialog fm = ShadowDialog.getLatestDialog();
		click(fm.findViewById(R.id.fm_dialog_confirm));
		// Confirming with no input shows the hint and sends nothing.
		assertEquals(View.VISIBLE, fm.findViewById(R.id.fm_hint_msg).getVisibility());
		((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText(".");
		click(fm.findViewById(R.id.fm_dialog_confirm)); // no number: the hint stays, nothing is sent
		((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText("98.6");
		click(fm.findViewById(R.id.fm_dialog_confirm));
		// A valid frequency goes to the box unchanged.
		until(() -> "98.6".equals(box.get("Frequency")));
	}

	@Test
	public void muteIsSentToTheMutePath() {
		// The call's return and the box's key must agree, and isMute reads it back.
		assertTrue(DeviceControlImpl.getInstance(BOX).mute(true));
		assertEquals("true", box.get("mute"));
		assertTrue(DeviceControlImpl.getInstance(BOX).isMute());
		// Unmutes so later tests find the box as before.
		DeviceControlImpl.getInstance(BOX).mute(false);
	}

	@Test
	public void updateCheckOffersANewerVersionAndDownloadsIt() throws Exception {
		// A mounted card with its directory made is room to download the package.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.os.Environment.getExternalStorageDirectory().mkdirs(); // the phone's SD card, where the package goes
		Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("发现新版本"));
		// The update dialog must start UpdateService with the package's URL.
		click(offer.getButton(DialogInterface.BUTTON_NEGATIVE)); // "是"
		Intent download = shadowOf(app).peekNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("url").endsWith("ytb-2.4.0.apk"));
		Start.startServices(app);
		until(() -> "新版本下载完成".equals(ShadowToast.getTextOfLatestToast()));
		Intent install = shadowOf(app).getNextStartedActivity(); // the phone's package installer
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a content URI whose stream has at least one byte, so the package was
		// written.
		assertTrue(app.getContentResolver().openInputStream(install.getData()).read() != -1);
	}

	@Test
	public void updateWithTooLittleRoomSaysSoAndDownloadsNothing() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Deleting the card's directory leaves no room, so accepting the offer must give a notice
		// and start no download.
		assertTrue(android.os.Environment.getExternalStorageDirectory().delete()); // a card with no usable room
		Robolectric.buildActivity(MainActivity.class).setup();
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)); // "是"
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("空间不足，无法安装"));
		assertNull(shadowOf(app).peekNextStartedService());
		click(notice.getButton(DialogInterface.BUTTON_POSITIVE)); // 确定: the app's dialogs show again
	}

	@Test
	public void updateCheckOffersNothingWhenTheAppIsCurrent() throws Exception {
		// The installed version now equals the offered 2.4.0, so no offer must show and
		// versionFlag stays false.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4.0";
		Robolectric.buildActivity(MainActivity.class).setup();
		idle(2000);
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown == null || !(shown instanceof AlertDialog) || !shadowOf((AlertDialog) shown).getMessage().toString().contains("发现新版本"));
		assertFalse(SharePreferenceDataUtil.getSharedBooleanData(app, "versionFlag"));
	}

	@Test
	public void wiredNetworkKeepsItsFieldsWhenTheBoxAnswersAShortReply() throws Exception {
		final boolean[] answered = { false };
		// answered turns true once the box on this port has replied.
		HttpServer busy = StandInApp.busyBox(answered);
		final String port = String.valueOf(busy.getAddress().getPort());
		try {
			box.set("port", port);
			// The screen reads the box's port from FrameService, so the test waits until it sees
			// the new one.
			until(() -> port.equals(FrameService.getCurrentDevice(BOX, false).getDevice().getPort()));
			SettingNetworkActivity net = Robolectric.buildActivity(SettingNetworkActivity.class).setup().get();
			until(() -> answered[0]);
			// The sleep then idle let the reply's handling reach the main looper before the field
			// is read.
			Thread.sleep(300);
			idle(100);
			assertEquals("", ((EditText) net.findViewById(R.id.ip_text)).getText().toString());
		} finally {
			busy.stop(0);
			// Restores the box's own port and waits until FrameService has it again, so later
			// tests reach the box.
			box.set("port", String.valueOf(box.getPort()));
			until(() -> !port.equals(FrameService.getCurrentDevice(BOX, false).getDevice().getPort()));
		}
	}

	@Test
	public void remoteSwitchStoresTheBoxPickedWhileTheScreenWasOpen() throws Exception {
		// The pick changes between create and start, so the switch must store the box picked when
		// the screen is used.
		SharePreferenceDataUtil.setSharedStringData(app, "devid", "box-away"); // the box picked last is not around
		ActivityController<SettingActivity1> screen = Robolectric.buildActivity(SettingActivity1.class).create();
		SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
		SettingActivity1 settings = screen.start().resume().get();
		click(settings.findViewById(R.id.set_telnet_btn));
		assertNotNull(storedBox());
	}

	@Test
	public void closingSettingsReleasesItsReceivers() throws Exception {
		// Runs the screen through its whole lifecycle to destroy.
		ActivityController<SettingActivity1> screen = Robolectric.buildActivity(SettingActivity1.class).setup();
		screen.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// No receiver left registered may be an inner class of SettingActivity1; the wrapper's
			// text goes in the failure message.
			assertNotSame(w.toString(), SettingActivity1.class, w.broadcastReceiver.getClass().getEnclosingClass());
		}
	}

	@Test
	public void theUpdateOfferInItsOwnLayoutStaysOnBack() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Back must not close this offer; 否 then closes it, after the state is taken.
		DialogShow.dialogShow1(screen, "发现新版本", "2.4.0", (ok, o) -> true);
		android.app.Dialog offer = ShadowDialog.getLatestDialog();
		offer.onBackPressed();
		boolean stays = offer.isShowing();
		click(offer.findViewById(R.id.negativeButton)); // 否: the app's dialogs show again
		assertTrue(stays);
	}

	// ---- helpers

	private SettingActivity1 settings() throws Exception {
		// Settings rows need BOX online, so the screen opens only once it is.
		until(() -> !FrameService.getCurrentDevice(BOX, false).isOffLine());
		SettingActivity1 s = Robolectric.buildActivity(SettingActivity1.class).setup().get();
		// The firmware version is either hidden or filled once the screen has read the box.
		until(() -> s.findViewById(R.id.set_firmware_version).getVisibility() == View.GONE
				|| !"".equals(((TextView) s.findViewById(R.id.set_firmware_version)).getText().toString()));
		idle(500); // the firmware check of onResume
		return s;
	}

	/**
	 * Taps the row, checks the started intent names cls, then builds cls from that intent.
	 */
	private <T extends Activity> T next(Activity from, int row, Class<T> cls) throws Exception {
		click(from.findViewById(row));
		Intent intent = nextIntent(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private Intent nextIntent(Activity from) throws Exception {
		// Waits with peek so the intent stays queued, then takes it.
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	private SoundBoxState storedBox() {
		// Scans every stored box and returns the one for BOX, or null if none is stored.
		for (SoundBoxState s : CloudBoxDao.queryAllBox(app)) {
			if (BOX.equals(s.getDeviceid())) {
				return s;
			}
		}
		return null;
	}

	private String checkPassword(String pwd) throws Exception {
		// The callback sets rt[0] from another call, so a one-element array holds the answer the
		// lambda cannot assign to a local.
		final String[] rt = { null };
		com.dorronor.cn.util.CheckPassWordUtil.getInstance(app, pwd).setCallback((result, p) -> rt[0] = result);
		// Waits until the callback has answered; result is the code the tests compare.
		until(() -> rt[0] != null);
		return rt[0];
	}

	private void phoneWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// Makes the phone look connected to ssid, as read through WifiManager.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static View find(View v, String text) {
		// Depth-first in child order; the first view whose text equals text is returned, or null
		// if none.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// The loop runs only for a ViewGroup, so a plain view that does not match ends here.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static void click(View v) {
		// Fails on a missing view before clicking, then runs posted work due now.
		assertNotNull(v);
		v.performClick();
		idle(0);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs what falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void until(Callable<Boolean> done) throws Exception {
		// 150 rounds of 100 ms looper time and 100 ms real sleep: about 15 s of each before the
		// wait fails.
		for (int i = 0; i < 150; i++) {
			idle(100);
			if (done.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}

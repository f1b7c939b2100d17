/*
 * Drives the browse screens under Robolectric the way a user reaches them. Each test opens
 * MainActivity, picks a top tab, waits for its data, clicks through, and opens the started
 * activity with follow to check the texts it shows. Screen data comes from whatever
 * HttpClentLinkNet.BaseAddr points at, and playback is checked through box.get. Tests that set
 * BaseAddr to DOWN depend on the next request failing, and they set it back before retrying, so
 * the order of those assignments and clicks matters.
 */
package com.dorronor.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.classifycontent.ClassifyContentActivity;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.musichtml.MusicHtmlActivity;
import com.dorronor.cn.musiclist.MusicListActivity;
import com.dorronor.cn.search.SearchActivity1;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.view.PwdInputDialog;
import com.dorronor.cn.view.ViewFlow;
import com.dorronor.cn.zhibo.ZhiBoContentActivity;
import com.dorronor.cn.zhibo.ZhiBoTypeActivity;
import com.dorronor.cn.zhuanji.ZhuanJiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each browse screen, opened from where the app opens it, shows the content stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest extends ScreenTest {

	/**
	 * Opens MainActivity, clicks the tab with the given id, and blocks until the screen's text
	 * contains data. until fails the test with "timed out" if the text never appears.
	 */
	private MainActivity mainOn(int tab, String data) throws Exception {
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(tab).performClick();
		until(() -> shown(main).contains(data));
		return main;
	}

	/** Opens the screen the given one starts and waits until it shows all the texts. */
	private Activity followTo(Activity from, Class<?> screen, String... data) throws Exception {
		// follow opens the activity that from started last, so the click that starts it must come
		// just before this call. The class check catches a click that opened some other screen.
		Activity next = follow(from);
		assertEquals(screen, next.getClass());
		// All texts must be present at the same poll. A screen that fills in parts one after
		// another still passes, because until keeps polling until the last part is there.
		until(() -> {
			for (String d : data) {
				if (!shown(next).contains(d)) {
					return false;
				}
			}
			return true;
		});
		return next;
	}

	/** Taps the row of a list whose text shows the given name, as the user does. */
	private static void tap(AdapterView<?> list, String name) {
		// Rows are built fresh from the adapter with no recycled view, so the match uses what
		// getView produces rather than what is on screen. The first matching row wins, and
		// performItemClick gets i as both position and id.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shownIn(row).contains(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	private static String shownIn(View v) {
		// Collects the view's own text, if it is a TextView, and then each child's text depth
		// first, joined by newlines. For a plain layout holding TextViews "A" and "B", the result
		// is "\nA\nB": the root adds "", then each child adds a newline and its text.
		StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.append('\n').append(shownIn(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	@Test
	public void albumListFromChoiceTabsMoreShowsTheChannelsAlbums() throws Exception {
		MainActivity main = mainOn(R.id.top_tab_rly_1_ytb, "热门推荐");
		// No second wait is needed here, because mainOn already waited for 热门推荐 on this tab.
		main.findViewById(R.id.choiceness_more).performClick();
		followTo(main, ZhuanJiActivity.class, "西游记", "三国演义", "华语金曲", "少儿英语每日一课");
	}

	@Test
	public void channelPageFromChoiceTabShowsItsColumnsAndAlbums() throws Exception {
		MainActivity main = mainOn(R.id.top_tab_rly_1_ytb, "精品教学");
		ListView types = main.findViewById(R.id.choiceness_type_list);
		// Every row whose text contains 精品教学 gets its more button clicked. If several match,
		// follow opens the screen started by the last click.
		for (int i = 0; i < types.getCount(); i++) {
			View row = types.getAdapter().getView(i, null, types);
			if (shownIn(row).contains("精品教学")) {
				row.findViewById(R.id.choice_con_more).performClick();
			}
		}
		followTo(main, ClassifyContentActivity.class, "精品教学", "英语启蒙", "国学经典", "自然拼读", "三字经");
	}

	/**
	 * Shared path for the live tests. It selects BOX as the player, opens the second top tab, taps
	 * 地方台 and then 北京, and returns the station list once two of its stations show. Callers depend
	 * on BOX being the selected player when they tap.
	 */
	private Activity beijingStations() throws Exception {
		use(BOX);
		MainActivity main = mainOn(R.id.top_tab_rly_2_ytb, "地方台");
		tap((AdapterView<?>) main.findViewById(R.id.zhibo_homepage_list), "地方台");
		Activity type = followTo(main, ZhiBoTypeActivity.class, "地方台", "北京", "上海");
		tap((AdapterView<?>) type.findViewById(R.id.zhibo_type_list), "北京");
		return followTo(type, ZhiBoContentActivity.class, "北京新闻广播", "北京交通广播");
	}

	@Test
	public void liveCategoryListsItsStationsAndATapPlaysLiveOnTheBox() throws Exception {
		Activity stations = beijingStations();
		tap((AdapterView<?>) stations.findViewById(R.id.zhibo_content_list), "北京交通广播");
		// currUrl is compared by its end because its start is the content server's address. state
		// must also read PLAYING, so a URL stored without playback starting does not pass.
		until(() -> String.valueOf(box.get("currUrl")).endsWith("/media/live/5012.wav") && "PLAYING".equals(box.get("state")));
	}

	@Test
	public void liveStationsForgottenPasswordTakesTheDeviceIdsLastSixAndTurnsThePasswordOff() throws Exception {
		// The password is set on the server before the screen opens, and the test then expects
		// subscribing to ask for it with a PwdInputDialog.
		fetch("/activation/command?deviceId=" + BOX + "&password=123456");
		ListView list = beijingStations().findViewById(R.id.zhibo_content_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.zb_dy_lly).performClick(); // 订阅, after the header
		until(() -> ShadowDialog.getLatestDialog() instanceof PwdInputDialog);
		// The forget link opens a second dialog, which then becomes the latest one.
		ShadowDialog.getLatestDialog().findViewById(R.id.pwd_dialog_forget).performClick();
		Dialog forget = ShadowDialog.getLatestDialog();
		((EditText) forget.findViewById(R.id.pwd_dialog_input_edit)).setText("000000");
		// A wrong code must leave the dialog up with its hint visible rather than being accepted.
		forget.findViewById(R.id.pwd_dialog_confirm).performClick();
		assertTrue(forget.findViewById(R.id.pwd_dialog_hint).isShown());

		((EditText) forget.findViewById(R.id.pwd_dialog_input_edit)).setText(BOX.substring(BOX.length() - 6));
		// The accepted code is the last six characters of the device id; for an id "dev-abc123"
		// that is "abc123".
		forget.findViewById(R.id.pwd_dialog_confirm).performClick();
		// The old password no longer verifies, and the server reports 未设置密码 for it. This shows the
		// password was turned off, not changed.
		until(() -> fetch("/activation/verification?deviceId=" + BOX + "&password=123456").contains("未设置密码"));
	}

	@Test
	public void bannerOpensItsWebPage() throws Exception {
		MainActivity main = mainOn(R.id.top_tab_rly_1_ytb, "热门推荐");
		ViewFlow banners = main.findViewById(R.id.choiceness_viewflow);
		banners.setSelection(banners.getSelectedItemPosition() + 1); // a swipe to the second banner
		banners.findViewById(R.id.banner_click).performClick();
		Activity page = followTo(main, MusicHtmlActivity.class, "云听宝使用指南");
		WebView web = page.findViewById(R.id.music_html_webview);
		// The page address is built from the content server's base, so it is compared against
		// content.baseAddr() and not against a fixed host.
		assertEquals(content.baseAddr() + "/page/2.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void providerPageFromPartnersShowsItsColumnsAndItsBottomBarSearchFindsItsAlbums() throws Exception {
		MainActivity main = mainOn(R.id.top_tab_rly_3_ytb, "童趣故事");
		// tap picks the first grid cell whose text contains 童趣故事.
		tap((AdapterView<?>) main.findViewById(R.id.zhibo_pull_refresh_grid), "童趣故事");
		Activity provider = followTo(main, MusicListActivity.class, "睡前故事", "儿歌");
		provider.findViewById(R.id.bottom_search).performClick();
		// The search screen opened from the provider's bottom bar must already show 童趣故事 before
		// any query is typed.
		Activity search = followTo(provider, SearchActivity1.class, "童趣故事");
		((EditText) search.findViewById(R.id.search_hot_key)).setText("格林");
		search.findViewById(R.id.search_hot_btn).performClick();
		until(() -> shown(search).contains("格林童话"));
		// Both the text and a non-empty result list are checked, so a match shown only elsewhere
		// on the screen does not pass.
		assertTrue(((ListView) search.findViewById(R.id.search_listView)).getCount() > 0);
	}

	/** A content address where nothing answers. */
	private static final String DOWN = "http://127.0.0.1:1/lhsrv/srv";

	@Test
	public void liveAndColumnListsShowTheirRetryViewWhenTheServerIsDownAndTheirItemsOnRetry() throws Exception {
		// Both screens are opened while BaseAddr is DOWN, so their first loads fail and each shows
		// load_fail_lly.
		HttpClentLinkNet.BaseAddr = DOWN;
		Activity live = open(MusicListActivity.class, new Intent(app, MusicListActivity.class)
				.putExtra("providerCode", "4").putExtra("providerType", "3").putExtra("columnId", "100002"));
		Activity column = open(MusicListActivity.class, new Intent(app, MusicListActivity.class).putExtra("providerCode", "101")
				.putExtra("providerType", "1").putExtra("columnId", "1001").putExtra("parentId", "507"));
		until(() -> live.findViewById(R.id.load_fail_lly).isShown() && column.findViewById(R.id.load_fail_lly).isShown());

		// BaseAddr must be restored before the retry clicks, because each retry sends a new
		// request to whatever address is current at that moment.
		HttpClentLinkNet.BaseAddr = content.baseAddr();
		live.findViewById(R.id.load_fail_lly).performClick();
		column.findViewById(R.id.load_fail_lly).performClick();
		until(() -> shown(live).contains("地方台") && shown(column).contains("儿歌"));
		// Once the items arrive, both retry views must be hidden again.
		assertFalse(live.findViewById(R.id.load_fail_lly).isShown() || column.findViewById(R.id.load_fail_lly).isShown());
	}

	@Test
	public void liveStationsReloadedOnReturnAfterAFailureLoadEachPageOnce() throws Exception {
		// A controller is kept, not just the activity, so the test can walk its lifecycle later.
		ActivityController<ZhiBoContentActivity> c = Robolectric.buildActivity(ZhiBoContentActivity.class,
				new Intent(app, ZhiBoContentActivity.class).putExtra("zb_type", "2021").putExtra("zb_title", "北京").putExtra("providerCode", "4"));
		ListView list = c.setup().get().findViewById(R.id.zhibo_content_list);
		until(() -> list.getCount() == 5); // the three stations between header and footer
		list.findViewById(R.id.xlistview_footer_text).performClick(); // more: page 2 is empty
		// Gives the empty second page time to come back before the server goes down.
		run(1500);

		HttpClentLinkNet.BaseAddr = DOWN;
		// Takes the screen through pause, stop, restart, start and resume while the server is
		// down, so the reload on return fails.
		c.pause().stop().restart().start().resume();
		until(() -> c.get().findViewById(R.id.load_fail_lly).isShown());
		HttpClentLinkNet.BaseAddr = content.baseAddr();
		c.get().findViewById(R.id.load_fail_lly).performClick();
		until(() -> shown(c.get()).contains("北京新闻广播"));
		// The count stays 5 only if the retry restored page 1 once and more adds nothing. A page
		// fetched twice would add rows.
		list.findViewById(R.id.xlistview_footer_text).performClick();
		run(1500);
		assertEquals(5, list.getCount());
	}

	/** The row at pos built on the view of row 0, as a scrolled list hands it over. */
	private static View reused(AdapterView<?> list, int pos) {
		// Row 0's view is passed as convertView. An adapter that reuses it must overwrite every
		// field, or row 0's text would still be there and the contains checks would fail.
		return list.getAdapter().getView(pos, list.getAdapter().getView(0, null, list), list);
	}

	@Test
	public void reusedRowsShowAndOpenTheirNewEntry() throws Exception {
		MainActivity main = mainOn(R.id.top_tab_rly_1_ytb, "热门推荐");
		ListView hot = main.findViewById(R.id.choiceness_hot_list), history = main.findViewById(R.id.choiceness_history_list);
		// The history list can fill after the hot list, so it gets its own wait.
		until(() -> history.getCount() > 1);
		assertTrue(shownIn(reused(hot, 1)).contains("三国演义"));
		assertTrue(shownIn(reused(history, 1)).contains("三国演义")); // the second most played
		// The more button on a recycled row must open the second channel, 阅读天地, not the channel of
		// the row the view came from.
		reused((ListView) main.findViewById(R.id.choiceness_type_list), 1).findViewById(R.id.choice_con_more).performClick();
		Activity channel = followTo(main, ClassifyContentActivity.class, "阅读天地", "童话故事", "评书");
		View column = reused((ListView) channel.findViewById(R.id.classify_content_listview), 1);
		assertTrue(shownIn(column).contains("评书"));
		column.findViewById(R.id.classify_con_more).performClick();
		followTo(channel, ZhuanJiActivity.class, "岳飞传");
	}

	/**
	 * Clicks a play button on a freshly built row and checks that the wait dialog came up at once,
	 * before any looper run.
	 */
	private static void tapPlay(AdapterView<?> list, int row, int button) {
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		assertTrue(DialogUtils.isShowWaitDialog());
	}

	private static void playFails(AdapterView<?> list, int row, int button) throws Exception {
		tapPlay(list, row, button);
		// A failed play must both close the wait dialog and toast 播放失败. The toast record is then
		// cleared so the next call cannot pass on an old toast.
		until(() -> !DialogUtils.isShowWaitDialog());
		assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	@Test
	public void playTapsOnTheChoiceTabAndChannelPageCloseTheirWaitOnSuccessAndFailure() throws Exception {
		use(BOX);
		// The subscription is made on the server before the screen loads, and its reply is kept to
		// compare its subscribeId with the channel the box ends up playing.
		String sub = fetch("/subscribe/add?deviceId=" + BOX + "&columnId=3004&providerCode=102");
		MainActivity main = mainOn(R.id.top_tab_rly_1_ytb, "少儿英语每日一课");
		ListView hot = main.findViewById(R.id.choiceness_hot_list);
		tapPlay(hot, 3, R.id.choiceness_hot_play_btn); // a time album this box subscribes to
		until(() -> !DialogUtils.isShowWaitDialog());
		// The reply is the assertion message, so a mismatch shows what the server returned.
		assertTrue(sub, sub.contains("\"subscribeId\":\"" + box.get("channelId") + "\""));
		assertEquals("PLAYING", box.get("state"));

		ListView types = main.findViewById(R.id.choiceness_type_list);
		types.getAdapter().getView(0, null, types).findViewById(R.id.choice_con_more).performClick();
		ListView columns = followTo(main, ClassifyContentActivity.class, "英语启蒙").findViewById(R.id.classify_content_listview);
		// The album grid is taken while the server still answers. After content.stop the channel
		// page could not be reached.
		AdapterView<?> albums = columns.getAdapter().getView(0, null, columns).findViewById(R.id.classify_content);
		// From here every request fails, so each play tap below must end in the failure toast.
		content.stop();
		playFails(hot, 0, R.id.choiceness_hot_play_btn); // an album
		playFails(hot, 3, R.id.choiceness_hot_play_btn); // a time album
		playFails(albums, 0, R.id.choiceness_gridview_play); // an album on the channel page
	}
}

/*
 * Opens the profile editor the way a user does. The login reply is parsed into the user fields,
 * the side menu is built on a bare host activity, and its labelled entry is clicked. The started
 * intent then builds MyMsgEditYTBActivity. Tests edit fields and commit, then check the toast,
 * whether the screen finishes, Constants.userMode, and the profile the server returns afterwards.
 */
package com.dorronor.cn.mymsg;

import static com.dorronor.cn.UserScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.UserScreens;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.view.DrawerMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

/** 我的云听宝: opened from the side menu's user entry with the logged-in user's fields. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgEditYTBActivityTest {
	private ContentServer server;
	private MyMsgEditYTBActivity act;

	@Before
	public void openFromTheMenu() throws Exception {
		server = UserScreens.startServer();
		// Parsing the server's login reply fills the user fields without going through
		// LoginActivity. isLogin is then set by hand.
		MyMsgParseUtil.parseMyMsgInfo(UserScreens.get(server, "/phoneUser/login?phone=" + UserScreens.PHONE + "&password=123456"));
		Constants.isLogin = true;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// initSlidingMenu returns the menu view built for the host. The entry is found by its
		// label text, and the intent its click starts is used to build the screen.
		entry(DrawerMenuView.getInstants().initSlidingMenu(host, true, false), "我的云听宝").performClick();
		act = Robolectric.buildActivity(MyMsgEditYTBActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	@After
	public void stop() {
		UserScreens.loggedIn(false);
		server.stop();
	}

	/**
	 * Depth-first search for the first TextView whose text equals label, or null. Unlike shown(),
	 * it ignores visibility, because the menu is never attached to a window here.
	 */
	private static View entry(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = entry(((ViewGroup) v).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private void set(int id, String value) {
		((EditText) act.findViewById(id)).setText(value);
	}

	@Test
	public void commitSendsTheProfileAndUpdatesTheUser() throws Exception {
		assertEquals("小云同学", text(R.id.msg_e_name1));
		assertEquals("1988-05-20", text(R.id.msg_e_date));
		// The stored sex 1 shows as msg_woman checked. Clicking msg_man below must make it 0.
		assertTrue(((CheckBox) act.findViewById(R.id.msg_woman)).isChecked());
		set(R.id.msg_e_name1, "云听宝爱好者");
		act.findViewById(R.id.msg_man).performClick();
		act.findViewById(R.id.msg_commit).performClick();
		until("the commit", () -> act.isFinishing());
		assertEquals("云听宝爱好者", Constants.userMode.getNickName());
		assertEquals(0, Constants.userMode.getSex());
		// Logs in again to read the profile as the server now holds it, so the commit is known to
		// have reached the server and not only Constants.userMode.
		String stored = UserScreens.get(server, "/phoneUser/login?phone=" + UserScreens.PHONE + "&password=123456");
		assertTrue(stored, stored.contains("\"nickName\":\"云听宝爱好者\"") && stored.contains("\"sex\":0"));
	}

	@Test
	public void lengthsAreCountedInGb2312Bytes() throws Exception {
		// Each row holds nickname, name, address and the expected toast. Lengths are counted in
		// GB2312 bytes: a Chinese character is 2 bytes, ASCII is 1. The nickname must be 6 to 16
		// bytes. A name, when given, must also be 6 to 16; "张三" is 4 bytes. The address may be at
		// most 100 bytes; 51 characters make 102. Rows 3 and 4 use a valid nickname so that the
		// later checks are reached.
		String[][] refused = {
				{ "小云", "", "", "昵称长度为6-16个字符" }, // 4 bytes
				{ "一二三四五六七八a", "", "", "昵称长度为6-16个字符" }, // 17 bytes
				{ "abcdef", "张三", "", "姓名长度为6-16个字符" },
				{ "abcdef", "", new String(new char[51]).replace('\0', '路'), "地址长度不能超过100个字符" } };
		for (String[] c : refused) {
			set(R.id.msg_e_name1, c[0]);
			set(R.id.msg_e_name, c[1]);
			set(R.id.msg_e_addr, c[2]);
			act.findViewById(R.id.msg_commit).performClick();
			// The failure message names the row by its nickname and name.
			assertEquals(c[0] + "/" + c[1], c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(act.isFinishing());
		// 6 ASCII bytes, an empty name and 50 characters of address (100 bytes) pass.
		set(R.id.msg_e_addr, new String(new char[50]).replace('\0', '路'));
		act.findViewById(R.id.msg_commit).performClick();
		until("the commit", () -> act.isFinishing());
		assertEquals("abcdef", Constants.userMode.getNickName());
	}
}

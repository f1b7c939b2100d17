/*
 * Checks LoginActivity against the user server from UserScreens. A right password logs the user
 * in, fills Constants.isLogin and Constants.userMode, and stores the phone, password and remember
 * flag the app reads later. A wrong password shows the server's message as a toast and leaves the
 * user logged out. Login state is reset before and after each test, so no test sees another's
 * user.
 */
package com.dorronor.cn.mycloudbox;

import static com.dorronor.cn.UserScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dorronor.cn.R;
import com.dorronor.cn.UserScreens;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.util.SharePreferenceDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ContentServer server;

	@Before
	public void start() throws Exception {
		server = UserScreens.startServer();
		UserScreens.loggedIn(false);
	}

	@After
	public void stop() {
		UserScreens.loggedIn(false);
		server.stop();
	}

	/**
	 * Fills the three fields and clicks login without waiting. Callers wait with until for
	 * finishing or a toast, since the answer comes from the server.
	 */
	private LoginActivity login(String phone, String password, boolean remember) {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) act.findViewById(R.id.login_phone)).setText(phone);
		((EditText) act.findViewById(R.id.login_password)).setText(password);
		((CheckBox) act.findViewById(R.id.login_remember)).setChecked(remember);
		act.findViewById(R.id.login_btn).performClick();
		return act;
	}

	@Test
	public void rightPasswordLogsTheUserInAndKeepsWhatTheAppReads() throws Exception {
		final LoginActivity act = login(UserScreens.PHONE, "123456", true);
		// The activity finishing is the sign of success; the assertions below run only after it.
		until("login", () -> act.isFinishing());
		assertTrue(Constants.isLogin);
		assertEquals("1", Constants.userMode.getId());
		assertEquals("小云同学", Constants.userMode.getNickName());
		assertEquals(1, Constants.userMode.getSex());
		assertEquals(UserScreens.PHONE, SharePreferenceDataUtil.getSharedStringData(act, "loginphone"));
		assertEquals("123456", SharePreferenceDataUtil.getSharedStringData(act, "loginpassword"));
		assertTrue(SharePreferenceDataUtil.getSharedBooleanData(act, Constants.SHARE_PREFERENCE_REMEMBER_PWD_KEY));

		// The next visit fills in the remembered phone and password.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		final LoginActivity act = login(UserScreens.PHONE, "654321", false);
		until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(Constants.isLogin);
		assertNull(Constants.userMode);
		// On refusal the screen stays open for another try.
		assertFalse(act.isFinishing());
	}
}

package com.dorronor.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mycloudbox.UserMode;
import com.dorronor.cn.util.SharePreferenceDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.ContentServer;

/** Test helper for the user's screens: the content stand-in, its demo user, and waiting for answers. */
public final class UserScreens {
	public static final String PHONE = "13800000000";

	public static ContentServer startServer() throws Exception {
		ContentServer server = ContentServer.start();
		// Every request the app later builds from BaseAddr lands on this server, so this must run
		// before an activity is built.
		HttpClentLinkNet.BaseAddr = server.baseAddr();
		return server;
	}

	/** What a login leaves behind for the demo user (LoginActivityTest goes through the screen). */
	public static void loggedIn(boolean in) {
		UserMode user = new UserMode();
		user.setId("1");
		user.setPhone(PHONE);
		// With false, all three places are reset (null user, false flag, empty phone), so the next
		// test starts logged out.
		Constants.userMode = in ? user : null;
		Constants.isLogin = in;
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "loginphone", in ? PHONE : "");
	}

	/** Runs the main looper, letting requests come back, until cond holds (10 s at most). */
	public static void until(String what, Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			// idleFor advances the paused main looper's clock and runs what is due, while the real
			// sleep below gives request threads time to post their answers; 200 rounds of 50 ms
			// make the 10 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** A GET on the stand-in, as text. */
	public static String get(ContentServer server, String path) throws Exception {
		InputStream in = new URL(server.baseAddr() + path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1; ) {
			out.write(b);
		}
		// The bytes are collected first and decoded once, so a multi-byte UTF-8 character is never
		// split.
		return out.toString("UTF-8");
	}
}

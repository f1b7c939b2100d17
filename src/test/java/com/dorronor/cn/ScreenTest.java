/*
 * Base for the screen tests. Before each test it captures the Application, pauses Choreographer
 * frames and clears DialogUtils' static wait dialog; after each test it replaces
 * Constants.curSoundBox. Its helpers pick the current player, open activities with Robolectric,
 * follow the intents those activities start, and read raw text from the content server.
 */
package com.dorronor.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.main1.StandInApp;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.solvitor.cloudbox.model.SoundBoxInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Start;

/** StandInApp for the screens past the main one: picks the player, opens screens, asks the content stand-in. */
public abstract class ScreenTest extends StandInApp {
	protected Application app;

	@Before
	public void screens() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Frames come only as the clock is run: the discs that spin while the box plays would
		// otherwise ask for the next frame at once, and an idle looper would never be reached.
		ShadowChoreographer.setPaused(true);
		// The wait dialog is static: one an earlier test left up belongs to a window that is gone.
		Field wait = DialogUtils.class.getDeclaredField("dialog");
		// The field is private, so it is opened by reflection. Setting a static field needs no
		// instance, hence the null target.
		wait.setAccessible(true);
		wait.set(null, null);
	}

	@After
	public void silence() {
		// A box or phone left "PLAYING" spins the top bar's disc in the next test class's screens.
		Constants.curSoundBox = new SoundBoxInfo();
	}

	/** Selects the player as the device picker does, once FrameService has made its own first pick. */
	protected void use(String devid) throws Exception {
		// This wait comes first so that the devid written next is the last value written.
		until(() -> !SharePreferenceDataUtil.getSharedStringData(app, "devid").isEmpty());
		SharePreferenceDataUtil.setSharedStringData(app, "devid", devid);
		until(() -> {
			DeviceDisplay d = FrameService.getCurrentDevice(devid, false);
			// The phone player, LOCAL_PLAY_FLAG, is ready at once. A box must be known to
			// FrameService and not offline.
			return Constants.LOCAL_PLAY_FLAG.equals(devid) || d != null && !d.isOffLine();
		});
	}

	protected static void until(Callable<Boolean> done) throws Exception {
		// When waitFor returns false at the end of its polling, the test fails with "timed out".
		assertTrue("timed out", waitFor(done));
	}

	protected void settle(long millis) throws Exception {
		// Calls Start.startServices, then runs the looper and clock for millis ms, so work the
		// services post has a chance to run.
		Start.startServices(app);
		run(millis);
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		// setup runs create, start and resume before the 300 ms settle.
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		settle(300);
		return a;
	}

	/** Opens the screen that the given one started last, with the app's own intent. */
	protected Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The intent's component names the class to load. The screen is opened with that same
		// intent, so its extras reach it. If nothing was started, next is null and this throws.
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** What the content stand-in answers now at a path under BaseAddr. */
	protected String fetch(String path) throws Exception {
		InputStream in = new URL(content.baseAddr() + path).openStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Reads one byte at a time to the end of the stream and then decodes as UTF-8, so
		// multi-byte text is never split inside a character.
		for (int c; (c = in.read()) != -1; ) {
			b.write(c);
		}
		in.close();
		return b.toString("UTF-8");
	}
}

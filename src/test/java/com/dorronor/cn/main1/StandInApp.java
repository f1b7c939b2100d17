/*
 * Base for the MainActivity tests. Before each test it resets static app state, starts the content
 * server, points HttpClentLinkNet at it, starts the app's services and then one sound box; after
 * each test it stops the box and the server. Subclasses build MainActivity with launch(). They
 * wait with waitFor and run, which advance the main looper in 100 ms steps while sleeping in real
 * time, so both posted work and background threads progress. shown() gathers the visible text for
 * assertions.
 */
package com.dorronor.cn.main1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.service.FrameService;
import com.solvitor.cloudbox.model.SoundBoxInfo;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContentServer;
import standin.SoundBox;
import standin.Start;

/**
 * Test helper: the app joined as the start joins it, on the content server and one sound box
 * stand-in, with the services the application started. Tests launch MainActivity with launch().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInApp {
	/**
	 * The id the sound box announces. Tests compare the stored "devid" with it to know the app
	 * chose this box.
	 */
	protected static final String BOX = "box-0001";
	protected ContentServer content;
	protected SoundBox box;
	protected MainActivity main;

	@Before
	public void startStandIns() throws Exception {
		// Animations advance only when drawn, as on a phone: a spinning disc does not keep the looper busy.
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
		content = ContentServer.start();
		HttpClentLinkNet.BaseAddr = content.baseAddr();
		// The device list is static: boxes of earlier tests are not this test's.
		FrameService.deviceList.clear();
		// A box left "PLAYING" by an earlier test spins the top bar's disc without end, which the looper never idles past.
		Constants.curSoundBox = new SoundBoxInfo();
		Start.startServices(RuntimeEnvironment.getApplication());
		// Started after FrameService holds the port, so its first announcement is heard.
		box = SoundBox.start("客厅音箱", BOX);
	}

	@After
	public void stopStandIns() {
		box.stop();
		content.stop();
	}

	protected MainActivity launch() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	/** A box's HTTP port that answers every command with a one-line error; lanIpAsked[0] turns true once /lanIp is asked. */
	public static HttpServer busyBox(final boolean[] lanIpAsked) throws IOException {
		// Port 0 lets the system pick a free loopback port. Callers read it back with
		// getAddress().getPort().
		HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		busy.createContext("/", ex -> {
			byte[] b = "error: busy\n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			// The flag is set only after the reply is sent and closed, so a test that sees it true
			// knows the app already has the answer. |= keeps it true once /lanIp was asked.
			lanIpAsked[0] |= ex.getRequestURI().getPath().equals("/lanIp");
		});
		busy.start();
		return busy;
	}

	/** Runs the main looper while the background threads work, until done holds (at most 20 s). */
	protected static boolean waitFor(Callable<Boolean> done) throws Exception {
		// At most 100 rounds, each 100 ms of looper time plus 100 ms of sleep, about 20 s in all.
		// The last call's result is returned for the caller to assert.
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return done.call();
	}

	protected static void run(long millis) throws Exception {
		// Measured in wall-clock time, so background threads get the full span. waitFor's
		// 100-round cap still ends the wait.
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The texts the activity shows. */
	protected static String shown(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// isShown is false when the view or any ancestor is not visible, so text in hidden
		// subtrees is skipped. The loop below also stops descending into such views.
		if (v.isShown() && v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}

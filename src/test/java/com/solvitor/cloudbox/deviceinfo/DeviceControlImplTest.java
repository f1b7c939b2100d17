/*
 * Starts a local HTTP server as a box, then sends a UDP station announcement to port 15353 until
 * DeviceInfoListener reports that device's state. DeviceControlImpl.getInstance(ID) then sends
 * commands to the discovered address. The handler logs each request and answers from replies under
 * the shared status. After each test, the listener is closed, the server stopped and the static
 * device list cleared, so the next test rediscovers a fresh port.
 */
package com.solvitor.cloudbox.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A box announces itself over UDP as DeviceInfoListener expects, then answers commands over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlImplTest {
	private static final String ID = "00E04C0A1B2C";
	/**
	 * Each entry is the method, URI, session header and body run together. The list is
	 * copy-on-write because the server thread appends while the test thread reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, String> replies = new HashMap<String, String>();
	/**
	 * The status code for every reply. A test can set 500 to make the box fail.
	 */
	private int status = 200;
	private HttpServer box;
	private DeviceInfoListener listener;

	@Before
	public void announceBox() throws Exception {
		// Port 0 binds a free port, which the announcement below reports as port=.
		box = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		box.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1; ) body.write(b);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("X-Linker-Session-ID") + body.toString("UTF-8"));
			// Looks up the reply by path alone, so a query string does not matter. Unknown paths
			// answer "ok".
			String reply = replies.get(exchange.getRequestURI().getPath());
			byte[] out = (reply == null ? "ok" : reply).getBytes("UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		box.start();

		final CountDownLatch seen = new CountDownLatch(1);
		listener = new DeviceInfoListener(RuntimeEnvironment.getApplication());
		listener.setListener(new DeviceInfoListener.MDeviceListener() {
			public void retDeviceInfo(SoundBoxInfo soundbox) {
			}

			public void retDeviceState(SoundBoxState boxstate) {
				if (ID.equals(boxstate.getDeviceid())) seen.countDown();
			}
		});
		byte[] station = ("PROTOCOL:LPLAY STATION UPDATE\ndeviceid=" + ID + "\nmodel=YT-BOX\nipaddr=127.0.0.1\nport="
				+ box.getAddress().getPort() + "\nDeviceName=Box").getBytes("UTF-8");
		DatagramSocket udp = new DatagramSocket();
		// Resends every 100 ms, at most 50 times (about 5 s), because a single datagram may arrive
		// before the listener's socket is ready. The assert fails the setup if no state arrived.
		for (int i = 0; i < 50 && !seen.await(100, TimeUnit.MILLISECONDS); i++) {
			udp.send(new DatagramPacket(station, station.length, InetAddress.getByName("127.0.0.1"), 15353));
		}
		udp.close();
		assertEquals(0, seen.getCount());
	}

	@After
	public void stop() {
		listener.closeAll();
		box.stop(0);
		// The device list is static, so a box left in it would outlive this test.
		DeviceInfoListener.getDeviceList().clear();
	}

	@Test
	public void discoveredBoxTakesCommandsAndReportsPlayback() {
		replies.put("/playback-info", "<plist><dict><key>duration</key><real>240.0</real><key>position</key><real>12.5</real>"
				+ "<key>state</key><string>PLAYING</string><key>playmode</key><string>repeat-single</string>"
				+ "<key>currUrl</key><string>http://127.0.0.1:9000/a.mp3</string><key>volume</key><real>40</real>"
				+ "<key>providerName</key><string>Demo FM</string><key>playingList</key><string>true</string></dict></plist>");
		replies.put("/getupgradeprogress", "status: checking md5");

		assertTrue(DeviceControlImpl.getInstance(ID).nextItem());
		String sent = requests.get(0);
		// The session header is a UUID. The body starts right after it with no separator.
		assertTrue(sent, sent.matches("POST /playlist [0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\nCommand: nextitem\n"));

		PlaybackInfo info = DeviceControlImpl.getInstance(ID).getPlaybackInfo();
		assertEquals(240.0, info.duration, 0);
		assertEquals(12.5, info.positionSeconds, 0);
		assertEquals(40.0, info.volume, 0);
		assertEquals(PlaybackInfo.PLAYSTATE.PLAYING, info.state);
		assertEquals(PlaybackInfo.PLAYMODE.repeat_single, info.playMode);
		assertEquals("http://127.0.0.1:9000/a.mp3", info.currUrl);
		assertEquals("Demo FM", info.providerName);
		assertTrue(info.playingList);
		assertTrue(requests.get(1).startsWith("GET /playback-info "));

		SoundBoxState state = DeviceInfoListener.getCurrentDevice(ID, false);
		// The "checking md5" progress text maps to the value 3.
		assertEquals(3, DeviceControlImpl.getInstance(ID).checkUpgradeState_my(state));
	}

	@Test
	public void failuresGiveTheFailureValue() {
		// An unknown device ID sends no request and returns false or null.
		assertFalse(DeviceControlImpl.getInstance("unknown").pause());
		assertNull(DeviceControlImpl.getInstance("unknown").getPlaybackInfo());
		assertTrue(requests.isEmpty());

		status = 500;
		assertFalse(DeviceControlImpl.getInstance(ID).setVolume(30));
		// The first 22 characters are the method and the URI with its query. The session ID and
		// body follow them.
		assertEquals("POST /volume?volume=30", requests.get(0).substring(0, 22));
		assertNull(DeviceControlImpl.getInstance(ID).getPlaybackInfo());
		// The same 500 status makes the upgrade check return 0.
		assertEquals(0, DeviceControlImpl.getInstance(ID).checkUpgradeState_my(DeviceInfoListener.getCurrentDevice(ID, false)));
	}

	@Test
	public void closeAllReleasesTheMulticastLock() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Discovery holds one multicast lock, and closeAll must release it.
		assertEquals(1, shadowOf(wifi).getActiveLockCount());
		listener.closeAll();
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
	}
}

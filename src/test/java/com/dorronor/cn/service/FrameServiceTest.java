/*
 * Checks FrameService's device discovery and lifetime. A box heard on the network shows online
 * with its address, turns offline once it stops announcing, and gets no volume key while offline.
 * A live-subscription broadcast must not hold the main looper while the ContentServer is locked.
 * Destroying the service must release its multicast lock and end the loop threads it started.
 * loopThreads finds those threads by scanning every thread's stack.
 */
package com.dorronor.cn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.main1.StandInApp;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class FrameServiceTest extends StandInApp {

	@Test
	public void discoveredBoxShowsOnlineThenOfflineWhenItFallsSilent() throws Exception {
		launch();
		final TextView name = (TextView) main.findViewById(R.id.device_name_txt);
		assertTrue(name.getText().toString(), waitFor(() -> "在线：客厅音箱".equals(name.getText().toString())));
		assertEquals("127.0.0.1", FrameService.getCurrentDevice(BOX, false).getDevice().getIpaddr());
		// The local playback device is listed next to any box, under Constants.LOCAL_PLAY_FLAG.
		assertNotNull(FrameService.getCurrentDevice(Constants.LOCAL_PLAY_FLAG, false));

		box.stopAnnouncing();
		assertTrue(waitFor(() -> "离线：客厅音箱".equals(name.getText().toString())));
		assertTrue(FrameService.getCurrentDevice(BOX, false).isOffLine());
		// A volume key isn't sent to a box that is offline.
		int sent = box.commands().size();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		run(1000);
		assertEquals(sent, box.commands().size());
		// A box that is gone gives the failure value.
		box.stop();
		// With the box stopped, the call must return false.
		assertFalse(DeviceControlImpl.getInstance(BOX).pause());
	}

	@Test
	public void liveSubscriptionLookupLeavesTheMainThreadFree() throws Exception {
		// The broadcast carries a box id and a play URL, which the service looks up on the
		// ContentServer.
		Intent subscribe = new Intent("android.playmsg.zhibo");
		subscribe.putExtra("deviceId", BOX);
		subscribe.putExtra("playUrl", "http://127.0.0.1/live/1.m3u8");
		long took;
		// The content server answers only once this block ends.
		synchronized (content) {
			RuntimeEnvironment.getApplication().sendBroadcast(subscribe);
			long start = System.currentTimeMillis();
			// Runs all queued main-thread work; a receiver that waited on the reply here would
			// hold idle past the 1000 ms bound, because the server cannot answer until this block
			// ends.
			shadowOf(Looper.getMainLooper()).idle();
			took = System.currentTimeMillis() - start;
		}
		assertTrue("main thread held " + took + " ms", took < 1000);
	}

	@Test
	public void destroyLetsGoOfTheMulticastLockAndStopsTheLoops() throws Exception {
		// Loop threads left by earlier tests are taken out, so only the ones this service starts
		// are counted.
		Set<Thread> loops = loopThreads();
		ServiceController<FrameService> service = Robolectric.buildService(FrameService.class).create();
		// Half a second for the new service's threads to start.
		Thread.sleep(500);
		Set<Thread> started = loopThreads();
		started.removeAll(loops);
		// Four loop threads is what one create is expected to start.
		assertEquals(4, started.size());
		// multicastLock is private, so it is read by reflection to check it after destroy.
		Field f = FrameService.class.getDeclaredField("multicastLock");
		f.setAccessible(true);
		WifiManager.MulticastLock lock = (WifiManager.MulticastLock) f.get(service.get());
		service.destroy();
		assertFalse(lock.isHeld());
		// Gives the loops 5.5 s to see the stop and return.
		Thread.sleep(5500);
		for (Thread t : started) {
			assertFalse(t.isAlive());
		}
	}

	/** Threads running a loop of a FrameService or its DeviceInfoListener, whichever test made it. */
	private static Set<Thread> loopThreads() {
		// Collects each thread at most once, even when several of its frames match.
		Set<Thread> loops = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : thread.getValue()) {
				// startsWith also matches inner and anonymous classes, as FrameService$1 begins
				// with FrameService's name; only run frames count, so a thread merely calling into
				// these classes is left out.
				if ((e.getClassName().startsWith(FrameService.class.getName()) || e.getClassName().startsWith(DeviceInfoListener.class.getName()))
						&& "run".equals(e.getMethodName())) {
					loops.add(thread.getKey());
				}
			}
		}
		return loops;
	}
}

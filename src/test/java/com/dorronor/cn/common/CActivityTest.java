package com.dorronor.cn.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.main1.StandInApp;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;

import org.junit.Test;

public class CActivityTest extends StandInApp {

	private boolean key(int code) {
		// Builds a down event for the code; the result is whether onKeyDown consumed it.
		return main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void volumeKeysStepTheChosenBoxAndGoToTheSystemOnThePhone() throws Exception {
		launch();
		// Waits until the box is the stored choice and the app holds play info for it.
		assertTrue(waitFor(() -> BOX.equals(SharePreferenceDataUtil.getSharedStringData(main, "devid"))
				&& DeviceInfoListener.getCurrentPlayInfo(BOX) != null));
		box.set("volume", "18");
		assertTrue(waitFor(() -> "18".equals(DeviceInfoListener.getCurrentPlayInfo(BOX).getVolume())));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(waitFor(() -> "21".equals(box.get("volume"))));
		assertTrue(waitFor(() -> "21".equals(DeviceInfoListener.getCurrentPlayInfo(BOX).getVolume())));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		// Traced: the box starts at 18, one up gives 21, and one down from 21 gives 16.
		assertTrue(waitFor(() -> "16".equals(box.get("volume"))));

		SharePreferenceDataUtil.setSharedStringData(main, "devid", Constants.LOCAL_PLAY_FLAG);
		try {
			assertFalse(key(KeyEvent.KEYCODE_VOLUME_UP));
			run(500);
			assertEquals("16", box.get("volume"));
		} finally {
			SharePreferenceDataUtil.setSharedStringData(main, "devid", BOX);
		}
	}
}

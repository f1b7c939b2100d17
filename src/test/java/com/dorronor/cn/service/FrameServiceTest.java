package com.dorronor.cn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.main1.StandInApp;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;

import org.junit.Test;

public class FrameServiceTest extends StandInApp {

	@Test
	public void discoveredBoxShowsOnlineThenOfflineWhenItFallsSilent() throws Exception {
		launch();
		final TextView name = (TextView) main.findViewById(R.id.device_name_txt);
		assertTrue(name.getText().toString(), waitFor(() -> "在线：客厅音箱".equals(name.getText().toString())));
		assertEquals("127.0.0.1", FrameService.getCurrentDevice(BOX, false).getDevice().getIpaddr());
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
		assertFalse(DeviceControlImpl.getInstance(BOX).pause());
	}
}

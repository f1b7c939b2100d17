package com.dorronor.cn.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.main1.StandInApp;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.SharePreferenceDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceListActivityTest extends StandInApp {

	/** Opens the list from the top bar's device name and taps the entry of the given device. */
	private DeviceListActivity choose(String deviceId) throws Exception {
		run(1100);
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.device_name_lly).performClick();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView view = (ListView) list.findViewById(R.id.device_list_view);
		for (int i = 0; i < FrameService.deviceList.size(); i++) {
			if (deviceId.equals(FrameService.deviceList.get(i).getDevice().getDeviceid())) {
				view.performItemClick(null, i + 1, 0);
			}
		}
		assertTrue(list.isFinishing());
		return list;
	}

	@Test
	public void choosingAnEntryStoresItAndClosesTheList() throws Exception {
		launch();
		final TextView name = (TextView) main.findViewById(R.id.device_name_txt);
		assertTrue(waitFor(() -> "在线：客厅音箱".equals(name.getText().toString())));
		DeviceListActivity list = choose(BOX);
		assertTrue(shown(list).contains("客厅音箱") && shown(list).contains("手机播放"));
		// Choosing the current one only closes the list.
		assertEquals(BOX, SharePreferenceDataUtil.getSharedStringData(main, "devid"));
		assertFalse(box.commands().contains("POST /pause"));

		box.set("state", "PLAYING");
		choose(Constants.LOCAL_PLAY_FLAG);
		assertEquals(Constants.LOCAL_PLAY_FLAG, SharePreferenceDataUtil.getSharedStringData(main, "devid"));
		assertTrue(waitFor(() -> "手机播放".equals(name.getText().toString())));
		// The box that was playing is paused.
		assertTrue(waitFor(() -> "PAUSED_PLAYBACK".equals(box.get("state"))));

		choose(BOX);
		assertEquals(BOX, SharePreferenceDataUtil.getSharedStringData(main, "devid"));
	}
}

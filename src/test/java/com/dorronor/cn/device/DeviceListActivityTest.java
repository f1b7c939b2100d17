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
import com.dorronor.cn.play.PlayMainActivity;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.SharePreferenceDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class DeviceListActivityTest extends StandInApp {

	/** Opens the list from the top bar's device name and taps the entry of the given device. */
	private DeviceListActivity choose(String deviceId) throws Exception {
		run(1100);
		// Drops activities started earlier, so getNextStartedActivity below returns the one this
		// tap starts.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.device_name_lly).performClick();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView view = (ListView) list.findViewById(R.id.device_list_view);
		// List positions are one past the indices of FrameService.deviceList, so entry i is
		// clicked at i+1; every matching entry is clicked.
		for (int i = 0; i < FrameService.deviceList.size(); i++) {
			if (deviceId.equals(FrameService.deviceList.get(i).getDevice().getDeviceid())) {
				view.performItemClick(null, i + 1, 0);
			}
		}
		// If no id matched, nothing was clicked, yet the list must have finished.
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
		// The box was already chosen, so no pause command was sent to it.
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

	@Test
	public void switchingFromThePhoneToAPlayingBoxLeavesThePhoneStoppedAndNowPlayingOnTheBox() throws Exception {
		final List<String> loads = new ArrayList<String>(); // each song the phone's player loads
		// Records every data source the phone's MediaPlayer shadow loads and reports each one as
		// 180000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			loads.add(source.toString());
			return new ShadowMediaPlayer.MediaInfo(180000, 0);
		});
		launch();
		choose(Constants.LOCAL_PLAY_FLAG);
		main.findViewById(R.id.top_tab_rly_1_ytb).performClick(); // 精选: a hot album's play button plays it here
		assertTrue(waitFor(() -> main.findViewById(R.id.choiceness_hot_list) != null
				&& ((ListView) main.findViewById(R.id.choiceness_hot_list)).getCount() > 0));
		ListView hot = (ListView) main.findViewById(R.id.choiceness_hot_list);
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.choiceness_hot_play_btn).performClick();
		// Waits until the current device, the phone here, reports PLAYING.
		assertTrue(waitFor(() -> "PLAYING".equals(Constants.curSoundBox.getState())));

		box.set("currUrl", content.baseAddr() + "/media/3002001.mp3"); // the box plays a song of its own
		box.set("songName", "小红帽");
		box.set("state", "PLAYING");
		choose(BOX);
		// The load count so far is the baseline; after the 12 s run it must be unchanged, meaning
		// the phone loaded no further song.
		int loaded = loads.size();
		run(12000); // past the first look of the phone's watchdog, 10 s after its song started
		assertEquals(loaded, loads.size());

		main.findViewById(R.id.play_disk_lly_1).performClick();
		PlayMainActivity play = Robolectric.buildActivity(PlayMainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The player screen opened from the play disk must show the song name set on the box
		// above.
		assertTrue(waitFor(() -> "小红帽".equals(((TextView) play.findViewById(R.id.song_name)).getText().toString())));
	}
}

/*
 * Exercises the database access class on a fresh database for each test: boxes, messages, play
 * history and stored local songs. The before-step clears the helper's singleton by reflection, so
 * each test opens the database of its own Robolectric application. Most calls are synchronous.
 * insert_localList alone reports back through a Handler, so that test pumps the main looper until
 * the message arrives.
 */
package com.dorronor.cn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorronor.cn.localplay.LocalMusicMode;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mycloudbox.MessagePo;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudBoxDaoTest {
	private Context ctx;

	@Before
	public void openFreshDatabase() throws Exception {
		// The helper is a process-wide singleton; each test gets the database of its own application.
		Field instance = CloudBoxDatabaseUtil.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Nulling the static field makes the next DAO call build a new helper; without it, the
		// helper bound to an earlier test's application would be reused.
		instance.set(null, null);
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void remembersRenamesAndForgetsBoxes() {
		CloudBoxDao.insertBox(ctx, "A1", "客厅");
		CloudBoxDao.insertBox(ctx, "B2", "Kitchen");
		CloudBoxDao.updateBox(ctx, "A1", "Living room");
		CloudBoxDao.deleteBox(ctx, "B2");
		ArrayList<SoundBoxState> boxes = CloudBoxDao.queryAllBox(ctx);
		assertEquals(1, boxes.size());
		assertEquals("A1", boxes.get(0).getDeviceid());
		// Traced: two boxes are stored, A1 is renamed and B2 is deleted, so only A1 remains and it
		// carries the new name.
		assertEquals("Living room", boxes.get(0).getDeviceName());
	}

	@Test
	public void messagesComeNewestFirstUnderTheSystemTitle() {
		// An empty message table gives null.
		assertNull(CloudBoxDao.getLastMessage(ctx));
		CloudBoxDao.insert_message(message("12", "second"), ctx);
		CloudBoxDao.insert_message(message("7", "first"), ctx);
		ArrayList<MessagePo> all = CloudBoxDao.queryAllMessage(ctx);
		// Id 12 was stored before id 7 yet comes first, so the expected order is by id value,
		// highest first, not by insertion; as strings, "7" would sort above "12".
		assertEquals(Arrays.asList("12", "7"), Arrays.asList(all.get(0).getId(), all.get(1).getId()));
		// No title was set on the message, so this title is supplied by the DAO when it reads or
		// stores it.
		assertEquals("系统消息", all.get(1).getTitle());
		assertEquals("second", CloudBoxDao.getLastMessage(ctx).getContent());
	}

	@Test
	public void playHistoryKeepsLatestFirstAndDeletesEveryPlayOfASong() {
		CloudBoxDao.insert_play_history(song("5", "Old play"), ctx);
		CloudBoxDao.insert_play_history(song("9", "Other"), ctx);
		CloudBoxDao.insert_play_history(song("5", "Last play"), ctx);
		assertEquals("Last play", CloudBoxDao.getLastSong(ctx).getSongName());
		// Storing song 5 twice keeps both rows, and getLastSong returns the most recent insert.
		assertEquals(3, CloudBoxDao.queryAllHistorySong(ctx).size());
		CloudBoxDao.deleteSong(ctx, "5");
		ArrayList<SingleSong> left = CloudBoxDao.queryAllHistorySong(ctx);
		assertEquals(1, left.size());
		// deleteSong removed both plays of song 5; the remaining row keeps its album name through
		// storage.
		assertEquals("9", left.get(0).getSongId());
		assertEquals("album-9", left.get(0).getAlbumName());
	}

	@Test
	public void storedLocalDeletionsReadBackAsScannedAndCanBeCleared() throws Exception {
		final List<Integer> done = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done.add(msg.what);
			}
		};
		LocalMusicMode music = new LocalMusicMode();
		music.setSongId("31");
		music.setSongName("歌");
		music.setPlayUrl("/storage/emulated/0/Music/a.mp3");
		music.setDelete(true);
		CloudBoxDao.insert_localList(Arrays.asList(music), ctx, handler);
		// Up to 200 rounds of 10 ms, about 2 s of real time, idling the main looper each round so
		// the handler's message is delivered.
		for (int i = 0; i < 200 && done.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one message, with what 104, must arrive.
		assertEquals(Arrays.asList(104), done);
		List<LocalMusicMode> stored = CloudBoxDao.queryAllLocalMusic(ctx);
		assertEquals(1, stored.size());
		assertEquals("/storage/emulated/0/Music/a.mp3", stored.get(0).getPlayUrl());
		assertEquals("歌", stored.get(0).getSongName());
		// The delete flag set before storing reads back set.
		assertTrue(stored.get(0).isDelete());
		CloudBoxDao.deleteLocalMusic(ctx, stored.get(0));
		assertTrue(CloudBoxDao.queryAllLocalMusic(ctx).isEmpty());
	}

	private static MessagePo message(String id, String content) {
		MessagePo m = new MessagePo();
		m.setId(id);
		m.setContent(content);
		return m;
	}

	private static SingleSong song(String id, String name) {
		SingleSong s = new SingleSong();
		s.setSongId(id);
		s.setSongName(name);
		// The album name is derived from the id, so a test can check that it survives storage.
		s.setAlbumName("album-" + id);
		return s;
	}
}

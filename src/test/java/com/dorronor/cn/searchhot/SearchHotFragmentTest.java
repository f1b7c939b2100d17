/*
 * Exercises the search tab of the main screen: a blank keyword is refused, a keyword search fills
 * two result tabs, the song tab pages by its list footer, and a hot key starts a new search. The
 * second test stops the ContentServer after results show, so tapping a song whose album cannot be
 * fetched must toast a play failure and leave no wait dialog. Tabs are reached by clicking views
 * on main, and waits use waitFor and run.
 */
package com.dorronor.cn.searchhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dorronor.cn.R;
import com.dorronor.cn.main1.StandInApp;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchHotFragmentTest extends StandInApp {

	/**
	 * Counts result rows only: the adapter holds 2 rows that are not results, so an adapter count
	 * of 11 reads as 9.
	 */
	private int rows() {
		return ((ListView) main.findViewById(R.id.search_listView)).getAdapter().getCount() - 2;
	}

	private void loadMore() throws Exception {
		// Runs the clock 1100 ms first, so each footer tap comes more than a second after the one
		// before.
		run(1100);
		main.findViewById(R.id.xlistview_footer_text).performClick();
	}

	@Test
	public void searchChecksTheKeywordPagesAndStartsOverOnAHotKey() throws Exception {
		launch();
		main.findViewById(R.id.top_tab_rly_4_ytb).performClick();
		assertTrue(waitFor(() -> shown(main).contains("民谣")));
		EditText key = (EditText) main.findViewById(R.id.search_hot_key);
		// A keyword of only a space is refused like an empty one: a toast shows and no results
		// open.
		key.setText(" ");
		main.findViewById(R.id.search_hot_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.search_result_list_lly).isShown());

		key.setText("西游记");
		main.findViewById(R.id.search_hot_btn).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.search_result_list_lly).isShown()));
		// The first tab shows one row for this keyword.
		assertEquals(1, rows());
		main.findViewById(R.id.search_hot_tab2).performClick();
		assertEquals(9, rows());
		// 25 songs come in pages of 10 (the album is the first page's first item).
		loadMore();
		// Rows climb 9, 19, 25: a full page adds 10, and the last page adds the 6 left.
		assertTrue(waitFor(() -> rows() == 19));
		loadMore();
		assertTrue(waitFor(() -> rows() == 25));
		// A page past the end keeps what is shown.
		loadMore();
		// Gives any late reply 2 s to land, so an extra page would show in the count.
		run(2000);
		assertEquals(25, rows());

		main.findViewById(R.id.imgClear).performClick();
		ListView hotKeys = (ListView) main.findViewById(R.id.search_hot_key_listview);
		// Position 2 in the hot key list fills the key field and starts a new search, replacing
		// the earlier results.
		hotKeys.performItemClick(null, 2, 0);
		assertEquals("三国", key.getText().toString());
		assertTrue(waitFor(() -> main.findViewById(R.id.search_result_list_lly).isShown() && shown(main).contains("三国演义")));
		assertEquals(1, rows());
		main.findViewById(R.id.search_hot_tab2).performClick();
		// The song tab now counts this keyword's results, not the 25 from before.
		assertEquals(6, rows());
	}

	@Test
	public void aSingleWhoseAlbumCannotBeFetchedFailsToPlay() throws Exception {
		launch();
		main.findViewById(R.id.top_tab_rly_4_ytb).performClick();
		// Both the tab's content and BOX being known to FrameService are needed, since playing a
		// single looks up the picked box.
		assertTrue(waitFor(() -> shown(main).contains("民谣") && FrameService.getCurrentDevice(BOX, false) != null));
		SharePreferenceDataUtil.setSharedStringData(main, "devid", BOX);
		((EditText) main.findViewById(R.id.search_hot_key)).setText("西游记");
		main.findViewById(R.id.search_hot_btn).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.search_result_list_lly).isShown()));
		main.findViewById(R.id.search_hot_tab2).performClick();
		// Stopped after results show, so only the album fetch behind the song tap fails.
		content.stop();
		((ListView) main.findViewById(R.id.search_listView)).performItemClick(null, 1, 0);
		assertTrue(waitFor(() -> "播放失败".equals(ShadowToast.getTextOfLatestToast())));
		// The wait dialog opened for the play must be gone after the failure.
		assertFalse(DialogUtils.isShowWaitDialog());
	}
}

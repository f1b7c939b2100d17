/*
 * Feeds the home tabs' parser utilities replies a failing server may send and checks that they
 * come back as empty lists or null rather than as data. It also checks which search results the
 * parser drops when its second argument is true.
 */
package com.dorronor.cn.main1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorronor.cn.choiceness.ChoisenessDataUtil;
import com.dorronor.cn.main.CatogeryDataParseUtil;
import com.dorronor.cn.musiclist.MusicListParseDataUtil;
import com.dorronor.cn.search.SearchParseDataUtil;
import com.dorronor.cn.zhibo.ZhiBoType_ParseUtil;

import org.junit.Test;

/** The home tabs' parsers on what a failing server may send: their screens then show the retry panel. */
public class TabParsersTest {
	/**
	 * A literal "null", an HTML error page, and JSON whose "rt" is "0" with one item in "con".
	 */
	private static final String[] BAD = { "null", "<html>502</html>", "{\"rt\":\"0\",\"des\":\"失败\",\"con\":[{\"id\":\"1\"}]}" };

	@Test
	public void badRepliesGiveEmptyResults() {
		for (String bad : BAD) {
			assertTrue(ZhiBoType_ParseUtil.getNewZhiBo(bad).getList().isEmpty());
			assertTrue(MusicListParseDataUtil.getMusicList(bad).getList().isEmpty());
			assertTrue(SearchParseDataUtil.parseSearchContent(bad, false).getList().isEmpty());
			assertTrue(CatogeryDataParseUtil.getCatogeryData(bad).getList().isEmpty());
		}
		// ChoisenessDataUtil gives null for an empty or non-JSON reply. For the "rt" 0 reply it
		// still returns an object, whose getRet() is 0.
		assertNull(ChoisenessDataUtil.getChoicenessData(""));
		assertNull(ChoisenessDataUtil.getChoicenessData(BAD[1]));
		// One category without its albums drops the whole page.
		assertNull(ChoisenessDataUtil.getChoicenessData("{\"rt\":1,\"bannerList\":[],\"con\":[{\"name\":\"a\",\"type\":\"2\",\"scname\":\"a\",\"channelId\":\"1\"}]}"));
		assertEquals(0, ChoisenessDataUtil.getChoicenessData(BAD[2]).getRet());
		assertNull(ChoisenessDataUtil.getChoicenessHistory(BAD[1]));
	}

	@Test
	public void offlineSearchLeavesOutTheHotSinglesOnly() {
		String reply = "{\"rt\":\"1\",\"con\":[{\"type\":\"4\",\"id\":\"1\",\"parentId\":\"-1\"},"
				+ "{\"type\":\"4\",\"id\":\"2\",\"parentId\":\"3001\"},{\"type\":\"3\",\"id\":\"3\",\"parentId\":\"-1\"}]}";
		// With the flag true, only item 1 (type 4, parentId -1) is dropped. Item 2 (type 4 with a
		// parent) and item 3 (type 3) stay, so 3 items become 2, starting with id "2".
		assertEquals(3, SearchParseDataUtil.parseSearchContent(reply, false).getList().size());
		assertEquals("2", SearchParseDataUtil.parseSearchContent(reply, true).getList().get(0).getId());
		assertEquals(2, SearchParseDataUtil.parseSearchContent(reply, true).getList().size());
	}
}

/*
 * Parses the TT index JSON into one JsonResult. rt and des always go into the ret map, and the ad
 * list, the new songs and the hot singles are filled in with Gson only when rt is "1". Any parse
 * error is printed and the partly filled result is returned, so callers check rt instead of
 * catching exceptions. The hot-list request reuses the shared music-list parser unchanged.
 */
package com.dorronor.cn.tiantian;

import com.dorronor.cn.mode.JingCaiItem;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.MainAD;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mode.TTHotSingleSong;
import com.dorronor.cn.musiclist.MusicListParseDataUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 天天动听的解析。首页 {rt, des, mainAdList:[MainAD], newSongs:[MusicItem],
 * singleSongs:{columnId, columnName, songs:[SingleSong]}}；结果及其各部分都不为 null。
 * 热歌、榜单、歌手、分类与乐听栏目列表同格式，交给 MusicListParseDataUtil。
 */
public class TTParseUtil {

	public static JsonResult<JingCaiItem> parseTTData(String str) {
		JsonResult<JingCaiItem> result = new JsonResult<JingCaiItem>();
		TTHotSingleSong hot = new TTHotSingleSong();
		hot.setSongs(new ArrayList<SingleSong>());
		result.setSingleSongs(hot);
		try {
			JSONObject jo = new JSONObject(str);
			// Once the text is valid JSON, both keys are stored, as "" when they are absent.
			result.getRetMap().put("rt", jo.optString("rt"));
			result.getRetMap().put("des", jo.optString("des"));
			if ("1".equals(jo.optString("rt"))) {
				Gson gson = new Gson();
				ArrayList<MainAD> ads = gson.fromJson(jo.getString("mainAdList"),
						new TypeToken<ArrayList<MainAD>>() {}.getType());
				List<MusicItem> newSongs = gson.fromJson(jo.getString("newSongs"),
						new TypeToken<ArrayList<MusicItem>>() {}.getType());
				TTHotSingleSong singles = gson.fromJson(jo.getString("singleSongs"), TTHotSingleSong.class);
				// Nothing is added until all three Gson parses have succeeded, so a bad
				// singleSongs leaves the ads and new songs empty as well.
				result.getMainAdList().addAll(ads);
				result.getNewSongs().addAll(newSongs);
				// singleSongs may leave out songs; the list prepared above then stays empty
				// instead of becoming null.
				if (singles.getSongs() != null) {
					hot.getSongs().addAll(singles.getSongs());
				}
				hot.setColumnId(singles.getColumnId());
				hot.setColumnName(singles.getColumnName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static JsonResult<MusicItem> parseTTHotData(String str) {
		// The hot list has the same format as the other column lists, so the shared parser reads
		// it.
		return MusicListParseDataUtil.getMusicList(str);
	}
}

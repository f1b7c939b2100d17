/*
 * Turns server JSON text into JsonResult lists for the album screens. parseZhuanJiData hands the
 * text straight to MusicListParseDataUtil.getMusicList. parseTabGridData reads rt and des itself
 * and lets Gson build TabGridItem objects from the con array.
 */
package com.dorronor.cn.zhuanji;

import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.TabGridItem;
import com.dorronor.cn.musiclist.MusicListParseDataUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 专辑列表的解析。栏目列表与乐听栏目列表是同一接口，交给 MusicListParseDataUtil。
 */
public class ZhuanjiParseDataUtil {

	public static JsonResult<MusicItem> parseZhuanJiData(String str) {
		return MusicListParseDataUtil.getMusicList(str);
	}

	/** 分类专辑列表 {rt, des, con:[{albumId, albumName, count, logoUrl, providerId}]}；rt 不为 1 或格式错误时返回 null */
	public static JsonResult<TabGridItem> parseTabGridData(String str) {
		try {
			JSONObject jo = new JSONObject(str);
			// optString turns a numeric 1 into "1", so rt may arrive as a number or as text. A
			// missing rt gives "" and returns null.
			if (!"1".equals(jo.optString("rt"))) {
				return null;
			}
			JsonResult<TabGridItem> result = new JsonResult<TabGridItem>();
			result.getRetMap().put("rt", jo.optString("rt"));
			result.getRetMap().put("des", jo.optString("des"));
			// getString throws when con is missing, and Gson throws on malformed items. Both end
			// in the catch and return null, just as a non-1 rt does.
			ArrayList<TabGridItem> list = new Gson().fromJson(jo.getString("con"),
					new TypeToken<ArrayList<TabGridItem>>() {}.getType());
			result.setList(list);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

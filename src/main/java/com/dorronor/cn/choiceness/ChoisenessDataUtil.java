/*
 * Parses the server's JSON responses for the choiceness channel and the listening history, using
 * org.json for the outer object and Gson for the nested banner, album and history lists. Both
 * methods return null on empty input or on a JSONException, and treat only an "rt" value of 1 as
 * success.
 */
package com.dorronor.cn.choiceness;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorronor.cn.classifycontent.AlbumMode;
import com.dorronor.cn.classifycontent.BannerMode;
import com.dorronor.cn.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoisenessDataUtil {

	public static ChoicenessData getChoicenessData(String js) {

		ChoicenessData classifyData = new ChoicenessData();
		if (StringUtils.isEmpty(js)) {
			return null;
		}

		try {
			JSONObject cp = new JSONObject(js);
			// A missing "rt" counts as 0, so the result then carries ret 0 and null lists rather
			// than being null.
			int ret = 0;
			if (cp.has("rt"))
				ret = cp.getInt("rt");

			classifyData.setRet(ret);

			if (ret == 1) { // 请求成功
				// 解析轮播条
				String bannerStr = cp.getString("bannerList");
				List<BannerMode> bannerList = new Gson().fromJson(bannerStr,
						new TypeToken<List<BannerMode>>() {
						}.getType());
				classifyData.setBannerList(bannerList);

				// 解析精选分类列表
				List<ChoicenessTypeMode> typeList = new ArrayList<ChoicenessTypeMode>();
				JSONArray columnArray = cp.getJSONArray("con");
				// Each of name, type, scname, channelId and albumDetailList is required; one
				// missing key makes getString throw and the whole result become null.
				for (int i = 0; i < columnArray.length(); i++) {
					JSONObject typeItem = columnArray.getJSONObject(i);
					ChoicenessTypeMode choicenessType = new ChoicenessTypeMode();
					choicenessType.setName(typeItem.getString("name"));
					choicenessType.setType(typeItem.getString("type"));
					choicenessType.setScname(typeItem.getString("scname"));
					choicenessType.setChanneled(typeItem
							.getString("channelId"));
					String ablumStr = typeItem
							.getString("albumDetailList");
					List<AlbumMode> ablist = new Gson().fromJson(ablumStr,
							new TypeToken<List<AlbumMode>>() {
							}.getType());
					choicenessType.setAlbumlist(ablist);
					typeList.add(choicenessType);
				}
				classifyData.setChoicenessList(typeList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			classifyData = null;
		}

		return classifyData;
	}

	/****** 历史收听 ***/
	public static List<ChoicenessHistoryMode> getChoicenessHistory(String js) {
		List<ChoicenessHistoryMode> historyList = new ArrayList<ChoicenessHistoryMode>();
		if (StringUtils.isEmpty(js)) {
			return null;
		}

		try {
			JSONObject cp = new JSONObject(js);
			int ret = 0;
			if (cp.has("rt"))
				ret = cp.getInt("rt");

			// A code other than 1 gives an empty list, not null, so callers can tell a failed
			// request from empty or malformed input.
			if (ret == 1) { // 请求成功
				String historyStr = cp.getString("con");
				List<ChoicenessHistoryMode> list = new Gson().fromJson(
						historyStr,
						new TypeToken<List<ChoicenessHistoryMode>>() {
						}.getType());
				// Gson yields null for a "null" body, in which case the empty list is returned.
				if (list != null) {
					historyList.clear();
					historyList.addAll(list);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			historyList = null;
		}

		return historyList;
	}

}

/*
 * getCatogeryData copies rt and des into a JsonResult's map and fills its list from con with Gson
 * only when rt is "1". isUpdate walks two dotted version strings part by part.
 */
package com.dorronor.cn.main;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorronor.cn.mode.CatogeryItem;
import com.dorronor.cn.mode.JsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CatogeryDataParseUtil {

	/** The home page's providers: {"rt","des","con":[{providerCode, providerName, ...}]}. */
	public static JsonResult<CatogeryItem> getCatogeryData(String jsStr) {
		JsonResult<CatogeryItem> result = new JsonResult<CatogeryItem>();
		try {
			JSONObject jo = new JSONObject(jsStr);
			// A missing rt throws JSONException here, so the returned result has an empty map and
			// an empty list.
			result.getRetMap().put("rt", jo.getString("rt"));
			result.getRetMap().put("des", jo.optString("des"));
			if ("1".equals(jo.getString("rt"))) {
				ArrayList<CatogeryItem> list = new Gson().fromJson(jo.getJSONArray("con").toString(),
						new TypeToken<ArrayList<CatogeryItem>>() {
						}.getType());
				result.setList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** True when serverVersion (dotted numbers, e.g. 2.3.1) is newer than localVersion. */
	public static boolean isUpdate(String localVersion, String serverVersion) {
		if (serverVersion == null) {
			return false;
		}
		String[] local = localVersion == null ? new String[0] : localVersion.split("\\.");
		String[] server = serverVersion.split("\\.");
		// Missing parts count as 0, so "2.3" and "2.3.0" are equal. For "2.3" against "2.3.1" the
		// loop reaches i=2 with 0 against 1 and returns true. "2.10" beats "2.9" because parts
		// compare as numbers.
		for (int i = 0; i < Math.max(local.length, server.length); i++) {
			int l = i < local.length ? parse(local[i]) : 0;
			int s = i < server.length ? parse(server[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	/**
	 * A part that is not a number, such as "1b" or an empty string, counts as 0.
	 */
	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

/*
 * Turns the server's JSON answers into JsonResult objects, always putting "rt" into the retMap and
 * reading the content only when rt is "1". JSON errors are printed, and the partly filled result
 * is still returned, never null.
 */
package com.dorronor.cn.setting;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.UpdateItem;

public class AboutMeParseUtil {

	/** The app's versions: {"rt","des","con":[{"versionNo","downUrl"}]}, newest first. */
	public static JsonResult<UpdateItem> getAboutMeData(String jsStr) {
		JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
		try {
			JSONObject jo = new JSONObject(jsStr);
			// rt is stored before it is checked, so callers can see failure codes too.
			result.getRetMap().put("rt", jo.getString("rt"));
			if ("1".equals(jo.getString("rt"))) {
				JSONArray array = jo.getJSONArray("con");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					UpdateItem ui = new UpdateItem();
					ui.setVersionNo(item.getString("versionNo"));
					// A missing downUrl gives "", but a missing versionNo throws and ends the
					// loop, keeping only the items already added.
					ui.setDownUrl(item.optString("downUrl"));
					result.getList().add(ui);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The box's firmware check: {"rt","des","con":{"url","softNo"}}, every value of con in the
	 * retMap; an empty url means the box is up to date. Bad input gives an empty retMap.
	 */
	public static JsonResult<UpdateItem> getFirmwareVersion(String jsStr) {
		JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
		try {
			JSONObject jo = new JSONObject(jsStr);
			result.getRetMap().put("rt", jo.getString("rt"));
			JSONObject con = jo.optJSONObject("con");
			if ("1".equals(jo.getString("rt")) && con != null) {
				for (Iterator<String> it = con.keys(); it.hasNext();) {
					String key = it.next();
					// Keys are copied as they come, so callers look up "url" and "softNo" by name.
					result.getRetMap().put(key, con.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}

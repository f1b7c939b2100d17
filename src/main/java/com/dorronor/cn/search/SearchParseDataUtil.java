/*
 * Turns a search reply into a JsonResult, with rt and des in retMap and the items that pass the
 * filter in the list. Gson builds every item from con first, and the loop then copies across all
 * except those the offline rule drops.
 */
package com.dorronor.cn.search;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.SearchResultItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Parses a search reply {rt, des, con:[SearchResultItem fields]}. The result and its list are
 * never null; on bad JSON the list stays empty.
 */
public class SearchParseDataUtil {

	/**
	 * With offLine set, 天天动听 singles (type "4", parentId "-1") are left out, as the 天天动听
	 * page does not play its hot singles offline.
	 */
	public static JsonResult<SearchResultItem> parseSearchContent(String jsStr, boolean offLine) {
		JsonResult<SearchResultItem> result = new JsonResult<SearchResultItem>();
		try {
			JSONObject jo = new JSONObject(jsStr);
			result.getRetMap().put("rt", jo.optString("rt"));
			result.getRetMap().put("des", jo.optString("des"));
			// When rt is anything but "1", or con is missing, retMap is filled and the list stays
			// empty.
			if ("1".equals(jo.optString("rt")) && jo.has("con")) {
				ArrayList<SearchResultItem> items = new Gson().fromJson(jo.getString("con"),
						new TypeToken<ArrayList<SearchResultItem>>() {}.getType());
				for (SearchResultItem item : items) {
					// For example, with offLine true, an item of SEARCH_ITEM_TYPE_MUSIC with
					// parentId "-1" is skipped and one with parentId "12" is kept. With offLine
					// false every item is kept.
					if (!(offLine && Constants.SEARCH_ITEM_TYPE_MUSIC.equals(item.getType())
							&& "-1".equals(item.getParentId()))) {
						result.getList().add(item);
					}
				}
			}
		} catch (Exception e) {
			// If Gson fails on con, no item has been added yet, but rt and des are already stored.
			e.printStackTrace();
		}
		return result;
	}
}

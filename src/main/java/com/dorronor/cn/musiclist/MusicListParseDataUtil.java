/*
 * Turns the JSON text of column-list replies into JsonResult objects. The two list getters hand
 * parse a Gson list type for their item class, and the live-category getter passes the text
 * straight to ZhiBoType_ParseUtil. parse stores rt and des in retMap before it looks at con, so a
 * caller can show des even when the list comes back empty.
 */
package com.dorronor.cn.musiclist;

import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.TabContentItem;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.zhibo.ZhiBoType_ParseUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Parses the column list replies {rt, des, con:[...]}. The result, its list and its retMap are
 * never null; on bad JSON or an rt other than "1" the list stays empty.
 */
public class MusicListParseDataUtil {

	/** 栏目列表 (/wifimusicbox/demand/searchv6): con items id, name, type, logoUrl, providerCode, parentId, sonCount. */
	public static JsonResult<MusicItem> getMusicList(String jsStr) {
		// The anonymous TypeToken subclass keeps the element type at runtime, which Gson needs to
		// build MusicItem objects rather than generic maps.
		return parse(jsStr, new TypeToken<ArrayList<MusicItem>>() {}.getType());
	}

	/** 频道栏目列表 (/cloudtb/channel/channelAlbum/list): con items atypeId, atypeName, logoUrl. */
	public static JsonResult<TabContentItem> getTabContentData(String jsStr) {
		return parse(jsStr, new TypeToken<ArrayList<TabContentItem>>() {}.getType());
	}

	/** 直播分类 (/qt/radio/category), the same reply the live-radio tab reads. */
	public static JsonResult<ZhiBo> getNewZhiBo(String jsStr) {
		// No parsing happens here, so this reply follows ZhiBoType_ParseUtil's rules, not those of
		// parse below.
		return ZhiBoType_ParseUtil.getNewZhiBo(jsStr);
	}

	private static <T> JsonResult<T> parse(String jsStr, Type listType) {
		JsonResult<T> result = new JsonResult<T>();
		try {
			JSONObject jo = new JSONObject(jsStr);
			result.getRetMap().put("rt", jo.optString("rt"));
			result.getRetMap().put("des", jo.optString("des"));
			// If rt is "1" but con is missing, the list is empty and retMap still holds rt and
			// des.
			if ("1".equals(jo.optString("rt")) && jo.has("con")) {
				// con is read back as JSON text and given to Gson. If con is not a list, Gson
				// throws, the catch below runs, and rt and des stay stored while the list stays
				// empty.
				ArrayList<T> list = new Gson().fromJson(jo.getString("con"), listType);
				result.getList().addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

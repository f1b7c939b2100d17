package com.dorronor.cn.zhibo;

import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.ZhiBo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Parses the live-radio replies: {rt, des, con:[ZhiBo fields]}. The result and its list are
 * never null; on bad JSON the list stays empty.
 */
public class ZhiBoType_ParseUtil {

	/** Categories and stations of one live-radio category (/qt/radio/category). */
	public static JsonResult<ZhiBo> getNewZhiBo(String jsStr) {
		return parse(jsStr);
	}

	/** One page of stations (/qt/radio/item). */
	public static JsonResult<ZhiBo> getZhiBoList(String jsStr) {
		return parse(jsStr);
	}

	private static JsonResult<ZhiBo> parse(String jsStr) {
		JsonResult<ZhiBo> result = new JsonResult<ZhiBo>();
		try {
			JSONObject jo = new JSONObject(jsStr);
			result.getRetMap().put("rt", jo.optString("rt"));
			result.getRetMap().put("des", jo.optString("des"));
			if ("1".equals(jo.optString("rt")) && jo.has("con")) {
				ArrayList<ZhiBo> list = new Gson().fromJson(jo.getString("con"),
						new TypeToken<ArrayList<ZhiBo>>() {}.getType());
				result.getList().addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

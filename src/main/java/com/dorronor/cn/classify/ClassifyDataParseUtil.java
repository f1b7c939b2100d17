/*
 * Parses a JSON response into a JsonResult, copying "rt" and "des" into a map and, only when "rt"
 * is "1", turning each entry of "con" into a ClassifyItem with whichever logo URLs and heights are
 * present. Items are dealt alternately into two lists by index parity.
 */
package com.dorronor.cn.classify;

import com.dorronor.cn.mode.ClassifyItem;
import com.dorronor.cn.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyDataParseUtil {

	public static JsonResult<ClassifyItem> getClassifyData(String jsStr)
	{
		// The result is returned in every case; its lists and map are set only when "rt" is "1"
		// and the whole array parses.
		JsonResult<ClassifyItem> result = new JsonResult<ClassifyItem>();
		ArrayList<ClassifyItem> list = new ArrayList<ClassifyItem>();
		ArrayList<ClassifyItem> list1 = new ArrayList<ClassifyItem>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try{
			JSONObject jo = new JSONObject(jsStr);
			// "rt" and "des" are required; a missing key throws JSONException and the catch below
			// leaves the result unset.
			retmap.put("rt", jo.getString("rt"));
			retmap.put("des", jo.getString("des"));
			if("1".equals(jo.getString("rt"))){
				JSONArray array = jo.getJSONArray("con");
				for(int i = 0;i<array.length();i++)
				{
					JSONObject item = array.getJSONObject(i);
					
					ClassifyItem ci = new ClassifyItem();
					ci.setChannelId(item.getString("id"));
					ci.setTitle(item.getString("name"));
					// Each logo field is optional and is only copied when its key exists.
					if(item.has("androidLogoMin"))
						ci.setImgMinUrl(item.getString("androidLogoMin"));
					if(item.has("androidLogoMinH"))
						ci.setImgMinH(item.getString("androidLogoMinH"));
					if(item.has("androidLogo"))
						ci.setImgUrl(item.getString("androidLogo"));
					if(item.has("androidLogoH"))
						ci.setImgH(item.getString("androidLogoH"));
					if(item.has("androidLogoMax"))
						ci.setImgMaxUrl(item.getString("androidLogoMax"));
					if(item.has("androidLogoMaxH"))
						ci.setImgMaxH(item.getString("androidLogoMaxH"));
					// Even indexes go to list1 and odd ones to list: for items 0, 1 and 2, list1
					// gets 0 and 2 and list gets 1.
					if(i%2==0)
					list1.add(ci);
					else 
					list.add(ci);
				}
				
				result.setList(list);
				result.setList1(list1);
				result.setRetMap(retmap);
				
			}
		}catch(JSONException e){
			// Any parse error is only logged, and items read so far are dropped because the
			// setters are never reached.
			e.printStackTrace();
		}
		return result;
	}
}

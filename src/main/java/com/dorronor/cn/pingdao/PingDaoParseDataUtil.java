/*
 * Parses server JSON text into JsonResult objects with org.json. getPingDaoData reads the
 * subscribed channel list, and parsePlayList1 reads one page of a play list. Both put the
 * top-level status fields into the result's map and build one model object per element of the
 * "con" array. They handle errors differently: the first returns whatever was filled in before the
 * failure, while the second returns null.
 */
package com.dorronor.cn.pingdao;

import android.util.Log;

import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.PingDaoItem;
import com.dorronor.cn.mode.SingleSong;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingDaoParseDataUtil {
	
	/**
	 * num caps how many items are read; on any exception the stack trace is printed and the result
	 * is returned holding only what was set before the failure.
	 */
	public static JsonResult<PingDaoItem> getPingDaoData(String js,int num){
		JsonResult<PingDaoItem> result = new JsonResult<PingDaoItem>();
		
		Log.i("dev_log", "--->订阅频道查询返回信息："+js);
		
		try {
			JSONObject object = new JSONObject(js);
			
			ArrayList<PingDaoItem> pdList = new ArrayList<PingDaoItem>();

			HashMap<String, String> valueMap = new HashMap<String, String>();
			// getString throws when a key is missing, so a reply without rt or des abandons the
			// parse before any items are read.
			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.getString("des"));
			result.setRetMap(valueMap);

			JSONArray pds = object.getJSONArray("con");
			
			// The break fires once i reaches num-1, e.g. num 3 stops after indexes 0, 1 and 2; for
			// num 0 or any negative value i never equals num-1, so every item is read.
			for (int i = 0; i < pds.length(); i++) {
				JSONObject pdItem = pds.getJSONObject(i);
				PingDaoItem item = new PingDaoItem();
				// Every item field is required; one missing key throws, and the list is then never
				// set, because setList runs only after the loop.
				item.setPdId(pdItem.getString("id"));
				item.setDeviceId(pdItem.getString("deviceId"));
				item.setProviderCode(pdItem.getString("providerCode"));
				item.setColumnId(pdItem.getString("columnId"));
				item.setColumnName(pdItem.getString("columnName"));
				item.setSongIndex(pdItem.getString("index"));
				item.setPlayUrl(pdItem.getString("playUrl"));
				item.setPlayTime(pdItem.getString("playTime"));
				item.setIsLast(pdItem.getString("isLast"));
				pdList.add(item);
				// stop after the first num items; -1 reads them all
				if(num != -1 && i == (num-1))
					break;
			}
			result.setList(pdList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a JsonResult of SingleSong items as a plain Object, or null when any required key is
	 * missing or the text is not valid JSON.
	 */
	public static Object parsePlayList1(String list) {

		JSONObject cp;
		JsonResult result = null;
		try {
			cp = new JSONObject(list);
			result = new JsonResult<ArrayList<SingleSong>>();
			ArrayList<SingleSong> cis = new ArrayList<SingleSong>();
			HashMap<String, String> retmap = new HashMap<String, String>();
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnName", cp.getString("columnName"));
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			// subscribeId is the only optional top-level key; all others must be present.
			if (cp.has("subscribeId")) {
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			result.setRetMap(retmap);
			// Each song gets the list's top-level logoUrl as its picture, since the items carry no
			// image of their own here.
			String picUrl = cp.getString("logoUrl");
			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				SingleSong cato = new SingleSong();
				cato.setSongId(cpitem.getString("id"));
				cato.setIndex(cpitem.getString("index"));
				cato.setSongName(cpitem.getString("name"));
				cato.setProviderName(cpitem.getString("providerName"));
				cato.setPlayUrl(cpitem.getString("playUrl"));
				cato.setPicUrl(picUrl);
				cis.add(cato);
			}
			result.setList(cis);
		} catch (Exception e) {
			Log.e("dev_log", "解析播放列表错误：" + e.getMessage());
			e.printStackTrace();
			// Reset to null so the caller never receives a half-filled result.
			result = null;
		}
		return result;
	}

}

/*
 * Turns a JSON news-list text into TingtoutiaoItem objects. parseNewsListData reads the "con"
 * array only when "rt" is the string "1", copies twelve string fields from each entry and numbers
 * the items from 1.
 */
package com.dorronor.cn.tingtoutiao;

import com.dorronor.cn.log.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListUtil {
	
	/**
	 * 解析新闻列表json格式
	 */
	public ArrayList<TingtoutiaoItem> parseNewsListData(String jsStr){
		// The list is returned even on failure: empty when the status check fails or the text
		// isn't JSON, or holding the entries read before the first error.
		ArrayList<TingtoutiaoItem> recordlist=new ArrayList<TingtoutiaoItem>();
		try {
			JSONObject jsObj=new JSONObject(jsStr);
			if(jsObj != null){
				if(jsObj.has("rt")){
					if(jsObj.getString("rt").equals("1")){
						JSONArray newsArray=jsObj.getJSONArray("con");
						for(int i=0;i<newsArray.length();i++){
							JSONObject newsObj=newsArray.getJSONObject(i);
							TingtoutiaoItem titem = new TingtoutiaoItem();
							// getString throws JSONException when a key is missing, which stops
							// the loop for all later entries.
							titem.setClassid(newsObj.getString("classid"));
							titem.setFilesize_mp3(newsObj.getString("filesize_mp3"));
							titem.setId(newsObj.getString("id"));
							titem.setMp3_time(newsObj.getString("mp3_time"));
							titem.setNewstime(newsObj.getString("newstime"));
							titem.setRecord_128(newsObj.getString("record_128"));
							titem.setRecord_128_hidden_url(newsObj.getString("record_128_hidden_url"));
							titem.setRecord_64(newsObj.getString("record_64"));
							titem.setRecord_64_hidden_url(newsObj.getString("record_64_hidden_url"));
							titem.setSmalltext(newsObj.getString("smalltext"));
							titem.setTitle(newsObj.getString("title"));
							titem.setTitlepic(newsObj.getString("titlepic"));
							// Indexes are 1-based, so the third entry gets 3; PlayList in the
							// adapter treats pressIndex - 1 as the tapped slot.
							titem.setIndex(i + 1);
							recordlist.add(titem);
						}
					}
				}
			}
		} catch (JSONException e) {
			LogUtils.i("--JSONException--" + e);
		}
		
		return recordlist;
	}

}

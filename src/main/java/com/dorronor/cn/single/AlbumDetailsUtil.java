package com.dorronor.cn.single;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Log;

import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.util.StringUtils;

/**
 * Fetches one page of an album's details (its name, logo, song count, subscription and songs)
 * and hands it to the AlbumDetails callback on the UI thread. The callback is read when the
 * answer arrives, so it may be set after the request.
 */
public class AlbumDetailsUtil {
	private AlbumDetails albumdetails;

	public interface AlbumDetails {
		void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess);
	}

	public void setAlbumdetails(AlbumDetails albumdetails) {
		this.albumdetails = albumdetails;
	}

	/** Asks for page rp.getPageIndex() of album rp.getPid() of provider rp.getProviderCode(). */
	public void getAbumDetails(final RequestParam rp) {
		String url = HttpClentLinkNet.getInstants().getOnXiangqingPath(rp);
		AjaxParams params = new AjaxParams();
		params.put("pid", rp.getPid());
		params.put("providerCode", rp.getProviderCode());
		params.put("pageIndex", rp.getPageIndex());
		if (StringUtils.isNotEmpty(rp.getDevId())) {
			params.put("deviceId", rp.getDevId());
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				JsonResult<SingleSong> result = parse(String.valueOf(t), rp.getProviderCode());
				if (albumdetails != null) {
					albumdetails.setAlbumDetails(result, result != null);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (albumdetails != null) {
					albumdetails.setAlbumDetails(null, false);
				}
			}
		});
	}

	/**
	 * The page, or null when the answer is not "rt":"1" or lacks a field. Each song carries the
	 * album's id, name and logo and the provider's code.
	 */
	private static JsonResult<SingleSong> parse(String str, String providerCode) {
		try {
			JSONObject cp = new JSONObject(str);
			if (!"1".equals(cp.getString("rt"))) {
				return null;
			}
			JsonResult<SingleSong> result = new JsonResult<SingleSong>();
			HashMap<String, String> retmap = new HashMap<String, String>();
			String[] keys = { "rt", "des", "perPage", "currentPage", "count", "totalPage", "logoUrl",
					"columnId", "columnName", "isSubscribe" };
			for (String key : keys) {
				retmap.put(key, cp.getString(key));
			}
			if (cp.has("subscribeId")) {
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			retmap.put("providerCode", providerCode);
			result.setRetMap(retmap);
			ArrayList<SingleSong> songs = new ArrayList<SingleSong>();
			JSONArray con = cp.getJSONArray("con");
			for (int i = 0; i < con.length(); i++) {
				JSONObject item = con.getJSONObject(i);
				SingleSong song = new SingleSong();
				song.setSongId(item.getString("id"));
				song.setIndex(item.getString("index"));
				song.setSongName(item.getString("name"));
				song.setProviderName(item.getString("providerName"));
				song.setPlayUrl(item.getString("playUrl"));
				song.setPicUrl(retmap.get("logoUrl"));
				song.setAlbumId(retmap.get("columnId"));
				song.setAlbumName(retmap.get("columnName"));
				song.setProviderCode(providerCode);
				songs.add(song);
			}
			result.setList(songs);
			return result;
		} catch (Exception e) {
			Log.e("AlbumDetailsUtil", "专辑详情解析错误：" + e.getMessage());
			return null;
		}
	}
}

/*
 * Builds the request from a RequestParam, posts it through HttpClentLinkNet, and turns the answer
 * into a JsonResult with parse(). parse() reuses the channel play-list parser and then adds album
 * and provider details to each song. Every answer, whether good, bad or a network failure, ends in
 * one callback call; the last two pass null and false.
 */
package com.dorronor.cn.single;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.pingdao.PingDaoParseDataUtil;
import com.dorronor.cn.util.StringUtils;

/**
 * Fetches one page of an album's details (its name, logo, song count, subscription and songs)
 * and hands it to the AlbumDetails callback on the UI thread. The callback is read when the
 * answer arrives, so it may be set after the request.
 */
public class AlbumDetailsUtil {
	/**
	 * Read in both HTTP callbacks; when it is null the answer is dropped.
	 */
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
		// deviceId is sent only when the caller knows it.
		if (StringUtils.isNotEmpty(rp.getDevId())) {
			params.put("deviceId", rp.getDevId());
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				JsonResult<SingleSong> result = parse(String.valueOf(t), rp.getProviderCode());
				if (albumdetails != null) {
					// isSuccess follows from parse(): it is false when rt is not "1", when
					// columnId is missing or when the play-list parser fails.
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
	 * The page as the play list parser reads it, or null when the answer is not "rt":"1" or lacks
	 * a field. The retMap also holds the album id and the provider's code, and each song the
	 * album's id and name and the provider's code.
	 */
	@SuppressWarnings("unchecked")
	private static JsonResult<SingleSong> parse(String str, String providerCode) {
		// The shared parser can return null; its result is cast to the song type unchecked.
		JsonResult<SingleSong> result = (JsonResult<SingleSong>) PingDaoParseDataUtil.parsePlayList1(str);
		if (result == null || !"1".equals(result.getRetMap().get("rt"))) {
			return null;
		}
		try {
			HashMap<String, String> retmap = result.getRetMap();
			// The raw string is parsed a second time to read the top-level columnId; if columnId
			// is missing, getString throws and the whole page is discarded.
			retmap.put("columnId", new JSONObject(str).getString("columnId"));
			retmap.put("providerCode", providerCode);
			for (SingleSong song : result.getList()) {
				// Every song on the page gets the same album id.
				song.setAlbumId(retmap.get("columnId"));
				// Songs get a null album name when the play-list parser put no columnName in the
				// retMap.
				song.setAlbumName(retmap.get("columnName"));
				song.setProviderCode(providerCode);
			}
			return result;
		} catch (JSONException e) {
			Log.e("AlbumDetailsUtil", "专辑详情解析错误：" + e.getMessage());
			return null;
		}
	}
}

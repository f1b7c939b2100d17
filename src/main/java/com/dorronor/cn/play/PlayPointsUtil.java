/*
 * Builds a GET url of the form points path + phone/columnId/id and sends it with an empty
 * callback, so both success and failure are ignored.
 */
package com.dorronor.cn.play;

import net.tsz.afinal.http.AjaxCallBack;

import com.dorronor.cn.http.HttpClentLinkNet;

/**
 * Awards the logged-in user listening points for what was just played: an album (columnId, "0"),
 * a live station ("-1", its id) or a single song ("-2", its id). Any thread may call it; nothing
 * is reported back.
 */
public class PlayPointsUtil {

	public static void getPlayPoints(String phone, String columnId, String id) {
		// For example, phone "u1", columnId "-2" and id "55" give a url ending "u1/-2/55". Values
		// are joined as they are, with no encoding.
		String url = HttpClentLinkNet.getInstants().getPlayPoints() + phone + "/" + columnId + "/" + id;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
		});
	}
}

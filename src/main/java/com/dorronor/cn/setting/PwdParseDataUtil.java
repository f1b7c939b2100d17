/*
 * Reads "rt" and "des" from a JSON answer into a map.
 */
package com.dorronor.cn.setting;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads the server's answer to the device-password requests.
 */
public class PwdParseDataUtil {

	/** "rt" ("1" is success) and "des" of the answer; an unreadable answer gives an empty map. */
	public static HashMap<String, String> paraseActivationResult(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(str);
			// optString gives "" for a missing key, so rt is "" rather than null in a valid answer
			// without it; an unparseable answer leaves the map empty, and get("rt") then returns
			// null.
			map.put("rt", obj.optString("rt"));
			map.put("des", obj.optString("des"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}

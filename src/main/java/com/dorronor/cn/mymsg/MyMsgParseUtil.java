package com.dorronor.cn.mymsg;

import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.mycloudbox.UserMode;
import com.dorronor.cn.util.ParserJsonUtils;

import org.json.JSONObject;

public class MyMsgParseUtil {
	
	/**
	 * Reads the user of a login answer ({rt, des, con:{id, phone, nickName, name, sex, birthday,
	 * address}}) into Constants.userMode; any other answer leaves it as it was.
	 */
	public static void parseMyMsgInfo(String response){
		try {
			JSONObject jo = new JSONObject(response);
			if ("1".equals(jo.optString("rt")) && jo.optJSONObject("con") != null) {
				Constants.userMode = ParserJsonUtils.parserJson(jo.getJSONObject("con").toString(), UserMode.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

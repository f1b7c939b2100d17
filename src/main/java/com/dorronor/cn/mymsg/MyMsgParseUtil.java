package com.dorronor.cn.mymsg;

public class MyMsgParseUtil {
	
	/**
	 * The method body is empty, so calling it has no effect.
	 */
	public static void parseMyMsgInfo(String resoponnse){
	}
}

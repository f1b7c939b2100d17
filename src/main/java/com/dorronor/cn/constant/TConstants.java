/*
 * Wraps android.util.Log.i with one method per tag. Each method prefixes the message with "---> "
 * and logs only while the private debug flag is true.
 */
package com.dorronor.cn.constant;

import android.util.Log;

public class TConstants {

	public static final String test = "test";
	
	public static final String tag = "devtag";
	public static final String tag1 = "devtag1";
	public static final String tagzh = "devtagb";
	public static final String error = "error";
	public static final String device = "device";
	public static final String jmdns = "jmdns";
	public static final String send = "send";
	public static final String receive = "receive";
	public static final String dev_send = "dev_send";

	/**
	 * This flag is set to true and never changed in this class, so every print method logs.
	 */
	private static boolean debug = true;

	public static void printTag(String str) {
		if (debug) {
			Log.i(tag, "---> " + str);
		}
	}
	public static void printTag1(String str) {
		if (debug) {
			Log.i(tag1, "---> " + str);
		}
	}

	
	/**
	 * Error messages are written at info level too, under the "error" tag.
	 */
	public static void printError(String str) {
		if (debug) {
			Log.i(error, "---> " + str);
		}
	}
	
	public static void printDevice(String str) {
		if (debug) {
			Log.i(device, "---> " + str);
		}
	}
	public static void printJmdns(String str) {
		if (debug) {
			Log.i(jmdns, "---> " + str);
		}
	}
	public static void printSend(String str) {
		if (debug) {
			Log.i(send, "---> " + str);
		}
	}
	public static void printReceive(String str) {
		if (debug) {
			Log.i(receive, "---> " + str);
		}
	}
	public static void printDev_send(String str) {
		if (debug) {
			Log.i(dev_send, "---> " + str);
		}
	}
}

/*
 * Holds one search word in key, which stays null if the reply lacks it.
 */
package com.dorronor.cn.mode;

/**
 * One hot search word, filled by Gson.
 */
public class HotKeyMode {
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

/*
 * Holds one channel a device has subscribed: the provider and column it plays, where play resumes,
 * and a selection mark. Every server value is a String, and select is the only boolean.
 */
package com.dorronor.cn.mode;

/**
 * One subscribed channel (频道) of a device. songIndex and playTime hold integer text: where
 * play resumes.
 */
public class PingDaoItem {
	private String pdId;
	private String deviceId;
	private String providerCode;
	private String columnId;
	private String columnName;
	/**
	 * Parse songIndex and playTime before use. Integer.parseInt throws NumberFormatException on
	 * null or non-numeric text.
	 */
	private String songIndex;
	private String playUrl;
	private String playTime;
	/**
	 * isLast is text as well, so compare it with equals.
	 */
	private String isLast;
	/**
	 * Starts false and changes only through setSelect.
	 */
	private boolean select;

	public String getPdId() {
		return pdId;
	}

	public void setPdId(String pdId) {
		this.pdId = pdId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getSongIndex() {
		return songIndex;
	}

	public void setSongIndex(String songIndex) {
		this.songIndex = songIndex;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getIsLast() {
		return isLast;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

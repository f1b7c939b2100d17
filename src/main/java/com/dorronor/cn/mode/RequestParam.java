/*
 * Carries the values of one catalogue request. Every field is a String, pageIndex included, so a
 * caller turns a page number into text before setting it. Nothing is filled by default, so an
 * unset field stays null.
 */
package com.dorronor.cn.mode;

/**
 * Parameters of a catalogue request: album (pid) of a provider, page, device and stream.
 */
public class RequestParam {
	private String pid;
	private String providerCode;
	private String pageIndex;
	private String devId;
	private String playUrl;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
}

/*
 * Holds an album type's id, name and logo as Strings with plain accessors; unset fields read null.
 */
package com.dorronor.cn.mode;

/**
 * One album type of a provider tab.
 */
public class TabContentItem {
	private String atypeId;
	private String atypeName;
	private String logoUrl;

	public String getAtypeId() {
		return atypeId;
	}

	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
	}

	public String getAtypeName() {
		return atypeName;
	}

	public void setAtypeName(String atypeName) {
		this.atypeName = atypeName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}

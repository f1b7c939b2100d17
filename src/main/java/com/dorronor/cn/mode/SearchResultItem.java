/*
 * Holds one search hit in plain String fields. type decides how a hit is opened, so compare it
 * with equals against "3" or "4". Nothing here checks which fields are set for which type, so an
 * unset field reads null.
 */
package com.dorronor.cn.mode;

/**
 * One search hit. type "3" is an album and "4" a single song.
 */
public class SearchResultItem {
	private String type;
	private String id;
	private String name;
	private String providerCode;
	/**
	 * playUrl sits beside id and parentId, and the class does not tie any of them to a particular
	 * type.
	 */
	private String playUrl;
	private String parentId;
	private String logoUrl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}

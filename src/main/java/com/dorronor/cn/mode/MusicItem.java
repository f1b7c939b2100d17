/*
 * Holds one node of the column tree in plain String fields, with type telling what kind of node it
 * is. MusicLanMuGridAdapter shows its name and logoUrl, and JsonResult.newSongs lists these items.
 */
package com.dorronor.cn.mode;

/**
 * One entry of a provider's column tree. type "1" is a column of sub-columns, "2" a column of
 * albums and "3" an album; sonCount is its number of children.
 */
public class MusicItem {
	private String id;
	private String name;
	private String type;
	private String logoUrl;
	private String providerCode;
	private String parentId;
	/**
	 * Held as text like type, so compare type with equals and parse sonCount before counting with
	 * it.
	 */
	private String sonCount;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSonCount() {
		return sonCount;
	}

	public void setSonCount(String sonCount) {
		this.sonCount = sonCount;
	}
}

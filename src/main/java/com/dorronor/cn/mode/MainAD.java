/*
 * Describes one banner: the image in four url fields, a title, and a target chosen by linkType.
 * All fields are Strings with plain accessors. Nothing here checks that linkUrl is set for
 * linkType "2" or "3", or that columnId and prividerCode are set for other types.
 */
package com.dorronor.cn.mode;

/**
 * One carousel banner. linkType "2" opens linkUrl as a full address and "3" as a path under
 * BaseAddr; otherwise columnId and prividerCode name the album it opens.
 */
public class MainAD {
	/**
	 * imgUrl comes with three android sizes: min, medi and max. None of them has a height field.
	 */
	private String imgUrl;
	private String androidMin;
	private String androidMedi;
	private String androidMax;
	private String linkType;
	private String linkUrl;
	private String title;
	private String columnId;
	/**
	 * Spelled prividerCode, with matching accessors, while the other classes use providerCode.
	 */
	private String prividerCode;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAndroidMin() {
		return androidMin;
	}

	public void setAndroidMin(String androidMin) {
		this.androidMin = androidMin;
	}

	public String getAndroidMedi() {
		return androidMedi;
	}

	public void setAndroidMedi(String androidMedi) {
		this.androidMedi = androidMedi;
	}

	public String getAndroidMax() {
		return androidMax;
	}

	public void setAndroidMax(String androidMax) {
		this.androidMax = androidMax;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getPrividerCode() {
		return prividerCode;
	}

	public void setPrividerCode(String prividerCode) {
		this.prividerCode = prividerCode;
	}
}

/*
 * Holds one banner: its image URLs in three sizes with their widths and heights, a fallback URL, a
 * title and the target data used when the banner is tapped. Fields are set and read only through
 * plain getters and setters, with no checks.
 */
package com.dorronor.cn.classifycontent;

public class BannerMode {
	private String id;
	private String url;
	/**
	 * Column opened when the link type is neither "2" nor "3"; it is passed together with
	 * prividerCode.
	 */
	private String columnId;
	/**
	 * Spelled prividerCode throughout, so code using it must keep that spelling.
	 */
	private String prividerCode;
	private String title;
	/**
	 * Link type "2" opens linkUrl as a web page, "3" opens it relative to the base address, and
	 * any other value opens the column.
	 */
	private String linkType;
	/**
	 * Either a full page address or a path relative to the base address, depending on linkType.
	 */
	private String linkUrl;
	/**
	 * Min, Medi and Max hold image URLs for three sizes; the W and H fields carry their widths and
	 * heights as strings.
	 */
	private String androidMin;
	private String androidMinW;
	private String androidMinH;
	private String androidMedi;
	private String androidMediW;
	private String androidMediH;
	private String androidMax;
	private String androidMaxW;
	private String androidMaxH;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getAndroidMin() {
		return androidMin;
	}

	public void setAndroidMin(String androidMin) {
		this.androidMin = androidMin;
	}

	public String getAndroidMinW() {
		return androidMinW;
	}

	public void setAndroidMinW(String androidMinW) {
		this.androidMinW = androidMinW;
	}

	public String getAndroidMinH() {
		return androidMinH;
	}

	public void setAndroidMinH(String androidMinH) {
		this.androidMinH = androidMinH;
	}

	public String getAndroidMedi() {
		return androidMedi;
	}

	public void setAndroidMedi(String androidMedi) {
		this.androidMedi = androidMedi;
	}

	public String getAndroidMediW() {
		return androidMediW;
	}

	public void setAndroidMediW(String androidMediW) {
		this.androidMediW = androidMediW;
	}

	public String getAndroidMediH() {
		return androidMediH;
	}

	public void setAndroidMediH(String androidMediH) {
		this.androidMediH = androidMediH;
	}

	public String getAndroidMax() {
		return androidMax;
	}

	public void setAndroidMax(String androidMax) {
		this.androidMax = androidMax;
	}

	public String getAndroidMaxW() {
		return androidMaxW;
	}

	public void setAndroidMaxW(String androidMaxW) {
		this.androidMaxW = androidMaxW;
	}

	public String getAndroidMaxH() {
		return androidMaxH;
	}

	public void setAndroidMaxH(String androidMaxH) {
		this.androidMaxH = androidMaxH;
	}

	/**
	 * Lists every field, which helps in logging a banner parsed from a response.
	 */
	@Override
	public String toString() {
		return "BannerMode [id=" + id + ", url=" + url + ", columnId="
				+ columnId + ", prividerCode=" + prividerCode + ", title="
				+ title + ", linkType=" + linkType + ", linkUrl=" + linkUrl
				+ ", androidMin=" + androidMin + ", androidMinW=" + androidMinW
				+ ", androidMinH=" + androidMinH + ", androidMedi="
				+ androidMedi + ", androidMediW=" + androidMediW
				+ ", androidMediH=" + androidMediH + ", androidMax="
				+ androidMax + ", androidMaxW=" + androidMaxW
				+ ", androidMaxH=" + androidMaxH + "]";
	}

}

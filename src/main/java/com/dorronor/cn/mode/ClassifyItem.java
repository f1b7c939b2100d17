/*
 * Holds one category cell's channel id, title and picture in three sizes, each size as a url with
 * its height. All eight fields are Strings, heights included. A caller must parse imgMinH, imgH or
 * imgMaxH before using them as numbers, and gets null where a value was never set.
 */
package com.dorronor.cn.mode;

/**
 * One category cell: its channel and its picture in three sizes.
 */
public class ClassifyItem {
	private String channelId;
	private String title;
	private String imgMinUrl;
	/**
	 * Unlike CatogeryItem's int heights, this class keeps the height as text.
	 */
	private String imgMinH;
	private String imgUrl;
	private String imgH;
	private String imgMaxUrl;
	private String imgMaxH;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgMinUrl() {
		return imgMinUrl;
	}

	public void setImgMinUrl(String imgMinUrl) {
		this.imgMinUrl = imgMinUrl;
	}

	public String getImgMinH() {
		return imgMinH;
	}

	public void setImgMinH(String imgMinH) {
		this.imgMinH = imgMinH;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgH() {
		return imgH;
	}

	public void setImgH(String imgH) {
		this.imgH = imgH;
	}

	public String getImgMaxUrl() {
		return imgMaxUrl;
	}

	public void setImgMaxUrl(String imgMaxUrl) {
		this.imgMaxUrl = imgMaxUrl;
	}

	public String getImgMaxH() {
		return imgMaxH;
	}

	public void setImgMaxH(String imgMaxH) {
		this.imgMaxH = imgMaxH;
	}
}

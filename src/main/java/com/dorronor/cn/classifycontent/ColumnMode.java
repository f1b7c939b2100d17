/*
 * Holds one column of the channel index reply, which ClassifyContentUtil fills with Gson from the
 * con array. The field names are the JSON keys.
 */
package com.dorronor.cn.classifycontent;

import java.util.List;

/**
 * One column of the channel index page with its albums.
 */
public class ColumnMode {
	private String atypeId;
	private String atypeName;
	/**
	 * Gson leaves this null when a column's JSON has no albumDetailList.
	 */
	private List<AlbumMode> albumDetailList;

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

	public List<AlbumMode> getAlbumDetailList() {
		return albumDetailList;
	}

	public void setAlbumDetailList(List<AlbumMode> albumDetailList) {
		this.albumDetailList = albumDetailList;
	}
}

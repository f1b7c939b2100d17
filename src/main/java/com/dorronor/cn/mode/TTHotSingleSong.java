/*
 * Holds a column id and name with its songs. songs starts null, so check it before iterating.
 * setSongs keeps the very list passed in.
 */
package com.dorronor.cn.mode;

import java.util.List;

/**
 * The hot singles column of the 天天动听 page with its songs.
 */
public class TTHotSingleSong {
	private String columnId;
	private String columnName;
	private List<SingleSong> songs;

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

	public List<SingleSong> getSongs() {
		return songs;
	}

	public void setSongs(List<SingleSong> songs) {
		this.songs = songs;
	}
}

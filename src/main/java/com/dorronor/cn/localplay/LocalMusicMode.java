/*
 * Plain holder for one local audio file, with no logic. Every value but delete is a String.
 */
package com.dorronor.cn.localplay;

/**
 * One audio file on the phone; delete marks it for removal in edit mode.
 */
public class LocalMusicMode {
	private String songId;
	/**
	 * Text, not a number; callers parse it themselves.
	 */
	private String index;
	private String songName;
	private String playUrl;
	/**
	 * Text as given; a caller converts it before any arithmetic.
	 */
	private String duration;
	private String artist;
	private String picUrl;
	/**
	 * False until set, so a new item starts unmarked.
	 */
	private boolean delete;

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	@Override
	public String toString() {
		// Lists every field, nulls included, for logging.
		return "LocalMusicMode [songId=" + songId
				+ ", index=" + index
				+ ", songName=" + songName
				+ ", playUrl=" + playUrl
				+ ", duration=" + duration
				+ ", artist=" + artist
				+ ", picUrl=" + picUrl
				+ ", delete=" + delete + "]";
	}
}

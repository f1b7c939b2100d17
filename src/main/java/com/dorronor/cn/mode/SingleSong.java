/*
 * Holds one song of an album with its stream, picture, provider and album, plus two marks:
 * favorite and select. Gson fills it by field name, so a renamed field stops reading its key
 * without any error. When a key is missing, the booleans read false and the Strings read null.
 */
package com.dorronor.cn.mode;

/**
 * One song of an album. Gson also fills it from the songList of an album-time reply, so the
 * field names are the JSON keys. index is 1-based integer text.
 */
public class SingleSong {
	private String songId;
	/**
	 * Because index is 1-based, the song at list position p has index p + 1. Parse the text before
	 * doing this arithmetic.
	 */
	private String index;
	private String songName;
	private String playUrl;
	private String picUrl;
	private String providerCode;
	private String providerName;
	private String albumId;
	private String albumName;
	/**
	 * favoriteId sits beside the favorite flag, and nothing here keeps the two in step. Calling
	 * the setter of one leaves the other as it was.
	 */
	private String favoriteId;
	private boolean favorite;
	/**
	 * select starts false and changes only through setSelect or through Gson.
	 */
	private boolean select;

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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

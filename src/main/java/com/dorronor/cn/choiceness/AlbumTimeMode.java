/*
 * Holds the data for an album's resume point: its songs, its subscription state and the song to
 * resume at. Every scalar, numbers included, is kept as text.
 */
package com.dorronor.cn.choiceness;

import com.dorronor.cn.mode.SingleSong;
import java.util.List;

/**
 * Where an album resumes, filled by Gson. isSubscribe "0" means not subscribed; otherwise
 * subscribeId names the subscription. songIndex is integer text.
 */
public class AlbumTimeMode {
	private List<SingleSong> songList;
	private String isSubscribe;
	private String count;
	/**
	 * Integer text, so a caller must parse it before using it as a number. Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String songIndex;
	/**
	 * Read together with isSubscribe, which is compared as text.
	 */
	private String subscribeId;

	public List<SingleSong> getSongList() {
		return songList;
	}

	public void setSongList(List<SingleSong> songList) {
		this.songList = songList;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSongIndex() {
		return songIndex;
	}

	public void setSongIndex(String songIndex) {
		this.songIndex = songIndex;
	}

	public String getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}
}

/*
 * Holds one snapshot of a player's playback: address, playing list, timing, volume, state, mode,
 * effect, provider, column, channel, timer and song fields. Every field is a String behind a plain
 * getter and setter. The tests reset the current player by putting a fresh instance in
 * Constants.curSoundBox, which drops a PLAYING state left behind. The setters take any value, null
 * included, so the non-null start values hold only until a caller overwrites them.
 */
package com.solvitor.cloudbox.model;

import java.io.Serializable;

/**
 * What a sound box (or the phone) is playing. Callers read these without null checks, so every
 * field starts as text: duration, position and volume as "0" because they are parsed as numbers.
 */
public class SoundBoxInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps a serialized instance readable after edits, as long as the
	 * fields stay compatible. Changing it makes stored copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String deviceid = "";
	private String playingList = "";
	private String currUrl = "";
	/**
	 * duration, position and volume are the only fields that start as "0" and not "". An integer
	 * parse of a fresh instance gives 0, whereas "" would throw NumberFormatException.
	 */
	private String duration = "0";
	private String position = "0";
	private String volume = "0";
	private String state = "";
	private String playmode = "";
	private String playeffect = "";
	private String providerCode = "";
	private String providerName = "";
	private String columnId = "";
	private String columnName = "";
	private String index = "";
	private String channelId = "";
	private String remainingTime = "";
	private String powerOffTime = "";
	private String songId = "";
	private String songPicUrl = "";

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getPlayingList() {
		return playingList;
	}

	public void setPlayingList(String playingList) {
		this.playingList = playingList;
	}

	public String getCurrUrl() {
		return currUrl;
	}

	public void setCurrUrl(String currUrl) {
		this.currUrl = currUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		// No check is made here. A null or non-numeric value passes through unchanged and reaches
		// whatever parses duration later.
		this.duration = duration;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		// Same as setDuration: the "0" start value is lost once a caller stores "" or null here.
		this.volume = volume;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPlaymode() {
		return playmode;
	}

	public void setPlaymode(String playmode) {
		this.playmode = playmode;
	}

	public String getPlayeffect() {
		return playeffect;
	}

	public void setPlayeffect(String playeffect) {
		this.playeffect = playeffect;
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

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getPowerOffTime() {
		return powerOffTime;
	}

	public void setPowerOffTime(String powerOffTime) {
		this.powerOffTime = powerOffTime;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongPicUrl() {
		return songPicUrl;
	}

	public void setSongPicUrl(String songPicUrl) {
		this.songPicUrl = songPicUrl;
	}
}

/*
 * Holds one snapshot of a device's playback state as public mutable fields, with no logic beyond
 * toString. It is Serializable with serialVersionUID fixed at 1. String constants name the raw
 * state values, and the PLAYSTATE enum mirrors six of them by name, so a value such as
 * PAUSED_PLAYBACK maps through PLAYSTATE.valueOf; OPENING and ERROR have constants but no
 * PLAYSTATE member, so valueOf rejects them with IllegalArgumentException.
 */
package com.solvitor.cloudbox.model;

import java.io.Serializable;

/**
 * 播放状态信息
 * 
 * 
 */
public class PlaybackInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String category;
	public double positionSeconds, positionPercentage, duration, rate;
	public boolean readyToPlay, playbackBufferEmpty, playbackBufferFull,
			playbackLikelyToKeepUp;
	public double maxVolume, minVolume;
	public boolean muted;
	public String currPlayList;
	/**
	 * Starts as unkown rather than null, so it prints as unkown until assigned.
	 */
	public PLAYEFFECT playEffect = PLAYEFFECT.unkown;
	public double volume;
	/**
	 * Unlike playEffect and playMode, state has no default and stays null until assigned.
	 */
	public PLAYSTATE state;
	public String currUrl;
	public PLAYMODE playMode = PLAYMODE.unkown;
	public boolean playingList;
	public String providerCode, songName, providerName, picUrl, columnId,
			columnName, songIndex, channelId, deviceId;

	public PlaybackInfo() {
	}

	/**
	 * Raw state strings; LOADING, PAUSED and UNKOWN differ from the strings they hold, which match
	 * the PLAYSTATE names instead.
	 */
	public static final String LOADING = "TRANSITIONING";// 切换中
	public static final String PLAYING = "PLAYING";// 播放中
	public static final String PAUSED = "PAUSED_PLAYBACK";// 暂停
	public static final String STOPPED = "STOPPED";// 停止播放
	public static final String UNKOWN = "NO_MEDIA_PRESENT";// 未知
	public static final String EOS = "EOS";// 播放结束
	public static final String OPENING = "OPENING";// 节目源开始编码解码
	public static final String ERROR = "ERROR";// 错误

	public static enum PLAYSTATE {
		TRANSITIONING, PLAYING, PAUSED_PLAYBACK, STOPPED, NO_MEDIA_PRESENT, EOS
	};

	public static enum PLAYMODE {
		normal, repeat_single, repeat_list, random_list, unkown
	};
	
	public static enum PLAYEFFECT {
		normal, fadeinnout, unkown
	};

	/**
	 * Prints every instance field in declaration order, with null references printed as null.
	 */
	@Override
	public String toString() {
		return "PlaybackInfo [category=" + category + ", positionSeconds="
				+ positionSeconds + ", positionPercentage="
				+ positionPercentage + ", duration=" + duration + ", rate="
				+ rate + ", readyToPlay=" + readyToPlay
				+ ", playbackBufferEmpty=" + playbackBufferEmpty
				+ ", playbackBufferFull=" + playbackBufferFull
				+ ", playbackLikelyToKeepUp=" + playbackLikelyToKeepUp
				+ ", maxVolume=" + maxVolume + ", minVolume=" + minVolume
				+ ", muted=" + muted + ", currPlayList=" + currPlayList
				+ ", playEffect=" + playEffect + ", volume=" + volume
				+ ", state=" + state + ", currUrl=" + currUrl + ", playMode="
				+ playMode + ", playingList=" + playingList
				+ ", providerCode=" + providerCode + ", songName=" + songName
				+ ", providerName=" + providerName + ", picUrl=" + picUrl
				+ ", columnId=" + columnId + ", columnName=" + columnName
				+ ", songIndex=" + songIndex + ", channelId=" + channelId
				+ ", deviceId=" + deviceId + "]";
	}

}
